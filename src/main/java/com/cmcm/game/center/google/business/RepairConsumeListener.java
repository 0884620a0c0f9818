/*
 * After a leftover purchase has been consumed, starts the new purchase through the activity
 * reached via GpHandler.
 */
package com.cmcm.game.center.google.business;

import com.cmcm.game.center.google.gputils.IabHelper.OnConsumeFinishedListener;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.utils.Logger;

class RepairConsumeListener implements OnConsumeFinishedListener {
    final GpHandler handler;

    RepairConsumeListener(GpHandler gpHandler) {
        handler = gpHandler;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // Only a success continues; after a failed consume the purchase flow is not started.
        if (result.isSuccess()) {
            Logger.log("CmcmGpActivity","消费上笔订单  商品消费成功");
			this.handler.activity.launchPurchaseFlow();
        }
    }
}
