/*
 * Tests the browser end to end under Robolectric: launch builds MainActivity with an optional url
 * extra, and the current tab comes from TabManager through ManagerHub. The tests call the tabs'
 * WebViewClient and WebChromeClient callbacks themselves, as a loading WebView would, and check
 * loaded urls, visibility, settings and destroy calls on the shadows. prompt sends a bridge call
 * the way the page does, as a JSON message to onJsPrompt. statsSince reads the stats stub's log
 * between two markers this test reports itself.
 */
package com.pribenia.cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.cm.kinfoc.DeviceIds;
import com.gameengine.cm.AppTestCase;
import com.gameengine.cm.R;
import com.pribenia.cg.egret.EgretView;
import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.share.ShareChannel;
import com.pribenia.cg.manager.stats.StatisticsReporter;
import com.pribenia.cg.manager.tab.TabManager;
import com.pribenia.cg.manager.tab.TabType;
import com.pribenia.cg.util.AssetReader;
import com.pribenia.cg.view.BaseWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The browser, its tabs and the page bridge, through MainActivity and the tabs' WebView callbacks. */
public class BrowserTest extends AppTestCase {
    /**
     * The page a launch without a url loads in the main tab, and the origin every prompt call
     * uses.
     */
    static final String HOME = "http://games.example/browser/game/center/?f=gameengine";

    /**
     * A null url leaves the extra off, as a plain launcher start would.
     */
    private static ActivityController<MainActivity> launch(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static TabManager tabs() {
        return (TabManager) ManagerHub.getInstance().getManager(TabManager.class);
    }

    private static BaseWebView current() {
        return (BaseWebView) tabs().getCurrentTab();
    }

    private static void back(MainActivity activity) {
        // Only a key-up is sent, because the activity handles back in onKeyUp.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
    }

    private static JsPromptResult prompt(WebView view, String method, String data) {
        // The result's listener does nothing; tests read the answer from the view's last loaded
        // url or from getStringResult.
        JsPromptResult result = new JsPromptResult(r -> { });
        // The message names the injected object, the method and its JSON data, and HOME is passed
        // as the page origin.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, HOME, "{\"object\":"
                + "\"com.drarivik.browser.KInjectionJavaScriptObject\",\"method\":\"" + method
                + "\",\"data\":" + data + "}", "3.1415926535", result);
        return result;
    }

    /** Lines of the stats stand-in's log between two markers this test sends. */
    private static List<String> statsSince(String from, String to) throws Exception {
        // Reports the end marker, then polls the log up to 100 times every 100 ms until the stub
        // has written it.
        StatisticsReporter.reportEvent(false, "browsertest", "m", to);
        File log = stubData("stats.log");
        for (int i = 0; i < 100 && !(log.exists() && Files.readString(log.toPath()).contains("m=" + to)); i++) {
            Thread.sleep(100);
        }
        List<String> lines = Files.readAllLines(log.toPath());
        // Returns the lines from the start marker up to but not including the end marker; a
        // missing marker gives index -1 and subList throws.
        return lines.subList(lines.indexOf("browsertest&m=" + from), lines.indexOf("browsertest&m=" + to));
    }

    @Test
    public void launchLoadsGameCenterRunsProgressBarAndReportsFirstRunOnce() throws Exception {
        // A unique start marker separates this test's events from lines that earlier runs left in
        // the log.
        String start = "s" + System.nanoTime();
        statsSince(start, start);
        MainActivity activity = launch(null).get();
        BaseWebView main = current();
        assertEquals(TabType.main, main.getTabType());
        assertEquals(HOME, shadowOf(main).getLastLoadedUrl());
        assertTrue(main.getSettings().getJavaScriptEnabled());

        View bar = activity.findViewById(R.id.kprogress_bar);
        // Calling the page-start and progress callbacks directly moves the progress bar through
        // its states.
        shadowOf(main).getWebViewClient().onPageStarted(main, HOME, null);
        // state is a private enum field, read by reflection and compared by name.
        assertEquals("Going", ReflectionHelpers.getField(bar, "state").toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(main).getWebChromeClient().onProgressChanged(main, 100);
        assertEquals("Completed", ReflectionHelpers.getField(bar, "state").toString());
        // taken off the window and put back, the bar still draws
        ViewGroup parent = (ViewGroup) bar.getParent();
        parent.removeView(bar);
        parent.addView(bar);
        // Drawing onto a small bitmap throws if removing and re-adding the bar left it unable to
        // draw.
        bar.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));

