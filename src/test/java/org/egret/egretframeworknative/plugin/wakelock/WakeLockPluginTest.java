/*
 * Checks that WakeLockPlugin, once created with the application, holds a wake lock while resumed
 * and releases it on pause, reading the lock through Robolectric's ShadowPowerManager.
 */
package org.egret.egretframeworknative.plugin.wakelock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;

import com.gameengine.cm.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

public class WakeLockPluginTest extends AppTestCase {

    @Test
    public void wakeLockHeldWhileResumed() {
        WakeLockPlugin plugin = new WakeLockPlugin();
        plugin.onCreate(RuntimeEnvironment.getApplication());
        plugin.onResume();
        // getLatestWakeLock gives the most recently created wake lock, so the plugin must have
        // made one by this point.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        plugin.onPause();
        assertFalse(lock.isHeld());
    }
}
