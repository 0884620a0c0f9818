/*
 * Runs the owner CrashHandler's crash steps in one fixed order: load the app state, convert the
 * minidumps, then upload Java crashes, native crashes and ANR traces.
 */
package com.pribenia.cg.manager.crash;

/**
 * Converts breakpad's minidumps and uploads the Java crash logs, native crashes and ANR traces.
 */
class CrashUploadTask implements Runnable {
    final CrashHandler owner;

    CrashUploadTask(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadAppState();
        owner.convertMinidumps();
        owner.uploadJavaCrashes();
        owner.uploadNativeCrashes();
        owner.uploadAnrTraces();
    }
}
