/*
 * Plays raw resources by number through a single SoundPool. Music loops forever and effects play
 * once. init must be called before any play, because it sets the context and the pool. A sample's
 * first play only starts its load, and the load-complete listener plays it once loading finishes.
 * Later plays reuse the cached sample id.
 */
package tw.elbeza.minime.utility;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 背景音樂 (res/raw/bgm_N) 與音效 (res/raw/se_N) 的播放
 */
public class SoundEffectManager {

    /**
     * The instance is created eagerly, so it exists before init and has neither a context nor a
     * pool until init runs.
     */
    private static final SoundEffectManager instance = new SoundEffectManager();

    private Context context;

    private SoundPool soundPool;

    /** Sample ids by resource id, and the loop count of each sample still loading. */
    private final Map<Integer, Integer> samples = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> pendingLoops = new HashMap<Integer, Integer>();

    public static SoundEffectManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // At most four streams sound at once.
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Removing the entry means the play triggered by a load happens only once. Status
                // 0 means the load succeeded.
                Integer loop = pendingLoops.remove(sampleId);
                if (status == 0 && loop != null) {
                    pool.play(sampleId, 1f, 1f, 1, loop, 1f);
                }
            }
        });
    }

    public void playBgm(int number) {
        // A loop count of -1 repeats without end. Effects pass 0, which plays once.
        play("bgm_" + number, -1);
    }

    public void playSoundEffects(int number) {
        play("se_" + number, 0);
    }

    private void play(String name, int loop) {
        // The resource is looked up by name on every call, for example "se_3" in res/raw.
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        Integer sampleId = samples.get(resId);
        if (sampleId != null) {
            soundPool.play(sampleId, 1f, 1f, 1, loop, 1f);
        } else {
            // SoundPool.load is asynchronous, so the play waits for onLoadComplete.
            sampleId = soundPool.load(context, resId, 1);
            samples.put(resId, sampleId);
            // The map is keyed by sample id because the load listener only receives the sample id.
            pendingLoops.put(sampleId, loop);
        }
    }
}
