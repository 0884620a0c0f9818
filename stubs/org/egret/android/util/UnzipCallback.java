// Stand-in for the Egret engine's unzip utility (org.egret.android.util), written from its callers.
package org.egret.android.util;

public interface UnzipCallback {
    void onSuccess();

    void onError(String message);

    /** Entries written so far out of all entries. */
    void onProgress(int current, int count);

    /** Bytes written so far out of the zip's total uncompressed size. */
    void onUnzipProgress(int downloaded, int total);

    /** Called before each entry is written: its path, its number (from 1) and the entry count. */
    void onStep(String path, int current, int count);
}
