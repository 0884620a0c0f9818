/*
 * Turns messages posted for CmcmBillingActivity into UI changes and navigation, on the thread that
 * created the handler. Code 0 shows and raises the loading bar, and 1 hides it. Code 3 carries an
 * Order: its transaction id is stored through OrderDao, then handed with the activity's productId
 * to CmcmGpActivity. Other codes are ignored.
 */
package com.cmcm.game.center.google.business;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cmcm.game.center.db.OrderDao;
import com.cmcm.game.center.model.Order;
import com.cmcm.game.center.model.SerializableOrder;
import com.cmcm.game.center.utils.Logger;

class BillingHandler extends Handler {
    final CmcmBillingActivity activity;

    BillingHandler(CmcmBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                this.activity.loadingBar.setVisibility(View.VISIBLE);
                this.activity.loadingBar.bringToFront();
                break;
            case 1:
                this.activity.loadingBar.setVisibility(View.GONE);
                break;
            case 3:
                // For code 3, msg.obj must be an Order or null; any other type fails this cast.
                Order order = (Order) msg.obj; 
                if (order != null) {
                    long orderId = order.getTransactionId();
                    SerializableOrder stored = new SerializableOrder();
                    stored.setTransactionId(orderId);
                    // The row is inserted before the id check, so an order with id 0 is still
                    // stored but opens no screen.
                    OrderDao.insertOrder(stored);
					Logger.log("CmcmPayDialog", "google play order id:" + orderId);
					if (!"".equals(orderId) && orderId != 0) {
						Intent intent = new Intent(this.activity, CmcmGpActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("productId", this.activity.productId);
						// Started through the activity's own activity field, which onCreate set to
						// itself.
						this.activity.activity.startActivity(intent);
					}
                }
                break;
            default:
        }
    }
}
