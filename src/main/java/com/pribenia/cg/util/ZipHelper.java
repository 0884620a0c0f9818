/*
 * Writes a zip at dest holding one entry per input file, in array order. Each entry is named by
 * the file's bare name, so directory paths are dropped, and one 8 KB buffer is reused across all
 * files.
 */
package com.pribenia.cg.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelper {

    /**
     * Zips the files, each under its own name, into dest; true when the zip is written.
     */
    public static boolean zipFiles(File[] files, File dest) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Two inputs with the same name make putNextEntry throw a ZipException, an
                // IOException, so the whole call returns false.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Logger.error("ZipHelper", "zip failed: " + dest, e);
            // The try-with-resources has already closed the zip stream, so a failed call can leave
            // a partial file at dest.
            return false;
        }
    }
}
