/*
 * Writes debug messages to the Android debug log, under the tag "minime" unless the caller gives
 * one.
 */
package tw.elbeza.minime;

import android.util.Log;

/**
 * 除錯訊息輸出到 Android log
 */
public class DebugManager {
    private static final String TAG = "minime";

    public static void printLog(String msg) {
        printLog(TAG, msg);
    }

    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
