/*
 * Answers network questions from the active NetworkInfo and posts a file as a two-part
 * multipart/form-data body over HttpURLConnection. The three network queries share
 * getActiveNetwork, so a missing ConnectivityManager and having no active network both read as
 * offline. upload builds the body by hand: a text part, then the file part streamed from disk,
 * then the closing boundary. It turns every failure into false.
 */
package com.pribenia.cg.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state, and the upload of report files.
 */
public class ConnectionUtil {

    /**
     * Null when the system service is unavailable or no network is active; every caller treats
     * null as no network.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * -1 without a network, else the connectivity type (0 mobile, 1 wifi).
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting also gives -1, so callers cannot tell it
        // from no network.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // isAvailable can be true before the link is connected, so this is looser than isConnected
        // below.
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Posts the file as multipart/form-data (fields "product" and "file"); true when the server
     * answers 200.
     */
    public static boolean upload(String product, String fileName, String url, File file) {
        // The millisecond clock makes the boundary differ between uploads; the server splits parts
        // on this string, so it must not appear in the file bytes.
        String boundary = "----kw" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // Each part opens with -- plus the boundary, its headers, then a blank line (CRLF
            // CRLF) before the value; writeBytes keeps only the low byte of each char, so
            // non-Latin-1 characters in product or fileName are altered.
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"product\"\r\n\r\n"
                    + product + "\r\n");
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The leading CRLF ends the file data, and the -- after the boundary marks the last
            // part.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();
            // getResponseCode waits for the server's reply; any code other than 200, even another
            // 2xx, returns false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger.error("ConnectionUtil", "upload failed: " + url, e);
            return false;
        } finally {
            // Runs after success and failure alike, so each call drops its connection before
            // returning.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
