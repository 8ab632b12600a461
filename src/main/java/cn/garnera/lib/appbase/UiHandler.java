package cn.garnera.lib.appbase;

/**
 * Posts work to the main thread.
 */
public final class UiHandler {
    /**
     * Always posts, even from the main thread, so r runs later.
     */
    public static void post(Runnable r) {
        ThreadUtils.post(r);
    }
}
