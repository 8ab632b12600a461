/*
 * Shows a list of plain strings, each in a TextView built in code rather than inflated from a
 * layout. Each view is full width and 44 dp tall, with a single line of 14 sp text, 20 dp side
 * padding and the search item background.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.small.reader.R;

import java.util.ArrayList;

public final class StringListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> items;

	public StringListAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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
			view = new TextView(context);
			// AbsListView.LayoutParams is the params type a list's children take; it is set only
			// when the view is first created.
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 44)));
		}
		TextView tv = (TextView) view;
		// All styling is reapplied on each bind, so a view from the pool always ends up looking
		// the same.
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundResource(R.drawable.search_item_bg);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		int padding = DisplayUtil.dpToPx(context, 20);
		tv.setPadding(padding, 0, padding, 0);
		tv.setSingleLine();
		tv.setTextSize(14);
		tv.setTextColor(context.getResources().getColor(R.color.text_color));
		tv.setText(items.get(position));
		return view;
	}
}
