package tw.elbeza.minime.common.model;

/**
 * WebSocket OnMessage Event Payload Model
 *
 *
 */
public interface WebSocketOnMessage {
	
	/** 模組名稱 */
	public String getModuleName();
	/** JSON REsult 資料型別 */
	public Class getJsonResultObjectType();
	
	public String getPayload();
	public void setPayload(String payload);
	public void setWsCallbackData(JsonResultModel resultModel);
}
