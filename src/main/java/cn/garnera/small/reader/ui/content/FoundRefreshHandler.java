/*
 * Bridges the discovery screen's pull gesture to loadFoundList, keeping the library's default
 * check for when a pull may start.
 */
package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

final class FoundRefreshHandler extends PtrDefaultHandler {

    final FoundFragment host;
    
    FoundRefreshHandler(FoundFragment host) {
        this.host = host;
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        this.host.loadFoundList();
    }

}
