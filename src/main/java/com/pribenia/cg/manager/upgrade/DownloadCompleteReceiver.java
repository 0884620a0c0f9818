/*
 * Handles the DownloadManager completion broadcast for the download that UpgradeDownloader
 * started, reading and writing that downloader's package-private fields directly. A matching id is
 * cleared first, then the download row is queried for its status. On success it passes the local
 * file path to the listener, optionally installs the APK and reports an upgrade statistics event;
 * on failure it reports the DownloadManager reason code. Broadcasts for other ids only produce a
 * debug toast.
 */
package com.pribenia.cg.manager.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.stats.StatisticsReporter;
import com.pribenia.cg.util.ApkInstaller;
import com.pribenia.cg.util.ToastUtil;

class DownloadCompleteReceiver extends BroadcastReceiver {
	
	final UpgradeDownloader downloader;
	
    DownloadCompleteReceiver(UpgradeDownloader downloader) {
    	this.downloader = downloader;
	}
    
	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // An id extra that is absent reads as -1.
            long downloadId = intent.getLongExtra(
            		DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            
            if ( downloader.downloadId == downloadId) {
            	
            	// Cleared before the query so that isDownloading reports false whatever the
            	// status, and a repeated broadcast for this id falls to the debug toast.
            	downloader.downloadId = 0;
            	
            	DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloader.downloadManager.query(query);
                // Looked up before the status check, because both reports read its getNewVersion;
                // the hub must hold an UpgradeManager.
                UpgradeManager upgradeManager = (UpgradeManager) ManagerHub.getInstance().getManager(UpgradeManager.class);
                // An empty cursor skips both reports, but the cursor is still closed below.
                if (c.moveToFirst()) {
                	int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // 下载失败也会返回这个广播，所以要判断下是否真的下载成功
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        String downloadTitle = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        // 下载的文件到本地的目录
                        String downloadFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        
                        // The listener runs before the optional install; UpgradeManagerImpl,
                        // registered as listener, checks the file and may install it.
                        if (downloader.listener != null)
                        	downloader.listener.onDownloadComplete(downloadFilePath);
                        
                        if(downloader.installAfterDownload) {
                        	ApkInstaller.install(downloader.controller.getContext(), downloadFilePath);
                        }
                        // A null or empty new version is reported as "0"; otherwise the stored
                        // version string is sent.
                        if(TextUtils.isEmpty(upgradeManager.getNewVersion())) {
    						StatisticsReporter.reportEvent(false,"gkuwan_upgrade", "stype",
    								"1", "op", "1",
    								"status", "1", "errorcode", "null",
    								"errorstep", "null", "newver", "0");
        				} else {
        					StatisticsReporter.reportEvent(false,"gkuwan_upgrade", "stype",
    								"1", "op", "1",
    								"status", "1", "errorcode", "null",
    								"errorstep", "null", "newver", upgradeManager.getNewVersion());
        				}
                        
                    }else if(status == DownloadManager.STATUS_FAILED) {
                    	// The DownloadManager reason code is sent as errorcode; any status other
                    	// than successful or failed sends no report.
                    	int reason =  c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    	StatisticsReporter.reportEvent(false,"gkuwan_upgrade", "stype",
								"1", "op", "1",
								"status", "0", "errorcode", String.valueOf(reason),
								"errorstep", "null", "newver", upgradeManager.getNewVersion());
                    }
                }
                c.close();
                
            }else{
            	// Completions of downloads this downloader did not start, or whose id was already
            	// cleared, only show a debug toast.
            	ToastUtil.showDebug(context, intent.getAction() + "id : "+downloadId);
            }
        }
    }
    
}
