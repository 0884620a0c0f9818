/*
 * A lazily made singleton holds strong references to registered activities until unregister
 * finishes each one and empties the list. register does not check for duplicates, so an activity
 * added twice has finish called twice.
 */
package com.cmcm.game.center.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the billing activities of a payment; unregister finishes them all.
 */
public class MyApplication {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.add(activity);
    }

    public synchronized void unregister() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
