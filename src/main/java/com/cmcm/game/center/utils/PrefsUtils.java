/*
 * putString always writes the fixed FILE with a synchronous commit, while getString reads
 * whichever file the caller names, so the two meet only when that name equals FILE.
 */
package com.cmcm.game.center.utils;

import android.content.Context;

public class PrefsUtils {
    /** The file putString writes. */
    private static final String FILE = "com.cmcm.game.center.sp_file";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    /** "" when the key is unset. */
    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE)
                .getString(key, "");
    }
}
