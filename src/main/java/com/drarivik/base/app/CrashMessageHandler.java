/*
 * Handler bound to the looper that CrashReporter passes in. A MSG_CRASH_CHECKANRDIR message runs
 * owner.reportPendingCrashes on that looper's thread, and every other message code is ignored.
 */
package com.drarivik.base.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CrashMessageHandler extends Handler {
    static final int MSG_CRASH_CHECKANRDIR = 501;
    final CrashReporter owner;

    public CrashMessageHandler(CrashReporter owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_CRASH_CHECKANRDIR:
            owner.reportPendingCrashes();
            break;
        default:
            break;
        }
    }
}
