/*
 * Caches the body URL for the chapter at the helper's current index, keyed by that chapter's link,
 * then sets the helper's state to 2.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.CacheManager;
import cn.garnera.small.reader.entity.BookCatalogEntity;

final class CacheChapterTask implements Runnable {
    final ReadingFragment reader;

    CacheChapterTask(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {

        BookCatalogEntity cachedChapter =
                reader.catalog.get(reader.helper.index);

        String chapterUrl = BookApi.getBodyUrl(cachedChapter.link);

        // The contains check stops an existing cache entry for the same link from being
        // overwritten.
        if (!CacheManager.getCache().contains(cachedChapter.link)) {
            CacheManager.getCache().put(cachedChapter.link, chapterUrl, null);
        }

        reader.helper.state = 2;
    }
}
