/*
 * A pull-to-refresh frame whose constructors each build a PtrClockHeader, install it as the header
 * view and register it as a UI handler.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClockFrameLayout extends PtrFrameLayout {

    private PtrClockHeader header;

    public PtrClockFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrClockFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrClockFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        header = new PtrClockHeader(getContext());
        setHeaderView(header);
        // Registration is what delivers the position and refresh callbacks to the header;
        // setHeaderView alone only places it.
        addPtrUIHandler(header);
    }
}
