/*
 * Collects crash reports for the app and uploads them. As the default uncaught exception handler,
 * it saves a Java crash log with device, storage, memory, exception and visited-URL sections, then
 * passes the exception to the previous handler. Separate package-private passes turn native
 * minidumps into zipped logs, export this app's ANR traces, and upload Java, ANR and native
 * reports as zips. createInstance must be called once before getInstance. loadAppState must run
 * before file names and uploads use version, imei and canUpload.
 */
package com.pribenia.cg.manager.crash;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Debug;
import android.os.Debug.MemoryInfo;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;

import com.pribenia.cg.config.AppConfig;
import com.pribenia.cg.util.ConnectionUtil;
import com.pribenia.cg.util.DeviceUtils;
import com.pribenia.cg.util.DumpKeyBuilder;
import com.pribenia.cg.util.Logger;
import com.pribenia.cg.util.ReportPrefs;
import com.pribenia.cg.util.TaskExecutor;
import com.pribenia.cg.util.ZipHelper;
import com.drarivik.base.app.AnrTrace;
import com.drarivik.base.app.BreakPad;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class CrashHandler implements UncaughtExceptionHandler {
    private static CrashHandler instance;
    /**
     * ApplicationInfo.flags, copied by loadAppState; each report header derives its debug line
     * from the FLAG_DEBUGGABLE bit.
     */
    private int appFlags;
    private Application app;
    /**
     * The handler in place before installHandler, called last so the platform still handles the
     * crash.
     */
    private UncaughtExceptionHandler defaultHandler;
    /**
     * When non-null, uncaughtException starts this service after saving, and sendPendingReports
     * starts it instead of uploading here.
     */
    private Intent restartIntent;
    /**
     * Set once under the instance lock, so loadAppState loads only on its first call.
     */
    private boolean started;
    /**
     * Makes installHandler idempotent; a second install would otherwise save this handler as its
     * own default, and the hand-off would call itself endlessly.
     */
    private boolean handlerInstalled = false;
    private String version;
    private String imei = "";
    /**
     * Set by loadAppState from a version comparison; when it is false, the upload methods send
     * nothing.
     */
    private boolean canUpload = true;
    private boolean crashing = false;
    Object lock = new Object();
    /**
     * While another class holds waiting true, uncaughtException blocks on lock until notified,
     * before restarting or handing off.
     */
    boolean waiting = false;
    /**
     * Resolved from the storage root on first use and reused afterwards.
     */
    private File crashDir;
    /**
     * Newest trace time of the last ANR export; it is saved as ANR_LAST_TS only once that export
     * has uploaded.
     */
    private long anrExportedTs;
    /**
     * Each entry is written as one "url:" line in every Java crash log.
     */
    private ArrayList visitedUrls = new ArrayList<>(10);

    public static CrashHandler getInstance() {
        if (null == instance) {
            throw new IllegalStateException("createInstance() must have been called before getInstance()");
        }

        return instance;
    }

    /**
     * Synchronized so two threads cannot both create an instance; a second call throws instead of
     * replacing the handler state.
     */
    public static synchronized CrashHandler createInstance(Application app, Intent r) {
        if (instance == null) {
            instance = new CrashHandler(app, r);
        } else {
            throw new IllegalStateException("createInstance should only be called once");
        }

        return instance;
    }

    private CrashHandler(Application app, Intent r) {
        this.app = app;
        this.restartIntent = r;
    }

    /**
     * Walks the cause chain from ex, printing each throwable's full trace in turn. The dump key is
     * written once, after the first throwable whose stack array is present. It is always built
     * from the outer ex together with that throwable's trace.
     */
    private void writeException(Throwable ex, BufferedWriter wr) throws IOException {
        wr.write("\n");
        wr.write("\n\n----exception localized message----\n");
        String localMessage = ex.getLocalizedMessage();
        if (localMessage != null) {
            wr.write(localMessage);
        }

        wr.write("\n\n----exception stack trace----\n");
        PrintWriter pwr = new PrintWriter(wr);
        boolean key = false;

        for (Throwable t = ex; t != null; t = t.getCause()) {
            t.printStackTrace(pwr);
            StackTraceElement[] ste = t.getStackTrace();
            if (ste != null && !key) {
                // A failing key builder only drops the dumpkey section; the traces are still
                // written.
                try {
                    String dumpKey = DumpKeyBuilder.getInstance().buildKey(ex, ste);
                    wr.write("-----dumpkey----");
                    wr.write("\ndumpkey=" + dumpKey + "\n\n");
                } catch (Exception ignored) {
                }

                key = true;
            }
        }

        // Flushes what pwr holds into wr without closing it, since the caller still writes to wr
        // and closes it.
        pwr.flush();
    }

    /**
     * Writes the header as key=value lines, with "unknown" for any unset system property. appflags
     * is hex here: flags 0x2 give appflags=0x2 and debug=true, because FLAG_DEBUGGABLE is the 0x2
     * bit.
     */
    private void writeDeviceInfo(BufferedWriter w) throws IOException {
        w.write("-----infromation----" + "\nme=" + this.version + "\nbuildno=" + "10128" + "\nappflags=" + "0x" + Integer.toHexString(this.appFlags) + "\ndebug=" + ((this.appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) + "\nimei=" + this.imei + "\nboard=" + SystemProperties.get("ro.product.board", "unknown") + "\nbootloader=" + SystemProperties.get("ro.bootloader", "unknown") + "\nbrand=" + SystemProperties.get("ro.product.brand", "unknown") + "\ncpu_abi=" + SystemProperties.get("ro.product.cpu.abi", "unknown") + "\ncpu_abi2=" + SystemProperties.get("ro.product.cpu.abi2", "unknown") + "\ndevice=" + SystemProperties.get("ro.product.device", "unknown") + "\ndisplay=" + SystemProperties.get("ro.build.display.id", "unknown") + "\nfingerprint=" + SystemProperties.get("ro.build.fingerprint", "unknown") + "\nhardware=" + SystemProperties.get("ro.hardware", "unknown") + "\nhost=" + SystemProperties.get("ro.build.host", "unknown") + "\nid=" + SystemProperties.get("ro.build.id", "unknown") + "\nmanufacturer=" + SystemProperties.get("ro.product.manufacturer", "unknown") + "\nmodel=" + SystemProperties.get("ro.product.model", "unknown") + "\nproduct=" + SystemProperties.get("ro.product.name", "unknown") + "\nradio=" + SystemProperties.get("gsm.version.baseband", "unknown") + "\ntags=" + SystemProperties.get("ro.build.tags", "unknown") + "\ntype=" + SystemProperties.get("ro.build.type", "unknown") + "\nuser=" + SystemProperties.get("ro.build.user", "unknown") + "\ncodename=" + SystemProperties.get("ro.build.version.codename", "unknown") + "\nincremental=" + SystemProperties.get("ro.build.version.incremental", "unknown") + "\nrelease=" + SystemProperties.get("ro.build.version.release", "unknown") + "\nsdk=" + SystemProperties.get("ro.build.version.sdk", "unknown"));
    }

    private void writeMemoryInfo(BufferedWriter w) throws IOException {
        MemoryInfo memInfo = new MemoryInfo();
        // Fills this process's PSS and dirty page counts, in kilobytes, as they stand at the time
        // of writing.
        Debug.getMemoryInfo(memInfo);
        w.write("\n\n----Memory Info----\n");
        w.write("\ndalvikPss (KB):" + memInfo.dalvikPss);
        w.write("\nnativePss (KB):" + memInfo.nativePss);
        w.write("\notherPss (KB):" + memInfo.otherPss);
        w.write("\ndalvikPrivateDirty (KB):" + memInfo.dalvikPrivateDirty);
        w.write("\nnativePrivateDirty (KB):" + memInfo.nativePrivateDirty);
        w.write("\notherPrivateDirty (KB):" + memInfo.otherPrivateDirty);
        w.write("\ndalvikSharedDirty (KB):" + memInfo.dalvikSharedDirty);
        w.write("\nnativeSharedDirty (KB):" + memInfo.nativeSharedDirty);
        w.write("\notherSharedDirty (KB):" + memInfo.otherSharedDirty);
    }

    private void writeStorageInfo(BufferedWriter w) throws IOException {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        int availableBlocks = stat.getAvailableBlocks();
        int totalBlocks = stat.getBlockCount();
        int blockSize = stat.getBlockSize();
        w.write("\n\n----storage and shared library information----\n");
        // Sizes in KB are the block count times the block size shifted right by 10; for example,
        // 4096-byte blocks give 4, so 1000 blocks report 4000.
        w.write("\ntotal size of /data filesystem(KB):" + totalBlocks * (blockSize >> 10));
        w.write("\ntotal available size of /data filesystem(KB):" + availableBlocks * (blockSize >> 10));
        String status = Environment.getExternalStorageState();
        // External storage is added only when its state is "mounted".
        if ("mounted".equals(status)) {
            File path = Environment.getExternalStorageDirectory();
            stat = new StatFs(path.getPath());
            availableBlocks = stat.getAvailableBlocks();
            totalBlocks = stat.getBlockCount();
            blockSize = stat.getBlockSize();
            w.write("\ntotal size of external storage(KB):" + totalBlocks * (blockSize >> 10));
            w.write("\ntotal available size of external storage(KB):" + availableBlocks * (blockSize >> 10));
        }

    }

    /**
     * Writes the native dump log. It has the same header fields as writeDeviceInfo but with
     * appflags in decimal, then the memory section. After that comes either extra as UTF-8 text,
     * when minidump is null, or the minidump's raw bytes appended. Any failure deletes file, so
     * callers get a complete log or none.
     */
    private void writeLogFile(byte[] extra, File file, File minidump) {
        try {
            this.fetchDeviceId();
            FileWriter wr = new FileWriter(file);
            if (wr != null) {
                wr.write("-----infromation----\n");
                wr.write("me=" + this.version + "\nbuildno=" + "10128" + "\nappflags=" + String.valueOf(this.appFlags) + "\ndebug=" + String.valueOf((this.appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) + "\nimei=" + this.imei + "\nboard=" + SystemProperties.get("ro.product.board", "unknown") + "\nbootloader=" + SystemProperties.get("ro.bootloader", "unknown") + "\nbrand=" + SystemProperties.get("ro.product.brand", "unknown") + "\ncpu_abi=" + SystemProperties.get("ro.product.cpu.abi", "unknown") + "\ncpu_abi2=" + SystemProperties.get("ro.product.cpu.abi2", "unknown") + "\ndevice=" + SystemProperties.get("ro.product.device", "unknown") + "\ndisplay=" + SystemProperties.get("ro.build.display.id", "unknown") + "\nfingerprint=" + SystemProperties.get("ro.build.fingerprint", "unknown") + "\nhardware=" + SystemProperties.get("ro.hardware", "unknown") + "\nhost=" + SystemProperties.get("ro.build.host", "unknown") + "\nid=" + SystemProperties.get("ro.build.id", "unknown") + "\nmanufacturer=" + SystemProperties.get("ro.product.manufacturer", "unknown") + "\nmodel=" + SystemProperties.get("ro.product.model", "unknown") + "\nproduct=" + SystemProperties.get("ro.product.name", "unknown") + "\nradio=" + SystemProperties.get("gsm.version.baseband", "unknown") + "\ntags=" + SystemProperties.get("ro.build.tags", "unknown") + "\ntype=" + SystemProperties.get("ro.build.type", "unknown") + "\nuser=" + SystemProperties.get("ro.build.user", "unknown") + "\ncodename=" + SystemProperties.get("ro.build.version.codename", "unknown") + "\nincremental=" + SystemProperties.get("ro.build.version.incremental", "unknown") + "\nrelease=" + SystemProperties.get("ro.build.version.release", "unknown") + "\nsdk=" + SystemProperties.get("ro.build.version.sdk", "unknown"));
                MemoryInfo memInfo = new MemoryInfo();
                Debug.getMemoryInfo(memInfo);
                wr.write("\n\n----Memory Info----\n");
                wr.write("\ndalvikPss (KB):" + memInfo.dalvikPss);
                wr.write("\nnativePss (KB):" + memInfo.nativePss);
                wr.write("\notherPss (KB):" + memInfo.otherPss);
                wr.write("\ndalvikPrivateDirty (KB):" + memInfo.dalvikPrivateDirty);
                wr.write("\nnativePrivateDirty (KB):" + memInfo.nativePrivateDirty);
                wr.write("\notherPrivateDirty (KB):" + memInfo.otherPrivateDirty);
                wr.write("\ndalvikSharedDirty (KB):" + memInfo.dalvikSharedDirty);
                wr.write("\nnativeSharedDirty (KB):" + memInfo.nativeSharedDirty);
                wr.write("\notherSharedDirty (KB):" + memInfo.otherSharedDirty);
                wr.write("\n");
                if (minidump == null) {
                    // extra must be non-null on this path; a null throws, and the outer catch
                    // deletes file.
                    String text = new String(extra, "utf-8");
                    wr.write(text);
                    wr.close();
                } else {
                    // Closed before the append so the header text is on disk before the
                    // FileOutputStream opens in append mode.
                    wr.close();

                    // Append the raw minidump after the device information header
                    try {
                        FileOutputStream out = new FileOutputStream(file, true);
                        FileInputStream in = new FileInputStream(minidump);
                        byte[] bytes = new byte[in.available()];
                        in.read(bytes);
                        out.write(bytes);
                        out.close();
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // without the minidump the log is not zipped, so the minidump is kept
                        file.delete();
                    }
                }
            }
        } catch (Exception ignored) {
            file.delete();
        }

    }

    final void loadAppState() {
        synchronized (this) {
            // Only the first caller passes; started is set before loading, so later calls return
            // at once.
            if (this.started) {
                return;
            }

            this.started = true;
        }

        this.loadImei();
        this.version = AppConfig.getAppVersion();
        String vercode = ReportPrefs.getInstance(this.app).getCrashReportVersion();
        // Compares version names as strings, character by character: "2.1" against a stored "2.0"
        // keeps uploads on, while a running "1.9" against "2.0" turns them off.
        if (this.version.compareTo(vercode) >= 0) {
            this.canUpload = true;
        } else {
            this.canUpload = false;
        }

        this.appFlags = this.app.getApplicationInfo().flags;
    }

    private synchronized void setCrashing(boolean b) {
        this.crashing = b;
    }

    private void loadImei() {
        String storedImei = ReportPrefs.getInstance(this.app).getDeviceId();
        // Prefers the stored id; only an empty one makes storeDeviceId fetch, default and save
        // one, so the id stays fixed once stored.
        if (storedImei.isEmpty()) {
            this.storeDeviceId();
        } else {
            this.imei = storedImei;
        }

    }

    private String fetchDeviceId() {
        return AppConfig.getDeviceId();
    }

    private void storeDeviceId() {
        String deviceId = this.fetchDeviceId();
        if (deviceId == null || deviceId.isEmpty()) {
            // A null or empty Android ID is stored as "unknown", so loadImei does not fetch again
            // on later runs.
            deviceId = "unknown";
        }

        ReportPrefs.getInstance(this.app).setDeviceId(deviceId);
        this.imei = deviceId;
    }

    public void installHandler() {
        if (!this.handlerInstalled) {
            this.handlerInstalled = true;
            // Saved before replacing, so uncaughtException can pass the crash on to it.
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

    }

    private String getStorageRoot() {
        String storageRoot = DeviceUtils.getPrimaryStoragePath(this.app);
        if (storageRoot == null) {
            storageRoot = DeviceUtils.getSecondaryStoragePath(this.app);
        }

        return storageRoot;
    }

    private File getCrashDir() {
        if (this.crashDir == null) {
            // Built under the storage root; the three kinds of report go into java, anr and native
            // subfolders of this path.
            String crashPath = this.getStorageRoot() + File.separator + "CMGameEngine" + File.separator + "kgameengine_crash";
            this.crashDir = new File(crashPath);
        }

        return this.crashDir;
    }

    private boolean ensureDirectory(File dir) {
        // Returns true only when dir ends up a directory. A file in its place is deleted and
        // replaced by a new folder with mkdir, which needs the parent to exist. A missing path is
        // made with mkdirs, parents included.
        boolean ret = true;
        if (dir.exists()) {
            if (!dir.isDirectory() && (!dir.delete() || !dir.mkdir())) {
                ret = false;
            }
        } else {
            dir.mkdirs();
            ret = dir.isDirectory();
        }

        return ret;
    }

    private File ensureSubDir(String subPath) {
        File file = new File(this.getCrashDir(), subPath);
        // null means the folder could not be made; saveJavaCrash, listJavaCrashFiles and the
        // native methods skip their work on null.
        return !this.ensureDirectory(file) ? null : file;
    }

    private File getJavaCrashDir() {
        return this.ensureSubDir("java");
    }

    private File getAnrDir() {
        return this.ensureSubDir("anr");
    }

    private File getNativeCrashDir() {
        return this.ensureSubDir("native");
    }

    private String formatTimestamp() {
        // Fixed-width digits around one underscore, so names that share a prefix sort by time when
        // compared as strings.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        return f.format(new Date());
    }

    // Keeps only the 20 newest Java crash logs
    private void trimOldJavaCrashes() {
        File[] files = this.listJavaCrashFiles();
        if (files != null && files.length > 20) {
            // Deletes from the front of the ascending list; 23 logs, for example, remove indices 0
            // to 2. Names start with the version, so the order goes by version text before time.
            for (int i = 0; i < files.length - 20; ++i) {
                files[i].delete();
            }
        }

    }

    private File[] listJavaCrashFiles() {
        File dir = this.getJavaCrashDir();
        if (dir == null) {
            return null;
        } else {
            String[] names = dir.list(new CrashFileFilter(this));
            // Returns null rather than an empty array when the folder is missing or holds no crash
            // logs.
            if (names != null && names.length != 0) {
                Arrays.sort(names, new AscendingStringComparator(this));
                File[] files = new File[names.length];

                for (int i = 0; i < names.length; ++i) {
                    files[i] = new File(dir, names[i]);
                }

                return files;
            } else {
                return null;
            }
        }
    }

    final void uploadJavaCrashes() {
        Logger.debug("CrashLogManager", "uploadJavaCrash");
        File[] files = this.listJavaCrashFiles();
        // All waiting logs go into one zip with a random name beside them, uploaded under a
        // time-and-version name, and the zip is deleted either way. With canUpload false nothing
        // is sent, but success stays true, so the logs are deleted unsent.
        if (files != null && files.length > 0) {
            boolean success = true;
            if (this.canUpload) {
                String destName = UUID.randomUUID() + "crash.zip";
                // The zip's name ends in crash.zip but does not start with crash_, so
                // CrashFileFilter never picks it up as a log.
                File destFile = new File(files[0].getParentFile(), destName);
                if (destFile.exists()) {
                    destFile.delete();
                }

                if (ZipHelper.zipFiles(files, destFile)) {
                    String uploadName = this.formatTimestamp() + "_v_" + this.version + ".zip";
                    Logger.debug("CrashLogManager", "about to post file");
                    success = ConnectionUtil.upload("kgame_engine_crash", uploadName, "http://crashreports.example/dump_gameengine.php", destFile);
                } else {
                    success = false;
                }

                destFile.delete();
            }

            // A failed zip or upload keeps every log for the next pass.
            if (success) {
                for (File f : files) {
                    f.delete();
                }
            }
        }

    }

    final void uploadAnrTraces() {
        // Does nothing while uploads are off. A failed upload keeps the exported copies and leaves
        // ANR_LAST_TS unchanged, so the next export writes the same traces again under the same
        // names.
        if (this.canUpload) {
            File[] files = this.exportAnrTraces();
            if (files != null && files.length > 0) {
                String destName = UUID.randomUUID() + "traces.zip";
                File destFile = new File(files[0].getParentFile(), destName);
                // Cleared first so no earlier file sits at this name.
                destFile.delete();
                if (ZipHelper.zipFiles(files, destFile)) {
                    String uploadName = this.formatTimestamp() + "_v_" + this.version + ".zip";
                    if (ConnectionUtil.upload("kgame_engine_crash", uploadName, "http://crashreports.example/dump_gameengine.php?type=anr", destFile)) {
                        for (File f : files) {
                            f.delete();
                        }
                        // the traces count as done only once they are uploaded
                        Editor editor = this.app.getSharedPreferences("AnrPref", Context.MODE_PRIVATE).edit();
                        editor.putLong("ANR_LAST_TS", this.anrExportedTs);
                        editor.apply();
                    }
                }

                destFile.delete();
            }

        }
    }

    // Copies this app's ANR traces newer than the last uploaded one into the ANR crash directory
    private File[] exportAnrTraces() {
        File file = new File("/data/anr/");
        File[] traceFiles = file.listFiles();
        // Only readable regular files are parsed. A trace is exported when AnrTrace matches it to
        // the app's key string and its time is after ANR_LAST_TS.
        if (traceFiles != null && traceFiles.length != 0) {
            ArrayList exportedList = new ArrayList();
            SharedPreferences prefs = this.app.getSharedPreferences("AnrPref", Context.MODE_PRIVATE);
            // With ANR_LAST_TS 1000 and traces at 900 and 1500, for example, only the 1500 one is
            // exported and latestTs becomes 1500.
            long lastTs = prefs.getLong("ANR_LAST_TS", 0L);
            long latestTs = 0L;

            for (File f : traceFiles) {
                if (f.isFile() && f.canRead()) {
                    BufferedWriter wr = null;
                    File out = null;
                    BufferedReader rd = null;

                    try {
                        rd = new BufferedReader(new FileReader(f), 1024);
                        AnrTrace trace = AnrTrace.parse(rd);
                        if (trace == null) {
                            // continue still runs the finally block, so the reader is closed on
                            // every skip.
                            continue;
                        }

                        if (!trace.matchesKey("com.gameengine.cm")) {
                            continue;
                        }

                        long traceTime = trace.getAnrTime();
                        if (traceTime <= lastTs) {
                            continue;
                        }

                        // Written under the trace file's own name, so a later export of the same
                        // file overwrites the earlier copy.
                        out = new File(this.getAnrDir(), f.getName());
                        wr = new BufferedWriter(new FileWriter(out), 1024);
                        this.writeDeviceInfo(wr);
                        this.writeMemoryInfo(wr);
                        wr.write("\n\n\n");
                        wr.write(trace.header);
                        wr.write(10);
                        wr.write(trace.body);
                        wr.write(10);

                        String line;
                        // Copies the rest of this trace section line by line, through the first
                        // line that starts with "-----"; anything after it in the file is left
                        // out.
                        do {
                            line = rd.readLine();
                            if (line == null) {
                                break;
                            }

                            wr.write(line);
                            wr.write(10);
                        } while (!line.startsWith("-----"));

                        // Added only after the whole copy, so a read or write error leaves the
                        // file unlisted.
                        exportedList.add(out);
                        if (traceTime > latestTs) {
                            latestTs = traceTime;
                        }
                    } catch (FileNotFoundException notFound) {
                        Logger.error("CrashLogManager", "ANR trace file is deleted when exporting it: " + f.getName());
                    } catch (IOException exportError) {
                        Logger.error("CrashLogManager", "Error when exporting ANR traces file: " + f.getAbsolutePath(), exportError);
                        if (out != null) {
                            out.delete();
                        }
                    } finally {
                        if (rd != null) {
                            try {
                                rd.close();
                            } catch (IOException ignored) {
                            }
                        }

                        if (wr != null) {
                            try {
                                wr.close();
                            } catch (IOException closeError) {
                                Logger.error("CrashLogManager", "Error when closing saved ANR traces file: " + out.getAbsolutePath(), closeError);
                                // Buffered output may be lost when close fails, so the copy is
                                // dropped from the list and deleted.
                                exportedList.remove(out);
                                out.delete();
                            }
                        }

                    }
                }
            }

            // null when nothing newer than ANR_LAST_TS was exported.
            if (latestTs <= lastTs) {
                return null;
            }

            // Kept until uploadAnrTraces confirms the upload; only then is it saved.
            this.anrExportedTs = latestTs;
            File[] exported = new File[exportedList.size()];
            exportedList.toArray(exported);
            return exported;
        } else {
            return null;
        }
    }

    final void convertMinidumps() {
        // The folder that initBreakpad points BreakPad at.
        String path = this.getCrashDumpPath() + File.separator;
        File dir = new File(path);
        if (dir.exists()) {
            String[] names = dir.list(new DmpFileFilter());
            if (names != null && names.length != 0) {
                File dstDir = this.getNativeCrashDir();
                if (dstDir == null) {
                    return;
                }

                String now = this.formatTimestamp();

                for (int i = 0; i < names.length; ++i) {
                    // Renderer dumps end in _r.zip and the rest in _b.zip, with the loop index
                    // keeping names apart within one pass; the third file, if it is a renderer
                    // dump, becomes <time>_v_<version>_2_r.zip.
                    boolean isRenderer = names[i].contains("renderer-minidump");
                    String filePath = path + names[i];
                    String zipName = now + "_v_" + this.version + "_" + i;
                    zipName = isRenderer ? zipName + "_r.zip" : zipName + "_b.zip";
                    File zipFile = new File(dstDir, zipName);
                    zipFile.delete();
                    File src = new File(filePath);
                    File dmp = new File(filePath + ".dmp");
                    // The log file is the dump's path plus ".dmp" and holds the header followed by
                    // the dump bytes; writeLogFile deletes it on any failure.
                    this.writeLogFile(null, dmp, src);
                    // The source dump is deleted only when the zip succeeds; otherwise the partial
                    // zip is removed and the source stays for a later pass.
                    if (ZipHelper.zipFiles(new File[]{dmp}, zipFile)) {
                        dmp.delete();
                        src.delete();
                    } else {
                        zipFile.delete();
                    }
                }

            }
        }
    }

    final void uploadNativeCrashes() {
        File dir = this.getNativeCrashDir();
        if (dir != null) {
            String[] names = dir.list(new ZipFileFilter());
            if (names != null && names.length != 0) {
                // Nothing is tried without a network. Names sort in descending order, so with
                // time-first names the newest zips go first.
                if (ConnectionUtil.isNetworkAvailable(this.app)) {
                    Arrays.sort(names, new DescendingStringComparator(this));
                    int uploadCount = 0;

                    for (int i = 0; i < names.length; ++i) {
                        File file = new File(dir, names[i]);
                        if (file.exists()) {
                            // At most 5 uploads count per pass, and each file gets two tries; once
                            // 5 have succeeded, every further zip is deleted unsent. A file that
                            // fails both tries stays and does not count. With 8 zips where the
                            // second fails, zips 1 and 3 to 6 upload, zip 2 stays, and zips 7 and
                            // 8 are deleted.
                            if (uploadCount < 5) {
                                for (int retry = 0; retry < 2; ++retry) {
                                    boolean success = true;
                                    // With canUpload false each try counts as success, so files
                                    // are deleted unsent.
                                    if (this.canUpload) {
                                        success = ConnectionUtil.upload("kgame_engine_crash", names[i], "http://crashreports.example/dump_gameengine.php?type=native", file);
                                    }

                                    if (success) {
                                        ++uploadCount;
                                        file.delete();
                                        break;
                                    }
                                }

                                // The network is checked again after each attempted file, and the
                                // pass stops once it is gone.
                                if (!ConnectionUtil.isNetworkAvailable(this.app)) {
                                    break;
                                }
                            } else {
                                file.delete();
                            }
                        }
                    }

                }
            }
        }
    }

    public void saveJavaCrash(Throwable tr) {
        // Needs loadAppState to have run, since version goes into the file name and header. The
        // log is written under temp_crash_ and renamed to crash_<version>_<time>.txt only after
        // every section has succeeded.
        File dir = this.getJavaCrashDir();
        if (dir != null) {
            BufferedWriter wr = null;
            String timeStr = this.formatTimestamp();
            String fileName = this.version + "_" + timeStr + ".txt";
            File tempFile = new File(dir, "temp_crash_" + fileName);
            File finalFile = null;

            try {
                wr = new BufferedWriter(new FileWriter(tempFile));
                this.writeDeviceInfo(wr);
                this.writeStorageInfo(wr);
                this.writeMemoryInfo(wr);
                this.writeException(tr, wr);
                this.writeVisitedUrls(wr);
                finalFile = tempFile;
            } catch (IOException saveError) {
                // The temp file is deleted, so a failed save leaves nothing behind.
                Logger.error("CrashLogManager", "Error in saving crash log", saveError);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException ignored) {
                    }
                }

            }

            if (finalFile != null) {
                // Renamed after close so the buffered text is on disk; if the rename fails, the
                // temp file stays and CrashFileFilter ignores it.
                finalFile.renameTo(new File(dir, "crash_" + fileName));
            }
        }

    }

    private void writeVisitedUrls(BufferedWriter wr) throws IOException {
        wr.append("\n----Visited Urls----");
        Iterator it = this.visitedUrls.iterator();

        while (it.hasNext()) {
            String url = (String) it.next();
            wr.append("\nurl:" + url);
        }

        wr.append("\n");
    }

    public void sendPendingReports(boolean entryPointStart) {
        // With a restart intent, the service is asked to do the work and nothing else happens
        // here.
        if (this.restartIntent != null) {
            this.app.startService(this.restartIntent);
        } else {
            int netType = ConnectionUtil.getNetworkType(this.app);
            boolean shouldUpload = true;
            // A network type of -1 returns at once, and Wi-Fi always uploads. Any other type falls
            // through to the Wi-Fi case, but uploads only when at least 3 Java crash logs are
            // waiting: 2 logs on such a network do nothing, while 3 start the job.
            switch (netType) {
                case -1:
                    return;
                default:
                    File[] files = this.listJavaCrashFiles();
                    if (files == null || files.length < 3) {
                        shouldUpload = false;
                    }
                    // falls through
                case ConnectivityManager.TYPE_WIFI:
                    if (shouldUpload) {
                        CrashUploadTask job = new CrashUploadTask(this);
                        // entryPointStart runs the job on the calling thread until it finishes;
                        // otherwise the job is handed to TaskExecutor.
                        if (entryPointStart) {
                            job.run();
                        } else {
                            TaskExecutor.execute(job);
                        }
                    }
            }
        }
    }

    public int initBreakpad() {
        // Starts the native crash library only when its .so exists at this fixed path, sending
        // dumps to getCrashDumpPath, where convertMinidumps reads them. Always returns 0.
        File file = new File("/data/data/com.gameengine.cm/lib/libbreakpad.so");
        if (file.exists()) {
            String libsoPath = "/data/data/com.gameengine.cm/lib/libbreakpad.so";
            BreakPad.init(libsoPath, this.getCrashDumpPath());
        }

        return 0;
    }

    public String getCrashDumpPath() {
        // Inside the app's cache folder, so the system may clear pending dumps before
        // convertMinidumps runs.
        return this.app.getCacheDir().getPath() + File.separator + "CrashDump";
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Runs in a fixed order. State is loaded so version and ids exist, the crash is flagged in
        // ReportPrefs, and the log is saved. Then a requested hold is honoured, the restart
        // service is started, and only then does the previous handler get the exception.
        this.loadAppState();
        this.setCrashing(true);
        ReportPrefs.getInstance(this.app).setCrashState(true);
        if (AppConfig.enableCrashReport) {
            // Trimming before saving keeps at most 21 logs after this save: 20 survive the trim
            // and one is added.
            this.trimOldJavaCrashes();
            this.saveJavaCrash(e);
        }

        synchronized (this.lock) {
            // An if, not a loop, so a single notify, a spurious wakeup or an interrupt lets the
            // crash go on.
            if (this.waiting) {
                try {
                    this.lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        if (this.restartIntent != null) {
            this.app.startService(this.restartIntent);
        }

        if (this.defaultHandler != null) {
            // Skipped when no handler was in place before; the thread then just ends after this
            // method returns.
            this.defaultHandler.uncaughtException(t, e);
        }

    }
}
