/*
 * Builds a DownloadManager.Request for a URL and queues it with the system download service. The
 * service then fetches the file into the public Downloads directory under the given name, with the
 * given MIME type and title.
 */
package com.pribenia.cg.manager.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.pribenia.cg.KwApplication;
import com.pribenia.cg.manager.IManager;

/**
 * Hands the files a page offers for download to the system DownloadManager.
 */
public class KDownloadManager implements IManager {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    /**
     * Returns the id that the system DownloadManager assigns to the queued request.
     */
    public long enqueueDownload(String url, String fileName, String contentDisposition, String mimeType,
                                boolean hidden) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setTitle(fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // When hidden is true, no notification is shown at all; otherwise the notification shows
        // progress and stays after the download completes.
        request.setNotificationVisibility(hidden ? DownloadManager.Request.VISIBILITY_HIDDEN
                : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager downloadManager = (DownloadManager) KwApplication.getInstance()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.enqueue(request);
    }
}
