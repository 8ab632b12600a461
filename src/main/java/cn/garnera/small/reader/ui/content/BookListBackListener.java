package cn.garnera.small.reader.ui.content;

import android.view.View;

/**
 * Title bar back button; closes the whole host activity.
 */
final class BookListBackListener implements View.OnClickListener {
    final BookListFragment2 fragment;

    BookListBackListener(BookListFragment2 bookListFragment2) {
        this.fragment = bookListFragment2;
    }

    @Override
    public void onClick(View v) {
        fragment.hostActivity.finish();
    }
}
