/*
 * Applies one page of a tag book list to TagBookListFragment. A refresh first clears the old books
 * and resets page. New books are then appended, the list page is shown and the footer state is
 * set.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.entity.BookInfoEntity;

import java.util.ArrayList;

final class BookListLoadCallback implements RequestCallback {
    final TagBookListFragment fragment;
    final boolean refresh;

    BookListLoadCallback(TagBookListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(int statusCode, Object object) {
        ArrayList<BookInfoEntity> mBooks = (ArrayList<BookInfoEntity>) object;
        if (refresh) {
            // Reset to 1 here and raised to 2 at the end, so the next load-more asks for page 2.
            fragment.page = 1;
            fragment.books.clear();
            fragment.adapter.notifyDataSetChanged();
            fragment.refreshLayout.refreshComplete();
        }

        if (mBooks.size() > 0) {
            fragment.books.addAll(mBooks);
            fragment.adapter.notifyDataSetChanged();
        }

        if (fragment.viewFlipper.getDisplayedChild() != 1) {
            fragment.viewFlipper.setDisplayedChild(1);
        }
        // A full page of 20 may have more behind it. For example, 7 books means this was the last
        // page.
        if (mBooks.size() == 20) {
            fragment.listView.showIdle();
        } else {
            fragment.listView.showNoMore();
        }

        fragment.page++;
    }

    @Override
    public void onFailure() {
        fragment.listView.showError();
        if (refresh) {
            fragment.refreshLayout.refreshComplete();
        }
        // Keeps the books already shown; the error page appears only when the list is empty.
        if (fragment.books.size() == 0) {
            fragment.viewFlipper.setDisplayedChild(2);
        }
    }
}
