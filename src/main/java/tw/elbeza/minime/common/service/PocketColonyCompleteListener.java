package tw.elbeza.minime.common.service;

import tw.elbeza.minime.common.model.JsonResultModel;

/**
 * Receives the reply of one RPC, on the thread that ran it.
 */
public interface PocketColonyCompleteListener {
    void onCompleteAction(JsonResultModel result);
}
