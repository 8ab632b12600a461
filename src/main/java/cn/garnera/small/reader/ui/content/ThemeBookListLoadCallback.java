/*
 * Applies one page response to ThemeBookListFragment, with fromScreen telling a refresh apart from
 * load-more or retry.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.ThemeBookEntity;

import java.util.ArrayList;

final class ThemeBookListLoadCallback implements RequestCallback {

	final ThemeBookListFragment hostFragment;
	final boolean fromScreen;

	ThemeBookListLoadCallback(final ThemeBookListFragment hostFragment, final boolean fromScreen) {
		this.hostFragment = hostFragment;
		this.fromScreen = fromScreen;
	}

	@Override
	public final void onFailure() {
		// The footer shows an error. An empty list switches to child 2, while a filled one keeps
		// its rows and shows a timeout toast.
		hostFragment.bookList.showError();
		if (fromScreen) {
			hostFragment.refreshLayout.refreshComplete();
		}
		if (hostFragment.books.size() == 0) {
			hostFragment.viewFlipper.setDisplayedChild(2);
		} else {
			Toast.makeText(hostFragment.getActivity(), R.string.net_timeout, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onSuccess(int requestCode, Object content) {
		ArrayList<ThemeBookEntity> list = (ArrayList<ThemeBookEntity>) content;

		// A refresh resets page and drops the old rows only here, so a failed refresh leaves the
		// previous list in place.
		if (fromScreen) {
			hostFragment.page = 1;
			hostFragment.books.clear();
			hostFragment.adapter.notifyDataSetChanged();
			hostFragment.refreshLayout.refreshComplete();
		}
		if (list.size() > 0) {
			hostFragment.books.addAll(list);
			hostFragment.adapter.notifyDataSetChanged();
		}
		if (hostFragment.viewFlipper.getDisplayedChild() != 1) {
			hostFragment.viewFlipper.setDisplayedChild(1);
		}
		// Exactly 20 items is treated as a full page with more to follow. For example, 20 leaves
		// the footer idle, 13 shows no-more, and a final page of exactly 20 leads to one more
		// request that returns empty.
		if (list.size() == 20) {
			hostFragment.bookList.showIdle();
		} else {
			hostFragment.bookList.showNoMore();
		}
		// Incremented on every success, including right after a refresh sets it to 1, so the next
		// load-more asks for page 2.
		hostFragment.page++;
	}
}
