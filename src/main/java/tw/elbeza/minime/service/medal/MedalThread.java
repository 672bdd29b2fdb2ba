/*
 * Sends medal RPC requests on a thread. run compares the stored module path with the four
 * constants and calls the matching method. That method builds a command map keyed by "moduleName"
 * and posts it through the inherited postRpcData, binding the reply to a MedalGroupM list class or
 * to LazyMedalInfoM. A path matching no constant posts nothing.
 */
package tw.elbeza.minime.service.medal;

import java.util.HashMap;
import java.util.Map;

import tw.elbeza.minime.common.service.PocketColonyThread;

public class MedalThread extends PocketColonyThread {

    public static final String MODULE_MEDALV3 = "/rpc/medal/v3/medallist";

    public static final String MODULE_MEDAL = "/rpc/medal/medallist";

    public static final String MODULE_ROOM_LAST_VISITOR = "/rpc/medal/lazymedalinfo";

    public static final String MODULE_ROOM_ACTION_PUSH_BELL = "/rpc/medal/pushbell";

    public MedalThread(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public void run() {
        if (MODULE_MEDALV3.equals(moduleName)) {
            medalGroupInfo();
        } else if (MODULE_MEDAL.equals(moduleName)) {
            medalInfo();
        } else if (MODULE_ROOM_LAST_VISITOR.equals(moduleName)) {
            lazymedalinfo();
        }else if(MODULE_ROOM_ACTION_PUSH_BELL.equals(moduleName)){
            pushbell();
        }
    }

    private void medalGroupInfo() {
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("moduleName", moduleName);

        super.postRpcData(super.getUrl(), cmd, MedalGroupM.MedalGroupList.class);
    }

    /**
     * The only request here that sends an argument: medalGroupid is copied from parameter when the
     * thread runs, so it has to be set there beforehand. It selects the group whose medals come
     * back in MedalList.
     */
    private void medalInfo() {
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("moduleName", moduleName);
        cmd.put("medalGroupid", parameter.get("medalGroupid"));

        super.postRpcData(super.getUrl(), cmd, MedalGroupM.MedalList.class);
    }

    private void lazymedalinfo() {
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("moduleName", moduleName);

        super.postRpcData(super.getUrl(), cmd, LazyMedalInfoM.class);
    }

    /**
     * Sends the same command shape as lazymedalinfo and expects the same LazyMedalInfoM reply;
     * only the module path differs.
     */
    private void pushbell() {
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("moduleName", moduleName);

        super.postRpcData(super.getUrl(), cmd, LazyMedalInfoM.class);
    }


}
