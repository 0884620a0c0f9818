/*
 * init stores the application context, falling back to ctx only when that is null, so an activity
 * passed in is not kept alive. getCrashConfig and getDeviceId use the stored context and so need
 * init to run first.
 */
package com.pribenia.cg.config;

import android.content.Context;
import android.content.Intent;

import com.cm.kinfoc.DeviceIds;
import com.pribenia.cg.service.KwService;

/**
 * Process-wide settings: the crash report switches and what the crash handler reads of the app.
 */
public class AppConfig {
    public static boolean enableDebugLog = false;
    public static boolean enableCrashReport = true;
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * The intent that has KwService upload pending crash reports.
     */
    public static Intent getCrashConfig() {
        Intent intent = new Intent(context, KwService.class);
        intent.setAction("SEND_CRASH_LOG");
        return intent;
    }

    public static String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, including a null context before init or a missing package, reports
            // version "0".
            return "0";
        }
    }

    public static String getDeviceId() {
        return DeviceIds.getAid(context);
    }
}
