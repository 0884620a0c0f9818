/*
 * Tests the upgrade call on the page's updateclient interface. Setup opens MainActivity, takes
 * that JavaScript object, shadows DownloadManager, and enqueues one unrelated download first.
 * upgrade compares its version with the installed versionCode 1: a higher version enqueues the APK
 * in UpgradeDownloader, whose downloadId and isDownloading state the tests read by reflection.
 * complete broadcasts ACTION_DOWNLOAD_COMPLETE for an id and idles the looper so the receiver
 * runs.
 */
package com.pribenia.cg.manager.upgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.drarivik.browser.KInjectionJavaScriptObject;
import com.gameengine.cm.AppTestCase;
import com.gameengine.cm.R;
import com.pribenia.cg.MainActivity;
import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.tab.TabManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The installed app has versionCode 1 (AndroidManifest.xml). */
public class UpgradeTest extends AppTestCase {
    private static final String APK = "http://games.example/files/game-center.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private KInjectionJavaScriptObject page;
    private ShadowDownloadManager downloads;
    /**
     * Id of the unrelated download, used to show that other completions do not end the upgrade.
     */
    private long pageDownload;

    @Before
    public void openPage() {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        WebView tab = (WebView) ((TabManager) ManagerHub.getInstance().getManager(TabManager.class)).getCurrentTab();
        page = (KInjectionJavaScriptObject) shadowOf(tab).getJavascriptInterface("updateclient");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads = shadowOf(manager);
        // a page download first: Robolectric numbers downloads from 0, which the downloader takes for none
        pageDownload = manager.enqueue(new DownloadManager.Request(Uri.parse("http://games.example/files/game.zip")));
    }

    private UpgradeDownloader downloader() {
        // The downloader is a private field of UpgradeManager and is read by reflection.
        return ReflectionHelpers.getField(ManagerHub.getInstance().getManager(UpgradeManager.class), "downloader");
    }

    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionIsDownloadedAndAnInvalidFileIsNotInstalled() {
        page.upgrade("2", "new version", APK);
        long id = downloader().downloadId;
        // Two requests are expected: the page download from setup and the APK.
        assertEquals(2, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(APK, shadowOf(request).getUri().toString());

        // Robolectric's download row names no real file
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful row with no real file yields the can_not_upgrade toast, ends the download
        // state and starts no install activity.
        complete(id);
        assertEquals(app.getString(R.string.can_not_upgrade), ShadowToast.getTextOfLatestToast());
        assertFalse(downloader().isDownloading());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void olderOrEqualVersionIsNotDownloaded() {
        // Neither 0 nor 1 is above versionCode 1, so each shows no_need_upgrade.
        for (String version : new String[] {"0", "1"}) {
            page.upgrade(version, "old version", APK);
            assertEquals(app.getString(R.string.no_need_upgrade), ShadowToast.getTextOfLatestToast());
        }
        // An empty version enqueues nothing either; the request count stays at the setup download
        // alone.
        page.upgrade("", "no version", APK);
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void otherDownloadsDoNotEndTheUpgradeAndASecondRequestWaits() {
        page.upgrade("2", "new version", APK);
        long id = downloader().downloadId;
        // Completing the unrelated download leaves the upgrade still downloading.
        complete(pageDownload);
        assertTrue(downloader().isDownloading());
        int toasts = ShadowToast.shownToastCount();

        // A second upgrade while busy shows exactly one download_busy toast, enqueues nothing and
        // keeps the first downloadId.
        page.upgrade("3", "newer version", APK);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.download_busy), ShadowToast.getTextOfLatestToast());
        assertEquals(2, downloads.getRequestCount());
        assertEquals(id, downloader().downloadId);
    }
}
