/*
 * Checks the menu buttons that leave the reading page, and what comes back from them. The catalog
 * and source buttons start an activity for result whose class_name extra names the fragment. The
 * test answers through ShadowActivity.receiveResult and waits for the reader to show again. The
 * link bar fires an ACTION_VIEW intent. The download button goes through an add-to-shelf dialog, a
 * chapter-count choice and a started service whose urls extra is checked.
 */
package cn.garnera.small.reader.ui.content;

import static cn.garnera.small.reader.ui.content.ReadingOpenTest.field;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.open;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.reader;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.requested;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.settle;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.shelfBook;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.HomeStartTest;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.StubServer;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.ui.activity.HostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * Leaving the page from the menu: the catalog, the source list, the chapter's web page, and the
 * pre-read download.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingNavigationTest {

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

    @Test
    public void catalogAndSourceListReturnToTheReaderWithTheirChoice() {
        ActivityController<HostActivity> c = open(shelfBook("1001"));
        final ReadingFragment reader = reader(c);
        waitShown(reader);
        ShadowActivity activity = shadowOf(c.get());

        reader.rootView.findViewById(R.id.BookReading_btnCatalog).performClick();
        ShadowActivity.IntentForResult catalog = activity.getNextStartedActivityForResult();
        assertEquals(CatalogFragment.class.getName(), catalog.intent.getStringExtra("class_name"));
        // The catalog reaches the catalog page through the static CatalogFragment.catalogCache
        // rather than the intent, so the very same list object is expected there.
        assertSame(reader.catalog, CatalogFragment.catalogCache);
        // Result code 100 with index 2 picks the third entry (0-based), so the reader is expected
        // to reload at catalog_index 2 with that entry's title.
        activity.receiveResult(catalog.intent, 100, new Intent().putExtra("index", 2));
        waitShown(reader);
        assertEquals(2, reader.bookInfo.catalog_index);
        assertEquals("第三章 初战", field(reader.pageController, "chapterTitle"));

        reader.rootView.findViewById(R.id.BookReading_btnSource).performClick();
        ShadowActivity.IntentForResult sources = activity.getNextStartedActivityForResult();
        assertEquals(NewsListFragment.class.getName(), sources.intent.getStringExtra("class_name"));
        // After choosing s2 the catalog is expected to be fetched again with source=s2. That
        // catalog has two entries, and the reader lands on index 1, its last, since the earlier
        // index 2 does not exist there.
        activity.receiveResult(sources.intent, 100, new Intent().putExtra("source", "s2"));
        waitShown(reader);
        assertTrue(requested(server, "source=s2"));
        assertEquals(2, reader.catalog.size());
        assertEquals("s2", reader.bookInfo.source);
        assertEquals(1, reader.bookInfo.catalog_index);
    }

    @Test
    public void linkBarOpensTheChapterPageAndPreReadDownloadsTheNextChapters() {
        // The book is built by hand with source s1 rather than taken from the shelf, so chapter
        // URLs point at that source's host.
        BookInfoEntity book = new BookInfoEntity();
        book.bookid = "1001";
        book.book_name = "星河剑歌";
        book.source = "s1";
        ActivityController<HostActivity> c = open(book);
        ReadingFragment reader = reader(c);
        waitShown(reader);

        reader.showMenu();
        reader.rootView.findViewById(R.id.BookReading_layoutLink).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.shuyuan-a.example/1001/1.html", web.getDataString());

        // Not on the shelf yet: the reader offers to add it first.
        reader.rootView.findViewById(R.id.BookReading_btnDownload).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting adds the book, and settle runs before the database lookup so the add can
        // complete.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(BookDatabase.getInstance().existsByBookId("1001"));

        reader.rootView.findViewById(R.id.BookReading_btnDownload).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The choice dialog is searched by its visible text through HomeStartTest.find. Although
        // 50 chapters are asked for, only 2 URLs are expected, starting with 2.html, the chapter
        // after the open one.
        View fifty = HomeStartTest.find(choice.getWindow().getDecorView(), "后面50章");
        assertNotNull(fifty);
        fifty.performClick();
        settle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("down", service.getAction());
        assertEquals(2, service.getStringArrayExtra("urls").length);
        assertEquals("http://www.shuyuan-a.example/1001/2.html", service.getStringArrayExtra("urls")[0]);

        // Offline, the download is refused with a toast.
        shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The active network is cleared and CONNECTIVITY_ACTION is broadcast before the button is
        // pressed, so the reader sees the offline state by the time of the click.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        reader.rootView.findViewById(R.id.BookReading_btnDownload).performClick();
        assertEquals("网络异常，无法预读", ShadowToast.getTextOfLatestToast());
    }
}
