/*
 * Picks a startup path for each process that runs this application. onCreate stores the singleton,
 * installs the Kinfoc reporting instances and loads AppConfig. It then reads the process name from
 * /proc/self/cmdline and sorts it into one of two paths. The main process registers crash
 * reporting, installs the crash handler and schedules delayed startup tasks. The service process
 * only creates a CrashHandler with no config.
 */
package com.pribenia.cg;

import android.app.Application;

import com.cm.infoc.InfocServerController;
import com.cm.infoc.KinfocInitListener;
import com.cm.kinfoc.KinfocConfig;
import com.cm.kinfoc.base.CommonBase;
import com.cm.kinfoc.base.InfocServerControllerBase;
import com.pribenia.cg.config.AppConfig;
import com.pribenia.cg.manager.crash.CrashHandler;
import com.pribenia.cg.util.Logger;
import com.drarivik.base.app.CrashReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class KwApplication extends Application {
    private static KwApplication sInstance;
    private CrashReporter crashReporter;

    /**
     * Returns 1 only when ":kw_service" appears after the first character. For example
     * "com.pribenia.cg:kw_service" gives 1, while an empty or unreadable name gives indexOf -1 and
     * falls to 0, so an unknown process is treated as the main one.
     */
    private int getProcessType(String processName) {
        int mainProcess = 0;
        int webService = 1;

        if (processName.indexOf(":kw_service") > 0) {
            return webService;
        } else {
            return mainProcess;
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static KwApplication getInstance() {
        return sInstance;
    }

    private void initMainProcess() {
        crashReporter = new CrashReporter(this);
        crashReporter.register();
        crashReporter.requestCrashCheck();
        // initManagers must run before the startup tasks fire, because those tasks call
        // CrashHandler.getInstance.
        initManagers();
        new StartupHelper(this).scheduleStartup();
    }

    private void initManagers() {
        CrashHandler.createInstance(this, AppConfig.getCrashConfig());
        // createInstance has to come first, or getInstance has no handler to return.
        CrashHandler.getInstance().installHandler();
    }

    private void initServiceProcess() {
        AppConfig.init(this);
        // Unlike the main process, the crash handler here gets a null config and is never
        // installed.
        CrashHandler.createInstance(this, null);
    }

    /**
     * Reads the name of the current process from /proc/self/cmdline.
     * @return the process name, or an empty string if it cannot be read
     */
    private String readProcessName() {
        File cmdlineFile = new File("/proc/self/cmdline");
        InputStream fis = null;
        try {
            fis = new FileInputStream(cmdlineFile);
            // Only the first 256 bytes are read, so a longer command line is cut off. trim then
            // strips the trailing NUL separators, because String.trim removes every character at
            // or below a space.
            byte[] buffer = new byte[256];
            int len = fis.read(buffer);
            if(len > 0) {
                String cmdline = new String(buffer, 0, len);
                return cmdline.trim();
            }
            return "";
        } catch (FileNotFoundException e) {
            Logger.log("KwAPP", "proc/self/cmdline not found");
        } catch (IOException e) {
            Logger.log("KwAPP", "read cmdline error");
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
        CommonBase.setInstance(new KinfocInitListener());
        InfocServerControllerBase.setInstance(new InfocServerController());
        KinfocConfig.debug = false;
        AppConfig.init(this);
        String procName = readProcessName();

        // getProcessType only returns 0 or 1, so no default branch is reached.
        switch (getProcessType(procName)) {
            case 0:
                initMainProcess();
                break;
            case 1:
                initServiceProcess();
                break;
        }
    }
}
