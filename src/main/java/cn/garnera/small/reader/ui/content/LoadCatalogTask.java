/*
 * Fills an empty catalog by parsing a local book or by fetching one otherwise. While the fragment
 * stays attached, a still-empty catalog posts a retry to the UI thread; otherwise the chapter is
 * loaded, passing fromStart through.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.appbase.ThreadUtils;

final class LoadCatalogTask implements Runnable {
    final ReadingFragment owner;
    final boolean fromStart;

    LoadCatalogTask(ReadingFragment owner, boolean fromStart) {
        this.owner = owner;
        this.fromStart = fromStart;
    }

    @Override
    public final void run() {
        if (owner.catalog.size() == 0) {
            if (owner.bookInfo.isLocalBook()) {
                owner.loadCatalog();
            } else {
                ReadingFragment.fetchCatalog(owner);
            }
        }

        if (!ReadingFragment.isDetached(owner)) {
            if (owner.catalog.size() == 0) {
                ThreadUtils.runOnUiThread(new RetryLoadCatalogTask(this));
            } else {
                ReadingFragment.loadCatalogChapter(owner, fromStart);
            }
        }
    }
}
