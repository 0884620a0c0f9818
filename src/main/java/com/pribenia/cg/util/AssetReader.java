/*
 * Opens the named asset, copies it in 4 KB chunks into an in-memory buffer and decodes all the
 * bytes at once with the given charset. Any failure, such as a missing asset or an unknown charset
 * name, is logged and gives null.
 */
package com.pribenia.cg.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a file of the app's assets as text; null when it can't be read.
 */
public class AssetReader {

    public static String readAsset(Context context, String name, String charset) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString(charset);
            } finally {
                // Closing in finally releases the asset stream both on return and when reading or
                // decoding throws.
                in.close();
            }
        } catch (Exception e) {
            Logger.error("AssetReader", "can't read asset " + name, e);
            return null;
        }
    }
}
