package com.cmcm.game.center.google.business;

import com.cmcm.game.center.GameCallback;

/**
 * Runs on the UI thread to report failure code 1009 to GameCallback.
 */
class OrderFailureNotifier implements Runnable {
	final AnonymousOrderTask orderTask;

	OrderFailureNotifier(AnonymousOrderTask orderTask) {
		this.orderTask = orderTask;
	}

	public void run() {
		GameCallback.onFailure(1009,
		        "google play匿名支付下单失败");
	}
}
