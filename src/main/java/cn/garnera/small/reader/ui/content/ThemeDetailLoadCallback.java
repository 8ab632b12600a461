/*
 * Applies the theme detail response to ThemeDetailFragment, ending the refresh spinner on both
 * success and failure.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.ThemeBookDetailEntity;
import cn.garnera.small.reader.ui.adapter.ThemeBookDetailAdapter;

final class ThemeDetailLoadCallback implements RequestCallback {

	final ThemeDetailFragment hostFragment;

	ThemeDetailLoadCallback(final ThemeDetailFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onFailure() {
		hostFragment.refreshLayout.refreshComplete();
		// A failure with nothing loaded shows child 2; after an earlier success the list stays and
		// a toast reports the timeout.
		if (hostFragment.themeBook == null) {
			hostFragment.viewFlipper.setDisplayedChild(2);
		} else {
			Toast.makeText(hostFragment.getActivity(), R.string.net_timeout, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onSuccess(int requestCode, Object content) {
		ThemeBookDetailEntity data = (ThemeBookDetailEntity) content;
		hostFragment.refreshLayout.refreshComplete();
		// Set before the adapter is built, so later failures and offline loads see that data is
		// already on screen.
		hostFragment.themeBook = data;
		// 显示列表数据
		hostFragment.adapter = new ThemeBookDetailAdapter(hostFragment.getActivity(), data);
		hostFragment.bookList.setAdapter(hostFragment.adapter);
		if (hostFragment.viewFlipper.getDisplayedChild() != 1) {
			hostFragment.viewFlipper.setDisplayedChild(1);
		}
		// The whole theme arrives in one response, so the footer goes straight to no-more and
		// load-more is never offered.
		hostFragment.bookList.showNoMore();
	}
}
