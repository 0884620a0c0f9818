/*
 * Downloads a game code zip from a url and unpacks it into a root directory, skipping both steps
 * when game_code_version already holds the same url. start reports onDownloadStart, then either
 * succeeds at once or runs a DownloadTask on the "executor" service. DownloadCallback calls
 * downloadAndUnzip when the download completes, and PullCallback writes the version file and
 * deletes the zip. The static listener is shared with ForwardingPullListener and LocalZipCallback.
 */
package org.egret.egretframeworknative.gamesourcetool;

import java.io.File;

import org.egret.android.util.FileUtil;
import org.egret.android.util.TaskExecutor;
import org.egret.android.util.Unzipper;
import org.egret.egretframeworknative.EgretUtil;

/**
 * 从远程拉取游戏代码
 * 
 */
public class GameCodePuller {
    PullListener callback;
    String requestUrl;
    private File zipRoot;
    File tempZip;
    File versionFile;
    static GameZipListener listener;

    /**
     * 构造方法
     * 
     * @param requestUrl
     *            远程拉取地址
     * @param zipRoot
     *            游戏代码存放目录
     * @param listener
     *            回调方法
     */
    public GameCodePuller(String requestUrl, File zipRoot, PullListener listener) {
        // Null arguments are only logged, and construction still continues.
        if (requestUrl == null || zipRoot == null || listener == null)
            EgretUtil.logError("PullGameCodeZip", "requestUrl, zipRoot or listener is null");
        this.callback = listener;
        this.requestUrl = requestUrl;
        this.zipRoot = zipRoot;
        // The temp zip is named by the current millis with no extension, as in zipRoot/<millis>.
        tempZip = new File(this.zipRoot,System.currentTimeMillis()+"");
        versionFile = new File(zipRoot, "game_code_version");

    }


    /**
     * 静态方法
     */
    public static void startPull(String requestUrl, String zipRootPath) {
        new GameCodePuller(requestUrl, new File(zipRootPath),
                new ForwardingPullListener()).start();
    }

    public static void setListener(GameZipListener listener) {
        GameCodePuller.listener = listener;
    }

    private boolean matchesVersion(String requestUrl) {
        String version = FileUtil.readFile(versionFile);
        boolean ret = false;
        if (version != null && requestUrl != null) {
            ret = requestUrl.trim().equals(version.trim());
        }

        return ret;
    }

    public static void notifyGameStart() {
        if (listener != null) {
            listener.onGameStart();
        }
    }

    /**
     * 开始执行下载
     */
    public void start() {
        callback.onDownloadStart();
        // the version file holds the url of the code that is already unzipped
        if (matchesVersion(requestUrl)) {
            callback.onSuccess();
        } else {
            // With no executor service registered, nothing is downloaded and no further callback
            // follows onDownloadStart.
            TaskExecutor executor = (TaskExecutor) EgretUtil.getService("executor");
            if (executor != null) {
                executor.execute(new DownloadTask(this));
            }
        }
    }

    /**
     * A null zip means tempZip, the download target; PullCallback receives the same file so it can
     * delete it after success.
     */
    public void downloadAndUnzip(File zip) {
        if(zip == null){
            zip = tempZip;
        }
        new Unzipper().unzip(zip, zipRoot, new PullCallback(this,zip));
    }
}
