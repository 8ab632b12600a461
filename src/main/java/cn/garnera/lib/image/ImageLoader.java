/*
 * Process-wide image loader: init builds a three-thread pool, makes sure the cache folder exists,
 * creates the ImageWorker and starts cache setup on a background thread. display first tries the
 * memory cache on the calling thread. On a miss it tags the ImageView with a weak reference to a
 * new LoadTask and queues a LoadRunnable for it. That tag lets a later display on the same view
 * either keep a matching task that is already running or cancel a different one, and showBitmap
 * clears the tag once an image is shown. The paused flag, guarded by pauseLock, holds back loads
 * until setPaused(false); every static entry point needs init to have run first, since getInstance
 * is null before then.
 */
package cn.garnera.lib.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.garnera.lib.LibResources;
import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.image.queue.TaskQueue;
import cn.garnera.lib.util.BitmapUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 通过此类加载并显示原始或缩小过的图像，支持通过LRU缓存机制实现内存缓存，并支持磁盘缓存。
 * <p>
 * 
 */
public final class ImageLoader {

    /**
     * Static and reassigned by the constructor; every LoadRunnable is queued here.
     */
    public static Executor executor;
    private static ImageLoader instance;
    /**
     * View tag key under which each ImageView stores its LoadTaskRef.
     */
    public static int tagKey;
    Context context;
    ImageWorker imageWorker;
    /**
     * Read by load threads while holding pauseLock; they wait on pauseLock as long as this is
     * true.
     */
    boolean paused = false;
    final Object pauseLock = new Object();
    /**
     * Checked by LoadTask.deliver: when true, results are dropped instead of shown.
     */
    boolean destroyed = false;


    private ImageLoader(Context context, String cachePath) {
        TaskQueue<Runnable> queue = new TaskQueue<Runnable>();
        // Core and max are both 3, so exactly three threads drain the TaskQueue and the pool never
        // grows.
        executor = new ThreadPoolExecutor(
                3, /* core pool size */
                3, /* max pool size */
                0, /* keep-alive time */
                TimeUnit.MILLISECONDS, /* keep-alive time unit */
                queue /* task queue */
        );
        this.context = context;
        tagKey = LibResources.defaultImageRes;
        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        imageWorker = new ImageWorker(context, cachePath);
        // Cache setup runs off the calling thread; until it finishes, memory lookups miss and disk
        // reads block in awaitReady.
        ThreadUtils.runInBackground(new InitCacheTask(this));
    }

    /**
     * Treats the request path as a package name, loads that installed app's icon and converts it
     * to a bitmap; any failure is printed and yields null.
     */
    BitmapDrawable loadInstalledIcon(ImageRequest request) {
        BitmapDrawable result = null;
        PackageManager pm = context.getPackageManager();
        try {
            Bitmap icon =
                    BitmapUtils.toBitmap(pm.getApplicationInfo(request.getPath(), 0).loadIcon(pm));
            result = new BitmapDrawable(context.getResources(), icon);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * 初始化图像加载器。通常可以在Application的onCreate方法中实现。
     * <pre>
     * ImageLoader.init(this, Environment.getExternalStorageDirectory().getAbsolutePath()
     *        + "/ImageCache");
     * </pre>
     * @param context
     * @param cacheDir 缓存目录
     */
    public static void init(Context context, String cacheDir) {
        // Only the first call takes effect; later calls are ignored, even with a different context
        // or cache directory.
        if (instance == null) {
            instance = new ImageLoader(context, cacheDir);
        }
    }

    /**
     * 请求显示图像
     * @param request 图像请求
     * @param imageView 用于显示图像的组件
     */
    public static void display(ImageRequest request, ImageView imageView) {
        ImageLoader loader = getInstance();
        boolean create = true;
        BitmapDrawable drawable = null;

        // A memory hit is shown at once on the caller's thread, with no task or tag involved.
        if (request.isUseMemoryCache()) {
            drawable = loader.imageWorker.getFromMemory(request.getCacheKey());
            if (drawable != null) {
                showBitmap(imageView, drawable, request);
                return;
            }
        }

        LoadTask oldTask = getLoadTask(imageView);
        if (oldTask != null) {
            final ImageRequest oldRequest = oldTask.request;
            // A running task for an identical request is left in place; any other request cancels
            // the old task before a new one is started.
            if (oldRequest == null || request == null || !request.isSameRequest(oldRequest)) {
                oldTask.cancel();
            } else {
                create = false;
            }
        }

        if (create) {
            LoadTask task = new LoadTask(loader, imageView, request);
            final LoadTaskRef taskRef = new LoadTaskRef(task);
            // Replacing the tag before queueing means any older task's getView now returns null,
            // so that task cannot draw over this view.
            imageView.setTag(tagKey, taskRef);
            executor.execute(new LoadRunnable(task));
        }
    }

    /**
     * Setting false wakes every load thread blocked in LoadTask.loadBitmap; setting true only
     * affects loads that reach the wait afterwards.
     */
    public final void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
            if (!this.paused) {
                // Notify all workers it's time to go! (must be in synchronized)
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * Returns null when the view is null, has no LoadTaskRef tag, or the weakly held task has been
     * collected.
     */
    static LoadTask getLoadTask(ImageView imageView) {
        LoadTask task = null;
        if (imageView != null) {
            Object obj = imageView.getTag(tagKey);
            if (obj instanceof LoadTaskRef) {
                task = ((LoadTaskRef) obj).getTask();
            }
        }
        return task;
    }

    public static void closeCaches() {
        ImageLoader loader = getInstance();
        ThreadUtils.runInBackground(new CloseCachesTask(loader));
    }

    static void showBitmap(ImageView imageView, BitmapDrawable bitmap, ImageRequest request) {
        // The displayer is read before recycle, because recycle hands the request back to the
        // pool, whose reset clears the displayer.
        final BitmapDisplayer displayer = request.getDisplayer();
        // Clearing the tag marks the view as having no pending load, so every older task sees it
        // as stale.
        imageView.setTag(tagKey, null);
        request.recycle();
        if (displayer != null) {
            displayer.display(imageView, bitmap.getBitmap());
        } else {
            imageView.setImageDrawable(bitmap);
        }
    }

    /**
     * Runs the worker's flushDiskCache on a background thread, which empties the memory cache and
     * reopens the disk cache.
     */
    public static void flushCaches() {
        ImageLoader loader = getInstance();
        ThreadUtils.runInBackground(new FlushCachesTask(loader));
    }

}
