/*
 * Records Java crashes and reports them, together with new ANR traces, as statistics events. Once
 * register has installed it as the default uncaught-exception handler, a crash sets a persistent
 * app_crash flag and is then passed on to the previous handler. Later, requestCrashCheck posts a
 * message to a low-priority HandlerThread, where CrashMessageHandler calls reportPendingCrashes.
 * That call reports and clears the flag, then scans /data/anr for this app's traces newer than a
 * stored timestamp.
 */
package com.drarivik.base.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.util.Log;

import com.pribenia.cg.manager.stats.StatisticsReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Bound to the CrashReportThread started in the constructor, so checks posted through it never
     * block the caller.
     */
    private CrashMessageHandler handler;
    private Context context;
    /**
     * Saved by register before this object takes over; uncaughtException forwards to it after
     * recording the crash.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private SharedPreferences prefs;

    public CrashReporter(Context app) {
        context = app;
        // Holds the app_crash flag, which outlives the crashed process.
        prefs = context.getSharedPreferences("crash_dir", Context.MODE_PRIVATE);

        HandlerThread thread = new HandlerThread("CrashReportThread");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        handler = new CrashMessageHandler(this, thread.getLooper());
    }

    private void saveFlag(String key, boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, flag);
        // written at once: after an uncaught exception the process dies next
        editor.commit();
    }

    private boolean getFlag(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    final void reportPendingCrashes() {
        reportAppCrash();
        reportAnr();
    }

    private void reportAnr() {
        if (checkAnrTraces()) {
            StatisticsReporter.reportEvent(false, "gkuwan_crash", "stype", "2");
        }
    }

    /**
     * Scans the ANR trace files for traces of this app newer than the last reported one.
     */
    private boolean checkAnrTraces() {
        File path = new File("/data/anr/");
        File[] listFiles = path.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return false;
        }

        // A preferences file separate from the crash flag's; ANR_LAST_TS is the newest trace time
        // already reported.
        SharedPreferences prefs = context.getSharedPreferences("AnrPref", Context.MODE_PRIVATE);
        long maxTracesTime = 0;
        long lastReportTime = prefs.getLong("ANR_LAST_TS", 0);

        for (File file : listFiles) {
            if (!file.isFile() || !file.canRead()) {
                continue;
            }
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file), 1024);
                AnrTrace trace = AnrTrace.parse(bufferedReader);
                if (trace == null) {
                    continue;
                }
                // Only traces whose body, after its colon, starts with this key as a whole word
                // are counted.
                if (!trace.matchesKey("com.gameengine.cm")) {
                    continue;
                }

                long traceTime = trace.getAnrTime();
                // Keeps the newest time above the stored mark, so several new ANRs still give one
                // report. Unparseable times are 0 and never exceed the mark.
                if (traceTime > lastReportTime) {
                    if (traceTime > maxTracesTime) {
                        maxTracesTime = traceTime;
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e("CrashCaught", "ANR trace file is deleted when exporting it: " + file.getName());
                // Any read error ends the whole scan with false and leaves the mark unchanged, so
                // the same files are examined again on the next check.
                return false;
            } catch (IOException ex) {
                Log.e("CrashCaught", "Error when exporting ANR traces file: " + file.getAbsolutePath(), ex);
                return false;
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Example: a mark of 100 with trace times 90 and 150 stores 150 and reports once. A later
        // check over the same files finds nothing newer.
        if (maxTracesTime <= lastReportTime) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ANR_LAST_TS", maxTracesTime);
        // Written asynchronously, unlike the crash flag, because the process keeps running here.
        editor.apply();

        return true;
    }

    /**
     * Must be called for crashes to be recorded at all.
     */
    public void register() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * check for java crash and anr crash on the crash report thread.
     */
    public void requestCrashCheck() {
        // Only posts a message; the flag and ANR checks run later on the crash report thread.
        handler.sendEmptyMessage(CrashMessageHandler.MSG_CRASH_CHECKANRDIR);
    }

    /**
     * Reports a crash flagged in an earlier run, then clears the flag so each crash is reported
     * once.
     */
    public void reportAppCrash() {
        boolean hasCrash = getFlag("app_crash", false);

        if (hasCrash) {
            //Send crash info.
            StatisticsReporter.reportEvent(false, "gkuwan_crash", "stype", "1");
            saveFlag("app_crash", false);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashCaught", "uncaughtException");

        // Saved before delegating because the delegate normally ends the process. With no previous
        // handler, the exception is only logged and flagged.
        saveFlag("app_crash", true);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
