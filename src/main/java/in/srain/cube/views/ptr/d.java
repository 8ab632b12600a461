package in.srain.cube.views.ptr;

/**
 * Refresh handler of the app's pull-to-refresh frames: a pull that starts a refresh calls a().
 * Whether the pull may start is the library's default check (content scrolled to the top).
 */
public abstract class d extends PtrDefaultHandler {

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        a();
    }

    /**
     * Starts the reload; the frame is completed with c() when it is done.
     */
    public abstract void a();
}
