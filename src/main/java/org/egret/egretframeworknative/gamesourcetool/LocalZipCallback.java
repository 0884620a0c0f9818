/*
 * Receives ZipExtractor results for EgretGameUnZip.deployLocalZip. On success it records the
 * source in the version file, removes a temporary asset copy and tells the runtime that the game
 * code is ready. Any failure is logged and reported to GameCodePuller.listener as onIOError, and
 * progress is only logged.
 */
package org.egret.egretframeworknative.gamesourcetool;

import java.io.File;

import org.egret.android.util.FileUtil;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.EgretUtil;
import org.egret.egretframeworknative.UnzipListener;

final class LocalZipCallback implements UnzipListener {
    final File versionFile;
    /**
     * Holds the original source string, either an absolute path or an asset name; it becomes the
     * version file content.
     */
    final String gameUrl;
    final File zipFile;
    final EgretRuntime runtime;

    LocalZipCallback(File versionFile, String gameUrl, File zipFile, EgretRuntime runtime) {
        this.versionFile = versionFile;
        this.gameUrl = gameUrl;
        this.zipFile = zipFile;
        this.runtime = runtime;
    }

    @Override
    public void onSuccess() {
        // a temporary copy of an asset zip is deleted, a zip given by path is kept
        if (FileUtil.writeFile(this.versionFile, this.gameUrl)
                && (this.zipFile.getAbsolutePath().equals(this.gameUrl) || this.zipFile
                        .delete())) {
            this.runtime.onGameCodeReady();
        } else {
            // Reusing onError makes this case reach the listener as onIOError as well.
            onError("fails to save game code version file");
        }
    }

    @Override
    public void onError(String error) {
        EgretUtil.logError("EgretGameUnzip", "unzip:" + error);
        if (GameCodePuller.listener != null) {
            GameCodePuller.listener.onIOError();
        }
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onProgress(int percent) {
        EgretUtil.logDebug("EgretGameUnzip", "unzipProgress percent = " + percent);
    }
}
