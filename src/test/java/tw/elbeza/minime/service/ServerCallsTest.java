/*
 * Drives LuckyBagThread, InfoThread and MedalThread end to end over HTTP against one GameServer
 * shared by the whole class. Each thread reports asynchronously through a listener, and call turns
 * that into a blocking wait on a CompletableFuture. The server's dona, bag counts and bell pushes
 * persist and change across tests, whose order is not fixed. So tests read a baseline before
 * acting, and each test touches different bags. Besides the returned models, the tests check what
 * the replies write into PocketColonyDirector.
 */
package tw.elbeza.minime.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.elbeza.minime.common.PocketColonyDirector;
import tw.elbeza.minime.common.PocketColonyListener;
import tw.elbeza.minime.common.Variables;
import tw.elbeza.minime.common.model.JsonResultModel;
import tw.elbeza.minime.common.service.PocketColonyCompleteListener;
import tw.elbeza.minime.service.common.BadgeM;
import tw.elbeza.minime.service.info.InfoM;
import tw.elbeza.minime.service.info.InfoThread;
import tw.elbeza.minime.service.luckybag.LuckyBagM;
import tw.elbeza.minime.service.luckybag.LuckyBagThread;
import tw.elbeza.minime.service.medal.LazyMedalInfoM;
import tw.elbeza.minime.service.medal.MedalGroupM;
import tw.elbeza.minime.service.medal.MedalThread;
import tw.elbeza.minime.standin.GameServer;

