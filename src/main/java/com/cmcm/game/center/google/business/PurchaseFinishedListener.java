/*
 * Receives the outcome of the flow started by CmcmGpActivity.launchPurchaseFlow. A failure goes to
 * onPaymentFailed. A purchase whose SKU matches productId is stored on the activity and verified
 * through GpVerifier with fromPurchase true, so GpHandler later receives code 3.
 */
package com.cmcm.game.center.google.business;

import com.cmcm.game.center.google.gputils.IabHelper.OnIabPurchaseFinishedListener;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.utils.ConfigUtils;
import com.cmcm.game.center.utils.Logger;

class PurchaseFinishedListener implements OnIabPurchaseFinishedListener {
    final CmcmGpActivity activity;

    PurchaseFinishedListener(CmcmGpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isFailure()) {
            Logger.log("CmcmGpActivity","支付完成 Purchase finished: " + result + ", purchase: " + purchase);
			Logger.log("CmcmGpActivity","购买失败" +result);
			this.activity.onPaymentFailed();
			return;
        }
        // A successful purchase of a different SKU gets no action and no callback.
        if (purchase.getSku().equals(this.activity.productId)) {
            Logger.log("CmcmGpActivity","购买成功，进行消费");
			Logger.log("CmcmGpActivity","原串:"+ purchase.getOriginalJson());
			Logger.log("CmcmGpActivity","签名串:"+ purchase.getSignature());
			// Stored before verification starts, because GpHandler consumes activity.purchase when
			// the result arrives.
			this.activity.purchase = purchase;
			GpVerifier.verify(true, this.activity, this.activity.handler,ConfigUtils.getInstance().getProperty("CLIENT_ID") , purchase.getOriginalJson(), purchase.getSignature());
        }
    }
}
