package tw.elbeza.minime;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 遊戲畫面共用的靜態變數
 */
public class PC_Variables {

    /** 商店購買的物品種類 */
    public enum ITEM_TYPE {
        LUCKYBAG
    }

    /** 商店群組列每行的群組數 */
    public static int commonShopGroupItems = 7;

    /** 商店物品列每行的物品數 */
    public static int commonShopItemsPerLine = 4;

    public static class PCDisplayMetrics {
        public int screenWidth;
        public int screenHeight;
        public float scaledDensity;
    }

    public static final PCDisplayMetrics displayMetrics = new PCDisplayMetrics();

    /**
     * The device's display metrics: a non-null context fills them from the device, null returns
     * the ones filled last.
     */
    public static PCDisplayMetrics getDisplayMetrics(Context context) {
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            displayMetrics.screenWidth = dm.widthPixels;
            displayMetrics.screenHeight = dm.heightPixels;
            displayMetrics.scaledDensity = dm.scaledDensity;
        }
        return displayMetrics;
    }
}
