/*
 * Posted to the UI thread when catalog loading ends with an empty catalog; passes the owning
 * fragment to its retry routine.
 */
package cn.garnera.small.reader.ui.content;

final class RetryLoadCatalogTask implements Runnable {
    final LoadCatalogTask parent;

    RetryLoadCatalogTask(LoadCatalogTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        ReadingFragment.retryLoadCatalog(parent.owner);
    }
}
