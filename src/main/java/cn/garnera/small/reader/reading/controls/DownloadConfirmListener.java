/*
 * Positive-button handler for the dialog shown for a book with id -1, which opens that book
 * through TouchZoneHelper with the flag set to true.
 */
package cn.garnera.small.reader.reading.controls;

import android.content.DialogInterface;

import cn.garnera.small.reader.TouchZoneHelper;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final ChapterDownloadHelper owner;

    DownloadConfirmListener(ChapterDownloadHelper chapterDownloadHelper) {
        owner = chapterDownloadHelper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TouchZoneHelper.openBook(owner.activity, owner.book, true);
    }
}
