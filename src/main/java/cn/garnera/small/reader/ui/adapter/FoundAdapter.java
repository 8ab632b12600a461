/*
 * Builds the home discovery list from entries, placing rows by fixed position rather than by entry
 * type. Row 0 is four category buttons, row 1 a 3x2 cover grid, row 4 a tabbed pager of 3x2 pages,
 * and rows 2, 3 and 5 a three-item list. Row n reads entries[n - 1], so each entry must already
 * hold the data its row expects. Cover sizes computed once in the constructor are shared with
 * JingpinPagerAdapter. The click listeners take this adapter as owner to reach its context,
 * entries and category tables.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.lib.util.GradientUtil;
import cn.garnera.lib.util.ViewFinder;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.entity.HomeFoundEntity;
import cn.garnera.small.reader.entity.ThemeBookEntity;
import cn.garnera.small.reader.ui.content.BookDetailFragment;
import cn.garnera.small.reader.ui.content.BookTagFragment;
import cn.garnera.small.reader.ui.content.RankingFragment;
import cn.garnera.small.reader.ui.content.ThemePagerFragment;
import cn.garnera.small.reader.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Home "found" list with a fixed layout of up to six rows, each row built from the entries list by
 * position.
 */
public final class FoundAdapter extends BaseAdapter {
	/**
	 * Package-visible so the listeners and the pager adapter use the same context, entries and
	 * cover size.
	 */
	Context context;
	ArrayList<HomeFoundEntity> entries;
	int itemWidth;
	int itemHeight;

	public FoundAdapter(Context context, ArrayList<HomeFoundEntity> entries) {
		this.context = context;
		this.entries = entries;
		// Three covers share the screen width after two outer paddings and two gaps. For example,
		// width 1080, padding 30 and gap 15 give (1080 - 60 - 30) / 3 = 330 px wide and 330 * 4 /
		// 3 = 440 px tall.
		int padding = AppInfo.getDimension(R.dimen.content_margin);
		int itemGap = AppInfo.getDimension(R.dimen.grid_item_horizontal_gap);
		itemWidth = (AppInfo.getScreenWidth() - padding * 2 - itemGap * 2) / 3;
		itemHeight = itemWidth * 4 / 3; //封面高宽比4/3
	}

	/**
	 * Parallel to categoryActivities: index k pairs an analytics key with the fragment class
	 * HostActivity opens for category button k.
	 */
	String[] categoryKeys = { "found_ranking", "found_theme", "found_classify",
			"found_random" };
	static final Class<?>[] categoryActivities = new Class<?>[] {
			RankingFragment.class,
			ThemePagerFragment.class, BookTagFragment.class,
			BookDetailFragment.class };

	@Override
	public int getCount() {
		// Up to six rows once any data exists; row n reads entries[n - 1], so there is one row for
		// the button group and one for each of the first five entries.
		return entries.size() == 0 ? 0 : Math.min(entries.size() + 1, 6);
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
		return 4;
	}

