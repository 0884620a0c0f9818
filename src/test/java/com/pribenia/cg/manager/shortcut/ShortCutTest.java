/*
 * Checks that the first MainActivity setup broadcasts exactly one INSTALL_SHORTCUT request
 * carrying the app name and a launch intent for MainActivity. A second activity, created after the
 * first is destroyed, must add no further request.
 */
package com.pribenia.cg.manager.shortcut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.gameengine.cm.AppTestCase;
import com.gameengine.cm.R;
import com.pribenia.cg.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ShortCutTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> shortcutRequests() {
        List<Intent> found = new ArrayList<Intent>();
        // Scans every broadcast the shadow application has recorded and keeps only the launcher
        // shortcut requests.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    @Test
    public void firstRunAsksTheLauncherForAShortcutOnce() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, shortcutRequests().size());
        Intent request = shortcutRequests().get(0);
        assertEquals(app.getString(R.string.app_name), request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        first.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The broadcast list accumulates for the whole test, so a count that stays at 1 means the
        // second launch sent nothing.
        assertEquals(1, shortcutRequests().size());
    }
}
