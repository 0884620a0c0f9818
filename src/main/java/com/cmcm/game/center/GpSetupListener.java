/*
 * Receives the outcome of IabHelper setup started in GooglePayHelper.setup. Success moves straight
 * on to querying inventory, so owned purchases are handled right after setup; failure reports code
 * 1010 through GameBillingManager.callback.
 */
package com.cmcm.game.center;

import android.app.Activity;

import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.utils.Logger;

class GpSetupListener implements
        IabHelper.OnIabSetupFinishedListener {
    final GooglePayHelper owner;
    private final Activity activity;


    GpSetupListener(GooglePayHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            Logger.log(
                    "GPHelper", "iab初始化成功");
            Logger.log(
                    "GPHelper",
                    "查询成功购买的商品，并对成功购买还没有消费的商品进行消费");
            // Reuses the owning helper, so the query goes through the same GooglePayHelper path as
            // repairOrders.
            owner.queryInventory(activity);

        } else {
            Logger.log("GPHelper",
                    "iab初始化失败！");
            GameBillingManager.callback.onFailure(1010,
                    "google play支付服务初始化失败");
        }
    }
}
