/*
 * Starts order repair off the calling thread: each method starts a new thread with its task and
 * returns at once, so no result reaches the caller directly.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;

import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.Purchase;

import java.util.List;

public class RepairOrderLauncher {
	public static void launch(IabHelper iabHelper, Purchase purchase, Activity activity,String clientId) {
			// The outcome comes back only through the broadcast that RepairOrderTask sends.
			new Thread(new RepairOrderTask(purchase, activity, clientId)).start();
	}

    /**
     * Returns at once. Each item in orders must be a SerializableOrder, because the worker thread
     * casts it.
     */
    public static void verifyOrdersAsync(Activity activity,
            List orders, String securityToken) {
        new Thread(new AnonymousRepairTask(orders, activity, securityToken))
                .start();

    }
}
