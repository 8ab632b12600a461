/*
 * Pager adapter for FoundAdapter's tabbed row: three fixed pages, each a 3x2 cover grid filled
 * from entries[3].jingpin_data at the page index. Tab titles come from the same list. It borrows
 * the owner's context and cover size, so its covers match the rest of the list. Page views are
 * recycled through the base class, so every bind rewrites cover, texts and listener.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.lib.util.ViewFinder;
import cn.garnera.lib.ui.widget.RecyclingPagerAdapter;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.entity.HomeFoundEntity;
import cn.garnera.small.reader.entity.HomeFoundEntity.BookData;

final class JingpinPagerAdapter extends RecyclingPagerAdapter {
	final FoundAdapter owner;
	
    JingpinPagerAdapter(FoundAdapter owner) {
    	this.owner = owner;
    }
    
    @Override
    public int getCount() {
        // Fixed at three, so jingpin_data must hold at least three pages.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        HomeFoundEntity entry = owner.entries.get(3);
        return entry.jingpin_data.get(position).title;
    }
    
	@Override
	public View getView(int position, View convertView) {
		if (convertView == null) {
			convertView = View.inflate(owner.context, R.layout.layout_found_row_pager_3x2, null);

			// Unlike FoundAdapter's 3x2 row, rows here are children 0 and 1; items sit at odd
			// children 1, 3 and 5.
			for (int r = 0; r < 2; r++) {
				ViewGroup row;
				row = (ViewGroup) ((ViewGroup) convertView).getChildAt(r);
				for (int i = 0; i < 3; i++) {
					View itemLayout = ((ViewGroup) row).getChildAt(i * 2 + 1);
					View iv = (View) itemLayout
							.findViewById(R.id.layoutBookIcon);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							owner.itemWidth, owner.itemHeight);
					iv.setLayoutParams(layoutParams);
				}
			}
		}

		BookData entry = owner.entries.get(3).jingpin_data.get(position);
		
		for (int r_index = 0; r_index < 2; r_index++) {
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

				// No clamping, so each page needs at least six books. Indexes r_index * 3 + i run
				// 0 to 5; the second row's third cell gives 1 * 3 + 2 = 5.
				BookInfoEntity book = entry.data.get(r_index * 3 + i);
				ImageRequest req = ImageRequest.obtain(book.icon,
						owner.itemWidth, owner.itemHeight);

				iv.setImageResource(R.drawable.default_book_cover_large);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.display(req, iv);

				txtTitle.setText(book.book_name);
				txtSite.setText(book.lastChapter);
				
				// Taps here log no analytics event, since clickEvent stays null.
				itemLayout.setOnClickListener(new BookClickListener(owner, book));
			}
		}
		return convertView;
	}
}
