/*
 * Drives LuckyBagShopActivity under Robolectric against a GameServer that each test starts on a
 * free port and stops afterwards. Tests change the server's fields, such as bag counts, dona or
 * maintenance, and then act through views and NotificationDialog popups. Because network replies
 * arrive off the main thread, waitUntil pumps the main looper until a condition holds. engineShows
 * reads the last JSON handed to JNIInterface, to check what the native side was told.
 */
package tw.elbeza.minime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.elbeza.pocketcolony.jni.ColonyInterfaceDef;
import jp.elbeza.pocketcolony.jni.JNIInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tw.elbeza.minime.R;
import tw.elbeza.minime.activity.dialog.NotificationDialog;
import tw.elbeza.minime.standin.GameServer;
import tw.elbeza.minime.utility.FileUtil;

/** The jobs of the lucky bag shop, through the launcher, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LuckyBagShopTest {

    /**
     * This key holds the shop info JSON that the activity last passed to the native interface.
     */
    private static final int SHOP_INFO = ColonyInterfaceDef.ALI_SET_ID.SET_GACHA_SHOP_INFO.value();

    private GameServer server;
    private LuckyBagShopActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which open later reads back through getPort.
        server = new GameServer(0).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each round runs the queued main-thread work, then tests the condition, then sleeps 20 ms.
     * The test fails after 20 seconds.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    private void open(int port) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyBagShopActivity.class)
                .putExtra(LuckyBagShopActivity.EXTRA_RPC_HOST, "http://127.0.0.1:" + port);
        activity = Robolectric.buildActivity(LuckyBagShopActivity.class, intent).setup().get();
    }

    private void openShop() throws InterruptedException {
        open(server.getPort());
        waitUntil(() -> text(R.id.i_txt_gacha_name).equals("Lucky Bag 1") && engineShows(1));
    }

    private boolean engineShows(int bagid) {
        // The trailing comma stops bag 1 from matching "gachaNo":10.
        return String.valueOf(JNIInterface.lastValue(SHOP_INFO)).contains("\"gachaNo\":" + bagid + ",");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index-th entry on the shown page of a paging list. */
    private View entry(int listId, int index) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            if (index < row.getChildCount()) {
                return row.getChildAt(index);
            }
            index -= row.getChildCount();
        }
        throw new AssertionError("no entry");
    }

    private void turnPage(int buttonId) {
        // The search starts from the top list, because both paging lists hold buttons with the
        // same ids.
        activity.findViewById(R.id.i_list_top).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseBag(int index, String title) throws InterruptedException {
        entry(R.id.i_list_top, index).performClick();
        waitUntil(() -> text(R.id.i_txt_gacha_name).equals(title));
    }

    private Dialog popup() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The search runs from the newest dialog back, so the popup found is the one most recently
        // shown that is still open.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof NotificationDialog && dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no popup");
    }

    private String popupText(int id) {
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    private void press(int buttonId) {
        popup().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForPopup(String title) throws InterruptedException {
        waitUntil(() -> {
            try {
                return popupText(R.id.i_txt_popup_title).equals(title);
            } catch (AssertionError none) {
                return false;
            }
        });
    }

    @Test
    public void opensWithTheBagsAndTheFirstSelected() throws Exception {
        openShop();
        assertEquals("Bag 1 holds 3 kinds of items.", text(R.id.i_txt_gacha_detail));
        assertEquals("20 left", text(R.id.i_txt_rest_num));
        assertEquals("1000", text(R.id.i_txt_cur_dona));
        assertEquals("Lucky Bag 1", text(R.id.i_txt_display));
        // This reads the eighth entry on the first page; its second child is a text.
        assertEquals("800", ((TextView) ((ViewGroup) entry(R.id.i_list_top, 7)).getChildAt(1)).getText().toString());
    }

    @Test
    public void anEmptyBagListOpensWithNoBagChosen() throws Exception {
        server.bags.clear();
        open(server.getPort());
        // Waiting for the empty list to reach the native side makes sure loading has finished
        // before the display text is checked.
        waitUntil(() -> "{\"list\":[]}".equals(JNIInterface.lastValue(
                ColonyInterfaceDef.ALI_SET_ID.SET_TOPLIST_ADAPT_START.value())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.i_txt_display));
    }

    @Test
    public void choosingABagDownloadsItsBackgroundOrReusesAFreshOne() throws Exception {
        openShop();
        chooseBag(2, "Lucky Bag 3");
        assertEquals("Bag 3 holds 5 kinds of items.", text(R.id.i_txt_gacha_detail));
        waitUntil(() -> engineShows(3));
        // The background is saved under the download folder as luckybag/<bag>_lb_bg_568.png.
        File background = new File(FileUtil.getDownloadRscDir() + "luckybag/3_lb_bg_568.png");
        assertTrue(background.exists());

        // A file touched one minute ago counts as fresh: choosing bag 3 again shows it at once,
        // and the file is not rewritten.
        long fresh = System.currentTimeMillis() - 60000;
        background.setLastModified(fresh);
        chooseBag(1, "Lucky Bag 2");
        waitUntil(() -> engineShows(2));
        entry(R.id.i_list_top, 2).performClick();
        assertTrue(engineShows(3));
        assertEquals(fresh, background.lastModified());

        // At eleven minutes old the file is stale: the native side is not told about bag 3 until a
        // new download replaces the file.
        background.setLastModified(System.currentTimeMillis() - 11 * 60000);
        chooseBag(1, "Lucky Bag 2");
        waitUntil(() -> engineShows(2));
        entry(R.id.i_list_top, 2).performClick();
        assertFalse(engineShows(3));
        waitUntil(() -> engineShows(3));
        assertTrue(background.lastModified() > fresh);
    }

    @Test
    public void switchingGroupReloadsAndPagesTurn() throws Exception {
        openShop();
        chooseBag(3, "Lucky Bag 4");
        // Changing the group reloads the bag list and selects its first bag again.
        entry(R.id.i_list_group, 1).performClick();
        waitUntil(() -> text(R.id.i_txt_gacha_name).equals("Lucky Bag 1"));

        turnPage(R.id.i_btn_page_next);
        assertEquals("2 / 2", ((TextView) ((ViewGroup) activity.findViewById(R.id.i_list_top)
                .findViewById(R.id.i_btn_page_next).getParent()).getChildAt(1)).getText().toString());
        // Page two of this group starts with bag 9.
        chooseBag(0, "Lucky Bag 9");
        assertEquals("Bag 9 holds 11 kinds of items.", text(R.id.i_txt_gacha_detail));
    }

    @Test
    public void switchingGroupWhileTheCountLoadsLeavesTheNewBagsCount() throws Exception {
        openShop();
        chooseBag(3, "Lucky Bag 4");
        // Bag 4's count changes on the server and a reload is sent, then the group switch selects
        // bag 1 before that reply is handled.
        server.bag(4).remaincnt = 7;
        activity.findViewById(R.id.i_btn_rest_num_reload).performClick();
        entry(R.id.i_list_group, 1).performClick();
        // Both replies arrive before the main thread runs either.
        Thread.sleep(500);
        waitUntil(() -> text(R.id.i_txt_gacha_name).equals("Lucky Bag 1"));
        // The late count reply for bag 4 must not overwrite bag 1's count of 20.
        assertEquals("20 left", text(R.id.i_txt_rest_num));
    }

    @Test
    public void reloadShowsTheRemainingCountAndLocksForFiveSeconds() throws Exception {
        openShop();
        server.bag(1).remaincnt = 7;
        click(R.id.i_btn_rest_num_reload);
        View reload = activity.findViewById(R.id.i_btn_rest_num_reload);
        waitUntil(() -> text(R.id.i_txt_rest_num).equals("7 left"));
        assertFalse(reload.isEnabled());
        long locked = System.currentTimeMillis();
        waitUntil(reload::isEnabled);
        // The lock must last more than four seconds.
        assertTrue(System.currentTimeMillis() - locked > 4000);

        // While the server reports maintenance, a reload leaves the count unchanged, and tapping a
        // bag brings up the maintenance alert.
        server.maintenance = true;
        click(R.id.i_btn_rest_num_reload);
        waitUntil(reload::isEnabled);
        assertEquals("7 left", text(R.id.i_txt_rest_num));
        entry(R.id.i_list_top, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean told = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialogs are skipped; every other shown dialog is searched for the
            // maintenance message.
            TextView message = dialog instanceof ProgressDialog ? null : dialog.findViewById(android.R.id.message);
            told |= message != null && message.getText().toString().equals(activity.getString(R.string.m_maintenance));
        }
        assertTrue(told);
    }

    @Test
    public void buyingShowsTheWonItemsAndLowersCountAndDona() throws Exception {
        openShop();
        click(R.id.i_btn_action);
        assertEquals("Buy this lucky bag for 100 dona?", popupText(R.id.i_txt_popup_message));
        press(R.id.i_btn_positive);
        waitForPopup("You got");
        GameServer.Bag bag = server.bag(1);
        int won = 0;
        for (GameServer.BagItem item : bag.items) {
            won += item.collectcnt;
            if (item.collectcnt > 0) {
                assertTrue(popupText(R.id.i_txt_popup_message).contains(item.itemname));
            }
        }
        // The counts of the won items must add up to the number of items the bag gives per
        // purchase.
        assertEquals(bag.itemamt, won);
        assertEquals("19 left", text(R.id.i_txt_rest_num));
        // Dona drops from 1000 to 900, which matches the price of 100 in the confirmation text.
        assertEquals("900", text(R.id.i_txt_cur_dona));
        Dialog result = popup();
        assertEquals(null, result.findViewById(android.R.id.title));

        // Buying again from the result popup asks first. Cancelling returns to the same result
        // popup, and confirming replaces it with a new result.
        press(R.id.i_btn_gacha_buy_dona);
        assertEquals("Confirm purchase", popupText(R.id.i_txt_popup_title));
        press(R.id.i_btn_negative);
        assertEquals(result, popup());
        press(R.id.i_btn_gacha_buy_dona);
        press(R.id.i_btn_positive);
        waitUntil(() -> popup() != result);
        assertFalse(result.isShowing());
        assertEquals("800", text(R.id.i_txt_cur_dona));

        press(R.id.i_btn_confirm);
        // After the result is confirmed, the window must accept touches again, and tapping the
        // detail area starts another purchase.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.findViewById(R.id.i_lay_gacha_detail).performClick();
        assertEquals("Confirm purchase", popupText(R.id.i_txt_popup_title));
    }

    @Test
    public void soldOutShortOfDonaAndRefusedPurchasesEachSaySo() throws Exception {
        openShop();
        server.bag(1).remaincnt = 0;
        click(R.id.i_btn_rest_num_reload);
        // The reload gives a count of zero, so the shop refuses locally and shows the sold-out
        // popup before any confirmation.
        waitUntil(() -> text(R.id.i_txt_rest_num).equals("Sold out"));
        click(R.id.i_btn_action);
        assertEquals("This lucky bag is sold out.", popupText(R.id.i_txt_popup_message));
        press(R.id.i_btn_ok);

        turnPage(R.id.i_btn_page_next);
        chooseBag(1, "Lucky Bag 10");
        // The server's dona changes while bag 10 is selected. Going back to bag 2 while its count
        // is still positive on screen leads to a purchase that the server refuses.
        server.dona = 999;
        turnPage(R.id.i_btn_page_prev);
        chooseBag(1, "Lucky Bag 2");
        server.bag(2).remaincnt = 0;
        click(R.id.i_btn_action);
        press(R.id.i_btn_positive);
        waitForPopup("Purchase failed");
        assertEquals("This lucky bag is sold out.", popupText(R.id.i_txt_popup_message));
        press(R.id.i_btn_ok);

        turnPage(R.id.i_btn_page_next);
        chooseBag(1, "Lucky Bag 10");
        click(R.id.i_btn_action);
        // For bag 10, the first popup after the action button is the shortage notice, not a
        // confirmation.
        assertEquals("Not enough dona", popupText(R.id.i_txt_popup_title));
    }

    @Test
    public void collectionListsTheBagsItemsAndComingBackReloads() throws Exception {
        openShop();
        chooseBag(2, "Lucky Bag 3");
        click(R.id.i_btn_gacha_collection);
        // The collection screen is started for a result, so the test checks the intent, then
        // builds that activity from it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GachaCollectionActivity.class.getName(), shown.getComponent().getClassName());

        Activity collection = Robolectric.buildActivity(GachaCollectionActivity.class, shown).setup().get();
        ListView items = collection.findViewById(R.id.i_list_collection);
        // Bag 3 lists five items, each with its collected count and its rate.
        assertEquals(5, items.getAdapter().getCount());
        assertEquals("Paid item ×0 (6.7%)", items.getAdapter().getItem(0));
        assertEquals("Face part ×0 (33.3%)", items.getAdapter().getItem(4));

        // Coming back from the collection reloads the shop, which selects bag 1 again.
        shadowOf(activity).receiveResult(shown, Activity.RESULT_CANCELED, null);
        waitUntil(() -> text(R.id.i_txt_gacha_name).equals("Lucky Bag 1"));
    }

    @Test
    public void closeAndTopUp() throws Exception {
        openShop();
        click(R.id.i_btn_dona_plus);
        // Top-up is reported as not having gone through, and dismissing that notice keeps the shop
        // open.
        assertEquals("The top-up did not go through.", popupText(R.id.i_txt_popup_message));
        press(R.id.i_btn_ok);
        assertFalse(activity.isFinishing());
        click(R.id.i_btn_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDownShowsNetworkErrorWhoseButtonLeaves() throws Exception {
        // The server is stopped but its port is kept, so the activity connects to a port where
        // nothing is listening.
        int port = server.getPort();
        server.stop();
        open(port);
        waitForPopup("Network error");
        assertNotEquals("", popupText(R.id.i_txt_popup_message));
        press(R.id.i_btn_ok);
        assertTrue(activity.isFinishing());
    }
}
