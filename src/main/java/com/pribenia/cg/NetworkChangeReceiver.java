/*
 * On each connectivity broadcast, it sets every tab's cache mode: LOAD_DEFAULT while a network is
 * available, and LOAD_CACHE_ONLY otherwise so pages load from cache. changeCount counts the
 * broadcasts since the last resetCount, which MainController calls on each resume.
 */
package com.pribenia.cg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

import com.pribenia.cg.util.ConnectionUtil;

class NetworkChangeReceiver extends BroadcastReceiver {

    final MainController controller;
    private int changeCount = 0;

    NetworkChangeReceiver(MainController mainController) {
        controller = mainController;
    }

    public void resetCount() {
        changeCount = 0;
    }

    public void onReceive(Context context, Intent intent) {
        if (ConnectionUtil.isNetworkAvailable(context)) {
            controller.tabManager.setAllState(WebSettings.LOAD_DEFAULT);
        } else {
            controller.tabManager.setAllState(WebSettings.LOAD_CACHE_ONLY);
        }
        changeCount++;
    }
}
