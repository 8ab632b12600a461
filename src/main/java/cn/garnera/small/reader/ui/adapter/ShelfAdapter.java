/*
 * Binds the bookshelf in one of two modes chosen by setViewMode: mode 1 gives one list row per
 * book, and any other value packs three books into each grid row. getCount, getItemViewType and
 * getView all branch on the same viewMode field, so after changing it the caller has to notify the
 * adapter for the list to redraw. Each book view gets a ShelfBookClickListener and a
 * ShelfBookLongClickListener. These read context and books straight from this adapter and may
 * reorder the list or notify it.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.lib.util.ViewFinder;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.util.DateUtil;

import java.util.ArrayList;

/**
 * 书架Adapter
 */
public final class ShelfAdapter extends BaseAdapter {

	/**
	 * Package-visible because the shelf listeners start screens and dialogs with it.
	 */
	Context context;
	/**
	 * Package-visible because ShelfMenuListener reorders this same list in place when a book is
	 * pinned to the top.
	 */
	ArrayList<BookInfoEntity> books;

	/**
	 * 1 selects the list layout; any other value selects the three-column grid.
	 */
	private int viewMode = 1;// 书架样式，默认为列表模式

	private int itemWidth, itemHeight;

	public ShelfAdapter(Context context, ArrayList<BookInfoEntity> books) {
		this.context = context;
		this.books = books;
		// 计算列表封面的大小
		int padding = AppInfo.dpToPx(20);
		int space = AppInfo.dpToPx(20);
		// For example, a 1080 px screen at 3x density has 20 dp = 60 px, so the width is (1080 -
		// 120 - 120) / 3 = 280 px and the height is 280 * 4 / 3 = 373 px after integer division.
		itemWidth = (AppInfo.screenWidth() - 2 * padding - 2 * space) / 3;
		itemHeight = itemWidth * 4 / 3;
	}

	public void setViewMode(int type) {
		viewMode = type;
	}

	@Override
	public int getCount() {
		if (viewMode == 1) {
			return books.size();
		} else {
			// Ceiling division by three: 7 books give (7 + 2) / 3 = 3 rows with one book in the
			// last, 6 books give 2 rows, and 0 books give 0.
			return (books.size() + 2) / 3;
		}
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
		// Two types are declared so the list keeps separate recycle pools for list rows and grid
		// rows, and a convertView from one mode is never handed to the other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends only on the current mode, not on the position.
		if (viewMode == 1) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (viewMode == 1) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_book, null);
			}
			ImageView ivCover = ViewFinder.findCachedView(convertView, R.id.item_cover);
			TextView tvBookName = ViewFinder.findCachedView(convertView, R.id.item_book_name);
			TextView tvDate = ViewFinder.findCachedView(convertView, R.id.item_date);
			TextView tvLastChapter = ViewFinder.findCachedView(convertView, R.id.item_new_chapter);
			ImageView ivIcon = ViewFinder.findCachedView(convertView, R.id.item_icon);

			BookInfoEntity book = books.get(position);

			// book cover
			if (book.isLocalBook()) {
				// Local books get a fixed small placeholder and no network load.
				ivCover.setImageResource(R.drawable.default_cover_small);
			} else {
				ImageRequest request = ImageRequest.obtain(book.icon, itemWidth, itemHeight);
				ivCover.setImageResource(R.drawable.default_cover);
				ImageLoader.display(request, ivCover);
			}

			// book name
			tvBookName.setText(book.getName());

			// date
			String updatedDate = DateUtil.format(book.update_date);
			// Local books show a "read recently" suffix after the date, and online books show the
			// update suffix.
			if (book.isLocalBook()) {
				updatedDate += context.getString(R.string.read_recently);
			} else {
				updatedDate += context.getString(R.string.update_on);
			}
			tvDate.setText(updatedDate);

			// last chapter
			tvLastChapter.setText(book.lastChapter);
			// Visibility is set on both branches because a recycled row may come from a book of
			// the other kind.
			if (book.isLocalBook()) {
				tvLastChapter.setVisibility(View.GONE);
			} else {
				tvLastChapter.setVisibility(View.VISIBLE);
			}

			// icon
			if (book.shownew) {
				// The new-chapter badge is likewise shown or hidden on every bind, so recycled
				// rows do not keep a stale badge.
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.sign_book_update);
			} else {
				ivIcon.setVisibility(View.GONE);
			}

			// event
			convertView.setOnClickListener(new ShelfBookClickListener(this, book));
			convertView.setOnLongClickListener(new ShelfBookLongClickListener(this, book));
		} else {
			convertView = bindRow(position, convertView);
		}

		return convertView;
	}

	/**
	 * Fills grid row position with books position * 3 to position * 3 + 2. The three slots are the
	 * root's children at indexes 1, 3 and 5, and any slot past the end of the list is hidden.
	 */
	private View bindRow(int position, View convertView) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.item_shelf_grid, null);
			// The cover size is applied only when the row is inflated, since a recycled row
			// already has it.
			for (int i = 0; i < 3; i++) {
				ViewGroup viewGroup = (ViewGroup) view;
				View item = viewGroup.getChildAt(2 * i + 1);
				item.findViewById(R.id.item_cover_layout).setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
			}
		}
		// first top padding; a recycled row gets its margin back to none
		for (int i = 0; i < 3; i++) {
			ViewGroup viewGroup = (ViewGroup) view;
			View item = viewGroup.getChildAt(2 * i + 1);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
			layoutParams.topMargin = position == 0 ? AppInfo.dimen(R.dimen.margin_24) : 0;
			item.setLayoutParams(layoutParams);
		}

		// left、center、right book
		for (int i = 0; i < 3; i++) {
			ViewGroup viewGroup = (ViewGroup) view;
			View item = viewGroup.getChildAt(2 * i + 1);
			// For example, with 7 books, row 2 shows book 6 in slot 0, while slots 1 and 2 map to
			// 7 and 8, which are not below 7, so they are hidden.
			if (position * 3 + i < books.size()) {
				ImageView ivCover = ViewFinder.findCachedView(item, R.id.item_cover);
				TextView tvBookName = ViewFinder.findCachedView(item, R.id.item_book_name);
				TextView tvDate = ViewFinder.findCachedView(item, R.id.item_date);
				ImageView ivIcon = ViewFinder.findCachedView(item, R.id.item_icon_big);

				// The slot is made visible again because a recycled row may have had it hidden as
				// a trailing empty slot.
				item.setVisibility(View.VISIBLE);

				BookInfoEntity book = books.get(position * 3 + i);
				if (book.isLocalBook()) {
					ivCover.setImageResource(R.drawable.default_cover_small);
				} else {
					ImageRequest request = ImageRequest.obtain(book.icon, itemWidth, itemHeight);
					ivCover.setImageResource(R.drawable.default_cover);
					ImageLoader.display(request, ivCover);
				}
				tvBookName.setText(book.getName());
				String updatedDate = DateUtil.format(book.update_date);
				updatedDate += context.getString(R.string.update_on);
				tvDate.setText(updatedDate);

				// icon
				if (book.shownew) {
					ivIcon.setVisibility(View.VISIBLE);
					ivIcon.setImageResource(R.drawable.sign_book_update_big);
				} else {
					ivIcon.setVisibility(View.GONE);
				}

				// event
				item.setOnClickListener(new ShelfBookClickListener(this, book));
				// Grid slots get the same click and long-press listeners as list rows, each bound
				// to the book in that slot.
				item.setOnLongClickListener(new ShelfBookLongClickListener(this, book));
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space, so the books before it
				// stay in their columns.
				item.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
}
