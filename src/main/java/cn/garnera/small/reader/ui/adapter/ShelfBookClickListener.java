/*
 * Opens a shelf book for reading. It first clears the book's "new" marker. For a local book it
 * then checks that the file exists, and if not it shows a toast and stops. Otherwise it records an
 * analytics event and starts ReadingFragment full screen, with the whole book entity passed as the
 * "book_info" extra.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.content.ReadingFragment;

import java.io.File;

/**
 * 书架Item的Click事件
 */
final class ShelfBookClickListener implements View.OnClickListener {

	final ShelfAdapter adapter;
	private BookInfoEntity book;

	public ShelfBookClickListener(ShelfAdapter adapter, BookInfoEntity book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		// 点击已更新的书籍后，去掉小红点
		if (book.shownew) {
			book.shownew = false;
			// Notifying redraws the shelf without the badge at once, and the database update keeps
			// the marker cleared the next time the shelf is loaded.
			adapter.notifyDataSetChanged();
			BookDatabase.getInstance().update(book);
		}

		// 检查本地书籍 是否存在
		if (book.isLocalBook()) {
			// For a local book, book_name holds the file's path.
			File file = new File(book.book_name);
			if (!file.isFile() || !file.exists()) {
				ToastUtil.show(adapter.context, R.string.file_not_exist, Toast.LENGTH_SHORT);
				return;
			}
		}

		com.umeng.analytics.MobclickAgent.onEvent(adapter.context, "shelf_book_click");
		Intent intent = new Intent();
		intent.putExtra("book_info", book);
		HostActivity.startFullscreen(adapter.context, intent, ReadingFragment.class);
	}
}
