/*
 * Background job queued by ImageLoader.closeCaches that hands off to the worker's closeCaches.
 */
package cn.garnera.lib.image;

final class CloseCachesTask implements Runnable {
    final ImageLoader loader;

    CloseCachesTask(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.imageWorker.closeCaches();
    }
}
