/*
 * Drives MainActivity against the stub server to reach the book detail, the random book, the
 * footprint list and the source list. Each intent the app starts is then opened in HostActivity
 * through DiscoverFoundTest.open. The tests check the fields each screen shows, how the shelf and
 * the detail follow favourite changes through the database and BookItem events on EventBus, and
 * which screen each button starts. They also cover the web page's history buttons, the random
 * book's reroll, the failed and empty states of the footprint, and the result that a source pick
 * returns. The static helpers read texts, started intents and title bar icons, and the other test
 * classes share them.
 */
package cn.garnera.small.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.event.BookEventType;
import cn.garnera.small.reader.event.BookItem;
import cn.garnera.small.reader.ui.activity.MainActivity;
import cn.garnera.small.reader.ui.content.FootprintFragment;
import cn.garnera.small.reader.ui.content.TagBookListFragment;
import cn.garnera.small.reader.ui.content.FoundFragment;
import cn.garnera.small.reader.ui.content.NewsListFragment;
import cn.garnera.small.reader.ui.content.ReadingFragment;
import cn.garnera.small.reader.ui.content.CatalogFragment;
import cn.garnera.small.reader.ui.content.WebPageFragment;
import cn.garnera.small.reader.util.BookNavigator;
import cn.garnera.small.reader.util.UserSession;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

