/*
 * Process-wide singleton that records each successful reply of PocketColonyThread.postRpcData.
 * Screens read it for the user's dona, member id and maintenance state. The reply state is read
 * and written under the instance lock because replies arrive on request threads.
 */
package tw.elbeza.minime.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import tw.elbeza.minime.common.model.JsonResultModel;

/**
 * Holds what the server last reported of the user (dona, mid, maintenance) and the data that
 * one screen hands to the next.
 */
public class PocketColonyDirector {

    private static final PocketColonyDirector instance = new PocketColonyDirector();

    private final ObjectMapper mapper = new ObjectMapper();

    private int totalDona;

    private int myMid;

    private int lastEcode;

    private List<?> arrayListObject;

    public static PocketColonyDirector getInstance() {
        return instance;
    }

    public String makeStringWithObjValue(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // A serialization failure is rethrown unchecked as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /** Keeps the dona, mid and error code of a server reply. */
    public synchronized void updateWithReply(JsonResultModel result) {
        // Dona and mid keep their last values when a reply lacks them. The error code is always
        // replaced, so isMaintenance reflects only the latest reply.
        if (result.hasAmount()) {
            totalDona = result.getAmount().dona;
        }
        if (result.hasUserInfo()) {
            myMid = result.getUserInfo().mid;
        }
        lastEcode = result.getEcode();
    }

    public synchronized int getTotalDona() {
        return totalDona;
    }

    public synchronized int getMyMid() {
        return myMid;
    }

    public synchronized boolean isMaintenance() {
        return lastEcode == Variables.Error.ERR_MAINTENANCE;
    }

    public String getServerResourcePath() {
        return Variables.RPC_IMAGE_HOST;
    }

    /**
     * Holds one list for the next screen; GachaCollectionActivity reads it as collection items.
     */
    public void setArrayListObject(List<?> arrayListObject) {
        this.arrayListObject = arrayListObject;
    }

    public List<?> getArrayListObject() {
        return arrayListObject;
    }
}
