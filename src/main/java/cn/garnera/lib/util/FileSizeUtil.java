package cn.garnera.lib.util;

import android.os.Environment;

import java.io.File;

public final class FileSizeUtil {

    /**
     * Size in bytes of a file, or of everything under a directory.
     */
    public static long getSize(File file) {
        // A missing file or null counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error; that directory then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Requires the external storage state to be MEDIA_MOUNTED and its directory to be non-null.
     */
    public static boolean hasExternalStorage() {
        return isSdCardMounted() && Environment.getExternalStorageDirectory() != null;
    }

    /**
     * Deletes everything inside the directory; the directory itself stays.
     */
    public static void clearDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A directory's contents go first, because File.delete fails on a directory
                    // that is not empty.
                    clearDirectory(child);
                }
                // A delete that fails is ignored; the file stays, and no error is reported.
                child.delete();
            }
        }
    }

    /**
     * Makes the parent directories and an empty file at the path when it is not there yet.
     */
    public static void prepareFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; a failure surfaces as the createNewFile exception.
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                // An existing file is left untouched, including its contents.
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
