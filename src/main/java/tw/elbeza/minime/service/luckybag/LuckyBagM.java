/*
 * Reply models for the lucky bag RPC modules, one for each request LuckyBagThread sends: buy,
 * list, count and collection. Every result class extends ColonyBindResultModel. The three that
 * carry entries each nest their own Item class extending CommonItemM, so these entry types share a
 * simple name and must be referred to through their outer class.
 */
package tw.elbeza.minime.service.luckybag;

import android.text.TextUtils;

import java.util.List;

import tw.elbeza.minime.common.model.ColonyBindResultModel;
import tw.elbeza.minime.service.common.CommonItemM;

public class LuckyBagM {

    private final static String TAG = LuckyBagM.class.getSimpleName();

    /**
     * Reply to a buy request: the items received plus a remaincnt field, which CountResultData
     * also carries on its own.
     */
    public static class BuyResultData extends ColonyBindResultModel {

        private static final long serialVersionUID = 7654941829296319063L;

        public List<Item> items;

        public int remaincnt;

        public static class Item extends CommonItemM {

            private static final long serialVersionUID = 7654944379296319063L;

            public int itemno;

            public String itemkind;

            public String itemname;

            public String itemtype;

            public int pngchksum;
        }
    }

    /**
     * One Item per bag from the list request; each entry holds both totcnt and remaincnt,
     * alongside price and itemamt.
     */
    public static class ListResultData extends ColonyBindResultModel {

        private static final long serialVersionUID = 5512887171635966172L;

        public List<Item> list;

        public static class Item extends CommonItemM {

            private static final long serialVersionUID = 5126591584068690845L;

            public int bagid;

            public String title;

            public String bagdesc;

            public int totcnt;

            public int remaincnt;

            public int price;

            public int pngchksum;

            public int itemamt;
        }
    }

    public static class CountResultData extends ColonyBindResultModel {

        private static final long serialVersionUID = -5906415594089700866L;

        public int remaincnt;
    }

    public static class CollectionResultData extends ColonyBindResultModel {

        private static final long serialVersionUID = 8980209919558697868L;

        public List<Item> items;

        /**
         * Collection entry; itemkind holds one of the ITEM_KIND codes below, and the is-methods
         * test it against them.
         */
        public static class Item extends CommonItemM {

            private static final long serialVersionUID = 2327118678970599159L;

            public final static String ITEM_KIND_USER_ITEM = "U";// "U(유료아이템)",

            public final static String ITEM_KIND_PLANET = "P";// "P(행성)",

            public final static String ITEM_KIND_ROOM = "R";// "R(방배경)",

            public final static String ITEM_KIND_DISH_FOOD = "F";// "F(요리/음식)",

            public final static String ITEM_KIND_FACE_PART = "FP";// "FP(얼굴아이템)",

            public final static String ITEM_KIND_FOOD_INGREDIENT = "I";// "I(요리재료)"

            public String itemkind;

            public int collectcnt;

            public int secret;

            public float odds;

            public int weight;

            /**
             * Each is-method compares itemkind with one code through TextUtils.equals, which
             * returns false instead of throwing when itemkind is null, so a null kind matches none
             * of them. The match is exact: itemkind "FP" makes only isItemKindFacePart true, not
             * isItemKindDishFood, even though both codes start with F.
             */
            public boolean isItemKindUserItem() {
                return TextUtils.equals(ITEM_KIND_USER_ITEM, itemkind);
            }

            public boolean isItemKindPlanet() {
                return TextUtils.equals(ITEM_KIND_PLANET, itemkind);
            }

            public boolean isItemKindRoom() {
                return TextUtils.equals(ITEM_KIND_ROOM, itemkind);
            }
            public boolean isItemKindDishFood() {
                return TextUtils.equals(ITEM_KIND_DISH_FOOD, itemkind);
            }
            public boolean isItemKindFacePart() {
                return TextUtils.equals(ITEM_KIND_FACE_PART, itemkind);
            }
            public boolean isItemKindFoodIngredient() {
                return TextUtils.equals(ITEM_KIND_FOOD_INGREDIENT, itemkind);
            }

        }
    }

}
