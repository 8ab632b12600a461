/*
 * Lists local book files by name and formatted size, each with a checkbox image that mirrors the
 * entity's select flag. A click hands the entity and its checkbox view to LocalBookClickListener,
 * which flips the flag and redraws the image in place. The selection therefore lives in the
 * entities themselves, and a caller reads it back from the list it passed in.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnera.lib.util.ViewFinder;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.LocalBookEntity;

import java.util.ArrayList;

public final class LocalBookAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<LocalBookEntity> books;

	public LocalBookAdapter(Context context, ArrayList<LocalBookEntity> books) {
		this.context = context;
		this.books = books;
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
			convertView = View.inflate(context, R.layout.item_local_book, null);
		}
		TextView tvName = ViewFinder.findCachedView(convertView, R.id.item_book_name);
		TextView tvSize = ViewFinder.findCachedView(convertView, R.id.item_book_size);

		LocalBookEntity book = books.get(position);
		tvName.setText(book.name);
		// Formatter.formatFileSize turns the raw byte count into a short human-readable size with
		// a unit suffix.
		tvSize.setText(Formatter.formatFileSize(context, book.size));

		ImageView cover = ViewFinder.findCachedView(convertView, R.id.item_select_cover);
		// The checkbox image is set from the flag on every bind, so a recycled row never keeps
		// another book's checked state.
		cover.setImageResource(book.select ? R.drawable.operat_checkbox_pressed : R.drawable.operat_checkbox_normal);

		// The listener gets this row's checkbox view directly, so a click can redraw just that
		// image without notifying the adapter.
		convertView.setOnClickListener(new LocalBookClickListener(this, book, cover));
		return convertView;
	}
}
