/*
 * Decides after setup whether an owned, unconsumed purchase of productId must be handled before
 * buying again. A failed query, or no owned purchase, leads straight to launchPurchaseFlow. An
 * owned purchase is verified with fromPurchase false, so VerifyTask answers with code 5. GpHandler
 * then consumes it, and RepairConsumeListener starts the new purchase.
 */
package com.cmcm.game.center.google.business;

import com.cmcm.game.center.google.gputils.IabHelper.QueryInventoryFinishedListener;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.google.gputils.Inventory;
import com.cmcm.game.center.utils.ConfigUtils;
import com.cmcm.game.center.utils.Logger;

class QueryInventoryListener implements QueryInventoryFinishedListener {
    final CmcmGpActivity activity;

    QueryInventoryListener(CmcmGpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isFailure()) {
            Logger.log("CmcmGpActivity","未获取到需要消费的商品");
			// A failed query is treated as nothing owned, not as a payment failure.
			this.activity.launchPurchaseFlow();
        } else {
        	// Kept on the activity because GpHandler's code 5 consumes activity.purchase.
        	this.activity.purchase = inv.getPurchase(this.activity.productId);
			Logger.log("CmcmGpActivity","上笔未完成付款的订单 :"+ this.activity.purchase+this.activity.productId+inv);
			if (this.activity.purchase == null) {
			    Logger.log("CmcmGpActivity","没有需要进行消费的商品");
				this.activity.launchPurchaseFlow();
			} else {
			    Logger.log("CmcmGpActivity","上笔未成功订单的原串:"+this.activity.purchase.getOriginalJson());
			    Logger.log("CmcmGpActivity","上笔未成功订单的签名串:"+this.activity.purchase.getSignature());
			    GpVerifier.verify(false, this.activity, this.activity.handler,ConfigUtils.getInstance().getProperty("CLIENT_ID"), this.activity.purchase.getOriginalJson(),this.activity.purchase.getSignature());
			}
        }
    }
}
