/*
 * Reports whether a package is installed by asking PackageManager for its info: 1 if the package
 * is found, 0 when NameNotFoundException is thrown.
 */
package com.pribenia.cg.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether another app is installed: 1 installed, 0 not.
 */
public class AppInstallChecker {
    private final Context context;

    public AppInstallChecker(Context context) {
        this.context = context;
    }

    public int checkInstalled(String packageName) {
        try {
            // Flags 0 request only basic package info, and the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
