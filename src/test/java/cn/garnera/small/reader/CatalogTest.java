/*
 * Tests the chapter catalog screen hosted in HostActivity, reached in two ways. From the book
 * detail, the catalog loads its chapters from the stub server. From the reader, it takes them from
 * the static CatalogFragment.catalogCache and makes no request. The tests check the jump to the
 * last chapter, a pull refresh, a pick that starts the reader or returns the index with result
 * code 100, and closing with the close animation pair. Activities are registered in
 * HomeStartTest.controllers so that closeAll can tear them down after each test.
 */
package cn.garnera.small.reader;

import static cn.garnera.small.reader.HomeStartTest.requested;
import static cn.garnera.small.reader.HomeStartTest.settle;
import static cn.garnera.small.reader.HomeStartTest.waitFor;
import static cn.garnera.small.reader.SearchTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.garnera.small.reader.entity.BookCatalogEntity;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.content.ReadingFragment;
import cn.garnera.small.reader.ui.content.CatalogFragment;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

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
 * The chapter catalog screen: opened by the detail's catalog button, and by the reader
 * with the reader's own chapter list.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * A fresh stub server is started in setUp for each test.
     */
    ApiServer server;

    @Before
    public void setUp() {
        // The reader hands its chapters over in a static that an earlier test's reader may have left set.
        CatalogFragment.catalogCache = null;
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // Destroys every activity registered in HomeStartTest.controllers, including the ones
        // openFromReader adds.
        HomeStartTest.closeAll();
    }

    static ListView chapters(HostActivity a) {
        return (ListView) a.findViewById(R.id.content_list);
    }

    /** Found header → search → result → detail → catalog button. */
    static HostActivity openFromDetail(ApiServer server) {
        final HostActivity search = SearchTest.openSearch(server);
        ((EditText) search.findViewById(R.id.search_input)).setText("星河剑歌");
        search.findViewById(R.id.search_button).performClick();
        // Search results arrive only after the server replies, so waitFor polls until there is
        // exactly one.
        waitFor(() -> SearchTest.resultCount(search) == 1);
        // The result row is built from the adapter and clicked directly, without going through the
        // ListView.
        SearchTest.results(search).getAdapter().getView(0, null, SearchTest.results(search)).performClick();
        final HostActivity detail = next(search);
        waitFor(() -> "星河剑歌".contentEquals(((TextView) detail.findViewById(R.id.book_name)).getText()));
        // Lets the detail finish its remaining work before the catalog button is clicked.
        settle();
        detail.findViewById(R.id.read_online_btn).performClick();
        return next(detail);
    }

    static String toastText() {
        // The toast uses a custom view, so its text is read from that view's toast_text field.
        View v = ShadowToast.getLatestToast().getView();
        return ((TextView) v.findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void detailOpensCatalogThatRefreshesJumpsAndOpensTheReader() {
        final HostActivity a = openFromDetail(server);
        // The stub server's book has three chapters until a fourth is added further down.
        waitFor(() -> chapters(a).getAdapter() != null && chapters(a).getAdapter().getCount() == 3);
        assertTrue(requested(server, "a=content_list"));
        assertEquals(1, ((ViewFlipper) a.findViewById(R.id.content_flipper)).getDisplayedChild());

        // The title button jumps to the last chapter and says which.
        TextView toggle = ((TitleBar) a.findViewById(R.id.catalog_title_bar)).getActionButton();
        assertEquals(a.getString(R.string.catalog_last), toggle.getText().toString());
        toggle.performClick();
        settle();
        // Position 2 is the last of the three loaded chapters.
        assertEquals(2, chapters(a).getSelectedItemPosition());
        assertEquals(a.getString(R.string.catalog_last), toastText());

        // A pull asks the server again and shows its new chapter.
        server.addChapter("1001", null, "第四章 新篇", "正文");
        ((PtrFrameLayout) a.findViewById(R.id.content_refresher)).autoRefresh(true);
        // The chapter added to the server makes four rows once the refresh has reloaded the list.
        waitFor(() -> chapters(a).getAdapter().getCount() == 4);

        // Picks position 1 with id 1 and no row view; coming from the detail, the pick finishes
        // the catalog and starts the reader.
        chapters(a).performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadingFragment.class.getName(), reader.getStringExtra("class_name"));
        assertTrue(reader.getBooleanExtra("fullscreen", false));
        // The reader receives the picked position as the book's catalog_index.
        assertEquals(1, ((BookInfoEntity) reader.getParcelableExtra("book_info")).catalog_index);
    }

    /** The intent the reader's catalog button sends, with its chapter list handed over. */
    static HostActivity openFromReader() {
        BookInfoEntity book = new BookInfoEntity();
        book.bookid = "1001";
        book.book_name = "星河剑歌";
        book.source = "s1";
        ArrayList<BookCatalogEntity> catalog = new ArrayList<BookCatalogEntity>();
        for (int i = 1; i <= 3; i++) {
            BookCatalogEntity c = new BookCatalogEntity();
            c.title = "第" + i + "章";
            catalog.add(c);
        }
        Intent intent = new Intent();
        intent.putExtra("book_info", book);
        // The pair is in_from_left then out_to_right; the tests below expect the first as the
        // enter animation on back and the second as the exit animation after a pick.
        intent.putExtra("activity_close_animation", new int[] {R.anim.in_from_left, R.anim.out_to_right});
        intent.putExtra("class_name", CatalogFragment.class.getName());
        intent.putExtra("fullscreen", false);
        // Set before the activity is built, so the fragment finds the list as it starts; setUp
        // clears it again for the next test.
        CatalogFragment.catalogCache = catalog;
        ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class, intent).setup();
        // Registered so that closeAll in tearDown destroys it.
        HomeStartTest.controllers.add(c);
        settle();
        return c.get();
    }

    @Test
    public void readerGetsThePickedIndexBack() {
        HostActivity a = openFromReader();
        assertEquals(3, chapters(a).getAdapter().getCount());
        // The three chapters came from the cache, so no content_list request reached the server.
        assertFalse(requested(server, "a=content_list"));

        chapters(a).performItemClick(null, 2, 2);
        assertTrue(a.isFinishing());
        // A pick coming from the reader returns result code 100 and the picked position under
        // index, here 2.
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("index", -1));
        assertEquals(R.anim.out_to_right, shadowOf(a).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void backClosesTheCatalog() {
        HostActivity a = openFromReader();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(R.anim.in_from_left, shadowOf(a).getPendingTransitionEnterAnimationResourceId());

        // So does the title bar's back button.
        HostActivity b = openFromReader();
        ((TitleBar) b.findViewById(R.id.catalog_title_bar)).getChildAt(0).performClick();
        assertTrue(b.isFinishing());
    }
}
