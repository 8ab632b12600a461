/*
 * Robolectric tests that start MainActivity against a StubServer, tap the three category tiles on
 * the Found page's list and follow each screen they open down to a book detail. Each screen is
 * reached by turning the Intent the last click started into a fragment through
 * DiscoverFoundTest.open. The tests shape the server's answers by editing server.data or
 * server.failing before the step that requests them, and check server.requests afterwards. Static
 * helpers toggle connectivity through the shadow ConnectivityManager, count list rows and run a
 * pull-to-refresh that the server fails.
 */
package cn.garnera.small.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.garnera.small.reader.ui.activity.MainActivity;
import cn.garnera.small.reader.ui.content.BookDetailFragment;
import cn.garnera.small.reader.ui.content.TagBookListFragment;
import cn.garnera.small.reader.ui.content.FoundFragment;
import cn.garnera.small.reader.ui.content.ThemeDetailFragment;
import cn.garnera.small.reader.widget.MyGroupGrid;
import cn.garnera.small.reader.widget.PagerSlidingTabStrip;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApiServer;

/**
 * Rankings, topics, tags and the paged book lists they open, each reached from the
 * Found tab of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverListsTest {

    /**
     * Created fresh for every test in setUp, so topics, books and failing actions added by one
     * test never reach another.
     */
    ApiServer server;
    /**
     * Set by each test through HomeStartTest.startHome; setUp and tearDown never touch it.
     */
    MainActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // Uses HomeStartTest's shared cleanup rather than finishing the activity here.
        HomeStartTest.closeAll();
    }

    /** Starts the app and taps a category tile of the Found tab; returns the screen it opened. */
    static Fragment fromFoundTile(MainActivity activity, int tile) {
        // Page 0 of the home pager is the Found fragment.
        FoundFragment found = (FoundFragment) HomeStartTest.page(activity, 0);
        // Waits until content_flipper shows child 1, the loaded content in these tests, because
        // the list adapter can still be empty before that.
        DiscoverFoundTest.waitForChild(found.getView(), R.id.content_flipper, 1);
        ListView list = (ListView) found.getView().findViewById(R.id.content_list);
        // Row 0 of the Found list holds the tiles in rows of two, so a tile index maps to row tile
        // / 2 and column tile % 2; for example, tile 2 is row 1, column 0, and tile 1 is row 0,
        // column 1.
        ViewGroup group = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) group.getChildAt(tile / 2)).getChildAt(tile % 2).performClick();
        return DiscoverFoundTest.open(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the screen the last click in this fragment's activity started. */
    static Fragment next(Fragment from) {
        // getNextStartedActivity removes the Intent it returns, so each started screen can be
        // opened only once.
        Intent intent = shadowOf(from.getActivity()).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return DiscoverFoundTest.open(intent);
    }

    /** Turns the device's network off or on, as a connectivity broadcast tells the app. */
    static void online(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        // Going offline sets the active network to null; going online installs a connected Wi-Fi
        // NetworkInfo.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast tells the app's receivers, and idling the main looper lets them run before
        // this method returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The count includes any footer or header rows the adapter reports, not just data items.
     */
    static int count(Fragment f, int listId) {
        return ((ListView) f.getView().findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void rankingsShowFirstBooksAndMoreOpensPagedList() {
        activity = HomeStartTest.startHome(server);
        // Tile 0 is the rankings screen.
        Fragment ranking = fromFoundTile(activity, 0);
        DiscoverFoundTest.waitForChild(ranking.getView(), R.id.flipper, 1);
        ListView list = (ListView) ranking.getView().findViewById(R.id.list_view);
        // Four ranking groups, each row showing its tag name and first book.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("热门榜", ((TextView) row.findViewById(R.id.item_tag_name)).getText().toString());
        assertEquals("星河剑歌", ((TextView) row.findViewById(R.id.item_book_name)).getText().toString());
        ((View) row.findViewById(R.id.item_cover_layout).getParent()).performClick();
        Intent book = shadowOf(ranking.getActivity()).getNextStartedActivity();
        assertEquals(BookDetailFragment.class.getName(), book.getStringExtra("class_name"));
        assertEquals("1001", book.getStringExtra("book_id"));

        // Tapping the first group's "more" label opens the paged list for that ranking.
        row.findViewById(R.id.more_tag_name).performClick();
        Fragment top = next(ranking);
        assertEquals("get_top", top.getArguments().getString("action"));
        DiscoverFoundTest.waitForChild(top.getView(), R.id.view_flipper, 1);
        // Six hot books and the list footer.
        assertEquals(7, count(top, R.id.list_view));
        // Both the action and the hot tag must appear among the logged requests.
        assertTrue(HomeStartTest.requested(server, "get_top") && HomeStartTest.requested(server, "tag=hot"));
    }

    /** 18 more topics: the first tab fills a page of 20 and has one more on page 2. */
    void addTopics() {
        // Appends to the shared topics list in server.data; it has to run before startHome,
        // because the first page is requested as soon as the screen opens.
        for (int i = 0; i < 18; i++) {
            Map<String, Object> topic = new HashMap<String, Object>();
            // Ids start at 100 and are stored as strings.
            topic.put("id", String.valueOf(100 + i));
            topic.put("title", "专题" + i);
            ((List<Object>) server.data.get("topics")).add(topic);
        }
    }

    @Test
    public void topicsHaveThreeTabsRefreshAndOpenTheirBooks() {
        addTopics();
        activity = HomeStartTest.startHome(server);
        // Tile 1 is the topics pager.
        final Fragment pager = fromFoundTile(activity, 1);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) pager.getView().findViewById(R.id.tabs);
        // The strip's first child holds one view per tab, so its child count is the tab count.
        assertEquals(3, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        // "tag:0" is the tag the pager gives its first page fragment.
        final Fragment first = pager.getChildFragmentManager().findFragmentByTag("tag:0");
        DiscoverFoundTest.waitForChild(first.getView(), R.id.view_flipper, 1);
        // Twenty topics and the footer; a tap on it loads page 2, the last.
        final ListView topics = (ListView) first.getView().findViewById(R.id.loading_list);
        // 20 topics plus the footer give 21 rows.
        assertEquals(21, topics.getAdapter().getCount());
        View footer = topics.getAdapter().getView(20, null, topics);
        footer.performClick();
        // 22 rows means the single page-2 topic was appended and the footer is still there.
        HomeStartTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return topics.getAdapter().getCount() == 22;
            }
        });
        assertTrue(HomeStartTest.requested(server, "page=2"));
        assertEquals(first.getString(R.string.no_more),
                ((TextView) footer.findViewById(R.id.footer_text)).getText().toString());

        // The second tab loads when it is selected.
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The second page fragment is looked up only after its tab is tapped.
        final Fragment second = pager.getChildFragmentManager().findFragmentByTag("tag:1");
        DiscoverFoundTest.waitForChild(second.getView(), R.id.view_flipper, 1);
        assertTrue(HomeStartTest.requested(server, "zhuti_zuixinfabu"));

        // A pull asks for page 1 again and replaces the list.
        final int before = server.requests.size();
        HomeStartTest.clock(true);
        ((PtrClockFrameLayout) first.getView().findViewById(R.id.default_ptr_frame)).autoRefresh();
        // Only requests logged after `before` are searched, so the page=1 request from the first
        // load cannot satisfy the wait.
        HomeStartTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests.subList(before, server.requests.size()).toString().contains("page=1");
            }
        });
        HomeStartTest.settle();
        HomeStartTest.clock(false);
        // Back to 21 rows: the refreshed page 1 replaced the 22 rows instead of being appended to
        // them.
        assertEquals(21, count(first, R.id.loading_list));

        // Position 0 is the first topic; view and id are not needed by the list's handler here.
        topics.performItemClick(null, 0, 0);
        Fragment detail = next(first);
        assertTrue(detail instanceof ThemeDetailFragment);
        DiscoverFoundTest.waitForChild(detail.getView(), R.id.view_flipper, 1);
        ListView books = (ListView) detail.getView().findViewById(R.id.loading_list);
        // Header, three books, footer.
        assertEquals(5, books.getAdapter().getCount());
        // Position 1 is the first book, because position 0 is the header.
        books.getAdapter().getView(1, null, books).performClick();
        assertEquals(BookDetailFragment.class.getName(),
                shadowOf(detail.getActivity()).getNextStartedActivity().getStringExtra("class_name"));
    }

    @Test
    public void tagsOpenPagedListThatRetriesAndLoadsMore() {
        // With 1001, 22 books carry the tag: a full first page of 20, then 2 more.
        for (int i = 0; i < 21; i++) {
            // Ids 9100 to 9120, all with the same tag as book 1001, which gives the 22 tagged
            // books.
            server.addBook(String.valueOf(9100 + i), "测试书" + i, "某人", "玄幻");
        }
        activity = HomeStartTest.startHome(server);
        // Tile 2 is the tags screen.
        Fragment tags = fromFoundTile(activity, 2);
        DiscoverFoundTest.waitForChild(tags.getView(), R.id.view_flipper, 1);
        MyGroupGrid male = (MyGroupGrid) tags.getView().findViewById(R.id.male_tags);
        MyGroupGrid female = (MyGroupGrid) tags.getView().findViewById(R.id.female_tags);
        // Six male and four female tags, taken from server.data's tag lists.
        assertEquals(6, male.getChildCount());
        assertEquals(4, female.getChildCount());

        // Offline it shows the no-network page; its tap retries (and here fails), then the failed page's.
        online(false);
        // The first male tag, whose name the list screen receives as its "tag" argument.
        male.getChildAt(0).performClick();
        Fragment list = next(tags);
        assertTrue(list instanceof TagBookListFragment);
        assertEquals("玄幻", list.getArguments().getString("tag"));
        // Child 3 of the flipper is the no-network page.
        assertEquals(3, ((ViewFlipper) list.getView().findViewById(R.id.view_flipper)).getDisplayedChild());
        online(true);
        // The network is back, but the server now fails get_tagbooks, so the retry lands on the
        // failed page (child 2).
        server.failing.add("get_tagbooks");
        list.getView().findViewById(R.id.load_failed_retry).performClick();
        DiscoverFoundTest.waitForChild(list.getView(), R.id.view_flipper, 2);

        server.failing.remove("get_tagbooks");
        // With the failure removed, the failed page's retry button loads the list.
        list.getView().findViewById(R.id.retry_btn).performClick();
        DiscoverFoundTest.waitForChild(list.getView(), R.id.view_flipper, 1);
        final ListView books = (ListView) list.getView().findViewById(R.id.list_view);
        // 20 books plus the footer.
        assertEquals(21, books.getAdapter().getCount());
        final TextView footer = (TextView) list.getView().findViewById(R.id.footer_text);
        assertEquals(list.getString(R.string.tap_to_load_more), footer.getText().toString());

        ((View) footer.getParent()).performClick();
        HomeStartTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 22 books plus the footer give 23 rows.
                return books.getAdapter().getCount() == 23;
            }
        });
        assertTrue(HomeStartTest.requested(server, "page=2"));
        assertEquals(list.getString(R.string.no_more), footer.getText().toString());
    }

    /** A pull on the given list's frame that the server answers with a failure; waits for its end. */
    static void failedPull(ApiServer server, View list, int frameId, String action) {
        // The action is added to server.failing before autoRefresh and removed only after the pull
        // ends, so exactly this pull receives the failure; the clock stays switched on while it
        // runs.
        final PtrClockFrameLayout pull = (PtrClockFrameLayout) list.findViewById(frameId);
        server.failing.add(action);
        HomeStartTest.clock(true);
        pull.autoRefresh();
        // Returns once the frame stops refreshing, meaning the failure was handled and the header
        // closed.
        HomeStartTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !pull.isRefreshing();
            }
        });
        HomeStartTest.clock(false);
        server.failing.remove(action);
    }

    @Test
    public void aFailedPullKeepsTheTopicsPageForLoadMore() {
        addTopics();
        activity = HomeStartTest.startHome(server);
        // The first topics tab, reached directly through its "tag:0" fragment.
        Fragment first = fromFoundTile(activity, 1).getChildFragmentManager().findFragmentByTag("tag:0");
        DiscoverFoundTest.waitForChild(first.getView(), R.id.view_flipper, 1);
        failedPull(server, first.getView(), R.id.default_ptr_frame, "get_zhuti");
        final ListView topics = (ListView) first.getView().findViewById(R.id.loading_list);
        // Row 20 is the footer after the 20 topics.
        topics.getAdapter().getView(20, null, topics).performClick();
        HomeStartTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait checks for more than 21 rows instead of exactly 22, so a wrong reload
                // of page 1 would still end the wait and fail the assertion below.
                return topics.getAdapter().getCount() > 21;
            }
        });
        // Page 2 adds the one topic left, not page 1 again.
        assertEquals(22, topics.getAdapter().getCount());
    }

    @Test
    public void aFailedPullKeepsTheBookListPageAndAnOfflinePullEnds() {
        for (int i = 0; i < 21; i++) {
            server.addBook(String.valueOf(9100 + i), "测试书" + i, "某人", "玄幻");
        }
        ((List<Object>) ((Map<String, Object>) server.data.get("tags")).get("male")).add("无书");
        activity = HomeStartTest.startHome(server);
        Fragment tags = fromFoundTile(activity, 2);
        DiscoverFoundTest.waitForChild(tags.getView(), R.id.view_flipper, 1);
        ViewGroup male = (ViewGroup) tags.getView().findViewById(R.id.male_tags);
        male.getChildAt(0).performClick();
        View list = next(tags).getView();
        DiscoverFoundTest.waitForChild(list, R.id.view_flipper, 1);
        // The tag list's pull frame is refresh_layout, not default_ptr_frame.
        failedPull(server, list, R.id.refresh_layout, "get_tagbooks");
        final ListView books = (ListView) list.findViewById(R.id.list_view);
        ((View) list.findViewById(R.id.footer_text).getParent()).performClick();
        HomeStartTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return books.getAdapter().getCount() > 21;
            }
        });
        // 22 books plus the footer.
        assertEquals(23, books.getAdapter().getCount());

        // A tag without books shows an empty list; a pull there while offline ends at once.
        male.getChildAt(6).performClick();
        list = next(tags).getView();
        DiscoverFoundTest.waitForChild(list, R.id.view_flipper, 1);
        online(false);
        // Offline, the pull has to end by itself, or failedPull's wait would not return.
        failedPull(server, list, R.id.refresh_layout, "get_tagbooks");
        online(true);
    }

    @Test
    public void aRejectedTagAnswerAndAFailedRetryShowTheFailedPage() {
        // Without "tags" in the data, the server's answer is rejected and the screen shows the
        // failed page (child 2).
        server.data.remove("tags");
        activity = HomeStartTest.startHome(server);
        View tags = fromFoundTile(activity, 2).getView();
        DiscoverFoundTest.waitForChild(tags, R.id.view_flipper, 2);
        // The retry is also failed on the server, so the failed page stays.
        server.failing.add("get_tag");
        tags.findViewById(R.id.error_retry_view).performClick();
        DiscoverFoundTest.waitForChild(tags, R.id.view_flipper, 2);
    }
}
