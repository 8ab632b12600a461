/*
 * Title-bar back listener that closes the activity hosting NewsListFragment without setting a
 * result.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class NewsTitleBackListener implements View.OnClickListener {
    final NewsListFragment outer;

    NewsTitleBackListener(NewsListFragment newsListFragment) {
        outer = newsListFragment;
    }

    @Override
    public final void onClick(View view) {
        outer.getActivity().finish();
    }
}
