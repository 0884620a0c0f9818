/*
 * Drives the Egret game view under Robolectric. Each test builds an activity, loads a game zip
 * into an EgretView, and then calls the engine's external interface the way the game script would.
 * It checks the replies recorded in that interface's sent list, where the view sits among the
 * tabs, that the engine stops on teardown, the pause timing written to stats.log, and whether ads
 * are shown. InterstitialAd.impressions is a static counter shared by every test, so the ads test
 * compares counts before and after rather than absolute values.
 */
package com.pribenia.cg.egret;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm.kinfoc.DeviceIds;
import com.facebook.ads.InterstitialAd;
import com.gameengine.cm.AppTestCase;
import com.gameengine.cm.R;
import com.pribenia.cg.MainActivity;
import com.pribenia.cg.MainController;
import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.tab.TabManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.GameExternalInterface;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EgretGameTest extends AppTestCase {

    /**
     * Builds a view with a no-op pause callback and loads the zip whose URL is built from name.
     * The same name later appears as gamename in the pause event, which is why the pause test
     * makes it unique.
     */
    private static EgretView startGame(Activity activity, String name) {
        EgretView view = new EgretView(activity);
        view.setCallBack(pause -> { });
        view.load("http://games.example/files/" + name + ".zip", name);
        return view;
    }

    /**
     * Every callFromGame call and every read of the sent list in these tests goes through this
     * cast of the engine's external interface.
     */
    private static GameExternalInterface game(EgretGameEngine engine) {
        return (GameExternalInterface) engine.game_engine_get_externalInterface();
    }

    /** The game tab that MainController.openEgretGame puts in front. */
    private static EgretView openGame(MainActivity activity) throws Exception {
        // The activity keeps its controller in a private field, so it is read by reflection;
        // renaming that field makes this lookup throw NoSuchFieldException.
        Field controller = MainActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        ((MainController) controller.get(activity)).openEgretGame("http://games.example/files/demo.zip", "demo");
        TabManager tabs = (TabManager) ManagerHub.getInstance().getManager(TabManager.class);
        assertTrue(tabs.isEgretTab());
        return (EgretView) tabs.getCurrentTab();
    }

    @Test
    public void openEgretGameShowsGameTabAndAnswersGetUid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EgretView game = openGame(activity);
        ViewGroup container = activity.findViewById(R.id.web_container);
        // The game view must be the last, topmost child of web_container, and the engine's own
        // view must be the game view's first child.
        assertSame(game.getView(), container.getChildAt(container.getChildCount() - 1));
        assertSame(game.engine.game_engine_get_view(), ((ViewGroup) game.getView()).getChildAt(0));
        assertTrue(game.engine.isRunning());

        GameExternalInterface script = game(game.engine);
        assertTrue(script.callFromGame("getUid", ""));
        // Each reply is appended to sent as a pair of the call name and its answer, so the newest
        // entry must be getUid with the DeviceIds uid.
        assertArrayEquals(new String[] {"getUid", DeviceIds.getUid(activity)}, script.sent.get(script.sent.size() - 1));
    }

    @Test
    public void destroyWithGameInFrontStopsTheEngine() throws Exception {
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        EgretView game = openGame(run.get());
        EgretGameEngine engine = game.engine;
        run.destroy();
        // Idling the main looper runs the teardown work queued by destroy before the engine state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.isStopped());
        assertNull(game.getView());
    }

    @Test
    public void reloadGameAfterStopDoesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EgretView view = startGame(activity, "reload");
        EgretGameEngine engine = view.engine;
        game(engine).callFromGame("reloadGame", "");
        // The first reloadGame while the engine runs raises the reload count from 0 to 1.
        assertEquals(1, engine.getReloadCount());

        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view.getView());
        view.attachTo(parent); // how the tab manager takes the game tab away
        // The stop is posted to the main looper, so it only takes effect once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.isStopped());
        assertEquals(0, parent.getChildCount());

        // After the stop, a second reloadGame must leave the count at 1.
        game(engine).callFromGame("reloadGame", "");
        assertEquals(1, engine.getReloadCount());
        assertNull(view.engine);
        assertFalse(view.isReady()); // the engine's exit frees the tab for the next load
    }

    @Test
    public void pauseReportsTimeSinceResume() throws Exception {
        // The name is unique per run, so the pattern only matches this run's event even if
        // stats.log already holds earlier lines.
        String name = "pause" + System.currentTimeMillis();
        EgretView view = startGame(Robolectric.buildActivity(Activity.class).setup().get(), name);
        view.resume();
        Thread.sleep(300);
        view.pause();
        // Group 1 captures the egrettime digits, compared below in milliseconds against the 300 ms
        // sleep.
        Pattern event = Pattern.compile("gkuwan_egrettime&stype=1&egrettime=(\\d+)&gamename=" + name + "\n");
        File log = stubData("stats.log");
        Matcher m = null;
        // Polls up to 100 times at 100 ms, rereading the whole log each time and using an empty
        // string while the file is absent. If no match ever appears, m.group throws
        // IllegalStateException and the test fails.
        for (int i = 0; i < 100 && (m == null || !m.find()); i++) {
            Thread.sleep(100);
            m = event.matcher(log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "");
        }
        long time = Long.parseLong(m.group(1));
        // The 300 ms sleep between resume and pause sets the lower bound; 5000 leaves room for a
        // slow machine.
        assertTrue(time >= 300 && time < 5000);
    }

    @Test
    public void showAdsOnlyWithFacebookInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameExternalInterface game = game(startGame(activity, "ads").engine);
        // The counter is static and keeps counting across tests, so only the change from this
        // value is checked.
        int shown = InterstitialAd.impressions;
        game.callFromGame("showAds", "");
        assertEquals(shown, InterstitialAd.impressions);

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package named com.facebook.katana is the only change between the two
        // showAds calls, so the count moves from shown to shown + 1.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        game.callFromGame("showAds", "");
        assertEquals(shown + 1, InterstitialAd.impressions);
    }
}
