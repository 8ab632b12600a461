/*
 * Sets the page controller's chapter count from the current catalog size, skipping the update once
 * the fragment is detached.
 */
package cn.garnera.small.reader.ui.content;

final class RefreshChapterCountTask implements Runnable {
    final ReadingFragment reader;

    RefreshChapterCountTask(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        if (!ReadingFragment.isDetached(reader)) {
            reader.pageController.setChapterCount(reader.catalog.size());
        }
    }
}
