package com.cmcm.game.center.google.business;

import android.app.Activity;

import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.Purchase;

public class RepairOrderLauncher {
	public static void launch(IabHelper iabHelper, Purchase purchase, Activity activity,String clientId) {
			new Thread(new RepairOrderTask(purchase, activity, clientId)).start();
	}
}
