/*
 * Tap handler for one of the four category buttons: it logs the analytics key at categoryIndex,
 * then opens the fragment at the same index of FoundAdapter's parallel tables through
 * HostActivity.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;

import cn.garnera.small.reader.ui.activity.HostActivity;

final class FoundCategoryClickListener implements View.OnClickListener {
	final FoundAdapter owner;
	final int categoryIndex;

	FoundCategoryClickListener(FoundAdapter owner, int categoryIndex) {
		this.owner = owner;
		this.categoryIndex = categoryIndex;
	}

	@Override
	public void onClick(View arg0) {
		com.umeng.analytics.MobclickAgent.onEvent(owner.context, owner.categoryKeys[categoryIndex]);
		HostActivity.start(owner.context,
				FoundAdapter.categoryActivities[categoryIndex]);
	}
}
