// Stand-in for the Egret engine's download utility (org.egret.android.util): a plain HTTP GET into a file.
package org.egret.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /** Fetches url into file, reporting bytes read against the content length (-1 when unknown). */
    public void download(String url, File file, DownloadListener listener) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onError(url);
                return;
            }
            int count = connection.getContentLength();
            file.getParentFile().mkdirs();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                listener.onProgress(current, count);
            }
        } catch (IOException e) {
            listener.onError(url);
            return;
        } finally {
            FileUtil.closeQuietly(in);
            FileUtil.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        listener.onComplete(file.getAbsolutePath());
    }
}
