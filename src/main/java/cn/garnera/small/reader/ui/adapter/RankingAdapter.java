/*
 * Shows one ranking section per row. Each row has a tag title, a "more" link that opens the full
 * tag list through RankingTagClickListener, and three book slots filled from the first three
 * entries of the ranking's data, each opening its book detail on click. The cover size comes from
 * the screen width once in the constructor. It is applied only to freshly inflated rows, because a
 * reused row already carries it.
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
import cn.garnera.small.reader.entity.RankingEntity;
import cn.garnera.small.reader.util.DateUtil;

import java.util.ArrayList;

public final class RankingAdapter extends BaseAdapter {

	/**
	 * Package-visible so the tag and book click listeners can reach it.
	 */
	Context context;
	private ArrayList<RankingEntity> rankings;

	private int itemWidth, itemHeight;

	public RankingAdapter(Context context, ArrayList<RankingEntity> rankings) {
		this.context = context;
		this.rankings = rankings;
		// 计算封面的大小
		int v = AppInfo.dimen(R.dimen.margin_24);
		int h = AppInfo.dimen(R.dimen.margin_16);
		// Three covers share the width left after two v and two h spacings. For example, a 1080 px
		// screen with v = 48 and h = 32 gives (1080 - 96 - 64) / 3 = 306 px wide, and 306 * 4 / 3
		// = 408 px high, a 3:4 cover.
		itemWidth = (AppInfo.screenWidth() - v * 2 - h * 2) / 3;
		itemHeight = itemWidth * 4 / 3;
	}

	@Override
	public int getCount() {
		return rankings.size();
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
			view = View.inflate(context, R.layout.item_ranking, null);
			// 封面大小
			for (int i = 0; i < 3; i++) {
				ViewGroup viewGroup = (ViewGroup) view;
				viewGroup = (ViewGroup) viewGroup.getChildAt(1);
				View item = viewGroup.getChildAt(2 * i + 1);
				item.findViewById(R.id.item_cover_layout).setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
			}
		}
		RankingEntity ranking = rankings.get(position);
		TextView tvTagName = ViewFinder.findCachedView(view, R.id.item_tag_name);
		TextView tvTagMore = ViewFinder.findCachedView(view, R.id.more_tag_name);

		// set tag name
		tvTagName.setText(ranking.tag_name);
		tvTagMore.setOnClickListener(new RankingTagClickListener(this, ranking));

		// set books
		for (int i = 0; i < 3; i++) {
			ViewGroup viewGroup = (ViewGroup) view;
			viewGroup = (ViewGroup) viewGroup.getChildAt(1);
			View item = viewGroup.getChildAt(2 * i + 1);
			ImageView ivCover = ViewFinder.findCachedView(item, R.id.item_cover);
			TextView tvBookName = ViewFinder.findCachedView(item, R.id.item_book_name);
			TextView tvDate = ViewFinder.findCachedView(item, R.id.item_date);

			// Each ranking must hold at least three books, because get(0) to get(2) are read
			// unconditionally and fewer entries would throw.
			ImageRequest request = ImageRequest.obtain(ranking.data.get(i).icon, itemWidth, itemHeight);
			ivCover.setImageResource(R.drawable.default_cover);
			ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.display(request, ivCover);
			tvBookName.setText(ranking.data.get(i).book_name);
			// The date text is the formatted update date followed by the update_on string.
			String updatedDate = DateUtil.format(ranking.data.get(i).update_date);
			updatedDate += context.getString(R.string.update_on);
			tvDate.setText(updatedDate);

			// book Event
			item.setOnClickListener(new RankingBookClickListener(this, ranking.data.get(i)));
		}
		return view;
	}
}
