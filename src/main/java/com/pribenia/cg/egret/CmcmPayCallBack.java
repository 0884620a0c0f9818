package com.pribenia.cg.egret;

import com.cmcm.game.center.CmcmCallBack;

import java.util.List;

/**
 * Forwards billing results to the game script. Each callback is dropped when the engine is already
 * stopped.
 */
class CmcmPayCallBack implements CmcmCallBack {
    final EgretView view;

    CmcmPayCallBack(EgretView view) {
        this.view = view;
    }

    @Override
    public void onFailure(int i, String s) {
        // Only code 1009 is forwarded, as the fixed string "payerror1009". All other codes are
        // dropped.
        if (i == 1009) {
            if (view.engine != null) {
                view.engine.game_engine_get_externalInterface().
                        call("GPPay", "payerror1009");
            }
        }
    }

    @Override
    public void onNetworkError(int i, String s) {


    }

    @Override
    public void onRepairResult(int i, List list, String s) {

    }

    @Override
    public void onSuccess(int i, String s, String s2) {
        // Only code 1008 is forwarded, passing s through unchanged.
        if (i == 1008) {
            if (view.engine != null) {
                view.engine.game_engine_get_externalInterface().
                        call("GPPay", s);
            }
        }
    }

    @Override
    public void onSuccess(int i, String s) {
        if (view.engine != null) {
            // The game receives "true" only for code 3000 and "false" for any other code.
            if (i == 3000) {
                view.engine.game_engine_get_externalInterface().
                        call("GPConsume", "true");
            } else {
                view.engine.game_engine_get_externalInterface().
                        call("GPConsume", "false");
            }
        }
    }
}
