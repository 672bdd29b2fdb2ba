package tw.elbeza.minime.utility;

import java.io.File;

/**
 * 下載資源的存放位置
 */
public class FileUtil {

    private static String downloadRscDir = "";

    /** Sets the download folder (ending in a slash) and makes it. */
    public static void setDownloadRscDir(String dir) {
        new File(dir).mkdirs();
        downloadRscDir = dir;
    }

    public static String getDownloadRscDir() {
        return downloadRscDir;
    }
}
