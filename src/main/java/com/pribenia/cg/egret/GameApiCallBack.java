/*
 * Answers the game's getUid, cmcm_login and reloadGame requests. One instance is registered per
 * action name, and the incoming data is ignored.
 */
package com.pribenia.cg.egret;

import com.cm.kinfoc.DeviceIds;

import org.egret.egretframeworknative.engine.IGameExternalInterface;

class GameApiCallBack implements IGameExternalInterface.IGameExternalInterfaceCallBack {

    final EgretView view;
    private String action;

    public GameApiCallBack(EgretView view, String action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void callBack(String data) {
        // getUid and cmcm_login both reply with the same DeviceIds uid for the activity, each
        // under its own action name, through whatever engine view.engine holds at call time.
        if ("getUid".equals(action)) {
            view.engine.game_engine_get_externalInterface().
                    call("getUid", DeviceIds.getUid(view.activity));
        }
        if ("cmcm_login".equals(action)) {
            view.engine.game_engine_get_externalInterface().
                    call("cmcm_login", DeviceIds.getUid(view.activity));
        }
        if ("reloadGame".equals(action)) {

            // Reloading goes through EgretView, which does nothing once the engine is gone.
            view.reloadGame();

        }
    }
}
