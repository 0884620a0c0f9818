/*
 * Wraps one private preferences file, report_pref, which holds a device id, a crash-report switch
 * and a crash report version, behind a process-wide singleton.
 */
package com.pribenia.cg.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Report模块相关的抽象。
 */
public class ReportPrefs {
    private final SharedPreferences prefs;
    private static ReportPrefs instance;

    private ReportPrefs(Context context) {
        // The application context is used, so the singleton does not keep the caller's activity.
        this.prefs = context.getApplicationContext().getSharedPreferences("report_pref", Context.MODE_PRIVATE);
    }

    /**
     * synchronized ensures concurrent first calls create only one instance; the context passed on
     * later calls is ignored.
     */
    public synchronized  static ReportPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ReportPrefs(context);
        }

        return instance;
    }

    public String getCrashReportVersion() {
        // Falls back to 0 when nothing has been stored.
        return prefs.getString("crash_report_ver", "0");
    }

    public void setDeviceId(String deviceId) {
        // A null id is ignored and leaves any stored id in place. commit writes synchronously
        // before returning.
        if (deviceId != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("device_id", deviceId);
            editor.commit();
        }
    }

    public void setCrashState(boolean isOn) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("crash_state", isOn);
        editor.commit();
    }

    public String getDeviceId() {
        return prefs.getString("device_id", "");
    }

}
