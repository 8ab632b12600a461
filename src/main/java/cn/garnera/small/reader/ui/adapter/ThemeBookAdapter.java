/*
 * Lists themes with their title, description and a cover loaded at 54 by 72 dp, using a reused
 * item layout. It sets no click listener on its rows.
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
import cn.garnera.small.reader.entity.ThemeBookEntity;

import java.util.ArrayList;

public final class ThemeBookAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<ThemeBookEntity> books;

	private int coverWidth, coverHeight;

	public ThemeBookAdapter(Context context, ArrayList<ThemeBookEntity> books) {
		this.context = context;
		this.books = books;
		// 计算封面的大小
		coverWidth = DisplayUtil.dpToPx(this.context, 54);
		coverHeight = DisplayUtil.dpToPx(this.context, 72);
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
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.item_section_integer, null);
		}
		ThemeBookEntity book = books.get(position);
		ImageView cover = ViewFinder.findCachedView(view, R.id.item_cover);
		TextView tvTitle = ViewFinder.findCachedView(view, R.id.item_book_name);
		TextView tvDesc = ViewFinder.findCachedView(view, R.id.item_date);

		// set title, desc and cover
		tvTitle.setText(book.title);
		tvDesc.setText(book.desc);
		ImageRequest request = ImageRequest.obtain(book.icon, coverWidth, coverHeight);
		// The placeholder is set before loading, so a recycled row does not keep the previous
		// theme's cover until the new one arrives.
		cover.setImageResource(R.drawable.default_cover);
		ImageLoader.display(request, cover);
		return view;
	}
}
