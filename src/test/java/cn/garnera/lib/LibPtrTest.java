/*
 * Builds a pull-to-refresh clock frame around a plain view, starts a refresh from code, and checks
 * three things: the handler is called, the frame reports refreshing, and the header shows an
 * update time once the refresh completes. The frames helper drives the main looper one task at a
 * time and moves the clock forward by hand, so the frame's scroll animations can reach their end
 * inside a Robolectric test.
 */
package cn.garnera.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import cn.garnera.small.reader.R;
import in.srain.cube.views.ptr.PtrClockFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class LibPtrTest {

    /**
     * Records how many times a refresh began; all other handler behaviour comes from
     * PtrDefaultHandler.
     */
    static final class CountingHandler extends PtrDefaultHandler {
        int refreshes;

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refreshes++;
        }
    }

    /**
     * Runs the main looper frame by frame. The frame's scroller reposts itself at once until
     * its time is up, so idle(), which does not move the clock, would never return.
     */
    private static void frames(int count) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < count; i++) {
            // A task runs only when one is queued, but the clock moves 16 ms on every pass, so
            // frames(10) covers 160 ms of animation time even when the queue is empty.
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
    }

    @Test
    public void autoRefresh_callsHandler_andCompleteShowsUpdateTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View content = new View(activity);
        // The frame takes its header and content from its children, as after inflation.
        PtrClockFrameLayout frame = new PtrClockFrameLayout(activity) {
            {
                addView(content);
                // The content child is added before onFinishInflate so that it is already present
                // when the frame reads its children.
                onFinishInflate();
            }
        };
        activity.setContentView(frame);
        // Lets the first layout and any posted work settle before the handler is attached.
        frames(10);

        CountingHandler handler = new CountingHandler();
        frame.disableWhenHorizontalMove(true);
        frame.setPtrHandler(handler);
        TextView status = (TextView) frame.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        assertEquals("下拉刷新", status.getText().toString());

        // onRefreshBegin is expected to run within this call, so the count is checked straight
        // after it with no looper step.
        frame.autoRefresh();
        assertEquals(1, handler.refreshes);
        assertTrue(frame.isRefreshing());

        // 50 frames is 800 ms on the clock before completion, and the 200 frames after it give 3.2
        // s for the header to scroll back.
        frames(50);
        frame.refreshComplete();
        frames(200);
        assertTrue(!frame.isRefreshing());
        // The update time, e.g. "14:05" followed by the last_update text.
        String text = status.getText().toString();
        String suffix = activity.getString(R.string.last_update);
        assertTrue(text, text.endsWith(suffix));
        // Whatever comes before the suffix must be exactly two digits, a colon and two digits.
        assertTrue(text, text.substring(0, text.length() - suffix.length()).matches("\\d\\d:\\d\\d"));
    }
}
