/*
 * Closes streams while ignoring errors, and reads a whole asset into memory through a 4 KB buffer
 * before decoding it as UTF-8; close and readAssetText are aliases.
 */
package cn.garnera.lib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public final class IoUtil {

    /**
     * Closes and ignores any error; null is allowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any Exception thrown by close is swallowed, not only IOException.
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * The whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are collected, keeps a multi-byte UTF-8 character
            // intact when it is split across two buffer reads.
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            // A missing asset, a read error, or a null context (through its NullPointerException)
            // all end here as null.
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readAssetText(Context context, String name) {
        return readAsset(context, name);
    }
}
