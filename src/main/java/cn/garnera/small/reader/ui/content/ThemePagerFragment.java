/*
 * Hosts three ThemeBookListFragment tabs that differ only in their type argument: 1, 2 and 3.
 * onCreateView finds the views, and onActivityCreated wires the pager, so it relies on viewPager
 * and tabStrip already being set. Tab titles come from the theme_titles array and are matched to
 * fragments by position. The current page is marked visible here, and later pages are marked
 * through ThemePagerPageListener.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garnera.lib.ui.pager.TabPagerAdapter;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.widget.PagerSlidingTabStrip;
import cn.garnera.small.reader.widget.tiny.TitleBar;

public class ThemePagerFragment extends BaseFragment {

	/**
	 * Package-visible so that ThemePagerPageListener can look up a page fragment by position.
	 */
	TabPagerAdapter pagerAdapter;
	private TitleBar titleBar;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The class names, titles and arguments arrays line up by index, so all three must keep
		// the same length and order.
		String[] fragmentClasses = new String[] { ThemeBookListFragment.class.getName(), ThemeBookListFragment.class.getName(), ThemeBookListFragment.class.getName() };
		// The limit equals the page count of 3, so no page is dropped while the user switches
		// between tabs.
		viewPager.setOffscreenPageLimit(fragmentClasses.length);

		Bundle args1 = new Bundle();
		Bundle args2 = new Bundle();
		Bundle args3 = new Bundle();

		args1.putInt("type", 1);
		args2.putInt("type", 2);
		args3.putInt("type", 3);

		Bundle[] arguments = new Bundle[] { args1, args2, args3 };

		// 创建适配器
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(), fragmentClasses, getResources().getStringArray(R.array.theme_titles), arguments);
		pagerAdapter.containerId = viewPager.getId();
		// 设置数据
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.pageChangeListener = new ThemePagerPageListener(this);

		((BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).markVisible();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_theme_pager, null);

		titleBar = (TitleBar) view.findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.theme_title);
		titleBar.setBackClickListener(new ThemePagerBackListener(this));
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);

		return view;
	}

}
