/*
 * Thin static wrappers over android.util.Log at the info, debug and error levels; the
 * three-argument error also logs the throwable's stack trace.
 */
package com.pribenia.cg.util;

import android.util.Log;

/**
 * The app's log lines.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
