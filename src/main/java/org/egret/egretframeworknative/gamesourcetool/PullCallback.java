/*
 * Handles Unzipper events for a GameCodePuller and passes progress and steps to its PullListener.
 * Success needs both the request url written to the version file and the downloaded zip deleted;
 * otherwise it becomes onFailure, as an unzip error does.
 */
package org.egret.egretframeworknative.gamesourcetool;

import java.io.File;

import org.egret.android.util.FileUtil;
import org.egret.android.util.UnzipCallback;
import org.egret.egretframeworknative.EgretUtil;

class PullCallback implements UnzipCallback {
    final GameCodePuller puller;
    final File file;

    PullCallback(GameCodePuller puller, File file) {
        this.puller = puller;
        this.file = file;
    }

    @Override
    public void onSuccess() {
        // A failed write skips the delete. If only the delete fails, the version file is already
        // written, so the next start matches and succeeds without downloading.
        if (!FileUtil.writeFile(puller.versionFile, puller.requestUrl)
                || !this.file.delete()) {
            puller.callback.onFailure("fails to save game code version file");
        } else {
            puller.callback.onSuccess();
        }
    }

    @Override
    public void onError(String message) {
        EgretUtil.logError("PullGameCodeZip", "unzip:" + message);
        puller.callback.onFailure("unzip:" + message);
    }

    @Override
    public void onProgress(int current, int count) {
        puller.callback.onPullProgress(current, count);
    }

    @Override
    public void onUnzipProgress(int downloaded, int total) {
        puller.callback.onUnzipProgress(downloaded, total);
    }

    @Override
    public void onStep(String path, int current, int count) {
        puller.callback.onUnzipStep(path, current, count);
    }
}
