/*
 * Collects storage mount points that exist and report a nonzero size. It first asks StorageManager
 * for its volume paths through reflection. If any step of that throws, it parses the output of the
 * mount command instead. The result is a set, so duplicate paths collapse, and it is empty rather
 * than null when nothing qualifies.
 */
package cn.garnera.small.reader.reading.controls;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;

public final class StorageUtils {
    public static HashSet<String> getStoragePaths(Context c) {
        HashSet<String> storagePaths = new HashSet<String>();
        StorageManager sm = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);
        try {
            // Use Java Reflection to get all mounted SDCards
            Method getPaths = sm.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) getPaths.invoke(sm);
            if (paths != null) {
                for (String path : paths) {
                    File file = new File(path);
                    if (file.exists()) {
                        StatFs stat = new StatFs(path);
                        long blockSize = stat.getBlockSize();
                        long totalBlocks = stat.getBlockCount();
                        // Paths whose StatFs reports no blocks or a zero block size are skipped.
                        if (blockSize > 0 && totalBlocks > 0) {
                            storagePaths.add(path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Fall back to parsing the output of the mount command
            e.printStackTrace();
            // Stays empty if mount cannot run, so the split below yields a single empty line and
            // no paths.
            String result = "";
            try {
                ProcessBuilder builder = new ProcessBuilder().command("mount").redirectErrorStream(true);
                Process process = builder.start();
                // Output is read in 1024-byte chunks and joined with the default charset, before
                // waiting for the process, so a full pipe cannot block it.
                InputStream in = process.getInputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    result += new String(buf, 0, len);
                }
                in.close();
                process.waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Paths added before the exception are kept, because this loop adds to the same set as
            // the first approach.
            String[] multiMount = result.split("\n");
            for (String line : multiMount) {
                if (line.toLowerCase(Locale.US).contains("asec")) {
                    continue;
                } else if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    // 有可能有多个分区，这里找的rw选项
                    String[] split = line.split(" ");
                    for (String block : split) {
                        // Only tokens that are absolute paths are considered, which drops the
                        // filesystem type and option fields.
                        if (block.startsWith("/") && !block.toLowerCase(Locale.US).contains("vold")) {
                            File files = new File(block);
                            if (files.exists()) {
                                StatFs stat = new StatFs(block);
                                long blockSize = stat.getBlockSize();
                                long totalBlocks = stat.getBlockCount();
                                if (blockSize > 0 && totalBlocks > 0) {
                                    storagePaths.add(block);
                                }
                            }
                        }
                    }
                }
            }
        }

        return storagePaths;
    }
}
