/*
 * Pull-to-refresh handler that reloads the footprint list through loadBooks; PtrDefaultHandler
 * supplies the default check for when pulling may start.
 */
package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

final class FootprintRefreshHandler extends PtrDefaultHandler {
    final FootprintFragment outer;

    FootprintRefreshHandler(FootprintFragment that) {
        outer = that;
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        outer.loadBooks();
    }
}
