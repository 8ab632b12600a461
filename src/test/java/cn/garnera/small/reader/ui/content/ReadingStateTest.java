/*
 * Covers the overlay shown over the page when loading fails and the first-run tap-zone guide.
 * Failures are driven through the stub server's failing set. While content_list is in it the
 * catalog request gets HTTP 500, and while get_body is in it every chapter body request does. The
 * overlay's panels are picked by child position: the test expects child 1 while the catalog fails
 * and child 3 while bodies fail. Loading is awaited by polling the fragment's loading flag.
 */
package cn.garnera.small.reader.ui.content;

import static cn.garnera.small.reader.ui.content.ReadingOpenTest.open;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.reader;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.settle;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.shelfBook;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.waitFor;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.StubServer;
import cn.garnera.small.reader.reading.widget.tiny.BookReadGuidView;
import cn.garnera.small.reader.ui.activity.HostActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

/**
 * The state overlay over the page (error with retry and change source, empty with fling to the
 * next chapter) and the first-run tap-zone guide.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingStateTest {

    ApiServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        ReadingOpenTest.closeAll();
        StubServer.stop();
    }

    static View panel(ReadingFragment reader, int index) {
        return ((ViewGroup) reader.readStateView.findViewById(R.id.state_view)).getChildAt(index);
    }

    /**
     * Used instead of waitShown where a step ends in the overlay rather than in a shown page.
     */
    static void waitLoaded(final ReadingFragment reader) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !reader.loading;
            }
        });
    }

    /**
     * Uses a fixed timeline from 1000 to 1030 ms, moving from x 280 to 40, which is 240 px in 30
     * ms or about 8000 px/s leftward, fast enough to count as a fling.
     */
    static void flingLeft(View view) {
        long t = 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 40, 200, 0));
    }

    /**
     * Looks only at the direct children of rootView and fails the test when no guide is among
     * them.
     */
    static BookReadGuidView guide(ReadingFragment reader) {
        ViewGroup root = reader.rootView;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof BookReadGuidView) {
                return (BookReadGuidView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no guide");
    }

    @Test
    public void errorOffersRetryAndChangeSourceAndEmptyChaptersFlingOn() {
        // With content_list failing, the catalog answer is a 500 with an empty body, and the error
        // panel is expected.
        server.failing.add("content_list");
        ActivityController<HostActivity> c = open(shelfBook("1001"));
        ReadingFragment reader = reader(c);
        waitLoaded(reader);
        assertTrue(reader.readStateView.isStateShown());
        assertEquals(View.VISIBLE, panel(reader, 1).getVisibility());

        reader.rootView.findViewById(R.id.error_change_source).performClick();
        ShadowActivity.IntentForResult sources = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(NewsListFragment.class.getName(), sources.intent.getStringExtra("class_name"));

        // The failure moves: the catalog now loads with 3 chapters, but get_body answers 500, so a
        // retry through download_error is expected to show panel 3.
        server.failing.remove("content_list");
        server.failing.add("get_body");
        reader.rootView.findViewById(R.id.download_error).performClick();
        waitLoaded(reader);
        assertEquals(3, reader.catalog.size());
        assertEquals(View.VISIBLE, panel(reader, 3).getVisibility());

        // A left fling on that panel is expected to move on to the next chapter, catalog_index 1.
        flingLeft(panel(reader, 3));
        waitLoaded(reader);
        assertEquals(1, reader.bookInfo.catalog_index);

        // With bodies answering again, not_exists reloads the chapter and the overlay is expected
        // to be gone.
        server.failing.remove("get_body");
        reader.rootView.findViewById(R.id.not_exists).performClick();
        waitShown(reader);
        assertEquals(View.GONE, reader.readStateView.getVisibility());
    }

    @Test
    public void tapZoneGuideShowsOnceAndHidesOnTap() {
        ActivityController<HostActivity> c = open(shelfBook("1002"));
        ReadingFragment reader = reader(c);
        waitShown(reader);
        BookReadGuidView guide = guide(reader);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide's flag is expected to be saved as soon as the guide shows, before any tap,
        // which is why the second book opens with the guide hidden.
        assertTrue(SharedPrefs.getBoolean2("config", "book_read_region_tip", false));
        guide.performClick();
        settle();
        assertEquals(View.GONE, guide.getVisibility());

        // Closes the first reader mid-test while the saved flag stays, so the second open checks
        // only the preference.
        ReadingOpenTest.closeAll();
        ReadingFragment again = reader(open(shelfBook("1003")));
        assertEquals(View.GONE, guide(again).getVisibility());
    }
}
