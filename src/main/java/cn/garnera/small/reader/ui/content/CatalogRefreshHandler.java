/*
 * Starting a pull on the catalog's refresh layout hands the work to CatalogFragment.refresh(), and
 * the default handler's other behaviour is kept.
 */
package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

final class CatalogRefreshHandler extends PtrDefaultHandler {
    final CatalogFragment fragment;

    CatalogRefreshHandler(CatalogFragment pullRefreshFragment) {
        this.fragment = pullRefreshFragment;
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        fragment.refresh();
    }
}
