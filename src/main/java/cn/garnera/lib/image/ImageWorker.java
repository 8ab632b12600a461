/*
 * Owns the memory LRU and the disk cache used by load tasks. initCaches builds both, then clears
 * initPending under lock and wakes every thread blocked in awaitReady; decodeBitmap and saveToDisk
 * block there until the disk cache exists. decodeBitmap reads only the bounds first, derives a
 * sample size from the requested dimensions, and stores downsampled bitmaps under a separate disk
 * key so later requests can skip the full decode. flushDiskCache and closeCaches clear memory and
 * rebuild or reopen the disk side under the same lock.
 */
package cn.garnera.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import cn.garnera.lib.util.BitmapUtils;
import cn.garnera.lib.util.CacheLog;
import cn.garnera.lib.util.DiskCache;
import cn.garnera.lib.util.ProgressListener;

/**
 * 位图缓存控制对象
 * <p>
 *
 */
public final class ImageWorker {
    /**
     * Guards diskCache and initPending, and serves as the monitor that waiting threads block on.
     */
    private final Object lock = new Object();

    private Context context;
    /**
     * Volatile because it is written on the init thread and read on the UI thread by getFromMemory
     * without taking the lock.
     */
    private volatile LruCache<String, BitmapDrawable> memoryCache;
    private DiskCache diskCache; // Not accessible from init thread until init
                                 // is done
    private boolean initPending = true;
    private String cachePath;
    private int diskCacheSize;

    public ImageWorker(Context context, String cachePath) {
        this.context = context;
        this.cachePath = cachePath;
        this.diskCacheSize = 20971520;
    }

    /**
     * Loops because wait can wake spuriously; an interrupt is printed and swallowed, so the thread
     * keeps waiting until init is done.
     */
    private void awaitReady() {
        synchronized (lock) {
            while (initPending) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called from tasks only.
     * @return 可显示的图像
     */
    public final BitmapDrawable decodeBitmap(ImageRequest request) {

        awaitReady();

        BitmapDrawable drawable = null;
        // Disk entries for originals are keyed by the raw path, the same key LoadTask passes to
        // saveToDisk.
        if (diskCache.exists(request.getPath())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            diskCache.getBitmap(request.getPath(), options);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(
                    options.outWidth, options.outHeight, request.getReqWidth(),
                    request.getReqHeight());
            Bitmap bitmap = null;
            if (options.inSampleSize != 1) {
                // For example, path /a.jpg with sample size 4 gives key /a.jpg&inSampleSize=4, so
                // each sample size has its own disk copy.
                String key = request.getPath() + "&inSampleSize="
                        + options.inSampleSize;
                if (diskCache.exists(key)) {
                    CacheLog.log("ImageWorker", "----get disk inSampleSize bitmap");
                    bitmap = diskCache.getBitmap(key, null);
                } else {
                    options.inJustDecodeBounds = false;
                    bitmap = diskCache.getBitmap(request.getPath(), options);
                    CacheLog.log("ImageWorker", "----put disk inSampleSize bitmap");
                    diskCache.putBitmap(key, bitmap);
                }
            } else {
                // A sample size of 1 means no downsampling, so the original is decoded directly
                // and no extra disk entry is written.
                options.inJustDecodeBounds = false;
                bitmap = diskCache.getBitmap(request.getPath(), options);
            }
            // A file that does not decode gives no drawable, so the view keeps its placeholder.
            if (bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            // The memory key includes the requested width and height, so one path requested at two
            // sizes takes two entries.
            memoryCache.put(request.getCacheKey(), drawable);
            }
        }
        return drawable;
    }

    public final BitmapDrawable getFromMemory(String cacheKey) {
        // Before initCaches has run there is no memory cache yet: a miss, the load task waits.
        return memoryCache == null ? null : memoryCache.get(cacheKey);
    }

    public final void initCaches() {

        // The budget is an eighth of max heap in bytes, matching BitmapLruCache.sizeOf; for
        // example, a 256 MB heap allows 32 MB of bitmaps.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        memoryCache = new BitmapLruCache(this, cacheSize);
        synchronized (lock) {
            // diskCache is assigned inside the lock, so a waiter that leaves awaitReady sees the
            // new instance.
            diskCache = new DiskCache(cachePath, diskCacheSize);
            initPending = false;
            lock.notifyAll();
        }
    }

    /**
     * Null drawables are skipped, so failed icon loads leave no memory entry.
     */
    public final void putToMemory(ImageRequest request, BitmapDrawable bd) {
        if (bd != null) {
            memoryCache.put(request.getCacheKey(), bd);
        }
    }

    /**
     * 下载网络图像缓存到磁盘缓存
     * @param path 网络图像url
     * @param cacheKey 缓存Key
     * @param progressListener 下载进度回调
     */
    public final void saveToDisk(String path, String cacheKey, ProgressListener progressListener) {
        // Blocks until the disk cache exists, then downloads path and stores it under cacheKey,
        // reporting progress to the listener.
        awaitReady();
        diskCache.downloadToCache(path, cacheKey, progressListener);
    }

    public final void flushDiskCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
        // Reopening under the lock keeps decodeBitmap and saveToDisk from using the disk cache
        // while it is swapped.
        synchronized (lock) {
            initPending = true;
            diskCache.reopen();
            initPending = false;
            lock.notifyAll();
        }
    }

    /**
     * The call to initCaches inside the synchronized block works because Java monitors are
     * reentrant; it rebuilds both caches and clears initPending. When no disk cache exists yet,
     * only memory is cleared and initPending stays true until initCaches runs.
     */
    public final void closeCaches() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
        synchronized (lock) {
            initPending = true;
            if (diskCache != null) {
                diskCache.close();
                diskCache = null;
                initCaches();
            }
        }
    }

}
