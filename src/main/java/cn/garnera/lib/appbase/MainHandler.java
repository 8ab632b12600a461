package cn.garnera.lib.appbase;

/**
 * Runs work on the main thread: at once when already there, otherwise posted.
 */
public final class MainHandler {
    /**
     * Same as ThreadUtils.runOnMainThread; r may run before this returns.
     */
    public static void runOnMainThread(Runnable r) {
        ThreadUtils.runOnMainThread(r);
    }
}
