/*
 * Continues CmcmGpActivity once IabHelper setup completes: a success moves on to queryInventory,
 * and a failure ends the payment.
 */
package com.cmcm.game.center.google.business;

import com.cmcm.game.center.GameBillingManager;
import com.cmcm.game.center.google.gputils.IabHelper.OnIabSetupFinishedListener;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.utils.Logger;

class SetupFinishedListener implements OnIabSetupFinishedListener {
    final CmcmGpActivity activity;

    SetupFinishedListener(CmcmGpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            Logger.log("CmcmGpActivity","iab初始化成功");
            Logger.log("CmcmGpActivity","查询成功购买的商品，并对成功购买还没有消费的商品进行消费");
            this.activity.queryInventory();
        } else {
            Logger.log("CmcmGpActivity","iab初始化失败！");
			// The caller receives 1010 here and then 1009 from onPaymentFailed.
			GameBillingManager.callback.onFailure(1010, "google play支付服务初始化失败");
            this.activity.onPaymentFailed();
        }
    }
}
