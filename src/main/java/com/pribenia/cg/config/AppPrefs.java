/*
 * A lazily made singleton over the "app_pref" file, built from the KwApplication instance on the
 * first getInstance, so that instance must exist by then. Defaults are first_run true,
 * version_code 0 and shortcut_created false, so a fresh install reads as a first run with no
 * shortcut. Setters use commit, which writes on the calling thread before returning.
 */
package com.pribenia.cg.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribenia.cg.KwApplication;

/**
 * The app's own settings: first run, last seen version code and whether the shortcut was made.
 */
public class AppPrefs {
    private static AppPrefs instance;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(KwApplication.getInstance());
        }
        return instance;
    }

    public boolean isFirstRun() {
        return prefs.getBoolean("first_run", true);
    }

    public void setFirstRun(boolean firstRun) {
        prefs.edit().putBoolean("first_run", firstRun).commit();
    }

    public int getVersionCode() {
        return prefs.getInt("version_code", 0);
    }

    public void setVersionCode(int versionCode) {
        prefs.edit().putInt("version_code", versionCode).commit();
    }

    public boolean isShortcutCreated() {
        return prefs.getBoolean("shortcut_created", false);
    }

    public void setShortcutCreated(boolean created) {
        prefs.edit().putBoolean("shortcut_created", created).commit();
    }
}
