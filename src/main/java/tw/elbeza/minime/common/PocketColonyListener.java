package tw.elbeza.minime.common;

import android.app.Activity;

import tw.elbeza.minime.common.model.JsonResultModel;
import tw.elbeza.minime.common.service.PocketColonyCompleteListener;

/**
 * Completion listener that hands the reply's resultData on as its own argument.
 */
public abstract class PocketColonyListener implements PocketColonyCompleteListener {

    /** 呼叫端的畫面 */
    protected final Activity activity;

    /** 呼叫端要求的顯示模式 */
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
