/*
 * Shows one paged list of theme books, whose category comes from the type argument. loadBooks is
 * the single entry point for the first load, pull-to-refresh (fromScreen true) and load-more or
 * retry (false). It skips overlapping requests by checking bookList.isLoading, handles the offline
 * case, and sends a GsonRequest for one page. ThemeBookListLoadCallback then updates books, page
 * and the views. So books serves both as the adapter's backing list and as the sign that anything
 * has loaded.
 */
package cn.garnera.small.reader.ui.content;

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
import cn.garnera.small.reader.entity.ThemeBookEntity;
import cn.garnera.small.reader.ui.adapter.ThemeBookAdapter;
import cn.garnera.small.reader.widget.LoadMoreListener;
import cn.garnera.small.reader.widget.LoadingMoreList;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ThemeBookListFragment extends BaseFragment implements View.OnClickListener, LoadMoreListener {

	ViewFlipper viewFlipper;
	PtrClockFrameLayout refreshLayout;
	LoadingMoreList bookList;

	/**
	 * Theme category read from the type argument and passed into every page URL.
	 */
	private int type;
	/**
	 * Backs ThemeBookAdapter directly, so every change to it must be followed by
	 * adapter.notifyDataSetChanged.
	 */
	ArrayList<ThemeBookEntity> books = new ArrayList<ThemeBookEntity>();
	ThemeBookAdapter adapter;
	/**
	 * Next page for load-more. The callback increments it after each success and resets it to 1 on
	 * refresh, so after a refresh it becomes 2.
	 */
	int page = 1;

	/**
	 * 加载数据
	 */
	void loadBooks(boolean fromScreen) {
		// Only one request runs at a time; a pull that arrives while loading just ends its
		// spinner.
		if (bookList.isLoading()) {
			if (fromScreen) {
				refreshLayout.refreshComplete();
			}
			return;
		}
		// Offline: an empty list shows child 3, while a filled list keeps its rows and shows a
		// toast instead.
		if (!NetworkMonitor.getInstance().isConnected()) {// no net
			if (books.size() == 0) {
				if (viewFlipper.getDisplayedChild() != 3) {
					viewFlipper.setDisplayedChild(3);
				}
			}
			if (fromScreen) {
				refreshLayout.refreshComplete();
			}
			if (books.size() > 0) {
				Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		// Child 0 is shown only for an empty list, so load-more and refresh with rows already
		// present keep the list on screen.
		if (books.size() == 0) {
			if (viewFlipper.getDisplayedChild() != 0) {
				viewFlipper.setDisplayedChild(0);
			}
		}
		bookList.showLoading();
		// The TypeToken subclass captures ArrayList<ThemeBookEntity> so Gson can parse the generic
		// list type.
		Type bookType = new ThemeBookListTypeToken(this).getType();
		GsonRequest<ArrayList<ThemeBookEntity>> request = new GsonRequest<ArrayList<ThemeBookEntity>>(bookType);
		request.setTag(this);
		// A refresh restarts at page 1; the callback resets page and clears the old items only once
		// the response arrives.
		request.setUrl(BookApi.getZhutiUrl(type, fromScreen ? 1 : page));
		request.setListener(new ThemeBookListLoadCallback(this, fromScreen));
		request.send();
	}

	/**
	 * Starts the first load as a refresh, so page 1 is requested and the result replaces any
	 * existing rows.
	 */
	@Override
	public final void lazyLoad() {
		super.lazyLoad();
		loadBooks(true);
	}

	@Override
	public final void onLoadMore() {
		loadBooks(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_error_tips:
		case R.id.error_retry_view:
			// Retry uses load-more mode, so it requests the current page without clearing books.
			loadBooks(false);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The type argument must be present, because unboxing a null Integer into the int field
		// throws.
		type = (Integer) getArgument("type");
		View view = inflater.inflate(R.layout.fragment_theme_book, null);

		viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		bookList = (LoadingMoreList) view.findViewById(R.id.loading_list);
		refreshLayout = (PtrClockFrameLayout) view.findViewById(R.id.default_ptr_frame);

		adapter = new ThemeBookAdapter(getActivity(), books);
		refreshLayout.disableWhenHorizontalMove(true);

		bookList.setAdapter(adapter);
		bookList.setLoadMoreListener(this);
		// A row click opens that theme's detail screen, looked up by position in books.
		bookList.setOnItemClickListener(new ThemeBookItemClickListener(this));

		// 设置点击事件
		setClickListeners(view, this, R.id.net_error_tips, R.id.net_error_tips, R.id.error_retry_view);
		// 设置下拉刷新
		refreshLayout.setPtrHandler(new ThemeBookRefreshListener(this));
		return view;
	}

	@Override
	public void onDestroy() {
		// Cancels every request still tagged with this fragment.
		RequestQueue.getInstance().cancel(this);
		super.onDestroy();
	}
}
