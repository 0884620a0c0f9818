/*
 * Tests that game code arrives either by pulling a zip from a url or by deploying a zip already on
 * the device. Each test checks the listener's events, the unpacked files and the game_code_version
 * file. writeZip builds a two-entry zip, placed either at a stubData path matching the pulled url
 * or in the cache directory for a local deploy. pull installs an Events recorder as the zip
 * manager's static listener and starts the download, and Events.await blocks until success or
 * error.
 */
package org.egret.egretframeworknative.gamesourcetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gameengine.cm.AppTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameCodePullTest extends AppTestCase {

    /** Records the events the pull hands to the game zip listener. */
    static class Events implements GameZipListener {
        /**
         * Event names in arrival order; step events carry their step description.
         */
        final List<String> seen = new ArrayList<String>();
        /**
         * Counted down by success or error, so await returns once the pull has ended.
         */
        final CountDownLatch done = new CountDownLatch(1);

        /**
         * Each add goes through a method synchronized on the recorder, because ArrayList is not
         * thread-safe.
         */
        public synchronized void onDownloadStart() { seen.add("start"); }
        public synchronized void onProgress(String url, int current, int total) { seen.add("progress"); }
        public synchronized void onUnzipProgress(long current, long total) { seen.add("unzipProgress"); }
        public synchronized void onUnZipStep(String filename, String stepDesc) { seen.add("step " + stepDesc); }
        public synchronized void onSuccess() { seen.add("success"); done.countDown(); }
        public synchronized void onIOError() { seen.add("error"); done.countDown(); }
        public synchronized void onGameStart() { }

        Events await() throws InterruptedException {
            // Fails the test after 20 seconds without success or error, rather than hanging.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    private static File writeZip(File zip) throws Exception {
        zip.getParentFile().mkdirs();
        // putNextEntry closes the previous entry, and closing the stream finishes the last one.
        // There is no entry for the js folder, so the zip holds exactly two entries.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>game</html>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("js/main.js"));
            out.write("start();".getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Events pull(File dir, String url) {
        Events events = new Events();
        // The listener is static, so it is set before the download starts, to catch the first
        // event; this replaces any earlier recorder.
        EgretGameZipManager.setListener(events);
        EgretGameZipManager.doDownloadGameZip(dir.getPath(), url);
        return events;
    }

    @Test
    public void pullsUnzipsWritesVersionAndSkipsTheSameUrl() throws Exception {
        File served = writeZip(stubData("files/pulled_game.zip"));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "egret");
        String url = "http://games.example/files/pulled_game.zip";

        Events first = pull(dir, url).await();
        assertEquals("success", first.seen.get(first.seen.size() - 1));
        assertTrue(first.seen.contains("progress"));
        // Two entries give steps 1/2 and 2/2, so this checks that the last entry was reached.
        assertTrue(first.seen.contains("step 2/2"));
        assertEquals("start();", read(new File(dir, "js/main.js")));
        assertEquals(url, read(new File(dir, "game_code_version")));
        // The expected entries are index.html, the js folder and game_code_version; a leftover zip
        // would make four.
        assertEquals(3, dir.list().length); // the downloaded zip is gone

        // same url again: answered from the version file, the server is not asked
        assertTrue(served.delete());
        Events second = pull(dir, url);
        // Asserted without await, so start and success must be reported before doDownloadGameZip
        // returns.
        assertEquals(List.of("start", "success"), second.seen);
    }

    @Test
    public void missingOrBrokenZipReportsIOError() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "egret");
        // There is no file behind this url, so the expected events are start and then error, with
        // no progress.
        assertEquals(List.of("start", "error"), pull(dir, "http://games.example/files/none.zip").await().seen);

        // The file behind the next url is text, not a zip.
        Files.write(stubData("files/broken_game.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        Events broken = pull(dir, "http://games.example/files/broken_game.zip").await();
        assertEquals("error", broken.seen.get(broken.seen.size() - 1));
        // A failed pull is expected to leave no version file behind.
        assertFalse(new File(dir, "game_code_version").exists());

        // a broken local zip is reported as well
        Events local = new Events();
        EgretGameZipManager.setListener(local);
        new EgretGameEngine().game_engine_init(RuntimeEnvironment.getApplication(), dir.getPath(), "g", "");
        EgretGameUnZip.deployLocalZip(stubData("files/broken_game.zip").getPath(), dir.getPath());
        // Only error is expected, because a local deploy reports no download start.
        assertEquals(List.of("error"), local.await().seen);
    }

    @Test
    public void deployLocalZipUnzipsOnceAndKeepsTheZip() throws Exception {
        File zip = writeZip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.zip"));
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local");
        target.mkdirs();
        new EgretGameEngine().game_engine_init(RuntimeEnvironment.getApplication(), target.getPath(), "g", "");

        EgretGameUnZip.deployLocalZip(zip.getPath(), target.getPath());
        assertTrue(GL2JNIView.instance.getEgretRuntime().isGameCodeReady());
        assertEquals("<html>game</html>", read(new File(target, "index.html")));
        // A local deploy records the zip path, where a pull records the url.
        assertEquals(zip.getPath(), read(new File(target, "game_code_version")));
        // The local zip stays, while a pull removes its download.
        assertTrue(zip.exists());

        // same zip again: ready at once from the version file, nothing is unzipped
        assertTrue(zip.delete());
        new EgretGameEngine().game_engine_init(RuntimeEnvironment.getApplication(), target.getPath(), "g", "");
        EgretGameUnZip.deployLocalZip(zip.getPath(), target.getPath());
        assertTrue(GL2JNIView.instance.getEgretRuntime().isGameCodeReady());
    }
}