        // A second launch must neither report the first-run event again nor send a second shortcut
        // broadcast.
        launch(null);
        List<String> events = statsSince(start, "e" + System.nanoTime());
        // Exactly one install event with stype=1 across both launches; the event list serves as
        // the failure message.
        assertEquals(events.toString(), 1, events.stream().filter("gkuwan_install&stype=1"::equals).count());
        // Counts INSTALL_SHORTCUT broadcasts across both launches; only one may be sent.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
    }

    @Test
    public void urlExtraLoadsInMainTabAtStartAndOnNewIntent() {
        ActivityController<MainActivity> controller = launch("http://other.example/a");
        BaseWebView main = current();
        assertEquals("http://other.example/a", shadowOf(main).getLastLoadedUrl());
        // newIntent must reuse the main tab and load the new url in it instead of opening another
        // tab.
        controller.newIntent(new Intent().putExtra("url", "http://other.example/b"));
        assertSame(main, current());
        assertEquals("http://other.example/b", shadowOf(main).getLastLoadedUrl());
        controller.pause().stop().destroy();
        // Destroying the activity must also destroy the main tab's WebView.
        assertTrue(shadowOf(main).wasDestroyCalled());
    }

    @Test
    public void backPopupAndGameTabs() {
        MainActivity activity = launch(null).get();
        BaseWebView main = current();
        int[] gamePauses = {0};
        // pause is overridden only to count calls, showing whether opening a popup pauses the game
        // tab.
        EgretView game = new EgretView(activity) {
            @Override
            public void pause() {
                gamePauses[0]++;
            }
        };
        // Opening the game tab hides the main tab and pauses its WebView.
        tabs().openTab(game, null, false);
        assertEquals(View.INVISIBLE, main.getVisibility());
        assertTrue(shadowOf(main).wasOnPauseCalled());

        // onCreateWindow receives a Message holding a WebViewTransport, and the browser must put
        // the new tab's WebView into it.
        WebView.WebViewTransport transport = main.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(main).getWebChromeClient().onCreateWindow(main, false, true, msg);
        BaseWebView popup = current();
        assertEquals(TabType.onCreateWindow, popup.getTabType());
        assertSame(popup, transport.getWebView());
        // The popup hides the game tab without pausing it, so gamePauses stays 0.
        assertEquals(View.INVISIBLE, game.getView().getVisibility());
        assertEquals(0, gamePauses[0]);

        // Back closes the popup: its WebView is destroyed and removed from the layout, and the
        // main tab shows again.
        back(activity);
        assertSame(main, current());
        assertEquals(View.VISIBLE, main.getVisibility());
        assertTrue(shadowOf(popup).wasDestroyCalled());
        assertNull(popup.getParent());

        tabs().openTab(game, null, false);
        // Back from a game tab also returns to the main tab.
        back(activity);
        assertSame(main, current());

        // With history, back goes back within the main tab; without it, back finishes the
        // activity.
        shadowOf(main).setCanGoBack(true);
        back(activity);
        assertEquals(1, shadowOf(main).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(main).setCanGoBack(false);
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeAnswersUidAndStoresShareData() throws Exception {
        MainActivity activity = launch(null).get();
        BaseWebView main = current();
        JsPromptResult uid = prompt(main, "getUid", "{\"token\":\"a.b\"}");
        assertEquals("javascript:__callback('a\\u002eb','" + DeviceIds.getUid(activity) + "' )",
                shadowOf(main).getLastLoadedUrl());
        // The reply arrives by loading a url, not through the prompt result, which stays null.
        assertNull(uid.getStringResult());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        prompt(main, "updateShareData", "{\"title\":\"T\",\"imgurl\":\"http://i.example/i.png\","
                + "\"cont\":\"C\",\"url\":\"http://shared.example/1\"}");
        // Sharing to the clipboard copies the url that the page stored with updateShareData.
        assertEquals("http://shared.example/1", shareToClipboard(clipboard));

        // Share data without a url and a getUid without a token must change nothing: the last
        // loaded url is still the earlier callback and the clipboard share keeps the first url.
        prompt(main, "updateShareData", "{\"title\":\"X\"}");
        prompt(main, "getUid", "{}");
        // a page off the game center is not answered, and no page is granted the location
        assertFalse(shadowOf(main).getWebChromeClient().onJsPrompt(main, "http://other.example/", "{\"object\":"
                + "\"com.drarivik.browser.KInjectionJavaScriptObject\",\"method\":\"getUid\",\"data\":{\"token\":\"c\"}}",
                "3.1415926535", new JsPromptResult(r -> { })));
        boolean[] granted = {false};
        // The callback records true if either allow or retain is passed, so false shows that both
        // were refused.
        shadowOf(main).getWebChromeClient().onGeolocationPermissionsShowPrompt(HOME, (o, allow, retain) -> granted[0] = allow || retain);
        assertFalse(granted[0]);
        assertTrue(shadowOf(main).getLastLoadedUrl().startsWith("javascript:__callback('a"));
        assertEquals("http://shared.example/1", shareToClipboard(clipboard));
    }

    private static String shareToClipboard(ClipboardManager clipboard) throws Exception {
        // Clearing first makes await wait for the new clip, not one left by an earlier share.
        clipboard.clearPrimaryClip();
        // The share completes asynchronously, so the clipboard is polled until a clip appears.
        tabs().shareCurrent(ShareChannel.CLIPBOARD);
        await(clipboard::hasPrimaryClip);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void downloadNetworkChangeAndLoadError() {
        MainActivity activity = launch(null).get();
        BaseWebView main = current();
        // The download listener must enqueue one DownloadManager request with the url, titled with
        // the filename from the Content-Disposition header.
        shadowOf(main).getDownloadListener().onDownloadStart("http://files.example/x/game.apk", "UA",
                "attachment; filename=game.apk", "application/vnd.android.package-archive", 10);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://files.example/x/game.apk", shadowOf(request).getUri().toString());
        assertEquals("game.apk", shadowOf(request).getTitle());

        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, main.new WebViewTransport());
        shadowOf(main).getWebChromeClient().onCreateWindow(main, false, true, msg);
        BaseWebView popup = current();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Losing the network must switch every open tab, the popup included, to cache mode 3
        // (WebSettings.LOAD_CACHE_ONLY); regaining it restores -1 (LOAD_DEFAULT).
        shadowOf(cm).setActiveNetworkInfo(null);
        // The broadcast is delivered on the main looper, hence the idle before the settings are
        // read.
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.getSettings().getCacheMode());
        assertEquals(3, popup.getSettings().getCacheMode());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, main.getSettings().getCacheMode());
        assertEquals(-1, popup.getSettings().getCacheMode());

        // On a load error (-2 is WebViewClient.ERROR_HOST_LOOKUP), the tab must show the
        // error.html asset, with the failed url as its base url.
        shadowOf(popup).getWebViewClient().onReceivedError(popup, -2, "failed", "http://bad.example/p");
        ShadowWebView.LoadDataWithBaseURL error = shadowOf(popup).getLastLoadDataWithBaseURL();
        assertEquals("http://bad.example/p", error.baseUrl);
        assertEquals(AssetReader.readAsset(activity, "error.html", "UTF-8"), error.data);
    }
}
