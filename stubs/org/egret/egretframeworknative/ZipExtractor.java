// Stand-in for the Egret engine's zip extractor: unzips with the engine utilities' Unzipper.
package org.egret.egretframeworknative;

import java.io.File;

import org.egret.android.util.UnzipCallback;
import org.egret.android.util.Unzipper;

public class ZipExtractor {

    /** config is the runtime's unzip configuration; this stand-in needs none. */
    public void extract(String zip, String target, Object config, final UnzipListener listener) {
        new Unzipper().unzip(new File(zip), new File(target), new UnzipCallback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onProgress(int current, int count) {
                listener.onProgress(current * 100 / count);
            }

            @Override
            public void onUnzipProgress(int downloaded, int total) {
            }

            @Override
            public void onStep(String path, int current, int count) {
                listener.onMessage(path);
            }
        });
    }
}
