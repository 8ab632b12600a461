/*
 * Opens the app's book, tag and source-list screens. Each method fills an Intent with extras and
 * launches HostActivity, which hosts the fragment class it is given. openBookDetail and
 * openTagBooks pass the fragment class to HostActivity.start. The source list builds its Intent
 * directly, names the fragment in a class_name extra, and starts for a result from the calling
 * fragment.
 */
package cn.garnera.small.reader.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.content.BookDetailFragment;
import cn.garnera.small.reader.ui.content.TagBookListFragment;
import cn.garnera.small.reader.ui.content.NewsListFragment;

public final class BookNavigator {

	/**
	 * Logs an analytics event and a page view for bookId before the detail screen opens, so each
	 * call is counted even before anything is shown.
	 */
	public static void openBookDetail(Context context, String bookId) {
		com.umeng.analytics.MobclickAgent.onEvent(context, "open_book_detail");
		BookApi.sendPageView(bookId);
		Intent intent = new Intent();
		intent.putExtra("book_detail", true);
		intent.putExtra("book_id", bookId);
		HostActivity.start(context, intent, BookDetailFragment.class);
	}
	
	/**
	 * Opens the source list with request code 2, so the calling fragment's onActivityResult must check
	 * for 2; the screen runs non-fullscreen.
	 */
	public static void openSourceListForResult(Fragment fragment, BookInfoEntity bookInfo) {
		// The Intent takes its context from getActivity(), so call this only while the fragment is
		// attached to an activity.
		Intent intent = new Intent(fragment.getActivity(), HostActivity.class);
		intent.putExtra("book_id", bookInfo.bookid);
		intent.putExtra("catalog_index", bookInfo.catalog_index);
		intent.putExtra("current_source", bookInfo.source);
		intent.putExtra("class_name", NewsListFragment.class.getName());
		intent.putExtra("fullscreen", false);
		fragment.startActivityForResult(intent, 2);
	}

	/**
	 * The reader's source button; opens the same source list as openSourceListForResult.
	 */
	public static void openSourceSelect(Fragment fragment, BookInfoEntity bookInfo) {
		openSourceListForResult(fragment, bookInfo);
	}

	/**
	 * The tag is passed both as the "tag" extra and as the screen title, together with the fixed
	 * action "get_tagbooks".
	 */
	public static void openTagBooks(Context context, String tag) {
		Intent intent = new Intent();
		intent.putExtra("action", "get_tagbooks");
		intent.putExtra("tag", tag);
		intent.putExtra("title", tag);
		HostActivity.start(context, intent, TagBookListFragment.class);
	}

}
