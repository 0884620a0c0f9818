// Stand-in for the Egret engine's unzip utility (org.egret.android.util): java.util.zip into a directory.
package org.egret.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Unzipper {

    public void unzip(File zip, File dir, UnzipCallback callback) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            List<? extends ZipEntry> entries = Collections.list(zipFile.entries());
            long total = 0;
            for (ZipEntry entry : entries) {
                total += Math.max(entry.getSize(), 0);
            }
            String root = dir.getCanonicalPath() + File.separator;
            int current = 0;
            long written = 0;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry : entries) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    callback.onError("entry outside target: " + entry.getName());
                    return;
                }
                callback.onStep(target.getPath(), current + 1, entries.size());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                            callback.onUnzipProgress((int) written, (int) total);
                        }
                    } finally {
                        FileUtil.closeQuietly(in);
                        FileUtil.closeQuietly(out);
                    }
                }
                current++;
                callback.onProgress(current, entries.size());
            }
        } catch (IOException e) {
            callback.onError(e.toString());
            return;
        } finally {
            FileUtil.closeQuietly(zipFile);
        }
        callback.onSuccess();
    }
}
