/*
 * Reacts to the footprint request: on success it replaces the owner's book list, and on failure it
 * keeps whatever list is already shown. Both paths end the pull-to-refresh indicator.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.R;

import java.util.ArrayList;

/**
 * Fills the book list of a FootprintFragment from a request and moves its flipper between states.
 */
final class FootprintLoadCallback
implements RequestCallback {

    final FootprintFragment owner;

    FootprintLoadCallback(FootprintFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        // An empty list has nothing to fall back on, so the failure child 2 is shown. Otherwise
        // the existing rows stay visible and only a short toast appears.
        if (this.owner.books.size() == 0) {
            this.owner.flipper.setDisplayedChild(2);
        } else {
            ToastUtil.showTextForDuration(this.owner.hostActivity, R.string.toast_loading, Toast.LENGTH_SHORT);
        }

        this.owner.refreshLayout.refreshComplete();
    }

    @SuppressWarnings("unchecked")
	@Override
    public final void onSuccess(int statusCode, Object result) {
        // The result must be a non-null list, because addAll throws NullPointerException on null.
        ArrayList books = (ArrayList) result;

        this.owner.books.clear();
        this.owner.books.addAll(books);

        // Child 1 shows the filled list. An empty reply shows child 4 instead of an empty list
        // view.
        if (this.owner.books.size() > 0) {
            this.owner.adapter.notifyDataSetChanged();
            this.owner.flipper.setDisplayedChild(1);
        } else {
            this.owner.flipper.setDisplayedChild(4);
        }
        this.owner.refreshLayout.refreshComplete();
    }
}
