/*
 * Adapts PullListener events to the static GameCodePuller.listener and does nothing while none is
 * set. It reshapes the arguments: a failure becomes onIOError without its message, an unzip step
 * becomes a "current/count" string, and download progress is sent with an empty url.
 */
package org.egret.egretframeworknative.gamesourcetool;

final class ForwardingPullListener implements PullListener {
    @Override
    public void onSuccess() {
        if (GameCodePuller.listener != null) {
            GameCodePuller.listener.onSuccess();
        }
    }

    /**
     * Pull progress is dropped, so only download and unzip progress reach the listener.
     */
    @Override
    public void onPullProgress(int current, int count) {

    }

    @Override
    public void onFailure(String message) {
        if (GameCodePuller.listener != null) {
            GameCodePuller.listener.onIOError();
        }
    }

    @Override
    public void onUnzipStep(String path, int current, int count) {
        if (GameCodePuller.listener != null) {
            // For example, current 3 and count 10 are sent as "3/10".
            GameCodePuller.listener.onUnZipStep(path,
                    String.valueOf(current) + "/" + String.valueOf(count));
        }
    }

    @Override
    public void onDownloadStart() {
        if (GameCodePuller.listener != null) {
            GameCodePuller.listener.onDownloadStart();
        }
    }

    @Override
    public void onDownloadProgress(int current, int count) {
        if (GameCodePuller.listener != null) {
            GameCodePuller.listener.onProgress("", current, count);
        }
    }

    @Override
    public void onUnzipProgress(int downloaded, int total) {
        if (GameCodePuller.listener != null) {
            GameCodePuller.listener.onUnzipProgress(downloaded, total);
        }
    }
}