	/**
	 * Positions 2, 3 and 5 share type 3 because they all bind through bindRowView's layout. These
	 * types must match the branches in getView, or a recycled view of another layout would reach
	 * code that casts its children.
	 */
	@Override
	public int getItemViewType(int position) {
		int resId = 0;
		if (position == 0) {
			resId = 0;
		} else if (position == 1) {
			resId = 1;
		} else if (position == 4) {
			resId = 2;
		} else {
			resId = 3;
		}
		return resId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The button group holds no entry data, so sizes and listeners are set only on inflation,
		// and a recycled row is returned as is.
		if (position == 0) { // 按钮组
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_found_row_group, null);
				int padding = context.getResources().getDimensionPixelOffset(
						R.dimen.content_margin);
				// Two buttons per row with three paddings, and height keeps the background
				// drawable's aspect ratio. For example, width 1080 and padding 30 give 495 px, and
				// a 300x150 background gives 150 * 495 / 300 = 247 px.
				int itemW = (AppInfo.getScreenWidth() - padding * 3) / 2;
				Drawable categoryBg = context.getResources().getDrawable(
						R.drawable.found_category_bg);
				int itemH = categoryBg.getIntrinsicHeight() * itemW
						/ categoryBg.getIntrinsicWidth();

				ViewGroup row;
				row = (ViewGroup) ((ViewGroup) convertView).getChildAt(0);
				for (int i = 0; i < 2; i++) {
					View itemLayout = row.getChildAt(i);
					LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
					itemParams.width = itemW;
					itemParams.height = itemH;
					itemLayout.setLayoutParams(itemParams);
					itemLayout
							.setOnClickListener(new FoundCategoryClickListener(
									this, i));
				}

				// The second row reuses the same sizes; its buttons take category indexes 2 and 3,
				// after 0 and 1 on the first row.
				row = (ViewGroup) ((ViewGroup) convertView).getChildAt(1);
				for (int i = 0; i < 2; i++) {
					View itemLayout = row.getChildAt(i);
					LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
					itemParams.width = itemW;
					itemParams.height = itemH;
					itemLayout.setLayoutParams(itemParams);
					itemLayout
							.setOnClickListener(new FoundCategoryClickListener(
									this, i + 2));
				}
			}
		} else if (position == 1) { // 3x2
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_found_row_3x2, null);

				// Cover sizes are set once per inflated view. Child 0 is skipped, and only odd
				// children 1, 3 and 5 of rows 1 and 2 hold items.
				for (int r = 1; r < 3; r++) {
					ViewGroup row;
					row = (ViewGroup) ((ViewGroup) convertView).getChildAt(r);
					for (int i = 0; i < 3; i++) {
						View itemLayout = ((ViewGroup) row).getChildAt(i * 2 + 1);
						View iv = (View) itemLayout
								.findViewById(R.id.layoutBookIcon);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								itemWidth, itemHeight);
						iv.setLayoutParams(layoutParams);
					}
				}
			}

			HomeFoundEntity entry = entries.get(position - 1);
			TextView txtsTitle = (TextView) ViewFinder.findCachedView(
					convertView, R.id.txtGroupTitle);
			txtsTitle.setText(entry.title);
			int defaultIcon = R.drawable.default_book_cover_large;

			for (int r_index = 1; r_index < 3; r_index++) {
				ViewGroup row;
				row = (ViewGroup) ((ViewGroup) convertView).getChildAt(r_index);
				for (int i = 0; i < 3; i++) {
					View itemLayout = row.getChildAt(i * 2 + 1);
					ImageView iv = (ImageView) ViewFinder.findCachedView(
							itemLayout, R.id.ivBookIcon);
					TextView txtTitle = (TextView) ViewFinder.findCachedView(
							itemLayout, R.id.txtTitle);
					TextView txtSite = (TextView) ViewFinder.findCachedView(
							itemLayout, R.id.txtSubTitle);

					// Clamps to the last book, so a group with fewer than six books repeats it in
					// the remaining cells; for example, 4 books give indexes 0,1,2,3,3,3. The
					// group needs at least one book, since an empty list gives index -1.
					int index = Math.min(entry.data.size() - 1, (r_index - 1) * 3
							+ i);
					BookInfoEntity book = entry.data.get(index);
					ImageRequest req = ImageRequest.obtain(book.icon,
							itemWidth, itemHeight);

					// The placeholder is set before loading, so a recycled cell shows the default
					// cover until the loader replaces it.
					iv.setImageResource(defaultIcon);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.display(req, iv);

					txtTitle.setText(book.book_name);
					txtSite.setText(book.lastChapter);
					BookClickListener clickListener = new BookClickListener(this, book);
					// The click event is sent by the listener on a tap, not on every bind.
					clickListener.clickEvent = "found_clickbook_1_pos_" + (index + 1);
					itemLayout.setOnClickListener(clickListener);
				}
			}
		} else if (position == 4) { // 精品
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_found_row_pager, null);
				
				PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) ViewFinder.findCachedView(convertView, R.id.tabs);
				ViewPager viewPager = (ViewPager) ViewFinder.findCachedView(convertView, R.id.pager);
				// The pager and its adapter are made once per inflated row; the adapter reads
				// owner.entries on each page bind.
				JingpinPagerAdapter pagerAdapter = new JingpinPagerAdapter(this);
				viewPager.setAdapter(pagerAdapter);
				
				indicator.setViewPager(viewPager);
				
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
				// Two cover heights plus a fixed 115 dp, e.g. 2 * 440 = 880 px plus 115 dp in
				// pixels.
				layoutParams.height = itemHeight * 2 + AppInfo.dp2px(115);
				viewPager.setLayoutParams(layoutParams);
			}
			
			HomeFoundEntity entry = entries.get(3);
			TextView txtsTitle = (TextView) ViewFinder.findCachedView(
					convertView, R.id.txtGroupTitle);
			txtsTitle.setText(entry.title);

			View moreView = convertView.findViewById(R.id.txtGroupMore);
			// The listener is rebuilt on each bind because the position it carries decides where
			// More leads.
			moreView.setOnClickListener(new MoreClickListener(this, position));
		} else { // 男生, 女生, 主题
			convertView = bindRowView(position, convertView);
		}
		return convertView;
	}

	/**
	 * 男生, 女生, 主题 行绑定
	 */
	private View bindRowView(int position, View convertView) {
		// On inflation only, adds a 15 dp bottom margin to child 3, the last of the three items
		// bound below (children 1 to 3).
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_found_row_2x_3,
					null);
			View layout = ((ViewGroup) convertView).getChildAt(3);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout
					.getLayoutParams();
			layoutParams.bottomMargin = AppInfo.dp2px(15);
			layout.setLayoutParams(layoutParams);
		}
		HomeFoundEntity entry = entries.get(position - 1);
		TextView txtsTitle = (TextView) ViewFinder.findCachedView(convertView,
				R.id.txtGroupTitle);
		txtsTitle.setText(entry.title);

		int defaultIcon = R.drawable.default_book_cover_large;

		for (int i = 1; i < 4; i++) {
			View itemLayout = ((ViewGroup) convertView).getChildAt(i);
			ImageView iv = (ImageView) ViewFinder.findCachedView(itemLayout,
					R.id.ivBookIcon);
			TextView txtTitle = (TextView) ViewFinder.findCachedView(
					itemLayout, R.id.txtTitle);
			TextView txtAuthor = (TextView) ViewFinder.findCachedView(
					itemLayout, R.id.txtSubTitle);
			TextView txtSite = (TextView) ViewFinder.findCachedView(itemLayout,
					R.id.txtSite);
			TextView txtType = (TextView) ViewFinder.findCachedView(itemLayout,
					R.id.txtType);

			// The theme row reads three themes from zhuti_data without clamping, so that list
			// needs at least three.
			if (position == 5) { // 主题
				ThemeBookEntity theme = entry.zhuti_data.get(i - 1);
				ImageRequest req = ImageRequest.obtain(theme.icon, itemWidth,
						itemHeight);
				iv.setImageResource(R.drawable.default_book_cover_large);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.display(req, iv);

				txtTitle.setText(theme.title);
				// Author and type are hidden here and shown again in the book branch, because
				// positions 2, 3 and 5 share a view type and recycle one another's rows.
				txtAuthor.setVisibility(View.GONE);
				txtSite.setText(theme.desc);
				txtType.setVisibility(View.GONE);

				itemLayout.setOnClickListener(new ThemeClickListener(this, theme));
			} else {
				// Clamped like the 3x2 grid: with fewer than three books, the last one repeats.
				int index = Math.min(entry.data.size() - 1, i - 1);
				BookInfoEntity book = entry.data.get(index);
				ImageRequest req = ImageRequest.obtain(book.icon, itemWidth,
						itemHeight);
				iv.setImageResource(defaultIcon);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.display(req, iv);

				txtTitle.setText(book.book_name);
				txtAuthor.setText(AppInfo.getString(R.string.author) + " " + book.author);
				txtAuthor.setVisibility(View.VISIBLE);
				txtSite.setText(book.shortIntro);

				txtType.setText(book.type);
				txtType.setVisibility(View.VISIBLE);
				// 书籍类型点击，打开书籍列表
				txtType.setOnClickListener(new BookTypeClickListener(this, book));
				// Each slot gets its own gradient on the type label; i only runs 1 to 3, so every
				// bind sets one.
				switch (i) {
				case 1:
					txtType.setBackgroundDrawable(GradientUtil.makeGradient(
							0xfffa614c, 0xffdf4833)); // 渐变起始色值 和 结束色值
					break;
				case 2:
					txtType.setBackgroundDrawable(GradientUtil.makeGradient(
							0xff7bd62c, 0xff6abc22)); // 渐变起始色值 和 结束色值
					break;
				case 3:
					txtType.setBackgroundDrawable(GradientUtil.makeGradient(
							0xff10a3aa, 0xff0b8488)); // 渐变起始色值 和 结束色值
				}

				ViewFinder.findCachedView(convertView, R.id.layoutContent);
				// Measures with an unspecified size (spec 0) to get the label's natural width
				// before the title limit is worked out.
				txtType.measure(0, 0);
				int txt_type_width = txtType.getMeasuredWidth();

				// The title gets what is left beside the cover and type label. For example, with 5
				// dp = 15 px, screen 1080, cover 330, label 120 and margin 30 leave 1080 - 330 -
				// 120 - 90 - 15 = 525 px.
				int widest = AppInfo.getScreenWidth() - itemWidth - txt_type_width
						- AppInfo.getDimension(R.dimen.content_margin) * 3
						- AppInfo.dp2px(5);
				txtTitle.setMaxWidth(widest);
				
				itemLayout.setOnClickListener(new BookClickListener(this, book));
			}
		}

		View moreView = convertView.findViewById(R.id.txtGroupMore);
		moreView.setOnClickListener(new MoreClickListener(this, position));
		return convertView;
	}
}
