/*
 * Background job started by the ImageLoader constructor that builds the worker's memory and disk
 * caches.
 */
package cn.garnera.lib.image;

final class InitCacheTask implements Runnable {
    final ImageLoader loader;

    InitCacheTask(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.imageWorker.initCaches();
    }
}
