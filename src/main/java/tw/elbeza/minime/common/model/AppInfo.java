/*
 * Holds the running app's identity, version data and location, plus the session Header.
 * isForceUpdate compares the client version with the server minimum. logout and resetHeaderData
 * both drop the Header, but only resetHeaderData also clears the fields of the shared Header
 * object.
 */
package tw.elbeza.minime.common.model;

import tw.elbeza.minime.DebugManager;

public class AppInfo extends Vo {
	private String externalPath;
	public String gmtstr;
	public double x;
	public double y;
	public int appId;
	public int clientVersionCode;
	public String versionName;
	/**
	 * Starting at -1 makes isForceUpdate false for any clientVersionCode of -1 or above until a
	 * real minimum is stored.
	 */
	public int serverMinVersionCode=-1;
	public String packageName;
	public boolean versionCheckCompleteFlag;
	/**
	 * 是否支援doPush移動(回應websocket autoLogin時，會明確攜帶這個值）
	 */
	public boolean supportAutoLogin;
	
	/** 外部資料路徑 */
	public void setExternalPath(String externalPath) {
		this.externalPath = externalPath;
	}

	/** 外部資料路徑 */
	public String getExternalPath() {
		return externalPath;
	}
	
	public boolean isForceUpdate(){
		DebugManager.printLog("client version code = "+clientVersionCode+" , server minimun version code = "+this.serverMinVersionCode);
		// Strict comparison: client 4 with minimum 5 forces an update, while client 5 with minimum
		// 5 does not.
		return clientVersionCode < serverMinVersionCode;
	}
    private Header header;
    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * Only drops this reference, so any other holder of the same Header still sees its old values.
     */
    public void logout() {
        header = null;
    }

    public void resetHeaderData() {
        if (header != null) {
            // Clears the shared object in place, so other holders of this Header see null fields,
            // not just this AppInfo.
            header.bindData(null, null, null, null);
        }
        header = null;
    }

}
