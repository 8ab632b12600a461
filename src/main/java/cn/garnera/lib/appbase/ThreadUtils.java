/*
 * Sends work to the main thread through one Handler bound to the main Looper, and to background
 * threads through two executors. Both executors share a factory that makes daemon threads named
 * ThreadUtils. execute and runAsync hand jobs to a cached pool that grows as needed, while
 * runInBackground queues them on a single thread in submission order. post, postDelayed and
 * runOnUiThreadDelayed always go through the handler queue; only runOnUiThread runs inline when
 * already on the main thread.
 */
package cn.garnera.lib.appbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.garnera.lib.util.DisplayUtil;

/**
 * The main-thread handler and the background executors of the app.
 */
public final class ThreadUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ThreadFactory factory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadUtils");
            // Daemon threads do not keep the JVM alive when they are the only threads left.
            t.setDaemon(true);
            return t;
        }
    };
    /** Independent jobs run side by side. */
    private static final ExecutorService pool = Executors.newCachedThreadPool(factory);
    /** runInBackground jobs run one after another, in the order given. */
    private static final ExecutorService serial = Executors.newSingleThreadExecutor(factory);

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    public static void cancel(Runnable r) {
        // Removes only pending posts of this same Runnable instance; a run already in progress is
        // not stopped.
        handler.removeCallbacks(r);
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable r) {
        if (isMainThread()) {
            // On the main thread the job runs synchronously, so the caller sees its effects on
            // return. From any other thread it runs later, after the post.
            r.run();
        } else {
            handler.post(r);
        }
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnUiThreadDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    public static void execute(Runnable r) {
        pool.execute(r);
    }

    public static void runAsync(Runnable r) {
        pool.execute(r);
    }

    public static void runInBackground(Runnable r) {
        serial.execute(r);
    }

    public static int dipToPx(Context context, int dp) {
        return DisplayUtil.dpToPx(context, dp);
    }
}
