/*
 * Catalog list adapter with one row per chapter. A cached chapter gets an extra string after its
 * title, and the row at selectedIndex gets its own text color and marker icon as the current
 * chapter.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnera.lib.util.ViewFinder;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookCatalogEntity;

import java.util.ArrayList;

/**
 * 目录UI适配器
 */
public final class ChapterListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BookCatalogEntity> chapters;
	private String bookId;
	private String sourceId;
	/**
	 * Position of the current chapter; -1 matches no row, so no row is highlighted.
	 */
	private int selectedIndex = -1;

	public ChapterListAdapter(Context context,
			ArrayList<BookCatalogEntity> chapters, int selectedIndex) {
		this.context = context;
		this.chapters = chapters;
		this.selectedIndex = selectedIndex;
	}

	public final void setIds(String bookId, String sourceId) {
		this.bookId = bookId;
		this.sourceId = sourceId;
	}

	@Override
	public final int getCount() {
		return chapters.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list offers no recycled row; otherwise the old row is rebound.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_catalog_item,
					null);
		}

		BookCatalogEntity item = chapters.get(position);
		TextView txtTitle = (TextView) ViewFinder.findCachedView(convertView,
				R.id.txtTitle);
		ImageView ivTag = (ImageView) ViewFinder.findCachedView(convertView,
				R.id.ivTag);

		// A cached chapter shows its title followed by the R.string.loved text; other chapters
		// show the bare title.
		if (item.hasCache) {
			txtTitle.setText(item.title + context.getString(R.string.loved));
		} else {
			txtTitle.setText(item.title);
		}

		// Both branches set color and icon because a recycled row may still carry the highlight of
		// a previous position.
		if (position == selectedIndex) {
			txtTitle.setTextColor(context.getResources().getColor(
					R.color.catalog_selected_title));
			ivTag.setImageResource(R.drawable.catalog_current_flower);
		} else {
			txtTitle.setTextColor(context.getResources().getColor(
					R.color.catalog_normal_title));
			ivTag.setImageResource(R.drawable.catalog_nomal_flower);
		}
		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
