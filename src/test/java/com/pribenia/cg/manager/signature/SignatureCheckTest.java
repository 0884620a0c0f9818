/*
 * Checks that SignatureCheckManager joins ManagerHub only once 3000 ms of main-looper time have
 * passed after the activity setup.
 */
package com.pribenia.cg.manager.signature;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gameengine.cm.AppTestCase;
import com.pribenia.cg.MainActivity;
import com.pribenia.cg.manager.ManagerHub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

public class SignatureCheckTest extends AppTestCase {

    @Test
    public void checkRunsThreeSecondsAfterTheControllerStarts() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The private managers map is read by reflection; it is the live map, so the later checks
        // see managers added afterwards.
        Map<Class, ?> managers = ReflectionHelpers.getField(ManagerHub.getInstance(), "managers");
        // 2900 ms is not enough; the next 100 ms reaches 3000 ms and the manager appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(managers.containsKey(SignatureCheckManager.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(managers.containsKey(SignatureCheckManager.class));
    }
}
