package jp.elbeza.pocketcolony.jni;

/**
 * Stand-in for the game engine's Java bridge (the native engine cannot be had here): the ids of
 * the calls into the engine and of the actions that the engine sends back to the screen.
 */
public class ColonyInterfaceDef {

    /** Calls from the screen into the engine. */
    public enum ALI_SET_ID {
        SET_GACHA_SHOP_INFO,
        SET_GACHA_SHOP_DEFAULT_IMG,
        SET_GACHA_TURN,
        SET_TOPLIST_ADAPT_START,
        SET_PURCHASE_START,
        SET_DOWNLOAD_START;

        public int value() {
            return ordinal();
        }
    }

    /** Actions that the engine sends back to the screen. */
    public enum ALSL_ACTION_ID {
        ON_TOPLIST_ADAPT_COMPLETE,
        ON_DOWNLOAD_WITH_KEY_COMPLETE,
        ON_GACHA_COMPLETE,
        ON_PURCHASE_COMPLETE,
        ON_DOWNLOAD_COMPLETE,
        DISABLE_UI,
        ENABLE_UI,
        SHOW_LOADING,
        HIDE_LOADING,
        GENERAL_NOTIFICATION
    }
}
