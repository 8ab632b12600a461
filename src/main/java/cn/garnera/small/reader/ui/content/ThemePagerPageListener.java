/*
 * Marks the newly selected page's fragment visible, looking it up by position through the host's
 * pagerAdapter; scroll events are ignored.
 */
package cn.garnera.small.reader.ui.content;

import android.support.v4.view.ViewPager;

final class ThemePagerPageListener implements ViewPager.OnPageChangeListener {

	final ThemePagerFragment hostFragment;

	ThemePagerPageListener(final ThemePagerFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onPageScrollStateChanged(int position) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		((BaseFragment) hostFragment.pagerAdapter.getItem(position)).markVisible();
	}
}
