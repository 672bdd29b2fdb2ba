package tw.elbeza.minime.common;

import android.app.Activity;

import tw.elbeza.minime.common.model.JsonResultModel;
import tw.elbeza.minime.common.service.PocketColonyCompleteListener;

/**
 * Completion listener that hands the reply's resultData on as its own argument.
 */
public abstract class PocketColonyListener implements PocketColonyCompleteListener {

    /** 呼叫端的畫面, 給子類別使用 */
    protected final Activity activity;

    /** 呼叫端給的旗標, 給子類別使用 */
    protected final boolean showLoading;

    public PocketColonyListener(Activity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    public void onCompleteAction(JsonResultModel result) {
        onComplete(result, result.getResultData());
    }

    protected abstract void onComplete(JsonResultModel result, Object obj);
}
