/*
 * Sends lucky bag RPC requests on a background thread. Each static entry point builds an instance
 * with a module path and the caller's listener, stores bagid through addParam where the request
 * needs it, and calls start. run then picks the exec method for that path. That method copies
 * bagid from parameter into the map from getCommandMap and posts it with getUrl and the matching
 * LuckyBagM reply class.
 */
package tw.elbeza.minime.service.luckybag;

import java.util.Map;

import tw.elbeza.minime.common.PocketColonyListener;
import tw.elbeza.minime.common.service.PocketColonyCompleteListener;
import tw.elbeza.minime.common.service.PocketColonyThread;

public class LuckyBagThread extends PocketColonyThread {

    private final static String TAG = LuckyBagThread.class.getSimpleName();

    private final static String MODULE_BUY = "/rpc/luckybag/buy";

    private final static String MODULE_LIST = "/rpc/luckybag/list";

    private final static String MODULE_CNT = "/rpc/luckybag/cnt";

    private final static String MODULE_COLL = "/rpc/luckybag/collection";

    /**
     * buy takes a PocketColonyListener while the constructor takes a PocketColonyCompleteListener,
     * so the argument is passed on as that second type.
     */
    public static void buy(int bagid, PocketColonyListener objectCompletionListener) {
        LuckyBagThread serviceThread = new LuckyBagThread(MODULE_BUY, objectCompletionListener);
        serviceThread.addParam("bagid", bagid);
        serviceThread.start();
    }

    public static void list(PocketColonyCompleteListener objectCompletionListener) {
        LuckyBagThread serviceThread = new LuckyBagThread(MODULE_LIST, objectCompletionListener);
        serviceThread.start();
    }

    public static void count(int bagid, PocketColonyCompleteListener objectCompletionListener) {
        LuckyBagThread serviceThread = new LuckyBagThread(MODULE_CNT, objectCompletionListener);
        serviceThread.addParam("bagid", bagid);
        serviceThread.start();
    }

    public static void coll(int bagid, PocketColonyCompleteListener objectCompletionListener) {
        LuckyBagThread serviceThread = new LuckyBagThread(MODULE_COLL, objectCompletionListener);
        serviceThread.addParam("bagid", bagid);
        serviceThread.start();
    }

    /**
     * Private, so instances come only from the four static methods, and moduleName is always one
     * of the module constants.
     */
    private LuckyBagThread(String moduleName, PocketColonyCompleteListener completeListener) {
        this.moduleName = moduleName;
        this.completeListener = completeListener;
    }

    /**
     * A switch on a null String would throw, but the private constructor only ever receives the
     * constants. A path with no case runs nothing beyond super.run().
     */
    @Override
    public void run() {
        super.run();

        switch (moduleName) {
            case MODULE_BUY:
                execBuy();
                break;
            case MODULE_LIST:
                execList();
                break;
            case MODULE_CNT:
                execCount();
                break;
            case MODULE_COLL:
                execColl();
                break;
        }

    }

    private void execBuy() {
        Map<String, Object> command = getCommandMap();
        command.put("bagid", parameter.get("bagid"));

        postRpcData(getUrl(), command, LuckyBagM.BuyResultData.class);
    }

    /**
     * The list request sends only the base command map, with no bagid.
     */
    private void execList() {
        Map<String, Object> command = getCommandMap();

        postRpcData(getUrl(), command, LuckyBagM.ListResultData.class);
    }

    private void execCount() {
        Map<String, Object> command = getCommandMap();
        command.put("bagid", parameter.get("bagid"));

        postRpcData(getUrl(), command, LuckyBagM.CountResultData.class);
    }

    private void execColl() {
        Map<String, Object> command = getCommandMap();
        command.put("bagid", parameter.get("bagid"));

        postRpcData(getUrl(), command, LuckyBagM.CollectionResultData.class);
    }
}
