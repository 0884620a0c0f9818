/*
 * Callbacks an app registers through EgretGameZipManager.setListener to follow download, unzip,
 * failure and game start; ForwardingPullListener and LocalZipCallback invoke them.
 */
package org.egret.egretframeworknative.gamesourcetool;

public interface GameZipListener {

    public abstract void onDownloadStart();

    public abstract void onProgress(String url, int current, int total);

    public abstract void onUnzipProgress(long current, long total);

    public abstract void onUnZipStep(String filename, String stepDesc);

    public abstract void onSuccess();

    public abstract void onIOError();

    public abstract void onGameStart();

}
