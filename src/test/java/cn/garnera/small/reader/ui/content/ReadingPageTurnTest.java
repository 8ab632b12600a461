/*
 * Exercises page turning by feeding synthetic touch and key events into the page view and
 * activity, then reading the page index back through the shared helpers. touch sends one event at
 * the current uptime, tap sends a down/up pair at fractions of the view size and then settles, and
 * key sends a down/up pair to the activity. The tests cover tap zones, drag, volume keys, the menu
 * toggle with back, and crossing chapter edges in each of the four animation modes. They also
 * cover a drag that cuts into a running turn and a relayout to a new width.
 */
package cn.garnera.small.reader.ui.content;

import static cn.garnera.small.reader.ui.content.ReadingOpenTest.field;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.longBook;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.open;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.pageCount;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.pageIndex;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.reader;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.settle;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.shelfBook;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.waitFor;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.waitShown;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.StubServer;
import cn.garnera.small.reader.ui.activity.HostActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

/**
 * Turning pages: tap zones, drag, volume keys, across chapter edges, in the four animation modes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingPageTurnTest {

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

    /**
     * Down time and event time are both "now", and the event is recycled once dispatched because
     * MotionEvent.obtain hands out pooled instances.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * fx and fy are fractions of the view's size: 0.85/0.85 lands bottom right, 0.15/0.15 top left
     * and 0.5/0.5 in the centre.
     */
    static void tap(View view, float fx, float fy) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * fx, view.getHeight() * fy);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * fx, view.getHeight() * fy);
        settle();
    }

    /**
     * Goes through the activity's dispatchKeyEvent, so the keys take the same route as hardware
     * keys before settle.
     */
    static void key(HostActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    @Test
    public void tapZonesDragAndVolumeKeysTurnPagesAndTheMenuComesAndGoes() {
        longBook(server, "2002", 2);
        ActivityController<HostActivity> c = open(shelfBook("2002"));
        ReadingFragment reader = reader(c);
        waitShown(reader);
        View page = reader.pageView;

        // A bottom-right tap is expected to turn forward and a top-left tap back. A centre tap,
        // used later, opens the menu instead.
        tap(page, 0.85f, 0.85f);
        assertEquals(1, pageIndex(reader));
        tap(page, 0.15f, 0.15f);
        assertEquals(0, pageIndex(reader));

        // Drags right to left at mid-height from 80% to 30% of the width, which is expected to
        // turn forward from page 0 to page 1.
        touch(page, MotionEvent.ACTION_DOWN, page.getWidth() * 0.8f, page.getHeight() / 2);
        touch(page, MotionEvent.ACTION_MOVE, page.getWidth() * 0.3f, page.getHeight() / 2);
        touch(page, MotionEvent.ACTION_UP, page.getWidth() * 0.3f, page.getHeight() / 2);
        settle();
        assertEquals(1, pageIndex(reader));

        key(c.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(2, pageIndex(reader));
        key(c.get(), KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(1, pageIndex(reader));

        // With the menu open, back is expected to close only the menu and leave the activity
        // running.
        tap(page, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, reader.menuLayout.getVisibility());
        c.get().onBackPressed();
        assertEquals(View.GONE, reader.menuLayout.getVisibility());
        assertEquals(false, c.get().isFinishing());
    }

    @Test
    public void turnsCrossChapterEdgesInEveryAnimationMode() {
        longBook(server, "2003", 2);
        ActivityController<HostActivity> c = open(shelfBook("2003"));
        final ReadingFragment reader = reader(c);
        waitShown(reader);
        // The next chapter is fetched into the cache once a chapter shows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reader.helper.state == 2;
            }
        });
        // Mode n of pageview_animation_mode is expected to resolve to animations[n]. The
        // preference is changed after the reader opened, so the test relies on resolveAnimation
        // reading it at each call.
        String[] animations = { "PageShadowDrawer", "SlideAnimation", "PageDrawable", "NoneAnimation" };
        for (int mode = 0; mode < 4; mode++) {
            SharedPrefs.putInt("config", "pageview_animation_mode", mode);
            assertEquals(animations[mode], reader.pageView.resolveAnimation().getClass().getSimpleName());
            int before = pageIndex(reader);
            tap(reader.pageView, 0.85f, 0.85f);
            assertEquals(before + 1, pageIndex(reader));
        }
        // turnPage is called directly until the last page of the first chapter, then once more to
        // cross into chapter 2 (catalog_index 1), which is expected to open at page 0.
        while (pageIndex(reader) < pageCount(reader) - 1) {
            reader.turnPage();
            settle();
        }
        reader.turnPage();
        settle();
        assertEquals(1, reader.bookInfo.catalog_index);
        assertEquals("第2章 夜行", field(reader.pageController, "chapterTitle"));
        assertEquals(0, pageIndex(reader));

        // Volume up on a chapter's first page is expected to go back to the previous chapter and
        // land on its last page, not its first.
        key(c.get(), KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, reader.bookInfo.catalog_index);
        assertEquals(pageCount(reader) - 1, pageIndex(reader));
    }

    /** A drag that starts while a sliding turn runs ends that turn; the page then follows the finger. */
    @Test
    public void aDragDuringASlidingTurnFollowsTheFinger() {
        longBook(server, "2004", 1);
        SharedPrefs.putInt("config", "pageview_animation_mode", 2);
        ReadingFragment reader = reader(open(shelfBook("2004")));
        waitShown(reader);
        View page = reader.pageView;
        // The first tap starts a forward turn, and no settle follows it, so that turn is still
        // running when the drag begins.
        touch(page, MotionEvent.ACTION_DOWN, page.getWidth() * 0.85f, page.getHeight() * 0.85f);
        touch(page, MotionEvent.ACTION_UP, page.getWidth() * 0.85f, page.getHeight() * 0.85f);
        touch(page, MotionEvent.ACTION_DOWN, page.getWidth() * 0.8f, page.getHeight() / 2);
        touch(page, MotionEvent.ACTION_MOVE, page.getWidth() * 0.3f, page.getHeight() / 2);
        // The frames the display would draw while the finger rests.
        Canvas frame = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.RGB_565));
        // Twenty draws advance the animation while the finger rests. The finger has moved 0.3 −
        // 0.8 = −0.5 of the width, so the offset is expected at −0.5 × width within 1 px, with the
        // page index at 2.
        for (int i = 0; i < 20; i++) {
            page.draw(frame);
        }
        assertEquals(page.getWidth() * -0.5f, (Float) field(field(page, "animation"), "offset"), 1f);
        assertEquals(2, pageIndex(reader));
    }

    /** Laid out at another width with the same height, the page turns with pages of the new width. */
    @Test
    public void aNewWidthGivesTheAnimationPagesOfThatWidth() {
        longBook(server, "2006", 1);
        ReadingFragment reader = reader(open(shelfBook("2006")));
        waitShown(reader);
        View page = reader.pageView;
        // Halves the width and keeps the height. getWidth in the assertion already returns the new
        // width, and the animation's currentBitmap is expected to match it.
        page.layout(0, 0, page.getWidth() / 2, page.getHeight());
        assertEquals(page.getWidth(), ((Bitmap) field(field(page, "animation"), "currentBitmap")).getWidth());
    }
}
