/*
 * Generic response envelope: the status fields (success, ecode, message, disptp) report the
 * outcome, and resultData carries a payload of caller-chosen type T. Optional side data (user
 * level, stomach, user info, amount, medals, common messages, raw bytes) may be null, and the has*
 * methods test for it. A response can nest another one of the same T through embeddedReturnModel.
 * Properties that have no matching field are skipped during JSON mapping.
 */
package tw.elbeza.minime.common.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import tw.elbeza.minime.service.common.AmountVo;
import tw.elbeza.minime.service.common.CommonMessageM;
import tw.elbeza.minime.service.common.MedalVo;
import tw.elbeza.minime.service.common.StomachVo;
import tw.elbeza.minime.service.common.UserInfoVo;
import tw.elbeza.minime.service.common.UserLevelVo;

/**
 * JSON回應格式
 *
 * 1. successfully receiveJob
 * {'success':true,'disptp':'C','message':'無失敗","ecode":0}
 *
 * 2. receive JSON error1
 * {'success':false,'disptp':'C','message':'回傳資料之JSON錯誤--7","ecode":9100}
 *
 * 3. receive JSON error2 ( session fail,...)
 * {'success':false,'disptp':'D','message':'您的葉子不夠","ecode":1110}
 *
 */

@JsonIgnoreProperties(ignoreUnknown=true)
public class JsonResultModel<T> {

    /**
     * Only a flag; this class does no decryption itself.
     */
    protected boolean resEncrypted;
    private Header header;
    private int elapsedTime;
    /**
     * The public field and getTime/setTime refer to the same value, so direct writes and setter
     * calls are interchangeable.
     */
    public long time;
    private String clientdata;
    private long receiveClientTime;
    private String targetUserkey;
    private int canquestcnt;
    private UserLevelVo userLevel;
    private StomachVo stomach;
    private UserInfoVo userInfo;
    private AmountVo amount;
    /**
     * May be null; hasMedalList treats null and an empty list alike as no medals.
     */
    private List<MedalVo> incMedalList;
    private ArrayList<CommonMessageM> commonMessageList;
    /**
     * Same T as the outer model; nothing here limits the nesting depth, and each level carries its
     * own status and side data.
     */
    private JsonResultModel<T> embeddedReturnModel;
    /**
     * The array reference is stored and returned as is, so changes a caller makes to it are
     * visible through this model.
     */
    private byte[] optionalData;
    private T resultData;
    protected String mturl;
    /**
     * false : message 直接顯示 ex:"您的葉子不夠",
     * true : data.mturl,data.optionKey,data.optionText表示有多語系訊息，依資料來顯示訊息
     */
    private boolean interruptError;

    public T getResultData() {
        return resultData;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }

    public byte[] getOptionalData() {
        return optionalData;
    }

    public void setOptionalData(byte[] optionalData) {
        this.optionalData = optionalData;
    }

    public JsonResultModel<T> getEmbeddedReturnModel() {
        return embeddedReturnModel;
    }

    public void setEmbeddedReturnModel(JsonResultModel<T> embeddedReturnModel) {
        this.embeddedReturnModel = embeddedReturnModel;
    }

    public ArrayList<CommonMessageM> getCommonMessageList() {
        return commonMessageList;
    }

    public void setCommonMessageList(ArrayList<CommonMessageM> commonMessageList) {
        this.commonMessageList = commonMessageList;
    }

    /**
     * Returns false for both a null list and an empty list, so callers can iterate after a true
     * result without a null check.
     */
    public boolean hasCommonMessage() {
        return (commonMessageList != null) && (commonMessageList.size() > 0);
    }

    public List<MedalVo> getIncMedalList() {
        return incMedalList;
    }

    public void setIncMedalList(List<MedalVo> incMedalList) {
        this.incMedalList = incMedalList;
    }

    public boolean hasMedalList() {
        return incMedalList != null && incMedalList.size() > 0;
    }

    /**
     * These has* checks test only for null, unlike the list checks, which also reject empty lists.
     */
    public boolean hasAmount() {
        return amount != null;
    }

    public AmountVo getAmount() {
        return amount;
    }

    public void setAmount(AmountVo amount) {
        this.amount = amount;
    }

    public boolean hasUserLevel() {
        return userLevel != null;
    }

    public UserLevelVo getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(UserLevelVo userLevel) {
        this.userLevel = userLevel;
    }

    public boolean hasUserInfo() {
        return userInfo != null;
    }

    public UserInfoVo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoVo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean hasStomach() {
        return stomach != null;
    }

    public StomachVo getStomach() {
        return stomach;
    }

    public void setStomach(StomachVo stomach) {
        this.stomach = stomach;
    }

    public int getCanquestcnt() {
        return canquestcnt;
    }

    public void setCanquestcnt(int canquestcnt) {
        this.canquestcnt = canquestcnt;
    }

    public String getClientdata() {
        return clientdata;
    }

    public void setClientdata(String clientdata) {
        this.clientdata = clientdata;
    }

    /**
     * Only null counts as absent here.
     */
    public boolean hasClientdata() {
        return clientdata != null;
    }

    public long getReceiveClientTime() {
        return receiveClientTime;
    }

    public void setReceiveClientTime(long receiveClientTime) {
        this.receiveClientTime = receiveClientTime;
    }

    public String getTargetUserkey() {
        return targetUserkey;
    }

    public void setTargetUserkey(String targetUserkey) {
        this.targetUserkey = targetUserkey;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Held as an int, unlike the long time field.
     */
    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public boolean isResEncrypted() {
        return resEncrypted;
    }

    public void setResEncrypted(boolean resEncrypted) {
        this.resEncrypted = resEncrypted;
    }

    public String getMturl() {
        return mturl;
    }

    public void setMturl(String mturl) {
        this.mturl = mturl;
    }
    
    /**
     * Public, like the fields below, so they can be read or written directly as well as through
     * the accessors.
     */
    public boolean success;
    public String message;
    /**
     * The class samples show 0 with success true; the JSON-error sample uses 9100, the value of
     * Variables.Error.ERR_SERVER_REQ_FAIL.
     */
    public int ecode;
    public String moduleName;
    /**
     * The samples show 'C' and 'D'; callers compare this string as received.
     */
    public String disptp;
    
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getDisptp() {
        return disptp;
    }

    public void setDisptp(String disptp) {
        this.disptp = disptp;
    }

    /**
     * When true, the message is built from mturl and option data rather than shown from message
     * directly, as the field comment describes.
     */
    public boolean isInterruptError() {
        return interruptError;
    }

    public void setInterruptError(boolean interruptError) {
        this.interruptError = interruptError;
    }
}
