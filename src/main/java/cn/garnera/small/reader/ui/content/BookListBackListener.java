/*
 * Back button of the tag book list: it finishes the host activity that holds the fragment.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class BookListBackListener implements View.OnClickListener {
    final TagBookListFragment fragment;

    BookListBackListener(TagBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hostActivity.finish();
    }
}
