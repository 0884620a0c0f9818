/*
 * Builds an intent that starts MainActivity and broadcasts it inside the INSTALL_SHORTCUT action.
 * A launcher that handles this action can then add a home-screen icon with the app's name and
 * logo.
 */
package com.pribenia.cg.manager.shortcut;

import android.content.Context;
import android.content.Intent;

import com.pribenia.cg.MainActivity;
import com.gameengine.cm.R;

/**
 * Asks the launcher for a home-screen shortcut to MainActivity.
 */
public class ShortCutManagerImpl implements ShortCutManager {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void initialize(Context context) {
        Intent launch = new Intent(context, MainActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut start the app the same way its
        // launcher icon does.
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.logo));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // Setting "duplicate" to false asks the launcher not to add a second shortcut when one
        // already exists.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}
