/*
 * Finishes a successful purchase once Google Play has consumed it. The receipt passed in by
 * GpHandler is wrapped as JSON under the key "receipt" and reported with code 1008, and then the
 * activity unregisters.
 */
package com.cmcm.game.center.google.business;

import com.cmcm.game.center.GameBillingManager;
import com.cmcm.game.center.google.gputils.IabHelper.OnConsumeFinishedListener;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.utils.JsonUtils;
import com.cmcm.game.center.utils.Logger;
import com.cmcm.game.center.utils.MyApplication;

class ReceiptConsumeListener implements OnConsumeFinishedListener {
    final GpHandler handler;
	private final String receipt;

    ReceiptConsumeListener(GpHandler gpHandler, String receipt) {
        handler = gpHandler;
		this.receipt = receipt;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // A failed consume returns without calling the callback.
        if (result.isSuccess()) {
            Logger.log("CmcmGpActivity","购买的商品消费成功");
			String data = JsonUtils.create("receipt", receipt);
            GameBillingManager.callback.onSuccess(1008, data , "支付成功");
            MyApplication.getInstance().unregister();
        }
    }
}
