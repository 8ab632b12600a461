/*
 * Feeds a list view with one row per book from the list passed in. Each row shows a cover loaded
 * at a fixed size, the book name, an author line and a comment, and gets a click listener that
 * opens that book's detail page. The list is kept by reference, so the caller's later changes show
 * once the adapter is notified. Rows are reused through convertView, and their child views are
 * looked up through ViewFinder's cache.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.lib.util.ViewFinder;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;

import java.util.ArrayList;

public final class BookListAdapter extends BaseAdapter {

	/**
	 * Package-visible so BookListClickListener can use it to start the detail page.
	 */
	Context context;
	private ArrayList<BookInfoEntity> books;

	private int coverWidth, coverHeight;

	public BookListAdapter(Context context, ArrayList<BookInfoEntity> books) {
		this.context = context;
		this.books = books;
		// 封面大小
		coverWidth = DisplayUtil.dpToPx(this.context, 60);
		coverHeight = DisplayUtil.dpToPx(this.context, 80);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_book_integer, null);
		}
		ImageView cover = ViewFinder.findCachedView(convertView, R.id.item_cover);
		TextView tvBookName = ViewFinder.findCachedView(convertView, R.id.item_book_name);
		TextView tvAuthor = ViewFinder.findCachedView(convertView, R.id.item_date);
		TextView tvComment = ViewFinder.findCachedView(convertView, R.id.item_new_chapter);

		BookInfoEntity book = books.get(position);

		ImageRequest request = ImageRequest.obtain(book.icon, coverWidth, coverHeight);
		// The placeholder goes in before the load starts, so a reused row does not keep showing
		// the previous book's cover until the loader sets the new one.
		cover.setImageResource(R.drawable.default_cover);
		ImageLoader.display(request, cover);

		tvBookName.setText(book.book_name);
		tvAuthor.setText(context.getString(R.string.book_author) + " " + book.author);
		tvComment.setText(book.comment);

		// A new listener is made on each bind because a recycled row may now stand for another
		// position; it captures the book bound here.
		convertView.setOnClickListener(new BookListClickListener(this, book));
		return convertView;
	}
}
