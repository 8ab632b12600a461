/*
 * Shows one theme's detail. Position 0 is a header with the theme's title and description. Every
 * later position is a book from detail.booklist, shifted by one, shown with a cover, name, author
 * line and comment, and it opens the book's detail page on click. Two view types keep header and
 * book rows in separate recycle pools, so each branch of getView only receives convertViews of its
 * own layout.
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
import cn.garnera.small.reader.entity.ThemeBookDetailEntity;

public final class ThemeBookDetailAdapter extends BaseAdapter {

	/**
	 * Package-visible so ThemeBookClickListener can use it to open the detail page.
	 */
	Context context;
	private ThemeBookDetailEntity detail;

	private int coverWidth, coverHeight;

	public ThemeBookDetailAdapter(Context context, ThemeBookDetailEntity detail) {
		this.context = context;
		this.detail = detail;
		// 封面大小
		coverWidth = DisplayUtil.dpToPx(this.context, 49);
		// The cover is requested at 49 by 65 dp converted to pixels, once for all rows.
		coverHeight = DisplayUtil.dpToPx(this.context, 65);
	}

	@Override
	public int getCount() {
		// The extra row is the header, so an empty book list still gives one row.
		return detail.booklist.size() + 1;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first position is the header type, and all others share the book row type.
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.header_theme_detail, null);
			}
			TextView tvTitle = ViewFinder.findCachedView(convertView, R.id.item_book_name);
			TextView tvDesc = ViewFinder.findCachedView(convertView, R.id.item_date);

			tvTitle.setText(detail.title);
			tvDesc.setText(detail.desc);
		} else {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_book_integer, null);
			}
			ImageView cover = ViewFinder.findCachedView(convertView, R.id.item_cover);
			TextView tvBookName = ViewFinder.findCachedView(convertView, R.id.item_book_name);
			TextView tvAuthor = ViewFinder.findCachedView(convertView, R.id.item_date);
			TextView tvComment = ViewFinder.findCachedView(convertView, R.id.item_new_chapter);

			// set view
			BookInfoEntity book = detail.booklist.get(position - 1);

			ImageRequest request = ImageRequest.obtain(book.icon, coverWidth, coverHeight);
			// The placeholder is set first so a recycled row does not show the previous book's
			// cover while the new one loads.
			cover.setImageResource(R.drawable.default_cover);
			ImageLoader.display(request, cover);

			tvBookName.setText(book.book_name);
			tvAuthor.setText(context.getString(R.string.book_author) + " " + book.author);
			tvComment.setText(book.comment);

			// A fresh listener is bound each time, capturing the book this recycled row now stands
			// for.
			convertView.setOnClickListener(new ThemeBookClickListener(this, book));
		}
		return convertView;
	}
}
