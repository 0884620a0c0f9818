package com.cmcm.game.center.google.business;

import com.cmcm.game.center.GameBillingManager;

/**
 * Runs on the UI thread to report failure code 1009 to GameBillingManager.callback.
 */
class OrderFailureNotifier implements Runnable {
	final AnonymousOrderTask orderTask;

	OrderFailureNotifier(AnonymousOrderTask orderTask) {
		this.orderTask = orderTask;
	}

	public void run() {
		GameBillingManager.callback.onFailure(1009,
		        "google play匿名支付下单失败");
	}
}
