/*
 * Relays catalog-parser callbacks to the UI thread. A progress callback shows the chapter index
 * being parsed, and the loaded callback switches the progress text to the loading message.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.small.reader.util.CatalogLoadListener;

final class ChapterParseCallback implements CatalogLoadListener {
    final ReadingFragment reader;

    ChapterParseCallback(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public final void onCatalogLoaded() {
        ThreadUtils.runOnUiThread(new ShowParsingTextTask(this));
    }

    @Override
    public final void onCatalogProgress(int chapterIndex) {
        ThreadUtils.runOnUiThread(new ShowParsingChapterTask(this, chapterIndex));
    }
}
