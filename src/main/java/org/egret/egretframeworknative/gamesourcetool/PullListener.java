/*
 * Events a GameCodePuller reports while pulling: start, download and unzip progress, unzip steps,
 * and final success or failure.
 */
package org.egret.egretframeworknative.gamesourcetool;

public abstract interface PullListener {
    public abstract void onDownloadStart();

    public abstract void onSuccess();

    public abstract void onDownloadProgress(int current, int count);

    public abstract void onFailure(String message);

    public abstract void onUnzipStep(String path, int current, int count);

    public abstract void onUnzipProgress(int downloaded, int total);

    public abstract void onPullProgress(int downloaded, int total);
}
