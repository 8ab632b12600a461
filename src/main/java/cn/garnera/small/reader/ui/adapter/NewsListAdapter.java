/*
 * List adapter for news items. Each row shows the title, then the host with its formatted update
 * date, plus a marker shown only when the item's source equals the sourceName given at
 * construction.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garnera.lib.util.ViewFinder;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.GoNewsInfoEntity;
import cn.garnera.small.reader.util.DateUtil;

import java.util.ArrayList;

public final class NewsListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoNewsInfoEntity> newsList;
	private String sourceName;

	public NewsListAdapter(Context context,
			ArrayList<GoNewsInfoEntity> newsList, String sourceName) {
		this.context = context;
		this.newsList = newsList;
		this.sourceName = sourceName;
	}

	@Override
	public int getCount() {
		return newsList.size();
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
		// Inflates only when no recycled row is given; the fields below are all rewritten, since a
		// reused row keeps the previous item's state.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_news_item, null);
		}
		
		GoNewsInfoEntity item = newsList.get(position);
		
		TextView txtTitle = (TextView) ViewFinder.findCachedView(convertView, R.id.txtTitle);
		TextView txtHost = (TextView) ViewFinder.findCachedView(convertView, R.id.txtSubTitle);
		TextView txtFrom = (TextView) ViewFinder.findCachedView(convertView, R.id.txtFrom);
		
		txtTitle.setText(item.title);
		// Host and date are joined by two spaces, with update_date formatted by DateUtil.
		txtHost.setText(item.host + "  " + DateUtil.formatDate(item.update_date));
		
		// A null source never matches. INVISIBLE rather than GONE keeps the marker's space in the
		// row.
		if (item.source != null && item.source.equals(sourceName)) {
			txtFrom.setVisibility(View.VISIBLE);
		} else {
			txtFrom.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
