// Stand-in for the Egret engine's zip state listener, written from its callers.
package org.egret.egretframeworknative;

public interface ZipStateListener {
    void onProgress(long current, long total);

    void onStep(String filename, String stepDesc);

    void onFinish(String path, boolean isAssets, boolean isSuccess);
}
