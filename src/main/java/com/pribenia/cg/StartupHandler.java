/*
 * Runs on StartupHelper's background looper and turns message 1, the only code StartupHelper
 * sends, into runStartupTasks; other codes are ignored.
 */
package com.pribenia.cg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class StartupHandler extends Handler {

    final StartupHelper owner;

    StartupHandler(StartupHelper startuphelper, Looper looper) {
        super(looper);
        owner = startuphelper;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                owner.runStartupTasks();
                break;
        }
    }
}
