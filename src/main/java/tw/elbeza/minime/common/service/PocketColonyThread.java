/*
 * Subclasses set moduleName, build the command from getCommandMap and their parameters, and call
 * postRpcData from their thread. postRpcData posts the command as JSON and parses the reply into a
 * JsonResultModel typed with the given result class. It records the reply in PocketColonyDirector
 * and then calls completeListener on this same thread, whether or not the call worked.
 */
package tw.elbeza.minime.common.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tw.elbeza.minime.DebugManager;
import tw.elbeza.minime.common.PocketColonyDirector;
import tw.elbeza.minime.common.Variables;
import tw.elbeza.minime.common.model.JsonResultModel;

/**
 * Base of the RPC threads: posts a command as JSON to Variables.RPC_HOST + moduleName and hands
 * the reply to completeListener.
 */
public class PocketColonyThread extends Thread {

    private static final String TAG = PocketColonyThread.class.getSimpleName();

    /**
     * Unknown reply fields are skipped instead of failing the parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    protected String moduleName;

    protected PocketColonyCompleteListener completeListener;

    protected Map<String, Object> parameter = new HashMap<String, Object>();

    public void setCompleteListener(PocketColonyCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void addParam(String name, Object value) {
        parameter.put(name, value);
    }

    /**
     * Holds only moduleName; parameters added through addParam are not put in here.
     */
    protected Map<String, Object> getCommandMap() {
        Map<String, Object> command = new HashMap<String, Object>();
        command.put("moduleName", moduleName);
        return command;
    }

    protected String getUrl() {
        // RPC_HOST and moduleName are joined as they are, so the host must end with the separator;
        // for example, host H/ and module info give H/info.
        return Variables.RPC_HOST + moduleName;
    }

    protected void postRpcData(String url, Map<String, Object> command, Class<?> resultClass) {
        JsonResultModel result;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Allows up to 10 s to connect and 30 s to read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(MAPPER.writeValueAsBytes(command));
            }
            try (InputStream in = conn.getInputStream()) {
                result = MAPPER.readValue(in,
                        MAPPER.getTypeFactory().constructParametricType(JsonResultModel.class, resultClass));
            }
            PocketColonyDirector.getInstance().updateWithReply(result);
        } catch (Exception e) {
            DebugManager.printLog(TAG, url + " : " + e);
            result = new JsonResultModel();
            result.setSuccess(false);
            result.setEcode(Variables.Error.ERR_SERVER_REQ_FAIL);
            result.setMessage(Variables.Error.ERR_SERVER_REQ_FAIL_MSG);
        }
        // completeListener must be set before this runs, or this call throws NullPointerException.
        completeListener.onCompleteAction(result);
    }
}
