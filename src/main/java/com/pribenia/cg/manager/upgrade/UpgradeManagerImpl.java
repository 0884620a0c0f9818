/*
 * Decides whether an offered version is newer, starts its download, and installs the downloaded
 * APK only after checking it. setController must run before checkUpgrade or isDownloading, because
 * it creates the UpgradeDownloader and registers this object as its listener.
 */
package com.pribenia.cg.manager.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.pribenia.cg.MainController;
import com.pribenia.cg.manager.stats.StatisticsReporter;
import com.pribenia.cg.util.ApkInstaller;
import com.pribenia.cg.util.ToastUtil;
import com.pribenia.cg.entity.UserBehaviorConsts;
import com.gameengine.cm.R;

import java.io.File;

public class UpgradeManagerImpl implements UserBehaviorConsts,UpgradeDownloader.IDownloadListener,UpgradeManager {
	
	private MainController controller;
	private UpgradeDownloader downloader;
	private String newVersion;
	/**
	 * Accepts only an existing archive with the installed package name, a higher versionCode and
	 * an equal first signature; installed 5 and archive 6 pass, 5 and 5 fail. Any exception,
	 * including an empty signature array, yields false.
	 */
	private boolean isUpgradeApkValid(String path) {

		if (TextUtils.isEmpty(path))
			return false;
		File file = new File(path);
		if (!file.exists())
			return false;

		boolean result = false;
		try {
			Context context = controller.getContext();
			PackageManager pm = context.getPackageManager();
			PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			
			if (pkgInfo != null) {
				PackageInfo oldPkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				if (oldPkgInfo != null && oldPkgInfo.packageName.equals(pkgInfo.packageName) &&
					oldPkgInfo.versionCode < pkgInfo.versionCode) {
					
					if (pkgInfo.signatures != null && oldPkgInfo.signatures != null) {
						Signature sig1 = pkgInfo.signatures[0];
						Signature sig2 = oldPkgInfo.signatures[0];
						if(sig1 != null && sig2 != null && sig1.toCharsString().equals(sig2.toCharsString()))
							result = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void setController(MainController controller) {
		this.controller = controller;
		// The downloader and its receiver registration are made once; release unregisters it.
		if (this.downloader == null) {
			this.downloader = new UpgradeDownloader(controller);
			this.downloader.setDownloadListener(this);
		}
	}

	@Override
	public void release() {
		if (downloader != null) {
			downloader.release();
		}
	}

	@Override
	public void onDownloadComplete(String apkPath) {
		// A rejected file gets the can_not_upgrade toast and is left where it is.
		if (isUpgradeApkValid(apkPath)) {
			ApkInstaller.install(controller.getContext(), apkPath);
		}
		else {
			ToastUtil.show(controller.getContext(), R.string.can_not_upgrade);
			
		}
	}

	@Override
	public void checkUpgrade(String version, String description, String apkUrl) {
		Context context = controller.getContext();
		try {
			// A non-numeric version throws NumberFormatException, and nothing is done.
			int newVersionCode = Integer.valueOf(version);
			// Example: version "12" against installed versionCode 10 starts a download, while "10"
			// shows the no_need_upgrade toast.
			int versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
					
			if (newVersionCode > versionCode) {
				// Recorded only when a download starts; the receiver's completion report reads it.
				newVersion = version;
				downloader.startDownload(apkUrl);
				// The start event reports newver "0", while the completion report sends the stored
				// version.
				StatisticsReporter.reportEvent(false,"gkuwan_upgrade", "stype",
						"1", "op", "0",
						"status", "0", "errorcode", "null",
						"errorstep", "null", "newver", "0");
			} else
				ToastUtil.show(controller.getContext(),R.string.no_need_upgrade);
				
		} catch (Exception e) {

		}

	}

	@Override
	public String getNewVersion() {
		return newVersion;
	}

	@Override
	public boolean isDownloading() {
		// Throws NullPointerException if setController has not run, because the downloader is
		// created there.
		return downloader.isDownloading();
	}

}
