/*
 * Listens for the end of a Google Play consume call and logs a message only when the consume
 * succeeds.
 */
package com.cmcm.game.center.google.business;

import com.cmcm.game.center.google.gputils.IabHelper.OnConsumeFinishedListener;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.utils.Logger;

class ConsumeFinishedCallback implements OnConsumeFinishedListener {
    final RepairOrderRecevier receiver;

    ConsumeFinishedCallback(RepairOrderRecevier receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // A failed IabResult is ignored, so nothing is logged and no other action follows.
        if (result.isSuccess()) {
            Logger.log("RepairOrderRecevier",
                    "消费上笔订单  商品消费成功");
        }
    }
}
