package com.pribenia.cg.manager.upgrade;

import com.pribenia.cg.MainController;
import com.pribenia.cg.manager.IManager;

/**
 * Upgrade manager contract that also takes downloaded APK paths as a download listener.
 */
public interface UpgradeManager extends IManager,UpgradeDownloader.IDownloadListener{
	void setController(MainController controller);
	void checkUpgrade(String version, String description, String apkUrl);
	String getNewVersion();
	boolean isDownloading();
}
