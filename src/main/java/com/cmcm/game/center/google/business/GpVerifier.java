/*
 * Starts a VerifyTask on a new thread and returns at once; the result comes back only as messages
 * on the given handler.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;
import android.os.Handler;

public class GpVerifier {
	public static void verify(boolean fromPurchase,Activity activity, Handler handler, String clientId, String signedData, String signature) {
		new Thread(new VerifyTask(handler, activity, signedData, clientId, signature, fromPurchase)).start();
	}
}
