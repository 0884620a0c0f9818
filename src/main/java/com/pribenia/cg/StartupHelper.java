/*
 * Moves crash-report startup work off the main thread. The constructor starts a "Startup"
 * HandlerThread, and scheduleStartup posts message 1 so that runStartupTasks runs there one second
 * later.
 */
package com.pribenia.cg;

import android.content.Context;
import android.os.HandlerThread;

import com.pribenia.cg.manager.crash.CrashHandler;

public class StartupHelper {
    private StartupHandler handler;

    StartupHelper(Context context) {
        HandlerThread handlerthread = new HandlerThread("Startup");
        handlerthread.setPriority(2);
        handlerthread.start();
        handler = new StartupHandler(this, handlerthread.getLooper());
    }

    final void runStartupTasks() {
        // Requires CrashHandler.createInstance to have already run, as KwApplication.initManagers
        // does before scheduling.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.sendPendingReports(false);
        crashHandler.initBreakpad();
    }

    public void scheduleStartup() {
        handler.sendEmptyMessageDelayed(1, 1000L);
    }
}
