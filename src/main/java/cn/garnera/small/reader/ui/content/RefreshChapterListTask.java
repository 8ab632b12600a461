/*
 * Sets the page controller's chapter count from the catalog size, doing nothing after the fragment
 * has detached.
 */
package cn.garnera.small.reader.ui.content;

final class RefreshChapterListTask implements Runnable {
    final ReadingFragment reader;

    RefreshChapterListTask(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        if (!ReadingFragment.isDetached(reader)) {
            reader.pageController.setChapterCount(reader.catalog.size());
        }
    }
}
