/*
 * Base class for the Robolectric tests. After each test it clears, by reflection, the instance
 * field of four singletons and removes the default uncaught-exception handler. await pumps the
 * main looper until a condition holds, and stubData locates files written by the stub servers.
 */
package com.gameengine.cm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Robolectric creates KwApplication for every test while static fields live on; the crash
 * handler refuses a second createInstance and the singletons hold the last application's state,
 * so each test lets the next application create them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void releaseSingletons() throws Exception {
        for (String type : new String[] {"com.pribenia.cg.manager.crash.CrashHandler",
                "com.pribenia.cg.config.AppPrefs", "com.pribenia.cg.util.ReportPrefs",
                "com.pribenia.cg.manager.ManagerHub"}) {
            // Each listed class must declare a static field named instance; if one is renamed,
            // getDeclaredField throws and every test fails in teardown.
            Field instance = Class.forName(type).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // each KwApplication chains its crash handlers onto the previous default handler
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Runs the main looper until done holds, for up to ten seconds, then asserts it. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of idle plus a 20 ms sleep make the ten-second limit; idle runs posted
        // main-thread work, while the sleep gives background threads time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle and check make the assertion judge the latest state, including work posted
        // during the last round.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Where the stand-in servers (stubs/stubserver) keep what they were sent. */
    protected static java.io.File stubData(String name) {
        // With the stubs.dir property unset, the parent is null and the file is resolved against
        // the working directory.
        return new java.io.File(System.getProperty("stubs.dir"), name);
    }
}