/** The three RPC threads as their callers use them, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. getPort reports the one actually bound.
        server = new GameServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // Reset before every test because serverDownAndMaintenance points RPC_HOST at a closed
        // port. Without this, later tests would fail to connect.
        Variables.RPC_HOST = "http://127.0.0.1:" + server.getPort();
    }

    /**
     * reply::complete serves as the listener, so the future completes with whatever result the
     * thread reports. The caller's start must hand that listener to the thread and start it.
     */
    private static JsonResultModel call(Consumer<PocketColonyCompleteListener> start) throws Exception {
        CompletableFuture<JsonResultModel> reply = new CompletableFuture<>();
        start.accept(reply::complete);
        // If the listener is never called, this throws TimeoutException after 20 seconds instead
        // of hanging the test run.
        return reply.get(20, TimeUnit.SECONDS);
    }

    private static JsonResultModel info(String module) throws Exception {
        return call(listener -> {
            InfoThread thread = new InfoThread(module);
            // The listener is set before start so that the reply cannot arrive with no listener in
            // place.
            thread.setCompleteListener(listener);
            thread.start();
        });
    }

    private static JsonResultModel medal(String module, Integer group) throws Exception {
        return call(listener -> {
            MedalThread thread = new MedalThread(module);
            thread.setCompleteListener(listener);
            // The server answers /rpc/medal/medallist with a 404 failure when medalGroupid is
            // missing, so only the group list is fetched without a group.
            if (group != null) {
                thread.addParam("medalGroupid", group);
            }
            thread.start();
        });
    }

    /**
     * The data handed to onComplete is stored in obj[0], a one-slot array, because the anonymous
     * class cannot assign a local of the caller.
     */
    private static JsonResultModel buy(int bagid, Object[] obj) throws Exception {
        return call(listener -> LuckyBagThread.buy(bagid, new PocketColonyListener(null, false) {
            @Override
            protected void onComplete(JsonResultModel result, Object data) {
                obj[0] = data;
                // obj[0] is set before the future completes, so it is visible to the test once get
                // returns.
                listener.onCompleteAction(result);
            }
        }));
    }

    @Test
    public void luckyBagListCountCollectionAndBuy() throws Exception {
        JsonResultModel list = call(LuckyBagThread::list);
        assertTrue(list.isSuccess());
        LuckyBagM.ListResultData bags = (LuckyBagM.ListResultData) list.getResultData();
        // The server builds bags 1 to 10 with price id * 100, so bag 1 costs 100.
        assertEquals(10, bags.list.size());
        LuckyBagM.ListResultData.Item first = bags.list.get(0);
        assertEquals("Lucky Bag 1", first.title);
        assertEquals(100, first.price);
        // The reply's userInfo.mid (10001) is expected to reach the director after any call.
        assertEquals(server.mid, PocketColonyDirector.getInstance().getMyMid());

        // Bag 4 costs 400, has 6 items and gives 1 + 4 % 3 = 2 items per purchase.
        GameServer.Bag bag = server.bag(4);
        // Baselines are read from the server because other tests may have run first.
        int dona = server.dona;
        int remain = bag.remaincnt;
        Object[] obj = new Object[1];
        JsonResultModel bought = buy(4, obj);
        assertTrue(bought.getMessage(), bought.isSuccess());
        LuckyBagM.BuyResultData won = (LuckyBagM.BuyResultData) obj[0];
        // The data given to onComplete must be the very object in the result, not a second parse.
        assertSame(bought.getResultData(), won);
        assertEquals(bag.itemamt, won.items.size());
        assertEquals(remain - 1, won.remaincnt);
        // The director's dona follows the amount.dona that the server sends after charging.
        assertEquals(dona - bag.price, PocketColonyDirector.getInstance().getTotalDona());

        JsonResultModel count = call(listener -> LuckyBagThread.count(4, listener));
        assertEquals(remain - 1, ((LuckyBagM.CountResultData) count.getResultData()).remaincnt);

        JsonResultModel coll = call(listener -> LuckyBagThread.coll(4, listener));
        LuckyBagM.CollectionResultData items = (LuckyBagM.CollectionResultData) coll.getResultData();
        // The collection lists every item of the bag (6 for bag 4), including items never won.
        assertEquals(bag.items.size(), items.items.size());
        int collected = 0;
        for (LuckyBagM.CollectionResultData.Item item : items.items) {
            collected += item.collectcnt;
        }
        // The sum equals one purchase's itemamt only because no other test buys bag 4 successfully
        // on this shared server.
        assertEquals(bag.itemamt, collected);
    }

    @Test
    public void buyIsRefusedWhenSoldOutOrShortOfDona() throws Exception {
        GameServer.Bag soldOut = server.bag(2);
        // The test changes the server's own Bag object, so the next request sees it sold out.
        soldOut.remaincnt = 0;
        JsonResultModel refused = buy(2, new Object[1]);
        assertFalse(refused.isSuccess());
        assertEquals("This lucky bag is sold out.", refused.getMessage());

        int dona = server.dona;
        // A price of dona + 1 makes the server's dona < price check true. Bag 10 starts with 20
        // left.
        server.bag(10).price = dona + 1;
        refused = buy(10, new Object[1]);
        assertFalse(refused.isSuccess());
        assertEquals("You do not have enough dona.", refused.getMessage());
        // A refused purchase must change neither the player's dona nor the bag's count.
        assertEquals(dona, PocketColonyDirector.getInstance().getTotalDona());
        assertEquals(20, server.bag(10).remaincnt);
    }

    @Test
    public void infoCalls() throws Exception {
        assertTrue(info(InfoThread.MODULE_INFO_BADGE).getResultData() instanceof BadgeM);
        // shopinfo is parsed into BadgeM as well.
        assertTrue(info(InfoThread.MODULE_INFO_SHOPINFO).getResultData() instanceof BadgeM);
        InfoM.InfoList infos = (InfoM.InfoList) info(InfoThread.MODULE_INFO_INFO_LIST).getResultData();
        assertEquals("Welcome", infos.infolist.get(0).title);
        assertTrue(infos.infolist.get(0).is_new);
        InfoM.FaqList faqs = (InfoM.FaqList) info(InfoThread.MODULE_INFO_FAQ_LIST).getResultData();
        // The second FAQ's faqorder is its sequence number, 2.
        assertEquals(2, faqs.faqlist.get(1).faqorder);
    }

    @Test
    public void medalCalls() throws Exception {
        MedalGroupM.MedalGroupList groups = (MedalGroupM.MedalGroupList) medal(MedalThread.MODULE_MEDALV3, null).getResultData();
        assertEquals(3, groups.data.size());
        assertEquals(2, groups.data.get(1).medalGroupid);
        // Group 2 has medals 2-1 and 2-2, listed in that order.
        MedalGroupM.MedalList group = (MedalGroupM.MedalList) medal(MedalThread.MODULE_MEDAL, 2).getResultData();
        assertEquals(2, group.data.size());
        assertEquals("Medal 2-1", group.data.get(0).name);

        // Each pushbell increments the server's count and sets the last visitor to "mid " plus the
        // player's mid. lazymedalinfo only reads them, so both replies carry the same count.
        int pushes = server.bellPushes;
        LazyMedalInfoM pushed = (LazyMedalInfoM) medal(MedalThread.MODULE_ROOM_ACTION_PUSH_BELL, null).getResultData();
        assertEquals(pushes + 1, pushed.lastOne.userCnt);
        LazyMedalInfoM last = (LazyMedalInfoM) medal(MedalThread.MODULE_ROOM_LAST_VISITOR, null).getResultData();
        assertEquals("mid " + server.mid, last.lastOne.name);
        assertEquals(pushes + 1, last.sumMedalList[0].userCnt);
    }

    @Test
    public void serverDownAndMaintenance() throws Exception {
        server.maintenance = true;
        JsonResultModel maintenance = call(LuckyBagThread::list);
        // The flag is cleared before any assertion, so a failing check cannot leave the shared
        // server in maintenance for later tests.
        server.maintenance = false;
        assertEquals(Variables.Error.ERR_MAINTENANCE, maintenance.getEcode());
        assertTrue(PocketColonyDirector.getInstance().isMaintenance());

        // Binding port 0 and closing the socket at the end of try yields a port on which nothing
        // is then listening, so the request fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            Variables.RPC_HOST = "http://127.0.0.1:" + free.getLocalPort();
        }
        JsonResultModel failed = call(LuckyBagThread::list);
        assertFalse(failed.isSuccess());
        // A failed connection is reported through the listener with ERR_SERVER_REQ_FAIL and its
        // message, not as an exception.
        assertEquals(Variables.Error.ERR_SERVER_REQ_FAIL, failed.getEcode());
        assertEquals(Variables.Error.ERR_SERVER_REQ_FAIL_MSG, failed.getMessage());
    }
}
