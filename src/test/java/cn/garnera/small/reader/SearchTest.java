/*
 * Tests the search screen, opened from the Found header through openSearch, by checking which
 * ViewFlipper child is shown, the result list with its load-more footer, pull-to-refresh and the
 * history pager. The flipper children used here are 1 for the hot word and history tabs, 2 for
 * suggestions, 3 for results and 4 for no match. Progress is read from ApiServer's recorded
 * requests, and waitFor polls until it appears. next() is shared with PersonalTest to build
 * whatever HostActivity a screen started and registers it for HomeStartTest.closeAll.
 */
package cn.garnera.small.reader;

import static cn.garnera.small.reader.HomeStartTest.requested;
import static cn.garnera.small.reader.HomeStartTest.settle;
import static cn.garnera.small.reader.HomeStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.activity.MainActivity;
import cn.garnera.small.reader.ui.content.BookDetailFragment;
import cn.garnera.small.reader.widget.MyGroupGrid2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

/**
 * Search, opened from the Found header against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * A fresh server from setUp for each test.
     */
    ApiServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        HomeStartTest.closeAll();
    }

    /** Builds the screen the given activity started last, as the system would. */
    static HostActivity next(Activity from) {
        // getNextStartedActivity consumes the intent, so each started screen is built only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Registering the controller lets closeAll destroy this screen along with the home
        // activity.
        ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class, intent).setup();
        HomeStartTest.controllers.add(c);
        // Lets the first frames lay the screen out (pagers build their pages then).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Settle then lets the screen's first server responses arrive.
        settle();
        return c.get();
    }

    /** Found header → search screen, once its hot words are shown. */
    static HostActivity openSearch(ApiServer server) {
        MainActivity main = HomeStartTest.startHome(server);
        main.findViewById(R.id.header_title).performClick();
        final HostActivity search = next(main);
        // The hot words arrive from the server, so the search screen counts as open only once the
        // grid has children.
        waitFor(() -> ((MyGroupGrid2) search.findViewById(R.id.history_panel)).getChildCount() > 0);
        return search;
    }

    static int searches(ApiServer server) {
        int n = 0;
        for (String r : new ArrayList<String>(server.requests)) {
            // Needing a comma or closing brace right after the action name keeps longer action
            // names that begin with "search" from counting.
            if (r.contains("a=search,") || r.contains("a=search}")) {
                n++;
            }
        }
        return n;
    }

    static ViewFlipper flipper(Activity a) {
        return (ViewFlipper) a.findViewById(R.id.flipper);
    }

    /** The result list (the history page's list has the same id). */
    static ListView results(Activity a) {
        // Scoped under refresh_layout, because a search from the activity root could return the
        // history list, which has the same id.
        return (ListView) a.findViewById(R.id.refresh_layout).findViewById(R.id.list_view);
    }

    /** Result rows, without the load-more footer. */
    static int resultCount(Activity a) {
        ListView list = results(a);
        // For example, an adapter of 21 items with one footer gives 20 result rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static void tapFooter(Activity a) {
        ListAdapter adapter = results(a).getAdapter();
        // The last adapter position is the footer; a list with footers hands back the footer view
        // itself, so clicking it is tapping the footer.
        adapter.getView(adapter.getCount() - 1, null, results(a)).performClick();
    }

    @Test
    public void suggestionRunsTheSearchAndAResultOpensDetail() {
        final HostActivity a = openSearch(server);
        // Child 1 is the page with the hot word and history tabs.
        assertEquals(1, flipper(a).getDisplayedChild());

        ((EditText) a.findViewById(R.id.search_input)).setText("星");
        final ListView suggestions = (ListView) a.findViewById(R.id.hot_listview);
        // Typing asks for suggestions; once they arrive the flipper shows page 2.
        waitFor(() -> suggestions.getAdapter().getCount() > 0);
        assertEquals(2, flipper(a).getDisplayedChild());
        assertEquals(1, suggestions.getAdapter().getCount());
        assertTrue(requested(server, "/ring_sugg.php"));

        // Tapping the single suggestion searches its text, as the next check on q= shows.
        suggestions.performItemClick(null, 0, 0);
        waitFor(() -> flipper(a).getDisplayedChild() == 3);
        assertTrue(requested(server, "q=星河剑歌"));
        assertEquals(1, resultCount(a));

        // Tapping the first row starts BookDetailFragment in a HostActivity with the book's id.
        results(a).getAdapter().getView(0, null, results(a)).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailFragment.class.getName(), detail.getStringExtra("class_name"));
        assertEquals("1001", detail.getStringExtra("book_id"));
    }

    @Test
    public void resultsArePagedByTwentyAndPullRestarts() {
        // 25 matching books: the first page shows 20, the second the remaining 5.
        for (int i = 0; i < 25; i++) {
            server.addBook(String.valueOf(3000 + i), "测试之书" + i, "某人", "玄幻");
        }
        final HostActivity a = openSearch(server);
        ((EditText) a.findViewById(R.id.search_input)).setText("测试之书");
        a.findViewById(R.id.search_button).performClick();
        waitFor(() -> flipper(a).getDisplayedChild() == 3 && resultCount(a) == 20);
        assertTrue(requested(server, "page=1"));

        // A failed page keeps the results and offers a retry, which asks for the same page.
        server.failing.add("search");
        tapFooter(a);
        waitFor(() -> a.getString(R.string.tap_to_retry).contentEquals(
                ((TextView) a.findViewById(R.id.footer_text)).getText()));
        // The failed page keeps the results page and its 20 rows.
        assertEquals(3, flipper(a).getDisplayedChild());
        assertEquals(20, resultCount(a));
        server.failing.clear();
        tapFooter(a);
        waitFor(() -> resultCount(a) == 25);
        // The retry asked for page 2, and after 25 rows the footer shows no_more.
        assertTrue(requested(server, "page=2"));
        assertEquals(a.getString(R.string.no_more),
                ((TextView) a.findViewById(R.id.footer_text)).getText().toString());

        int before = searches(server);
        ((PtrFrameLayout) a.findViewById(R.id.refresh_layout)).autoRefresh(true);
        waitFor(() -> searches(server) == before + 1 && resultCount(a) == 20);

        // A new search while a page still loads runs at once and replaces the results.
        tapFooter(a);
        ((EditText) a.findViewById(R.id.search_input)).setText("星河剑歌");
        a.findViewById(R.id.search_button).performClick();
        waitFor(() -> flipper(a).getDisplayedChild() == 3 && resultCount(a) == 1);
    }

    @Test
    public void emptyQueryDoesNotSearchAndNoMatchShowsTheEmptyPage() {
        final HostActivity a = openSearch(server);
        ((EditText) a.findViewById(R.id.search_input)).setText("  ");
        a.findViewById(R.id.search_button).performClick();
        settle();
        assertEquals(0, searches(server));
        // The flipper leaves the results page and does not switch to child 0.
        assertTrue(flipper(a).getDisplayedChild() != 0 && flipper(a).getDisplayedChild() != 3);

        ((EditText) a.findViewById(R.id.search_input)).setText("无此书名");
        a.findViewById(R.id.search_button).performClick();
        // Child 4 is the page for a query with no match.
        waitFor(() -> flipper(a).getDisplayedChild() == 4);
        assertEquals(1, searches(server));
    }

    @Test
    public void hotWordHistoryAndEnterRunTheSearch() {
        // A book with an empty name; the existing comment notes it shows as a hot word without a
        // tag.
        server.addBook("3100", "", "某人", "玄幻"); // a hot word without a tag
        final HostActivity a = openSearch(server);
        MyGroupGrid2 grid = (MyGroupGrid2) a.findViewById(R.id.history_panel);
        View last = grid.getChildAt(grid.getChildCount() - 1);
        String word = ((TextView) last).getText().toString();
        // Tapping a hot word fills the input with it and searches it.
        last.performClick();
        waitFor(() -> flipper(a).getDisplayedChild() == 3);
        assertTrue(requested(server, "q=" + word));
        assertEquals(word, ((EditText) a.findViewById(R.id.search_input)).getText().toString());

        // Back from results returns to the tabs; the history tab lists the word.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, flipper(a).getDisplayedChild());
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = findHistory(a);
        assertEquals(1, history.getAdapter().getCount());
        // The database keeps the history as well, with the searched word first.
        assertEquals(word, BookDatabase.getInstance().getSearchHistory().get(0));

        // Enter searches the typed text, which then heads the history.
        EditText input = (EditText) a.findViewById(R.id.search_input);
        input.setText("雪落");
        // Sends both the key down and the key up of Enter.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> requested(server, "q=雪落") && flipper(a).getDisplayedChild() == 3);
        a.onBackPressed();
        history = findHistory(a);
        assertEquals(2, history.getAdapter().getCount());

        // A history row searches its entry; its delete button removes it.
        int before = searches(server);
        // Position 1 is the older entry, because the newest search heads the list.
        history.getAdapter().getView(1, null, history).performClick();
        waitFor(() -> searches(server) == before + 1 && flipper(a).getDisplayedChild() == 3);
        assertEquals(word, input.getText().toString());
        a.onBackPressed();
        history = findHistory(a);
        // Deletes row 0, the newest entry, through that row's delete button.
        history.getAdapter().getView(0, null, history).findViewById(R.id.delete_button).performClick();
        // Looked up again, because the list is read afresh after the delete.
        history = findHistory(a);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(1, BookDatabase.getInstance().getSearchHistory().size());
    }

    static ListView findHistory(Activity a) {
        // The history page is the pager's ListView child; it exists only once the pager has built
        // that page, otherwise the test fails.
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView) {
                return (ListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no history page");
    }
}
