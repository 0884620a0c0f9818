/*
 * Starts an AnonymousOrderTask on a new thread so the order request runs off the caller's thread,
 * with results coming back through the given Handler.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;
import android.os.Handler;

public class GpOrderLauncher {

    public static void placeOrder(final Activity activity, Handler handler,
            String productId, String payload, String securityToken) {
        // Do the anonymous order async
        new Thread(new AnonymousOrderTask(handler, activity, productId,
                payload, securityToken)).start();
    }
}
