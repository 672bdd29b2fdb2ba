package tw.elbeza.minime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.elbeza.minime.PC_Variables;
import tw.elbeza.minime.R;
import tw.elbeza.minime.activity.adapter.ShopItemsAdapter;

/**
 * The shop's list panel: the group tabs, the display text, the item list and the action and
 * present buttons.
 */
public class CommonShopList extends LinearLayout {

    /** Told when the shop comes back to the front from another screen. */
    public interface ShopListAnimateListener {
        void onChange();
    }

    private ShopListAnimateListener shopListAnimateListener;

    public CommonShopList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagingListView getGroupListView() {
        return (PagingListView) findViewById(R.id.i_list_group);
    }

    public PagingListView getTopListView() {
        return (PagingListView) findViewById(R.id.i_list_top);
    }

    public void setDisplayText(String text) {
        ((TextView) findViewById(R.id.i_txt_display)).setText(text);
    }

    public void hideButton(int id) {
        findViewById(id).setVisibility(View.GONE);
    }

    /** Mode 0 hides the action button; any other mode shows it. */
    public void setActionMode(int mode) {
        findViewById(R.id.i_btn_action).setVisibility(mode == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public void setActionButtonBackground(int resId) {
        findViewById(R.id.i_btn_action).setBackgroundResource(resId);
    }

    /** Placeholder entries, not loaded, for the given number of lines. */
    public List<ShopItemsAdapter.ShopItemsListVo> getLoadingList(int lines) {
        List<ShopItemsAdapter.ShopItemsListVo> list = new ArrayList<ShopItemsAdapter.ShopItemsListVo>();
        for (int i = 0; i < lines * PC_Variables.commonShopItemsPerLine; i++) {
            list.add(new ShopItemsAdapter.ShopItemsListVo());
        }
        return list;
    }

    public void setShopListAnimateListener(ShopListAnimateListener listener) {
        shopListAnimateListener = listener;
    }

    public void onComeBack() {
        if (shopListAnimateListener != null) {
            shopListAnimateListener.onChange();
        }
    }
}
