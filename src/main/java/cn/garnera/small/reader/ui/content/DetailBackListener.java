/*
 * Title-bar back button of the book detail page: it finishes the activity that hosts the fragment,
 * which leaves the page.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class DetailBackListener implements View.OnClickListener {
    final BookDetailFragment fragment;

    DetailBackListener(BookDetailFragment bookDetailFragment) {
        this.fragment = bookDetailFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
