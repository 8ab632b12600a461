/*
 * Handles the random-id list response: it appends the ids to bookIds and asks for one random
 * book's detail. On failure it shows error page 2.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.net.RequestCallback;

import java.util.ArrayList;

final class BookIdsLoadCallback implements RequestCallback {
    final BookDetailFragment fragment;

    BookIdsLoadCallback(BookDetailFragment bookDetailFragment) {
        this.fragment = bookDetailFragment;
    }

    @Override
    public void onSuccess(int statusCode, Object object) {
        ArrayList<String> ids = (ArrayList<String>) object;
        fragment.bookIds.addAll(ids);
        // loading must be cleared before the next call, or loadRandomBook would return at once.
        fragment.loading = false;
        fragment.loadRandomBook();
    }

    @Override
    public void onFailure() {
        fragment.viewFlipper.setDisplayedChild(2);
        fragment.loading = false;
    }
}
