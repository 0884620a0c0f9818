// Stand-in for the Egret engine's logging and service helper.
package org.egret.egretframeworknative;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.egret.android.util.TaskExecutor;

public class EgretUtil {
    private static final Map<String, Object> services = new HashMap<String, Object>();

    static {
        services.put("executor", new TaskExecutor());
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** The engine's shared service of that name ("executor": a TaskExecutor), or null. */
    public static Object getService(String name) {
        return services.get(name);
    }
}
