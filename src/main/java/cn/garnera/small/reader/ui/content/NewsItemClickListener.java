/*
 * Returns the tapped entry's source to the calling activity with result code 100 and closes the
 * screen.
 */
package cn.garnera.small.reader.ui.content;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final NewsListFragment outer;

    NewsItemClickListener(NewsListFragment newsListFragment) {
        outer = newsListFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes newsList directly, the same list the adapter was built on.
        intent.putExtra("source", outer.newsList.get(position).source);
        outer.getActivity().setResult(100, intent);
        outer.getActivity().finish();
    }
}
