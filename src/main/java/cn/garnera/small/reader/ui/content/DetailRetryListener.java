/*
 * Title-bar retry for the detail page. With ids already fetched it loads another random book;
 * otherwise it fetches the id list first, matching the retry buttons in onClick.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class DetailRetryListener implements View.OnClickListener {
    final BookDetailFragment fragment;

    DetailRetryListener(BookDetailFragment bookDetailFragment) {
        this.fragment = bookDetailFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.bookIds.size() > 0) {
            fragment.loadRandomBook();
        } else {
            fragment.loadBookIds();
        }
    }
}
