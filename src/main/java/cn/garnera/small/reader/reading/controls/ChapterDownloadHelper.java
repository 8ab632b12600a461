/*
 * Decides what the reader's download action does by checking cases in a fixed order and showing
 * the first that applies. A book with id -1 gets a dialog whose positive button reopens it through
 * TouchZoneHelper, and a running download gets a dialog offering to stop it. Local books, no
 * network and an empty catalog each get a toast; otherwise a list of chapter ranges is offered.
 * init must be called first, since showDownloadDialog and the listeners read the activity, book
 * and catalog it stores.
 */
package cn.garnera.small.reader.reading.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookCatalogEntity;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.service.DownloadChapterService;
import cn.garnera.small.reader.widget.dialog.BookActionDialog;
import cn.garnera.small.reader.widget.dialog.UpdateDialog;

import java.util.List;

public final class ChapterDownloadHelper {
    Activity activity;
    BookInfoEntity book;
    List<BookCatalogEntity> catalog;

    public final void showDownloadDialog() {
        if (book.id == -1) {
            AlertDialog.Builder buy = new AlertDialog.Builder(activity);
            buy.setTitle(R.string.alert_dialog_two_buttons_title);
            buy.setMessage(R.string.str_buy_book_message);
            buy.setNegativeButton(R.string.ok, null);
            buy.setPositiveButton(R.string.preference, new DownloadConfirmListener(this));
            buy.show();
        } else if (AppContext.getInstance().isDownloading()) {
            UpdateDialog dialog = new UpdateDialog(activity);
            dialog.setTitle(R.string.alert_dialog_two_buttons_title);
            dialog.setMessage(R.string.msg_whether_to_download_all_chapter);
            dialog.setNegativeButton(R.string.go_on, null);
            dialog.setPositiveButton(R.string.sure, new DownloadAllListener(this));
            dialog.show();
        } else if (book.isLocalBook()) {
            ToastUtil.show(activity, R.string.local_book_has_no_net_content, Toast.LENGTH_SHORT);
        } else if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.show(activity, R.string.network_common_error);
        } else if (catalog.size() == 0) {
            ToastUtil.show(activity, R.string.hint_update_no_chapters);
        } else {
            BookActionDialog dialog = new BookActionDialog(activity);
            dialog.setTitle(R.string.bookaction_dialog_title_download);
            dialog.setItems(R.array.bookaction_download_ids, new ChapterRangeListener(this));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
        }
    }

    public final void init(Activity activity, BookInfoEntity book, List<BookCatalogEntity> catalog) {
        this.activity = activity;
        this.book = book;
        this.catalog = catalog;

        // Reconnects to a download that is already in progress when the reader opens.
        if (AppContext.getInstance().isDownloading()) {
            DownloadChapterService.attach(this.activity);
        }
    }
}
