package cn.garnera.small.reader.ui.content;

/**
 * A pull on the refresh layout reloads the found list through loadFoundList.
 */
final class FoundRefreshHandler extends in.srain.cube.views.ptr.d {

    final FoundFragment host;
    
    FoundRefreshHandler(FoundFragment host) {
        this.host = host;
    }

    @Override
    public final void a() {
        this.host.loadFoundList();
    }

}
