/*
 * Receives the "com.cmcm.game.center.update.db" broadcasts that RepairOrderTask sends after server
 * verification. With ret 1, the attached SerializableOrder is written through OrderDao. Whenever a
 * Purchase is attached, it is consumed through the shared IabHelper, so a 21005 reply consumes the
 * purchase without a database update.
 */
package com.cmcm.game.center.google.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.game.center.db.OrderDao;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.model.SerializableOrder;
import com.cmcm.game.center.utils.Logger;

public class RepairOrderRecevier extends BroadcastReceiver {
	private static RepairOrderRecevier instance;
	/**
	 * Created lazily on first use; synchronized so that concurrent first calls get the same
	 * receiver.
	 */
	public static synchronized RepairOrderRecevier getInstance() {
		if (instance == null)
			instance = new RepairOrderRecevier();
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A missing ret reads as 0, which skips the database update.
		final int ret = intent.getIntExtra("ret", 0);
		Purchase purchase = (Purchase) intent.getSerializableExtra("purchase");
		Logger.log("RepairOrderRecevier", "广播 action："+action);
		
		if (action.equals("com.cmcm.game.center.update.db")) {
			Logger.log("RepairOrderRecevier", "广播 action："+action);
			if (ret == 1) {
				SerializableOrder order = (SerializableOrder) intent.getSerializableExtra("orderTable");
				OrderDao.updateOrder(order);
				Logger.log("RepairOrderRecevier", "广播接收到的回执 receipt ："+order.getReceipt());
				Logger.log("RepairOrderRecevier", "广播接收到的订单号："+order.getTransactionId());
			} 
			 if (purchase != null) {
				IabHelper iabHelper = IabHelper.getInstance(context);
				iabHelper.consumeAsync(purchase, new ConsumeFinishedCallback(this));
			}
		}
		
	}

}
