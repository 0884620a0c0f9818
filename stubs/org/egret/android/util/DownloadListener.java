// Stand-in for the Egret engine's download utility (org.egret.android.util), written from its callers.
package org.egret.android.util;

public interface DownloadListener {
    void onComplete(String message);

    void onProgress(int current, int count);

    void onError(String url);
}
