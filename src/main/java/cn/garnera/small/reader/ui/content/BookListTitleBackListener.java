/*
 * Title-bar back listener for FootprintFragment that finishes the host activity held in
 * hostActivity since onAttach.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class BookListTitleBackListener implements View.OnClickListener {
    final FootprintFragment outer;

    BookListTitleBackListener(FootprintFragment that) {
        outer = that;
    }

    @Override
    public final void onClick(View view) {
        outer.hostActivity.finish();
    }
}
