package tw.elbeza.minime.utility;

import tw.elbeza.minime.common.model.JsonResultModel;

/**
 * 伺服器錯誤回應的顯示訊息
 */
public class ErrorMessageUtil {

    /** The reply's message with its error code, e.g. "Server Request Fail (9100)". */
    public static String makeErrorMessage(JsonResultModel result) {
        return result.getMessage() + " (" + result.getEcode() + ")";
    }
}
