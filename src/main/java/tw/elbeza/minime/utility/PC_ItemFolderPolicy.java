package tw.elbeza.minime.utility;

import java.util.Locale;

/**
 * 物品圖檔的資料夾規則: 每 100 個編號一個資料夾群組
 */
public class PC_ItemFolderPolicy {

    public static int folderGroupWithNumber(int number) {
        return number / 100;
    }

    /** The saved background image, under FileUtil.getDownloadRscDir(). */
    public static String luckybagShopBgImagePathWithName(String fname) {
        return "luckybag/" + fname + ".png";
    }

    /** The bag's icon, under the image server's /PocketColony/images/. */
    public static String luckybagShopImagePathWithId(int bagid) {
        return String.format(Locale.US, "luckybag/%d/%d_lb_icon.png", folderGroupWithNumber(bagid), bagid);
    }
}
