/*
 * Process-wide constants and mutable settings shared through static fields, grouped by nested
 * classes for app ids, error codes and dialog keys. The non-final fields start at 0, false or an
 * empty string, and any code reading them before they are assigned sees those defaults. Nothing
 * here synchronizes access, so every caller reads and writes the same values.
 */
package tw.elbeza.minime.common;

/**
 * 表示視圖層使用的常用靜態變數
 * 
 * 
 */
public class Variables {
    /** Bradcost action *************************************************** */
    public static final String BR_APP_CLOSE = "app_finish";

    public static class AppId {
        /** 韓國 問答 */
        public static final int KR_BMW = 12004;
        /** 韓國 SHOW */
        public static final int KR_MINIHOME = 20011;
    }

    /**
     * Defaults to 0, which matches neither AppId constant, so comparisons against AppId values
     * only succeed after this is assigned.
     */
    public static int APPID = 0;

    public static String PHASE = "R";
    public static String APP_NAME = "APP_NAME";
    public static boolean APPFREE = false;

    /**
     * Each host or URL stays empty until assigned, so anything built from it before then has no
     * host part.
     */
    public static String RPC_HOST = "";
    public static String RPC_SSLHOST = "";
    public static String RPC_HOST_BILLING = "";
    public static String RPC_HOST_BILLING_CHARGE = "";
    public static String RPC_UPDATE_HOST = "";
    public static String RPC_IMAGE_HOST = "";

    public static String RPC_DOWNLOAD_HOST = "";
    public static String WEBSOCKET_URL = "";
    public static boolean WEBSOCKET_ACTIVE = false;

    /** OMS Market Id */
    public static int MARKETID = 0;
    /**
     * Candidate values for MARKETID; its default of 0 equals none of them.
     */
    public static final int MARKETID_ANDROID = 1;
    public static final int MARKETID_SKT = 31;
    public static final int MARKETID_KTF = 32;
    public static final int MARKETID_LGT = 33;
    public static final int MARKETID_SAMSUNG = 34;
    public static String MARKET_APPID_1 = "";
    public static String MARKET_APPID_2 = "";
    public static String MARKET_PAID_APPID_1 = "";
    public static String MARKET_PAID_APPID_2 = "";

    public static final String MPLAYER_COMMON = "MP_COMMON";
    public static final String SOUNDPOOL_COMMON = "SP_COMMON";

    /** 0: default, 1: download success, 2: download failure */
    public static final int DOWNLOAD_FLAG_DEFAULT = 0;
    /**
     * Fixed status values for a download: each one differs, so a flag compares equal to exactly
     * one of them.
     */
    public static final int DOWNLOAD_FLAG_SUCCESS = 1;
    public static final int DOWNLOAD_FLAG_FAILURE = 2;

    public static final int LRDB_VERSION = 1;

    public static class Error {
        public static final int ERR_MAINTENANCE = 6401;

        public static final String ERR_SERVER_REQ_FAIL_MSG = "Server Request Fail";
        /** 9100 : Server request internal fail */
        public static final int ERR_SERVER_REQ_FAIL = 9100;
    }

    /** Brc Parameter ********************************************************* */
    /**
     * 要再寫入 LRDB android_common中的 Dialog Const 檢查時 Brc 內容顯示
     * 
     * 1. irb data : CHEADER_E : dialog msg 2. put msg
     * 
     * 
     */

    public static class BRCheader {
        public static final String KEY_DIALOG_MSG = "msg";
        /**
         * Grouped with KEY_DIALOG_MSG and BR_CHEADER_ERR so the dialog code, broadcast string and
         * message key for this case are defined in one place.
         */
        public static final int DIALOG_CHEADER_ERR = 10000;
        public static final String BR_CHEADER_ERR = "CHEADER_E";
    }

}
