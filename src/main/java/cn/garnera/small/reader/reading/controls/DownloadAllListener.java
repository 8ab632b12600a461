/*
 * Confirm handler that stops the chapter download service.
 */
package cn.garnera.small.reader.reading.controls;

import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.service.DownloadChapterService;
import cn.garnera.small.reader.widget.dialog.DialogConfirmListener;

final class DownloadAllListener implements DialogConfirmListener {
    final ChapterDownloadHelper owner;

    DownloadAllListener(ChapterDownloadHelper chapterDownloadHelper) {
        owner = chapterDownloadHelper;
    }

    @Override
    public final void onConfirm() {
        // Rechecked because the download may have ended while the dialog was open, so stop is only
        // sent to a running download.
        if (AppContext.getInstance().isDownloading()) {
            DownloadChapterService.stop(owner.activity);
        }
    }
}
