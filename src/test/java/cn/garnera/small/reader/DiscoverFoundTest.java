/*
 * Tests the found tab of MainActivity against the stub server. The index is shown as a list of six
 * rows, with a button group above the five sections, and the five entries are cached under the
 * index URL. Clicks on tiles, rows and the header start the expected screen classes, a smaller
 * section count gives fewer rows, and on a second start the cached index shows at once while a
 * failed refresh only toasts. The open, started and waitForChild helpers here are shared with the
 * other discover tests.
 */
package cn.garnera.small.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.garnera.small.reader.entity.HomeFoundEntity;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.activity.MainActivity;
import cn.garnera.small.reader.ui.content.BookDetailFragment;
import cn.garnera.small.reader.ui.content.TagBookListFragment;
import cn.garnera.small.reader.ui.content.BookTagFragment;
import cn.garnera.small.reader.ui.content.FoundFragment;
import cn.garnera.small.reader.ui.content.RankingFragment;
import cn.garnera.small.reader.ui.content.SearchFragment;
import cn.garnera.small.reader.ui.content.ThemeDetailFragment;
import cn.garnera.small.reader.ui.content.ThemePagerFragment;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * Found tab: the index from the server, cached and shown from the cache at once on the
 * next start; its rows and header open the discover screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFoundTest {

    ApiServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        HomeStartTest.closeAll();
    }

    /** Opens a discover screen in HostActivity with the intent the app built for it. */
    static Fragment open(Intent intent) {
        // The activity is registered for closeAll, the looper is idled so the screen can start,
        // and the hosted fragment is then found under container id 1.
        ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class, intent).setup();
        HomeStartTest.controllers.add(c);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return c.get().getSupportFragmentManager().findFragmentById(1);
    }

    /** The screen the last click started: its fragment class name. */
    static String started(Activity activity) {
        // Robolectric removes the intent it returns, so each call reports only the screen started
        // since the previous call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent.getStringExtra("class_name");
    }

    static void waitForChild(final View root, final int flipperId, final int child) {
        HomeStartTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Child numbers are set by each screen; in these tests child 1 is the loaded
                // content, 2 the failed page and 4 the empty state.
                return ((ViewFlipper) root.findViewById(flipperId)).getDisplayedChild() == child;
            }
        });
    }

    @Test
    public void foundShowsIndexCachesItAndOpensScreens() {
        MainActivity activity = HomeStartTest.startHome(server);
        FoundFragment found = (FoundFragment) HomeStartTest.page(activity, 0);
        waitForChild(found.getView(), R.id.content_flipper, 1);
        ListView list = (ListView) found.getView().findViewById(R.id.content_list);
        // Six rows for five cached entries, because the button group row comes first.
        assertEquals(6, list.getAdapter().getCount());
        ArrayList<HomeFoundEntity> cached = CacheManager.getCache().get(BookApi.getIndexUrl(),
                new TypeToken<ArrayList<HomeFoundEntity>>() { }.getType());
        assertEquals(5, cached.size());

        // Category tiles, then a book of the pick grid, a type tag, "more" of the boy row, a topic.
        ViewGroup group = (ViewGroup) list.getAdapter().getView(0, null, list);
        Class<?>[] screens = { RankingFragment.class, ThemePagerFragment.class, BookTagFragment.class,
                BookDetailFragment.class };
        for (int i = 0; i < 4; i++) {
            ((ViewGroup) group.getChildAt(i / 2)).getChildAt(i % 2).performClick();
            assertEquals(screens[i].getName(), started(activity));
        }
        View grid = list.getAdapter().getView(1, null, list);
        ((ViewGroup) ((ViewGroup) grid).getChildAt(1)).getChildAt(1).performClick();
        assertEquals(BookDetailFragment.class.getName(), started(activity));
        View boys = list.getAdapter().getView(2, null, list);
        boys.findViewById(R.id.txtType).performClick();
        assertEquals(TagBookListFragment.class.getName(), started(activity));
        boys.findViewById(R.id.txtGroupMore).performClick();
        assertEquals(BookTagFragment.class.getName(), started(activity));
        View pager = list.getAdapter().getView(4, null, list);
        pager.findViewById(R.id.txtGroupMore).performClick();
        assertEquals(RankingFragment.class.getName(), started(activity));
        ViewPager picks = (ViewPager) pager.findViewById(R.id.pager);
        // Builds page 2 of the picks pager directly from its adapter; child 1's child 5 on that
        // page is a book tile.
        View pickPage = (View) picks.getAdapter().instantiateItem(picks, 2);
        ((ViewGroup) ((ViewGroup) pickPage).getChildAt(1)).getChildAt(5).performClick();
        assertEquals(BookDetailFragment.class.getName(), started(activity));
        View topics = list.getAdapter().getView(5, null, list);
        ((ViewGroup) topics).getChildAt(1).performClick();
        assertEquals(ThemeDetailFragment.class.getName(), started(activity));
        found.getView().findViewById(R.id.header_title).performClick();
        assertEquals(SearchFragment.class.getName(), started(activity));
    }

    @Test
    public void fewerSectionsShowOnlyTheirRows() {
        ((java.util.Map<String, Object>) server.data.get("index")).put("sections", 3);
        MainActivity activity = HomeStartTest.startHome(server);
        View found = HomeStartTest.page(activity, 0).getView();
        waitForChild(found, R.id.content_flipper, 1);
        ListView list = (ListView) found.findViewById(R.id.content_list);
        // The button group and one row for each section, each of them bound.
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Binding each row makes an exception thrown during binding fail the test.
            list.getAdapter().getView(i, null, list);
        }
    }

    @Test
    public void cachedIndexShowsAtOnceAndRefreshFailureKeepsIt() {
        MainActivity first = HomeStartTest.startHome(server);
        waitForChild(HomeStartTest.page(first, 0).getView(), R.id.content_flipper, 1);
        // From here on the index request fails, and the request count marks where the second start
        // begins.
        server.failing.add("index");
        int before = server.requests.size();

        HomeStartTest.clock(true);
        MainActivity activity = HomeStartTest.startHome(server);
        final FoundFragment found = (FoundFragment) HomeStartTest.page(activity, 0);
        // These checks run right after start with no wait, so the list can only have come from the
        // cache.
        assertEquals(1, ((ViewFlipper) found.getView().findViewById(R.id.content_flipper)).getDisplayedChild());
        assertEquals(6, ((ListView) found.getView().findViewById(R.id.content_list)).getAdapter().getCount());
        // autoRefresh asks the server again; its failure only toasts and the cached list stays.
        HomeStartTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().equals(found.getString(R.string.toast_loading));
            }
        });
        // Only requests made after the second start are searched for the index request.
        assertTrue(server.requests.subList(before, server.requests.size()).toString().contains("a=index"));
        assertEquals(1, ((ViewFlipper) found.getView().findViewById(R.id.content_flipper)).getDisplayedChild());
    }
}
