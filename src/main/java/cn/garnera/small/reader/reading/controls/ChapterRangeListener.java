/*
 * Turns the chosen menu entry into a slice of catalog links and hands them to
 * DownloadChapterService: up to 50 chapters after the current one, all chapters after it, or the
 * whole catalog.
 */
package cn.garnera.small.reader.reading.controls;

import cn.garnera.small.reader.service.DownloadChapterService;
import cn.garnera.small.reader.widget.dialog.BookActionListener;

final class ChapterRangeListener implements BookActionListener {
    final ChapterDownloadHelper owner;

    ChapterRangeListener(ChapterDownloadHelper chapterDownloadHelper) {
        owner = chapterDownloadHelper;
    }

    @Override
    public final void onItemSelected(int menuIndex) {
        // Example: with 120 chapters and catalog_index 9, entry 0 downloads indices 10–59, entry 1
        // downloads 10–119, and any other entry downloads 0–119.
        int start = owner.book.catalog_index + 1;
        int count;

        if (menuIndex == 0) {
            // 5O章
            count = Math.min(50, owner.catalog.size() - owner.book.catalog_index - 1);
        } else if (menuIndex == 1) {
            // 后续所有章节
            count = owner.catalog.size() - owner.book.catalog_index - 1;
        } else {
            // 全部章节
            count = owner.catalog.size();
            start = 0;
        }
        // On the last chapter, the first two entries give a count of 0 and nothing is sent.
        if (count > 0) {
            String[] urls = new String[count];
            for (int i = 0; i < count; i++) {
                urls[i] = owner.catalog.get(start + i).link;
            }
            DownloadChapterService.download(owner.activity, owner.book.book_name, urls);
        }
    }
}
