package com.cmcm.game.center.google.business;

import android.app.Activity;

import java.util.List;

public class RepairOrderLauncher2 {

    /**
     * Returns at once. Each item in orders must be a SerializableOrder, because the worker thread
     * casts it.
     */
    public static void verifyOrdersAsync(Activity activity,
            List orders, String securityToken) {
        new Thread(new RepairOrderTask2(orders, activity, securityToken))
                .start();

    }
}
