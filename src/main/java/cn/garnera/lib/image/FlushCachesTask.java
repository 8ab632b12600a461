/*
 * Background job queued by ImageLoader.flushCaches that hands off to the worker's flushDiskCache.
 */
package cn.garnera.lib.image;

final class FlushCachesTask implements Runnable {
    final ImageLoader loader;

    FlushCachesTask(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.imageWorker.flushDiskCache();
    }
}
