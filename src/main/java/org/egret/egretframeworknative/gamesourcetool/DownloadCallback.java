/*
 * Relays FileDownloader events for one DownloadTask to its GameCodePuller: completion starts
 * unzipping, progress goes to the puller's callback, and errors are logged and reported as a
 * failure naming the url.
 */
package org.egret.egretframeworknative.gamesourcetool;

import org.egret.android.util.DownloadListener;
import org.egret.egretframeworknative.EgretUtil;

class DownloadCallback implements DownloadListener {
    final DownloadTask task;

    DownloadCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(String message) {
        // Passing null makes downloadAndUnzip use the puller's tempZip, the file this download
        // wrote.
        task.puller.downloadAndUnzip(null);
    }

    @Override
    public void onProgress(int current, int count) {
        task.puller.callback.onDownloadProgress(current, count);
    }

    @Override
    public void onError(String url) {
        EgretUtil.logError("PullGameCodeZip", "requestUrl:" + url);
        task.puller.callback.onFailure("requestUrl:" + url);
    }
}
