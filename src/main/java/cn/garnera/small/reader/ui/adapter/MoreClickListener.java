/*
 * Tap handler for a row's More link: the row position fixed at bind time selects both the
 * analytics event and the screen HostActivity opens.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;

import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.content.BookTagFragment;
import cn.garnera.small.reader.ui.content.RankingFragment;
import cn.garnera.small.reader.ui.content.ThemePagerFragment;

final class MoreClickListener implements View.OnClickListener {
	final FoundAdapter owner;
	private int position;
	public MoreClickListener(FoundAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Position 4 is the pager row and leads to ranking. Positions 2 and 3 both open the tag
		// screen with no arguments, and any other position does nothing.
		if (position == 4) {
			com.umeng.analytics.MobclickAgent.onEvent(owner.context, "found_ranking_more");
			HostActivity.start(owner.context, RankingFragment.class);
		} else if (position == 2) {
			com.umeng.analytics.MobclickAgent.onEvent(owner.context, "found_boy_more");
			HostActivity.start(owner.context, BookTagFragment.class);
		} else if (position == 3) {
			com.umeng.analytics.MobclickAgent.onEvent(owner.context, "found_girl_more");
			HostActivity.start(owner.context, BookTagFragment.class);
		} else if (position == 5) {
			com.umeng.analytics.MobclickAgent.onEvent(owner.context, "fond_theme_more");
			HostActivity.start(owner.context, ThemePagerFragment.class);
		}
	}
}
