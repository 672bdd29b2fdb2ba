package jp.elbeza.pocketcolony.jni;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import jp.elbeza.pocketcolony.jni.ColonyInterfaceDef.ALI_SET_ID;
import jp.elbeza.pocketcolony.jni.ColonyInterfaceDef.ALSL_ACTION_ID;

/**
 * Stand-in for the game engine's Java bridge (the native engine cannot be had here). It keeps
 * the last value of each call and answers the calls that the engine completes, posting the
 * answer to the main thread as a native callback arrives.
 */
public class JNIInterface {

    /** Receives the engine's actions. */
    public interface LayerActionListener {
        void onLayerAction(ALSL_ACTION_ID action, Object... args);
    }

    private static final Map<Integer, String> lastValues = new HashMap<Integer, String>();

    private static LayerActionListener listener;

    public static void setLayerActionListener(LayerActionListener layerActionListener) {
        listener = layerActionListener;
    }

    /** The last value handed in with the given call id. */
    public static synchronized String lastValue(int id) {
        return lastValues.get(id);
    }

    public static void set(int id, String json) {
        synchronized (JNIInterface.class) {
            lastValues.put(id, json);
        }
        if (id == ALI_SET_ID.SET_TOPLIST_ADAPT_START.value()) {
            answer(ALSL_ACTION_ID.ON_TOPLIST_ADAPT_COMPLETE);
        } else if (id == ALI_SET_ID.SET_PURCHASE_START.value()) {
            answer(ALSL_ACTION_ID.ON_PURCHASE_COMPLETE);
        }
    }

    public static void nDownload(int id, String json) {
        synchronized (JNIInterface.class) {
            lastValues.put(id, json);
        }
        if (id == ALI_SET_ID.SET_DOWNLOAD_START.value()) {
            answer(ALSL_ACTION_ID.ON_DOWNLOAD_COMPLETE);
        }
    }

    private static void answer(final ALSL_ACTION_ID action) {
        final LayerActionListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onLayerAction(action);
                }
            });
        }
    }
}
