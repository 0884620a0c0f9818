/*
 * Runnable that downloads the puller's requestUrl into its tempZip on the executor thread, with a
 * DownloadCallback that unzips the file afterwards.
 */
package org.egret.egretframeworknative.gamesourcetool;

import org.egret.android.util.FileDownloader;

class DownloadTask implements Runnable {
    final GameCodePuller puller;

    DownloadTask(GameCodePuller puller) {
        this.puller = puller;
    }

    @Override
    public void run() {
        new FileDownloader().download(puller.requestUrl, puller.tempZip, new DownloadCallback(this));
    }
}
