/*
 * Starts MainActivity in Robolectric against the ApiServer from StubServer and checks which home
 * tab opens, the dialogs and toasts the start checks raise, back-to-exit and tab switching. The
 * static helpers are shared with PersonalTest and SearchTest. startHome builds an activity and
 * records its controller, and waitFor, settle and idle pump the main looper until background work
 * has posted its results. closeAll tears down every recorded activity and the server after each
 * test. Here, setUp also starts a daemon ticker that keeps moving the system clock while a test
 * runs, and closeAll stops it.
 */
package cn.garnera.small.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.event.OpenBookstoreEvent;
import cn.garnera.small.reader.ui.activity.MainActivity;
import cn.garnera.small.reader.ui.content.BookShelfFragment;
import cn.garnera.small.reader.ui.content.FoundFragment;
import cn.garnera.small.reader.ui.content.HomeFragment;
import cn.garnera.small.reader.ui.content.PersonalFragment;
import cn.garnera.small.reader.widget.ContentLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * App start: MainActivity against the stand-in server opens Home with its three tabs and
 * runs the start checks. The first test also saves a picture of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStartTest {

    /**
     * Static so that helpers in other test classes (SearchTest.next) can register the screens they
     * build; closeAll empties it after each test so one test's activities never reach the next.
     */
    static final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    /**
     * A fresh server from setUp for each test; helpers read its recorded requests to know when the
     * app has talked to it.
     */
    ApiServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Only this class starts the ticker; PersonalTest and SearchTest move the clock only
        // through idle(), idleFor and their own waits.
        clock(true);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Stops the clock, closes every activity a test started and stops the stand-in server. */
    static void closeAll() {
        // Clearing the ticker first makes its loop end at its next check, so the clock stops
        // moving while the activities are torn down.
        clock(false);
        for (ActivityController<?> c : controllers) {
            // Runs each recorded activity, including HostActivity screens built by
            // SearchTest.next, through pause, stop and destroy in lifecycle order.
            c.pause().stop().destroy();
        }
        controllers.clear();
        StubServer.stop();
    }

    /**
     * Volatile so the side thread sees the value clock() writes from the test thread; a thread
     * keeps running only while it is still the current ticker.
     */
    static volatile Thread ticker;

    /**
     * Pull-to-refresh and dialog animations repost themselves until their time is up and idle()
     * does not move the clock, so while a test runs a side thread moves it on.
     */
    static void clock(boolean on) {
        // Retiring the old ticker before making a new one means two calls of clock(true) leave at
        // most one thread advancing the clock, apart from one last pass of the old loop.
        ticker = null;
        if (on) {
            ticker = new Thread() {
                public void run() {
                    while (ticker == this) {
                        // 16 ms of virtual time per 2 ms of sleep runs the clock about eight times
                        // faster than real time: during one 50 ms sleep in waitFor, roughly 25
                        // passes move it about 400 ms.
                        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            // An interrupt also ends the loop; otherwise the thread ends only when
                            // ticker no longer points at it.
                            return;
                        }
                    }
                }
            };
            // A daemon thread cannot keep the JVM alive if a ticker is still running when the
            // tests end.
            ticker.setDaemon(true);
            ticker.start();
        }
    }

    /** Starts MainActivity as the launcher does and waits for the kill switch and update check. */
    static MainActivity startHome(final ApiServer server) {
        // setup() drives create, start and resume, so the activity is shown and its start checks
        // are under way; the controller is recorded for closeAll.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        // Polls the server log for both requests. A test that starts home twice must clear
        // server.requests in between, or the second call returns at once on the first start's
        // entries.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return requested(server, "a=kill_android") && requested(server, "a=check_version");
            }
        });
        // The responses arrive through posted callbacks, so this lets the kill, update and
        // disclaimer dialogs and the toasts appear before a test asserts on them.
        settle();
        return c.get();
    }

    static boolean requested(ApiServer server, String part) {
        // Iterates a copy, so requests the server appends during the loop do not disturb it.
        for (String r : new ArrayList<String>(server.requests)) {
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper and sleeps until the condition holds; fails after 10 s. */
    static void waitFor(Callable<Boolean> condition) {
        try {
            // 200 rounds with 50 ms sleeps give the 10 s limit; the condition is checked right
            // after each idle, so one that already holds returns without sleeping.
            for (int i = 0; i < 200; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            // Any exception from the condition, such as a cast or a null view while the screen is
            // still loading, fails the test at once instead of being retried.
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Lets posted callbacks of finished background work arrive. */
    static void settle() {
        // Six idle-and-sleep rounds, about 300 ms of real time, give background threads time to
        // post; the last idle runs what arrived during the final sleep.
        for (int i = 0; i < 6; i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /**
     * Like the looper's idle(), but each task moves the clock 1 ms on: pull-to-refresh's scroller
     * reposts itself at once until its time is up, which idle() alone, with the clock still, never
     * reaches.
     */
    static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 20000 cap ends the loop even if a task keeps reposting itself forever; by then this
        // loop alone has moved the clock 20 s.
        for (int i = 0; i < 20000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            // Moving time after each task lets a scroller that reposts at once see its time pass:
            // a 250 ms scroll ends after about 250 reposts.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    static HomeFragment home(MainActivity activity) {
        // Looks the fragment up under the id 1 in MainActivity's fragment manager; the cast fails
        // if something else is held there.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(1);
    }

    static Fragment page(MainActivity activity, int index) {
        // HomeFragment's child manager tags its pages by index; a page that has never been shown
        // is not found and gives null.
        return home(activity).getChildFragmentManager().findFragmentByTag("ContentLayout_Fragment_" + index);
    }

    static int currentPage(MainActivity activity) {
        // The tests use page 0 for FoundFragment, 1 for BookShelfFragment and 2 for
        // PersonalFragment.
        return ((ContentLayout) activity.findViewById(R.id.content_layout)).getCurrentPage();
    }

    static RadioButton tab(MainActivity activity, int index) {
        // Takes the tab by its position in the radio group, which the tests use in the same order
        // as the pages.
        return (RadioButton) ((ViewGroup) activity.findViewById(R.id.radio_group)).getChildAt(index);
    }

    /**
     * Static and seeded from the wall clock, so click times keep rising across tests in the same
     * JVM.
     */
    private static long clickTime = System.currentTimeMillis();

    /** Stores a book; each later one counts as read more recently. */
    static void insertBook(String bookid, String name, String lastChapter) {
        BookInfoEntity book = new BookInfoEntity();
        book.bookid = bookid;
        book.book_name = name;
        book.status = "连载";
        book.lastChapter = lastChapter;
        // Pre-increment gives each book a strictly greater time: two inserts in a row get seed+1
        // and seed+2.
        book.click_time = ++clickTime;
        // Written straight to the database before startHome, so MainActivity finds a non-empty
        // shelf when it starts.
        BookDatabase.getInstance().insert(book);
    }

    /** All texts shown in a dialog's window, joined. */
    static String text(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        // Starts from the decor view, so the title, message and buttons all end up in the text,
        // each followed by a newline.
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Buttons and edit fields are TextViews too, so their labels are collected; recursion goes
        // only into ViewGroups.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The shown dialogs whose texts contain the given text. */
    static List<Dialog> dialogsWith(String part) {
        List<Dialog> out = new ArrayList<Dialog>();
        // Robolectric's list of dialogs shown during the current test, so the counts below include
        // dialogs that were shown earlier in the same test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A substring match, so a fragment of the title or message is enough to select a
            // dialog.
            if (text(d).contains(part)) {
                out.add(d);
            }
        }
        return out;
    }

    /** Clicks the view in the dialog that shows exactly the given text. */
    static void clickText(Dialog dialog, String label) {
        View v = find(dialog.getWindow().getDecorView(), label);
        // Fails with a message naming the label when no view in the dialog shows exactly that
        // text.
        assertTrue("no " + label, v != null);
        v.performClick();
        // A plain looper idle that does not move the clock; it runs what the click posts right
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View v, String label) {
        // Unlike dialogsWith, this needs an exact match; contentEquals compares the styled text
        // char by char. The search is depth-first and returns the first hit.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String string(int resId) {
        // Resolving texts from the app's resources keeps the assertions in step with the resource
        // strings.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void emptyShelfOpensBookstoreTab() throws Exception {
        // No book was inserted, so the shelf is empty and the bookstore page should open.
        MainActivity activity = startHome(server);

        assertEquals(0, currentPage(activity));
        assertTrue(page(activity, 0) instanceof FoundFragment);
        assertTrue(tab(activity, 0).isChecked());
        assertFalse(tab(activity, 1).isChecked());

        // With the class's native graphics mode, drawing the decor view gives real pixels of the
        // laid-out screen.
        View root = activity.getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        // A relative path, resolved against the working directory; the stream cannot be opened if
        // target/ does not exist.
        FileOutputStream out = new FileOutputStream("target/home-start.png");
        try {
            // PNG is lossless, so the quality of 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    @Test
    public void filledShelfOpensShelfTabAndTabsSwitch() {
        // One stored book makes the shelf non-empty, so start opens page 1.
        insertBook("1001", "星河剑歌", "第一章");
        MainActivity activity = startHome(server);
        assertEquals(1, currentPage(activity));
        assertTrue(page(activity, 1) instanceof BookShelfFragment);
        assertTrue(tab(activity, 1).isChecked());

        tab(activity, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, currentPage(activity));
        assertTrue(page(activity, 2) instanceof PersonalFragment);
        // Switching tabs hides the old page rather than removing it, so page 1 can still be found
        // by its tag and reports hidden.
        assertTrue(page(activity, 2).isVisible());
        assertTrue(page(activity, 1).isHidden());
        assertTrue(tab(activity, 2).isChecked());
        assertFalse(tab(activity, 1).isChecked());

        // Page 0 was never shown in this test, since start opened the shelf, so this click adds it
        // for the first time.
        tab(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity, 0) instanceof FoundFragment);
        assertTrue(page(activity, 0).isVisible());
        assertTrue(page(activity, 2).isHidden());
    }

    @Test
    public void disclaimerShowsOnce() {
        String caption = string(R.string.caption_disclaimer);
        startHome(server);
        // Exactly one disclaimer is shown on the first start.
        assertEquals(1, dialogsWith(caption).size());
        assertTrue(text(dialogsWith(caption).get(0)).contains("版权归原作者所有"));
        // The default is false, so true proves that showing the disclaimer wrote the flag.
        assertTrue(SharedPrefs.getBoolean2("config", "disclaimer_show", false));

        // Cleared so that the second startHome waits for the second start's own checks.
        server.requests.clear();
        startHome(server);
        // Still one: the count includes the first start's dialog, so the second start showed none.
        assertEquals(1, dialogsWith(caption).size());
    }

    @Test
    public void killStatusOkClosesTheApp() {
        // The server answers the kill-switch request with status "ok" and the given title and log
        // text.
        server.killStatus = "ok";
        server.killTitle = "停止服务通知";
        server.killLog = "本版本已停止服务。";
        MainActivity activity = startHome(server);

        List<Dialog> kill = dialogsWith("本版本已停止服务。");
        assertEquals(1, kill.size());
        assertTrue(text(kill.get(0)).contains("停止服务通知"));
        // Back neither closes the dialog nor finishes the activity; only the exit button does, as
        // the next lines check.
        kill.get(0).onBackPressed();
        assertTrue(kill.get(0).isShowing());
        assertFalse(activity.isFinishing());
        clickText(kill.get(0), string(R.string.update_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        // The server reports version 2 with this release text, and the update dialog is picked out
        // by that text.
        server.latestVersion = 2;
        server.versionContent = "修复了若干问题。";
        startHome(server);

        List<Dialog> update = dialogsWith("修复了若干问题。");
        assertEquals(1, update.size());
        assertTrue(text(update.get(0)).contains(string(R.string.update_update_manager_update_tip_title)));
        assertTrue(text(update.get(0)).contains(string(R.string.update_update_manager_confirm)));
    }

    @Test
    public void twoBacksWithinTwoSecondsExit() {
        MainActivity activity = startHome(server);
        // The first back only shows the back_tips toast; the second, right after it and so well
        // inside two seconds, finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(string(R.string.back_tips), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openBookstoreEventSwitchesToBookstoreTab() {
        insertBook("1001", "星河剑歌", "第一章");
        MainActivity activity = startHome(server);
        assertEquals(1, currentPage(activity));

        // Posted on the default EventBus from the test thread; the idle runs whatever the
        // subscriber posts to the main thread.
        EventBus.getDefault().post(new OpenBookstoreEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, currentPage(activity));
        assertTrue(page(activity, 0).isVisible());
        assertTrue(tab(activity, 0).isChecked());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newIntentOpensItsHotIndexTab() {
        // Index 0 is the controller startHome just added, because closeAll empties the list after
        // each test; the cast is unchecked because the list holds wildcard types.
        MainActivity activity = startHome(server);
        ((ActivityController<MainActivity>) controllers.get(0)).newIntent(new Intent().putExtra("hot_index", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, currentPage(activity));
        assertTrue(tab(activity, 2).isChecked());
    }

    @Test
    public void lowStorageShowsAToast() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        // registerStats takes the path, the total, free and available block counts.
        ShadowStatFs.registerStats(sd, 100000, 50000, 50000); // 4 KB blocks: about 200 MB free
        startHome(server);
        // The threshold lies between the two registered sizes: about 200 MB gives no toast, and
        // about 80 MB on the second start does.
        assertFalse(ShadowToast.showedToast(string(R.string.sd_space_insufficient)));
        ShadowStatFs.registerStats(sd, 100000, 20000, 20000); // about 80 MB free
        server.requests.clear(); // so that startHome waits for this start's checks
        startHome(server);
        assertTrue(ShadowToast.showedToast(string(R.string.sd_space_insufficient)));
    }
}
