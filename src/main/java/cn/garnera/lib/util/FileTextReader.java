package cn.garnera.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Keys and digests for caches, and whole-file reads.
 */
public final class FileTextReader {

    /**
     * Memory cache key: the string itself.
     */
    public static String toKey(String value) {
        // Identity mapping. It is kept so that memory and disk keys go through one place.
        return value;
    }

    /**
     * Disk cache key: lowercase hex MD5, which DiskLruCache accepts ([a-z0-9_-]{1,64}).
     */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Always 32 characters.
            return toHex(digest.digest(key.getBytes("UTF-8")));
        } catch (Exception e) {
            // Fallback when MD5 is unavailable. A hash of -123 becomes "_123", which stays within
            // the key charset.
            return String.valueOf(key.hashCode()).replace('-', '_');
        }
    }

    /**
     * The whole file as text (platform charset), or null when it cannot be read.
     */
    public static String read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from length() at open time, so the file must stay under 2 GB.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // Stops early at EOF if the file shrank; only the off bytes actually read are decoded.
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return new String(data, 0, off);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * Lowercase hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Streams in 8 KB blocks, so the file never has to fit in memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF removes sign extension: byte 0xAB gives "ab", not a negative digit.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
