/*
 * Shows the books of one theme, whose id comes from the theme_id argument. loadData serves the
 * first load in onCreateView, the retry views and pull-to-refresh. It checks connectivity and
 * sends a GsonRequest tagged with this fragment. ThemeDetailLoadCallback stores the result in
 * themeBook and builds a new adapter. A null themeBook means nothing has loaded yet, which decides
 * between a full-screen state and a toast.
 */
package cn.garnera.small.reader.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.entity.ThemeBookDetailEntity;
import cn.garnera.small.reader.ui.adapter.ThemeBookDetailAdapter;
import cn.garnera.small.reader.widget.LoadingMoreList;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

public class ThemeDetailFragment extends BaseFragment implements View.OnClickListener {

	private String themeId;
	private TitleBar titleBar;
	ViewFlipper viewFlipper;
	PtrClockFrameLayout refreshLayout;
	LoadingMoreList bookList;

	/**
	 * Replaced with a new instance on every successful load rather than updated in place.
	 */
	ThemeBookDetailAdapter adapter;
	ThemeBookDetailEntity themeBook;

	final void loadData() {
		if (!NetworkMonitor.getInstance().isConnected()) {
			// Offline: only an empty screen switches to child 3. refreshComplete runs in this
			// branch because no request will end the spinner.
			if (themeBook == null && viewFlipper.getDisplayedChild() != 3) {
				viewFlipper.setDisplayedChild(3);
			}
			refreshLayout.refreshComplete();
			if (themeBook != null) {
				Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		} else {
			// With data already loaded, a refresh keeps the list visible instead of flipping to
			// child 0.
			if (themeBook == null && viewFlipper.getDisplayedChild() != 0) {
				viewFlipper.setDisplayedChild(0);
			}
			GsonRequest request = new GsonRequest<ThemeBookDetailEntity>(ThemeBookDetailEntity.class);
			request.setTag(this);
			// themeId must already be set here, which is why onCreateView reads the argument
			// before its loadData call.
			request.setUrl(BookApi.getZhutiBookUrl(themeId));
			request.setListener(new ThemeDetailLoadCallback(this));
			request.send();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_error_tips:
		case R.id.error_retry_view:
			loadData();
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_theme_detail, null);
		// 初始化数据
		themeId = (String) getArgument("theme_id");

		titleBar = (TitleBar) view.findViewById(R.id.title_bar);
		titleBar.setBackClickListener(new ThemeDetailBackListener(this));
		titleBar.setTitle(R.string.theme_title);

		viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		refreshLayout = (PtrClockFrameLayout) view.findViewById(R.id.default_ptr_frame);
		refreshLayout.disableWhenHorizontalMove(true);
		bookList = (LoadingMoreList) view.findViewById(R.id.loading_list);

		// 设置下拉刷新
		refreshLayout.setPtrHandler(new ThemeDetailRefreshListener(this));
		// 设置点击事件
		setClickListeners(view, this, R.id.net_error_tips, R.id.net_error_tips, R.id.error_retry_view);
		// 加载数据
		loadData();
		return view;
	}

	@Override
	public void onDestroy() {
		// Cancels every request still tagged with this fragment.
		RequestQueue.getInstance().cancel(this);
		super.onDestroy();
	}
}
