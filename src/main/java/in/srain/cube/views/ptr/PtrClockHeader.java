/*
 * Header for the pull-to-refresh frame, holding a ClockView and a status line. The frame's
 * callbacks drive it: position changes pass the pull percent to the clock, refresh begin puts the
 * clock in refresh mode, reset takes it out, and completion records the current time. The status
 * line shows a fixed prompt until a refresh has completed, then the formatted last-refresh time
 * followed by a resource suffix; it is rebuilt on prepare, begin and reset. A
 * LastUpdateTimeUpdater is started on prepare and stopped on begin.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.util.CacheLog;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.util.DateUtil;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrClockHeader extends FrameLayout implements PtrUIHandler {
    private ClockView clockView;
    private TextView statusText;
    /**
     * Milliseconds since the epoch of the last completed refresh; 0 means none yet and selects the
     * fixed prompt.
     */
    private long lastUpdateTime;
    private LastUpdateTimeUpdater timeUpdater = new LastUpdateTimeUpdater(this);

    public PtrClockHeader(Context context) {
        super(context);
        initView(null);
    }

    public PtrClockHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public PtrClockHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    @Override
    public final void onUIReset(PtrFrameLayout frame) {
        updateTimeText();
        CacheLog.log("onUIReset");
        this.clockView.setRefreshing(false);
    }

    final void updateTimeText() {
        String str;

        if (this.lastUpdateTime != 0) {
            // Dividing by 1000 hands DateUtil.formatTime a value in seconds.
            str = DateUtil
                    .formatTime((this.lastUpdateTime / 1000))
                    + AppInfo.getString(R.string.last_update);
            this.statusText.setText(str);
        } else {
            this.statusText.setText("下拉刷新");
        }
    }


    private void initView(AttributeSet attrs) {
        getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeaderAttrs, 0, 0).recycle();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.ui_pulltorefresh_header, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height.
        addView(view, new FrameLayout.LayoutParams(-1, -2));

        clockView = (ClockView) view.findViewById(R.id.clockView);
        this.statusText = ((TextView) view.findViewById(R.id.ptr_classic_header_rotate_view_header_title));
        this.statusText.setText("下拉刷新");
    }

    @Override
    public final void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Status 4 is skipped, so in that state the clock keeps its last drawing.
        if (status != 4)
            this.clockView.setProgress(indicator.getCurrentPercent());
    }

    @Override
    public final void onUIRefreshPrepare(PtrFrameLayout frame) {
        updateTimeText();
        timeUpdater.start();
        CacheLog.log("onUIRefreshPrepare");
    }

    @Override
    public final void onUIRefreshBegin(PtrFrameLayout frame) {
        this.clockView.setRefreshing(true);
        updateTimeText();
        // Stopped here because refreshing has begun; it is started again at the next prepare.
        timeUpdater.stop();
        CacheLog.log("onUIRefreshBegin");
    }

    @Override
    public final void onUIRefreshComplete(PtrFrameLayout frame) {
        // Only the timestamp is stored; the text picks it up at the next reset or prepare.
        this.lastUpdateTime = System.currentTimeMillis();
        CacheLog.log("onUIRefreshComplete");
    }
}
