/*
 * On a long press, shows a BookActionDialog titled with the book's name, listing either the local
 * or the online set of actions. The choice is handed to ShelfMenuListener, which reaches the book
 * and the adapter back through this listener's fields.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.widget.dialog.BookActionDialog;

/**
 * 书架Item的长按事件
 */
final class ShelfBookLongClickListener implements View.OnLongClickListener {

	final ShelfAdapter adapter;
	BookInfoEntity book;

	public ShelfBookLongClickListener(ShelfAdapter adapter, BookInfoEntity book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public boolean onLongClick(View v) {
		com.umeng.analytics.MobclickAgent.onEvent(adapter.context, "shelf_longclick");
		BookActionDialog dlg = new BookActionDialog(adapter.context);

		dlg.setTitleText(book.getName());
		// ShelfMenuListener acts on positions 0, 1 and 2 of whichever array is shown here.
		int resId = 0;
		if (book.isLocalBook()) {
			resId = R.array.book_action_local;
		} else {
			resId = R.array.book_action;
		}
		dlg.setItems(AppInfo.getStringArray(resId), -1, new ShelfMenuListener(this));
		dlg.show();
		// Returning true consumes the long press, so the normal click does not also open the book.
		return true;
	}
}
