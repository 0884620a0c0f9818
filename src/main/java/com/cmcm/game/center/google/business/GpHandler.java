/*
 * Receives verification results for CmcmGpActivity on the main thread, where VerifyTask posts them
 * from its worker. Codes 0 and 1 show and hide the loading bar. Code 3 stores the verified receipt
 * and consumes the purchase, ending in ReceiptConsumeListener, and code 4 reports a failure. Code
 * 5 consumes a leftover purchase so that RepairConsumeListener can restart the purchase flow.
 */
package com.cmcm.game.center.google.business;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cmcm.game.center.GameBillingManager;
import com.cmcm.game.center.db.OrderDao;
import com.cmcm.game.center.model.Order;
import com.cmcm.game.center.model.SerializableOrder;
import com.cmcm.game.center.utils.Logger;
import com.cmcm.game.center.utils.MyApplication;

class GpHandler extends Handler {
    final CmcmGpActivity activity;

    GpHandler(CmcmGpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.loadingBar.setVisibility(View.VISIBLE);
                activity.loadingBar.bringToFront();
                break;
            case 1:
                activity.loadingBar.setVisibility(View.GONE);
                break;
            case 3:
                Order verified = (Order) msg.obj;
                if (verified != null) {
					String receipt = verified.getReceipt();
					long orderId = verified.getTransactionId();
                    SerializableOrder order = new SerializableOrder();
					order.setReceipt(receipt);
					order.setTransactionId(orderId);
					// Saves the receipt and transaction id together, while BillingHandler had
					// stored only the id.
					OrderDao.updateOrder(order);
					Logger.log("CmcmGpActivity", "google play 支付回执receipt:" + order.getReceipt());
					Logger.log("CmcmGpActivity", "google play 支付订单号orderId:" + order.getTransactionId());
					// The receipt travels with the listener because it is reported only once the
					// consume succeeds.
					activity.iabHelper.consumeAsync(activity.purchase, new ReceiptConsumeListener(this, receipt));
                }
                break;
            case 4: 
				// Both branches report 1009; only the text differs, and ret 21008 gets the
				// risk-control message.
				if(msg.arg1==21008){
					GameBillingManager.callback.onFailure(1009, "google play支付达到上限，触发风控，请提示用户联系客服");
					MyApplication.getInstance().unregister();
				}else{
					GameBillingManager.callback.onFailure(1009, "支付失败，获取回执失败");
					MyApplication.getInstance().unregister();
				}
                break;
            case 5: 
                // Message 5 carries no Order, so this relies on activity.purchase having been set
                // before verification.
                activity.iabHelper.consumeAsync(activity.purchase, new RepairConsumeListener(this));
                break;
            default:
        }
    }
}
