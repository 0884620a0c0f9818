/*
 * Shows short toasts from a string resource or from text; showDebug reads AppConfig.enableDebugLog
 * on every call and drops the toast while it is off.
 */
package com.pribenia.cg.util;

import android.content.Context;
import android.widget.Toast;

import com.pribenia.cg.config.AppConfig;

/**
 * Short toasts; debug toasts show only with the debug log on.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showDebug(Context context, String text) {
        if (AppConfig.enableDebugLog) {
            show(context, text);
        }
    }
}
