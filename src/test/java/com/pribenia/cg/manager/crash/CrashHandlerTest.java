/*
 * Tests CrashHandler from crash to upload. An uncaught exception writes a log into the crash/java
 * folder on primary storage, sets the app_crash preference and starts a SEND_CRASH_LOG service. A
 * fresh handler created as the service process with a chosen network then uploads pending logs as
 * zips that appear in the uploads folder. Wifi sends a single log, mobile waits for three, no
 * network sends nothing, temp_ files are never sent and a failed upload keeps the logs.
 * mountStorage runs before each test so javaDir is derived from a mounted volume.
 */
package com.pribenia.cg.manager.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.gameengine.cm.AppTestCase;
import com.pribenia.cg.util.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

public class CrashHandlerTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uploads received for Java crashes land in this stub-data folder as zip files.
     */
    private final File uploads = stubData("crash/java");
    private File javaDir;

    @Before
    public void mountStorage() {
        // without a mounted volume the handler would keep its logs under "null/" in the working directory
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // A primary volume rooted at the external storage directory and marked MEDIA_MOUNTED lets
        // DeviceUtils.getPrimaryStoragePath return a real path.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(),
                "primary", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        javaDir = new File(DeviceUtils.getPrimaryStoragePath(app), "CMGameEngine/kgameengine_crash/java");
    }

    private String[] logs() {
        String[] names = javaDir.list();
        // File.list returns null when the folder does not exist yet; an empty array keeps the
        // length checks working.
        return names == null ? new String[0] : names;
    }

    /** Acts as the ":kw_service" process: KwApplication.initServiceProcess makes a handler without restart intent. */
    private CrashHandler serviceProcess(int networkType) throws Exception {
        // The static instance field is cleared so that createInstance starts from no handler each
        // time it is called.
        java.lang.reflect.Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type stands for no active network and sets the network info to null;
        // otherwise a connected network of that type is installed.
        shadowOf(cm).setActiveNetworkInfo(networkType < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        return CrashHandler.createInstance(app, null);
    }

    private void writeLogs(String... names) throws Exception {
        javaDir.mkdirs();
        for (String name : names) {
            // Each file holds "log " plus its own name, so every log has distinct content.
            Files.write(new File(javaDir, name).toPath(), ("log " + name).getBytes());
        }
    }

    @Test
    public void uncaughtExceptionIsLoggedAndUploadedByTheService() throws Exception {
        // Emptying the uploads folder first makes the single-file check below count only this
        // test's upload.
        uploads.mkdirs();
        for (File old : uploads.listFiles()) {
            old.delete();
        }
        // Calls the process-wide default handler directly, which the app's setup is expected to
        // have installed.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));

        String[] saved = logs();
        assertEquals(1, saved.length);
        // The file name is crash_1.0_ followed by eight digits, an underscore, six digits and
        // .txt.
        assertTrue(saved[0], saved[0].matches("crash_1\\.0_\\d{8}_\\d{6}\\.txt"));
        String log = new String(Files.readAllBytes(new File(javaDir, saved[0]).toPath()));
        for (String part : new String[] {"-----infromation----\nme=1.0", "----Memory Info----",
                "----exception localized message----\nboom", "IllegalStateException: boom", "dumpkey=",
                "----Visited Urls----"}) {
            assertTrue(part, log.contains(part));
        }
        assertTrue(app.getSharedPreferences("crash_dir", 0).getBoolean("app_crash", false));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("SEND_CRASH_LOG", service.getAction());

        // With wifi the pending log is sent, removed from javaDir, and arrives as one zip named
        // with eight digits, six digits and _v_1.0.
        serviceProcess(ConnectivityManager.TYPE_WIFI).sendPendingReports(true);
        assertEquals(0, logs().length);
        String[] sent = uploads.list();
        assertEquals(1, sent.length);
        assertTrue(sent[0], sent[0].matches("\\d{8}_\\d{6}_v_1\\.0\\.zip"));
        try (ZipFile zip = new ZipFile(new File(uploads, sent[0]))) {
            // The zip holds an entry named after the saved log with exactly the same text.
            assertEquals(log, new String(zip.getInputStream(zip.getEntry(saved[0])).readAllBytes()));
        }
    }

    @Test
    public void mobileWaitsForThreeLogsWifiSendsOne() throws Exception {
        // The temp_ file never counts toward sending and is still there at the end.
        writeLogs("crash_1.txt", "crash_2.txt", "temp_crash_3.txt");
        // On mobile, two crash_ logs are not enough to send; after a fourth file is written, no
        // network sends nothing either, so all four remain.
        serviceProcess(ConnectivityManager.TYPE_MOBILE).sendPendingReports(true);
        writeLogs("crash_4.txt");
        serviceProcess(-1).sendPendingReports(true);
        assertEquals(4, logs().length);

        // On mobile, crash_1, crash_2 and crash_4 make three, so all of them are sent and only the
        // temp_ file remains.
        serviceProcess(ConnectivityManager.TYPE_MOBILE).sendPendingReports(true);
        assertArrayEquals(new String[] {"temp_crash_3.txt"}, logs());

        writeLogs("crash_5.txt");
        // Wifi sends even the single crash_5 log.
        serviceProcess(ConnectivityManager.TYPE_WIFI).sendPendingReports(true);
        assertArrayEquals(new String[] {"temp_crash_3.txt"}, logs());
    }

    @Test
    public void failedUploadKeepsTheLogs() throws Exception {
        writeLogs("crash_1.txt");
        // a file where the stand-in stores Java crash uploads makes it answer 500
        File aside = new File(uploads.getPath() + ".aside");
        // Replacing the uploads folder with an empty file makes the receiving side reject the
        // upload.
        uploads.renameTo(aside);
        Files.write(uploads.toPath(), new byte[0]);
        try {
            serviceProcess(ConnectivityManager.TYPE_WIFI).sendPendingReports(true);
        } finally {
            uploads.delete();
            aside.renameTo(uploads);
        }
        // The failed upload leaves crash_1.txt in place for a later attempt.
        assertArrayEquals(new String[] {"crash_1.txt"}, logs());
    }
}
