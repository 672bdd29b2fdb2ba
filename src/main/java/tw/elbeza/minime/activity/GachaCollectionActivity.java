/*
 * Shows one text row for each item in the list that PocketColonyDirector currently holds. Each row
 * is formatted from the item's kind name, collect count and odds. kindName maps the item's kind
 * checks to a string resource in a fixed order and falls back to an "other" label.
 */
package tw.elbeza.minime.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tw.elbeza.minime.R;
import tw.elbeza.minime.common.PocketColonyDirector;
import tw.elbeza.minime.service.luckybag.LuckyBagM;

/**
 * 福袋收藏: 列出商店交給 PocketColonyDirector 的物品 (種類、收集數、機率)
 */
public class GachaCollectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> rows = new ArrayList<String>();
        for (Object entry : PocketColonyDirector.getInstance().getArrayListObject()) {
            // Each entry must be a LuckyBagM.CollectionResultData.Item; an entry of any other type
            // makes this cast throw ClassCastException before the screen is set.
            LuckyBagM.CollectionResultData.Item item = (LuckyBagM.CollectionResultData.Item) entry;
            rows.add(getString(R.string.f_collection_row, getString(kindName(item)), item.collectcnt, item.odds));
        }
        ListView list = new ListView(this);
        list.setId(R.id.i_list_collection);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }

    /**
     * The first kind check that holds wins, so an item that matches several kinds gets the
     * earliest label in this chain.
     */
    private int kindName(LuckyBagM.CollectionResultData.Item item) {
        if (item.isItemKindUserItem()) {
            return R.string.l_kind_user_item;
        } else if (item.isItemKindPlanet()) {
            return R.string.l_kind_planet;
        } else if (item.isItemKindRoom()) {
            return R.string.l_kind_room;
        } else if (item.isItemKindDishFood()) {
            return R.string.l_kind_dish_food;
        } else if (item.isItemKindFacePart()) {
            return R.string.l_kind_face_part;
        } else if (item.isItemKindFoodIngredient()) {
            return R.string.l_kind_food_ingredient;
        }
        return R.string.l_kind_other;
    }
}
