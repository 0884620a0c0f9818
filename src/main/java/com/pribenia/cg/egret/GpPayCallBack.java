/*
 * Turns the game's GPPay request into a billing purchase. It reads product_id and user_id from the
 * JSON data and reports the result to view.payCallBack.
 */
package com.pribenia.cg.egret;

import com.cmcm.game.center.GameBillingManager;

import java.util.Map;

import org.egret.egretframeworknative.engine.IGameExternalInterface;

class GpPayCallBack implements IGameExternalInterface.IGameExternalInterfaceCallBack {

    private String action;
    final EgretView view;
    public GpPayCallBack(EgretView view, String action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void callBack(String data) {
        String productId = "";
        String userId = "";
        // If data does not parse as a JSON object with keys, both ids stay empty strings. A
        // missing key gives null, and a non-string value throws ClassCastException at the cast.
        Map map = view.parseJsonToMap(data);
        if (map != null) {
            productId = (String)map.get("product_id");
            userId = (String)map.get("user_id");
        }
        if ("GPPay".equals(action)) {
            GameBillingManager.getInstance().purchase(view.activity,productId,userId, view.payCallBack);
        }
    }
}
