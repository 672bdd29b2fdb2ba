/*
 * Sets the server hosts and the shared device, file, sound and image services, then lays out the
 * shop screen through LuckyBagShopUIHandler. It then starts the shop info request and builds the
 * screen only when the reply comes. Lifecycle, back and activity-result events are forwarded to
 * the handler.
 */
package tw.elbeza.minime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tw.elbeza.minime.PC_Variables;
import tw.elbeza.minime.R;
import tw.elbeza.minime.activity.avatar.LuckyBagShopUIHandler;
import tw.elbeza.minime.common.Variables;
import tw.elbeza.minime.common.model.JsonResultModel;
import tw.elbeza.minime.common.service.PocketColonyCompleteListener;
import tw.elbeza.minime.service.info.InfoThread;
import tw.elbeza.minime.utility.FileUtil;
import tw.elbeza.minime.utility.ImageCacheManager;
import tw.elbeza.minime.utility.SoundEffectManager;

/**
 * The program's start: the lucky bag shop, opened once the server's shop info has come. The game
 * server is the setting rpc_host, or the intent's EXTRA_RPC_HOST.
 */
public class LuckyBagShopActivity extends Activity {

    public static final String EXTRA_RPC_HOST = "rpc_host";

    private LuckyBagShopUIHandler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String host = getIntent().getStringExtra(EXTRA_RPC_HOST);
        Variables.RPC_HOST = host != null ? host : getString(R.string.rpc_host);
        // Images come from the same host as the RPCs; CommonItemsAdapter builds its icon URLs from
        // this value.
        Variables.RPC_IMAGE_HOST = Variables.RPC_HOST;
        // Must run before handler.setActivity, which reads the stored metrics with a null context
        // to compute its width factor.
        PC_Variables.getDisplayMetrics(this);
        FileUtil.setDownloadRscDir(getFilesDir().getAbsolutePath() + "/rsc/");
        SoundEffectManager.getInstance().init(this);
        ImageCacheManager.getInstance(this);

        handler = new LuckyBagShopUIHandler();
        handler.setActivity(this);
        // The shop info reply brings the user's dona, which the shop shows from its start.
        InfoThread shopInfo = new InfoThread(InfoThread.MODULE_INFO_SHOPINFO);
        shopInfo.setCompleteListener(new PocketColonyCompleteListener() {
            @Override
            public void onCompleteAction(JsonResultModel result) {
                // The listener runs on the request thread, so screen setup is posted to the UI
                // thread, where views may be touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.initScreen(savedInstanceState);
                    }
                });
            }
        });
        shopInfo.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run before the shop info reply arrives, so the handler may get onResume
        // before initScreen has built the screen.
        handler.onResume();
    }

    @Override
    public void onBackPressed() {
        handler.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.onActivityResult(requestCode, resultCode, data);
    }
}
