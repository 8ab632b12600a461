/*
 * Pull-to-refresh handler for the tag book list: starting a pull calls loadBooks(true), which
 * requests page 1 and ends the pull on every path.
 */
package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

final class TagBookListRefreshHandler extends PtrDefaultHandler {
    final TagBookListFragment fragment;

    TagBookListRefreshHandler(TagBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        fragment.loadBooks(true);
    }
}
