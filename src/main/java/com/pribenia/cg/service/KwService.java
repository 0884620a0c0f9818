/*
 * Handles queued intents off the main thread: a SEND_CRASH_LOG action sends the crash handler's
 * pending reports, and any other action is only logged.
 */
package com.pribenia.cg.service;

import android.app.IntentService;
import android.content.Intent;

import com.pribenia.cg.util.Logger;
import com.pribenia.cg.manager.crash.CrashHandler;

/**
 * Service that handle async operation.
 */
public class KwService extends IntentService {

    public KwService() {
        super("KwService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the whole process after the service stops, which IntentService does once its intent
        // queue is empty.
        System.exit(0);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        if ("SEND_CRASH_LOG".equals(action)) {
            Logger.debug("KwService", "upload crash log in service");
            CrashHandler.getInstance().sendPendingReports(true);
        } else {
            Logger.error("KwService", "Unknown action: " + action);
        }
    }

}
