/*
 * Queues APK downloads through the system DownloadManager and listens for their completion
 * broadcast. Construction registers the receiver on the controller's Context, so release must be
 * called to unregister it. Only the last enqueued id is kept in downloadId, and the receiver sets
 * it back to 0 on completion; each startDownload overwrites it, so a broadcast for an earlier
 * download no longer matches.
 */
package com.pribenia.cg.manager.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.pribenia.cg.MainController;
import com.pribenia.cg.entity.UserBehaviorConsts;
import com.gameengine.cm.R;

public class UpgradeDownloader implements UserBehaviorConsts{

	public UpgradeDownloader(MainController controller){
		this.controller = controller;
		downloadManager = (DownloadManager)this.controller.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver(this);
		this.controller.getContext().registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	MainController controller = null;
	DownloadManager downloadManager = null;
	private DownloadCompleteReceiver receiver = null;

	public interface IDownloadListener {
		void onDownloadComplete(String apkPath);
	}

	IDownloadListener listener = null;
	long downloadId = 0;
	boolean installAfterDownload = false;
	public void setDownloadListener(IDownloadListener listener) {
		this.listener = listener;
	}
	
	public boolean isDownloading() {
		return downloadId != 0;
	}

	public void startDownload(String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The app name becomes the download title shown by the system.
		request.setTitle(controller.getContext().getString(R.string.app_name));
		downloadId = downloadManager.enqueue(request);
	}

	public void release() {
		if (receiver != null) {
			controller.getContext().unregisterReceiver(receiver);
		}
	}
}
