// Stand-in for the Egret engine's unzip listener, written from its callers.
package org.egret.egretframeworknative;

public interface UnzipListener {
    void onSuccess();

    void onError(String error);

    void onMessage(String message);

    void onProgress(int percent);
}
