/*
 * Applies a source-list response to NewsListFragment: it always ends the pull-to-refresh, then
 * fills the list or reports the failure.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.GoNewsInfoEntity;

import java.util.ArrayList;

final class NewsListCallback implements RequestCallback {
    final NewsListFragment outer;

    NewsListCallback(NewsListFragment newsListFragment) {
        outer = newsListFragment;
    }

    @Override
    public final void onFailure() {
        outer.refreshLayout.refreshComplete();
        // With no rows shown the flipper moves to child 2; otherwise the old rows stay and a toast
        // reports the error.
        if (outer.newsList.size() == 0) {
            outer.flipper.setDisplayedChild(2);
        } else {
            Toast.makeText(outer.getActivity(), R.string.loading_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onSuccess(int code, Object result) {
        // The raw RequestCallback delivers Object, so the result is cast to the list type
        // GsonRequest was built with.
        ArrayList<GoNewsInfoEntity> goNewsInfoEntities = (ArrayList<GoNewsInfoEntity>) result;
        outer.refreshLayout.refreshComplete();
        // Clear then addAll replaces the rows in the same list object instead of appending, so a
        // refresh shows only the latest entries.
        outer.newsList.clear();
        outer.newsList.addAll(goNewsInfoEntities);
        outer.adapter.notifyDataSetChanged();
        if (outer.flipper.getDisplayedChild() != 1) {
            outer.flipper.setDisplayedChild(1);
        }
    }
}