/**
 * Book detail, the random book, the footprint list and the source list, each reached
 * the way the app reaches it from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverBookTest {

    /**
     * A fresh stub server is started in setUp for each test.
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

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static Intent next(Fragment f) {
        // Robolectric removes the intent it returns, so each call yields the next activity started
        // since the last call.
        Intent intent = shadowOf(f.getActivity()).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    static String started(Fragment f, String key) {
        Intent intent = next(f);
        // Gives the class name, a space, then the value stored under key, for example the catalog
        // class name followed by " true".
        return intent.getStringExtra("class_name") + " " + intent.getExtras().get(key);
    }

    /** All texts under a view, joined. */
    static String texts(View v) {
        // Every TextView adds its text and a newline, a view that is neither kind adds nothing,
        // and groups recurse in child order; a bar holding texts "a" and "b" gives "a\nb\n".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The icon buttons the screen added to its title bar, in order. */
    static View titleIcon(Fragment f, int index) {
        TitleBar bar = (TitleBar) f.getView().findViewById(R.id.title_bar);
        // Counts from the last child backwards: with five children, index 0 is child 4 and index 1
        // is child 3.
        return bar.getChildAt(bar.getChildCount() - 1 - index);
    }

    @Test
    public void detailShowsBookFollowsShelfAndOpensItsScreens() {
        MainActivity activity = HomeStartTest.startHome(server);
        FoundFragment found = (FoundFragment) HomeStartTest.page(activity, 0);
        DiscoverFoundTest.waitForChild(found.getView(), R.id.content_flipper, 1);
        ListView list = (ListView) found.getView().findViewById(R.id.content_list);
        // Row 1 of the found list is the pick grid, and child 1's child 1 is one of its book
        // tiles.
        ViewGroup grid = (ViewGroup) list.getAdapter().getView(1, null, list);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick();
        Fragment detail = DiscoverFoundTest.open(shadowOf(activity).getNextStartedActivity());
        DiscoverFoundTest.waitForChild(detail.getView(), R.id.view_flipper, 1);
        // Opening the detail records a page view for book 1001 in the stub server's stats.
        assertTrue(server.stats.contains("1001:pv"));
        assertEquals("星河剑歌", text(detail, R.id.book_name));
        assertEquals("云中客", text(detail, R.id.author));
        assertEquals("玄幻", text(detail, R.id.book_type));
        assertEquals("连载", text(detail, R.id.book_status));
        assertEquals(detail.getString(R.string.add2shelf), text(detail, R.id.favorite_text));

        // The shelf tab follows the add and the removal through their BookItem events.
        HomeStartTest.tab(activity, 1).performClick();
        // Settling lets the shelf build its list before the rows are counted.
        HomeStartTest.settle();
        ListView shelf = HomeShelfTest.list(activity);
        int onShelf = shelf.getAdapter().getCount();
        detail.getView().findViewById(R.id.favorite_btn).performClick();
        // The database and the shelf list both change within the click itself; no looper step runs
        // before these checks.
        assertTrue(BookDatabase.getInstance().existsByBookId("1001"));
        assertEquals(onShelf + 1, shelf.getAdapter().getCount());
        assertEquals(detail.getString(R.string.favorited), text(detail, R.id.favorite_text));
        detail.getView().findViewById(R.id.favorite_btn).performClick();
        assertFalse(BookDatabase.getInstance().existsByBookId("1001"));
        assertEquals(onShelf, shelf.getAdapter().getCount());
        assertEquals(detail.getString(R.string.add2shelf), text(detail, R.id.favorite_text));
        // Added elsewhere (the shelf's ADD event): the button follows.
        BookInfoEntity book = new BookInfoEntity();
        book.bookid = "1001";
        // The event is posted as if the shelf had added the book, and the button label changes
        // within the post.
        EventBus.getDefault().post(new BookItem(BookEventType.ADD, book));
        assertEquals(detail.getString(R.string.favorited), text(detail, R.id.favorite_text));

        detail.getView().findViewById(R.id.read_btn).performClick();
        Intent read = next(detail);
        assertEquals(ReadingFragment.class.getName(), read.getStringExtra("class_name"));
        assertEquals("1001", ((BookInfoEntity) read.getParcelableExtra("book_info")).bookid);
        detail.getView().findViewById(R.id.read_online_btn).performClick();
        assertEquals(CatalogFragment.class.getName() + " true", started(detail, "open_book_read"));
        detail.getView().findViewById(R.id.book_type).performClick();
        assertEquals(TagBookListFragment.class.getName() + " 玄幻", started(detail, "tag"));
        detail.getView().findViewById(R.id.author).performClick();
        // A tap on the author opens the tag list with action search_author, not with a tag.
        assertEquals(TagBookListFragment.class.getName() + " search_author", started(detail, "action"));

        titleIcon(detail, 0).performClick();
        Fragment web = DiscoverFoundTest.open(shadowOf(detail.getActivity()).getNextStartedActivity());
        assertTrue(web instanceof WebPageFragment);
        // The first title icon opens a web page whose title text contains the book name followed
        // by 吧.
        assertTrue(texts(web.getView().findViewById(R.id.title_bar)).contains("星河剑歌吧"));
        // Back, forward and refresh drive the page's history; the title's back closes it.
        WebView page = (WebView) web.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://tieba.baidu.com/f?kw="));
        // The page and a link followed from it make the history.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("http://tieba.baidu.com/p/1");
        for (int id : new int[] { R.id.btn_web_back, R.id.btn_web_forward, R.id.btn_web_refresh }) {
            web.getView().findViewById(id).performClick();
        }
        assertEquals("1 1 1", shadowOf(page).getGoBackInvocations() + " " + shadowOf(page).getGoForwardInvocations()
                + " " + shadowOf(page).getReloadInvocations());
        ((ViewGroup) web.getView().findViewById(R.id.title_bar)).getChildAt(0).performClick();
        assertTrue(web.getActivity().isFinishing());
    }

    @Test
    public void randomBookIsRerolledByTheTitleButton() {
        MainActivity activity = HomeStartTest.startHome(server);
        Fragment random = DiscoverListsTest.fromFoundTile(activity, 3);
        DiscoverFoundTest.waitForChild(random.getView(), R.id.view_flipper, 1);
        assertTrue(HomeStartTest.requested(server, "a=get_rand"));
        // Counts the detail requests so far, so the reroll can be seen as exactly one more.
        final int details = countRequests("a=detail");
        // The first icon is the tieba button; the reroll button was added before it.
        titleIcon(random, 1).performClick();
        HomeStartTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return countRequests("a=detail") == details + 1;
            }
        });
        HomeStartTest.settle();
        // After the reroll the flipper is back on the loaded child, and a book name is shown.
        assertEquals(1, ((android.widget.ViewFlipper) random.getView().findViewById(R.id.view_flipper)).getDisplayedChild());
        assertFalse(text(random, R.id.book_name).isEmpty());
    }

    int countRequests(String part) {
        int n = 0;
        // Counts every request whose text contains part anywhere, going over a copy of the list.
        for (String r : new ArrayList<String>(server.requests)) {
            if (r.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** Opens the footprint from the personal tab of a signed-in user. */
    static Fragment footprint(MainActivity activity) {
        // Tab 2 is the personal tab; its footer opens the footprint, which the test then opens in
        // HostActivity.
        HomeStartTest.tab(activity, 2).performClick();
        HomeStartTest.settle();
        HomeStartTest.page(activity, 2).getView().findViewById(R.id.personal_footer).performClick();
        Fragment f = DiscoverFoundTest.open(shadowOf(activity).getNextStartedActivity());
        assertTrue(f instanceof FootprintFragment);
        return f;
    }

    @Test
    public void footprintListsTheUsersBooksAndEmptyStateGoesToFound() {
        // User 20001 has books 1002 and 1004, and get_footplace fails until the list is cleared
        // below.
        server.footprints.put("20001", new ArrayList<String>(Arrays.asList("1002", "1004")));
        server.failing.add("get_footplace");
        MainActivity activity = HomeStartTest.startHome(server);
        // The user is saved after the home screen starts but before the footprint is opened.
        UserSession.saveUser("20001", "读者", "", "1");
        Fragment f = footprint(activity);
        // A failed load shows the failed page, whose button loads again.
        DiscoverFoundTest.waitForChild(f.getView(), R.id.view_flipper, 2);
        server.failing.clear();
        f.getView().findViewById(R.id.btn_reload_for_error).performClick();
        DiscoverFoundTest.waitForChild(f.getView(), R.id.view_flipper, 1);
        ListView list = (ListView) f.getView().findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        // Row 0 carries book 1004, the second id stored for the user.
        assertEquals("1004", next(f).getStringExtra("book_id"));

        server.footprints.clear();
        Fragment empty = footprint(activity);
        // With no footprints, the flipper shows child 4, the empty state; its button finishes the
        // screen and turns MainActivity to page 0.
        DiscoverFoundTest.waitForChild(empty.getView(), R.id.view_flipper, 4);
        empty.getView().findViewById(R.id.layout_goto_found).performClick();
        HomeStartTest.settle();
        assertTrue(empty.getActivity().isFinishing());
        assertEquals(0, HomeStartTest.currentPage(activity));
    }

    @Test
    public void sourceListMarksCurrentAndReturnsThePick() {
        MainActivity activity = HomeStartTest.startHome(server);
        BookInfoEntity book = new BookInfoEntity();
        book.bookid = "1001";
        book.source = "s1";
        BookNavigator.openSourceSelect(HomeStartTest.page(activity, 0), book);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The support library keeps the fragment index in the upper bits.
        assertEquals(2, request.requestCode & 0xffff);
        Fragment sources = DiscoverFoundTest.open(request.intent);
        assertTrue(sources instanceof NewsListFragment);
        DiscoverFoundTest.waitForChild(sources.getView(), R.id.view_flipper, 1);
        ListView list = (ListView) sources.getView().findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Finds the row whose txtFrom is visible, which marks the book's current source.
        int current = -1;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.txtFrom).getVisibility() == View.VISIBLE) {
                current = i;
            }
        }
        assertTrue(current >= 0);
        // Clicks the other of the two rows: 1 - current turns 0 into 1 and 1 into 0.
        list.performItemClick(null, 1 - current, 0);
        assertEquals(100, shadowOf(sources.getActivity()).getResultCode());
        assertNotEquals("s1", shadowOf(sources.getActivity()).getResultIntent().getStringExtra("source"));
        assertTrue(sources.getActivity().isFinishing());
    }
}
