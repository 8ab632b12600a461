/*
 * Shows the book tag screen, with male and female tag grids inside a ViewFlipper. onCreateView
 * binds the views and then calls loadData. loadData checks connectivity and either shows the
 * offline child or shows child 0 and sends a GsonRequest. BookTagLoadCallback fills the grids and
 * records tagData. The request is tagged with this fragment so that onDestroy can cancel whatever
 * is still pending for it.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.entity.BookTagEntity;
import cn.garnera.small.reader.widget.MyGroupGrid;
import cn.garnera.small.reader.widget.tiny.TitleBar;

public class BookTagFragment extends BaseFragment implements View.OnClickListener {

	private TitleBar titleBar;
	ViewFlipper viewFlipper;

	MyGroupGrid maleTags;
	MyGroupGrid femaleTags;

	/**
	 * Non-null only after an accepted response, so it tells loadData and the callback whether tags
	 * are already on screen.
	 */
	BookTagEntity tagData;

	private void loadData() {
		if (!NetworkMonitor.getInstance().isConnected()) {
			// Offline with tags already loaded leaves the current view alone; only an empty screen
			// switches to child 3.
			if (tagData == null && viewFlipper.getDisplayedChild() != 3) {
				viewFlipper.setDisplayedChild(3);
			}
		} else {
			if (viewFlipper.getDisplayedChild() != 0) {
				viewFlipper.setDisplayedChild(0);
			}
			GsonRequest request = new GsonRequest<BookTagEntity>(BookTagEntity.class);
			request.setTag(this);
			request.setUrl(BookApi.getTagUrl());
			request.setListener(new BookTagLoadCallback(this));
			request.send();
		}
	}

	@Override
	public void onClick(View v) {
		// Both retry views simply call loadData again; clicks from any other id are ignored.
		switch (v.getId()) {
		case R.id.error_retry_view:
		case R.id.net_error_tips:
			loadData();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_book_tag, null);

		titleBar = (TitleBar) view.findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.book_tag_title);
		titleBar.setBackClickListener(new BookTagBackListener(this));

		viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		maleTags = (MyGroupGrid) view.findViewById(R.id.male_tags);
		femaleTags = (MyGroupGrid) view.findViewById(R.id.female_tags);

		// 设置点击标签
		setClickListeners(view, this, R.id.net_error_tips, R.id.error_retry_view);

		// Called last because loadData reads viewFlipper, which is assigned above.
		loadData();
		return view;
	}

	@Override
	public void onDestroy() {
		RequestQueue.getInstance().cancel(this);
		super.onDestroy();
	}
}
