/*
 * One load of one request into one ImageView. loadBitmap runs on a pool thread: it waits while
 * loading is paused, then loads by source type (0 from disk, downloading if missing; 3 icon of an
 * APK file; 2 icon of an installed app). It rechecks staleness between the costly steps. deliver
 * runs on the UI thread and shows the result only if the task still owns the view's tag. A task is
 * stale when it was cancelled, its view was collected, or the view's tag now refers to another
 * task.
 */
package cn.garnera.lib.image;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.garnera.lib.util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在display方法中，先尝试从主内存缓存中获得位图，如果没有，再启动后台线程尝试从磁盘存储，如果还没有，再从网络加载
 */
final class LoadTask {
    final ImageLoader loader;
    private final AtomicBoolean cancelled;
    /**
     * Held weakly so a queued task does not keep a discarded view alive.
     */
    private WeakReference<ImageView> viewRef;
    ImageRequest request;

    public LoadTask(ImageLoader loader, ImageView imageView, ImageRequest request) {
        this.loader = loader;
        // Atomic because cancel runs on the UI thread while the pool thread reads the flag.
        cancelled = new AtomicBoolean(false);
        viewRef = new WeakReference<ImageView>(imageView);
        this.request = request;
    }

    /**
     * @return True if the task was cancelled or the ImageView is stale/null.
     */
    private boolean isStale() {
        return cancelled.get() || getView() == null;
    }

    /**
     * @return The ImageView associated with this task. Will be null if the view is stale!
     */
    private ImageView getView() {
        final ImageView imageView = viewRef.get();
        final LoadTask loadTask = ImageLoader.getLoadTask(imageView);
        // Identity check: a view whose tag now holds another task, or no task, counts as lost.
        return this != loadTask ? null : imageView;
    }

    public final void cancel() {
        cancelled.set(true);
    }

    /**********************************************************************************************
     * Delivery Process *
     **********************************************************************************************/

    /**
     * 正确性, 只将位图分发到处理程序正确的ImageView，并且不是任务已经被取消
     */
    public final void deliver(BitmapDrawable drawable) {
        // A cancelled task, or one whose loader is destroyed, returns its request to the pool
        // without touching the view.
        if (cancelled.get() || loader.destroyed) {
            request.recycle();
            return;
        }

        final ImageView imageView = getView();
        if (imageView != null) {
            if (drawable != null) {
                ImageLoader.showBitmap(imageView, drawable, request);
            } else {
                request.getConfig();
            }
            // The tag is cleared even when nothing loaded, so the next display on this view starts
            // a fresh task.
            imageView.setTag(ImageLoader.tagKey, null);
        }
    }

    /**********************************************************************************************
     * Loading Process *
     **********************************************************************************************/

    public final BitmapDrawable loadBitmap() {
        synchronized (loader.pauseLock) {
            // cancel does not notify, so a cancelled task still waits here until setPaused(false)
            // wakes it.
            while (loader.paused && !cancelled.get()) {
                try {
                    loader.pauseLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        BitmapDrawable drawable = null;
        BitmapDrawable result = null;

        // Checked before any disk, package or network work, so a stale task does nothing.
        if (!isStale()) {
            if (request.getSourceType() == 0) {
                drawable = loader.imageWorker.decodeBitmap(request);
            } else if (request.getSourceType() == 3) {
                PackageManager pm = loader.context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(request.getPath(),
                        0);
                if (info != null) {
                    // Pointing both source dirs at the archive path lets loadIcon read resources
                    // from the APK file itself.
                    info.applicationInfo.sourceDir = request.getPath();
                    info.applicationInfo.publicSourceDir = request.getPath();
                    Bitmap icon =
                            BitmapUtils.toBitmap(info.applicationInfo.loadIcon(pm));
                    drawable = new BitmapDrawable(loader.context.getResources(), icon);
                }

                loader.imageWorker.putToMemory(request, drawable);
            } else if (request.getSourceType() == 2) {
                drawable = loader.loadInstalledIcon(request);

                loader.imageWorker.putToMemory(request, drawable);
            }

            // Rechecked after loading, since the view may have been rebound meanwhile; a stale
            // task returns null.
            if (!isStale()) {
                // Not in the disk cache yet: download it, then decode
                if (drawable == null) {
                    if (request.getSourceType() == 0) {
                        // The path is used both as the download source and as the disk key,
                        // matching the exists(path) check in decodeBitmap.
                        loader.imageWorker.saveToDisk(request.getPath(), request.getPath(),
                                request.getCallback());
                        // The download can take long, so staleness is checked again before
                        // decoding.
                        if (!isStale()) {
                            drawable = loader.imageWorker.decodeBitmap(request);
                        }
                    } else {
                        request.getSourceType();
                    }
                }
                result = drawable;
            }
        }
        return result;
    }
}
