/*
 * Runs one info RPC request on its own thread. The constructor stores a module path. run compares
 * that path with the four module constants, and the matching private method builds a command map
 * holding only that path under "moduleName". It then hands the map to the inherited postRpcData
 * with the URL from getUrl and a reply class.
 */
package tw.elbeza.minime.service.info;

import java.util.HashMap;
import java.util.Map;

import tw.elbeza.minime.common.service.PocketColonyThread;
import tw.elbeza.minime.service.common.BadgeM;

public class InfoThread extends PocketColonyThread {

    public static final String MODULE_INFO_BADGE = "/rpc/info/badge";

    public static final String MODULE_INFO_INFO_LIST = "/rpc/info/info/list";

    public static final String MODULE_INFO_FAQ_LIST = "/rpc/info/faq/list";

    public static final String MODULE_INFO_SHOPINFO = "/rpc/info/shopinfo";

    public InfoThread(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * A module name that matches none of the constants, or is null, makes run return without
     * posting anything, because each check calls equals on the constant.
     */
    @Override
    public void run() {
        if (MODULE_INFO_BADGE.equals(moduleName)) {
            badge();
        } else if (MODULE_INFO_INFO_LIST.equals(moduleName)) {
            infoList();
        } else if (MODULE_INFO_FAQ_LIST.equals(moduleName)) {
            faqList();
        } else if (MODULE_INFO_SHOPINFO.equals(moduleName)) {
            shopInfo();
        }
    }

    private void badge() {
        Map<String, Object> cmd = new HashMap<String, Object>();
        cmd.put("moduleName", moduleName);

        super.postRpcData(super.getUrl(), cmd, BadgeM.class);
    }

    private void infoList() {
        Map<String, Object> cmd = new HashMap<String, Object>();
        cmd.put("moduleName", moduleName);

        super.postRpcData(super.getUrl(), cmd, InfoM.InfoList.class);
    }

    private void faqList() {
        Map<String, Object> cmd = new HashMap<String, Object>();
        cmd.put("moduleName", moduleName);

        super.postRpcData(super.getUrl(), cmd, InfoM.FaqList.class);
    }

    /**
     * Passes BadgeM as the reply class, just as badge does; the two methods differ only in the
     * module path held in moduleName.
     */
    private void shopInfo() {
        Map<String, Object> cmd = new HashMap<String, Object>();
        cmd.put("moduleName", moduleName);

        super.postRpcData(super.getUrl(), cmd, BadgeM.class);
    }

}
