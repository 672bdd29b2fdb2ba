/*
 * Runs the shop once, outside the assertions, against the server named by the rpc_host setting. It
 * starts a GameServer on that port only if a socket connection to it fails. After the native side
 * receives bag 1's shop info, it prints every visible non-empty text and writes the drawn window
 * to target/shop.png. A server it started itself is stopped at the end, and one that was already
 * running is left alone.
 */
package tw.elbeza.minime.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;

import jp.elbeza.pocketcolony.jni.ColonyInterfaceDef;
import jp.elbeza.pocketcolony.jni.JNIInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tw.elbeza.minime.R;
import tw.elbeza.minime.standin.GameServer;

/**
 * Starts the program under Robolectric: the launcher against the stand-in server of the setting
 * rpc_host (started here when it is not running), prints what the shop shows and saves a
 * screenshot. Run: mvn -q test -Dtest=ShopStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopStart {

    @Test
    public void start() throws Exception {
        // Only the port of the rpc_host URL is used; the connection probe below goes to localhost.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.rpc_host)).getPort();
        GameServer started = null;
        // If the socket connects, a server is already listening, and the socket is closed again at
        // once.
        try (Socket running = new Socket("localhost", port)) {
            System.out.println("Using the server running on port " + port);
        } catch (IOException notRunning) {
            started = new GameServer(port).start();
            System.out.println("Started the stand-in server on port " + port);
        }
        // No host extra is passed, unlike in LuckyBagShopTest, so the activity uses its own
        // configured host.
        final LuckyBagShopActivity activity = Robolectric.buildActivity(LuckyBagShopActivity.class).setup().get();
        LuckyBagShopTest.waitUntil(() -> String.valueOf(
                JNIInterface.lastValue(ColonyInterfaceDef.ALI_SET_ID.SET_GACHA_SHOP_INFO.value())).contains("\"gachaNo\":1"));

        StringBuilder shown = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), shown);
        System.out.println("The shop shows:" + shown);

        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels at the window's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/shop.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        // started is set only when the server was started here.
        if (started != null) {
            started.stop();
        }
    }

    /**
     * This is a depth-first walk over the view tree in child order. A view that is not VISIBLE is
     * skipped together with all its children.
     */
    private static void collectTexts(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are included too. Newlines become spaces so that
        // each text stays on one printed line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("\n  ").append(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
