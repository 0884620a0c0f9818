/*
 * Handles the game's GPConsume request by deleting the billing order whose id the game sends, and
 * reports the result to view.payCallBack.
 */
package com.pribenia.cg.egret;

import com.cmcm.game.center.GameBillingManager;

import org.egret.egretframeworknative.engine.IGameExternalInterface;

class ConsumeCallBack implements IGameExternalInterface.IGameExternalInterfaceCallBack {

    private String action;
    final EgretView view;
    public ConsumeCallBack(EgretView view, String action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void callBack(String data) {
        if ("GPConsume".equals(action)) {
            // data must be a decimal long; otherwise Long.parseLong throws NumberFormatException,
            // which this method does not catch.
            long orderId = Long.parseLong(data);
            GameBillingManager.getInstance().deleteOrder(view.activity,orderId,view.payCallBack);
        }
    }
}
