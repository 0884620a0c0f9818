/*
 * Relays some billing results from GameBillingManager into the running game through the engine's
 * external interface, under the names GPPay and GPConsume. EgretView creates one instance and
 * reuses it for billing init, purchases and order deletion. Each relay is skipped when view.engine
 * is null, so results that arrive after stopGame are dropped.
 */
package com.pribenia.cg.egret;

import com.cmcm.game.center.CmcmCallBack;

import java.util.List;

class CmcmPayCallBack implements CmcmCallBack {
    final EgretView view;

    CmcmPayCallBack(EgretView view) {
        this.view = view;
    }

    @Override
    public void onFailure(int code, String msg) {
        // Failures with any other code are dropped, and code 1009 is sent as the fixed string
        // payerror1009 rather than as msg.
        if (code == 1009) {
            if (view.engine != null) {
                view.engine.game_engine_get_externalInterface().
                        call("GPPay", "payerror1009");
            }
        }
    }

    @Override
    public void onNetworkError(int code, String msg) {


    }

    @Override
    public void onRepairResult(int code, List orderList, String msg) {

    }

    @Override
    public void onSuccess(int code, String msg, String order) {
        // Only code 1008 is forwarded, passing msg through unchanged.
        if (code == 1008) {
            if (view.engine != null) {
                view.engine.game_engine_get_externalInterface().
                        call("GPPay", msg);
            }
        }
    }

    @Override
    public void onSuccess(int code, String msg) {
        if (view.engine != null) {
            // GPConsume reports true only for code 3000 and false for every other code.
            if (code == 3000) {
                view.engine.game_engine_get_externalInterface().
                        call("GPConsume", "true");
            } else {
                view.engine.game_engine_get_externalInterface().
                        call("GPConsume", "false");
            }
        }
    }
}
