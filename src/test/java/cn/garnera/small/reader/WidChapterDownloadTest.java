package cn.garnera.small.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.event.NamedFlag;
import cn.garnera.small.reader.service.DownloadChapterService;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.content.ReadingFragment;

import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import stubserver.ApiServer;

/**
 * Chapter download: the reader's download button, a range from the menu, the service
 * caching the chapters from the stand-in server and its NamedFlag status in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class WidChapterDownloadTest {

    ApiServer server;
    /**
     * Every reader a test opens, so tearDown can take each one through pause, stop and destroy.
     */
    final List<ActivityController<HostActivity>> readers = new ArrayList<ActivityController<HostActivity>>();
    ServiceController<DownloadChapterService> service;
    /** Each status in the order it was posted, marked when a download was running then. */
    final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

    /** EventBus calls this on the posting thread, so no later status can hide an earlier one. */
    public void onEvent(NamedFlag status) {
        // isDownloading is read as the status is posted, so the mark tells whether a download was
        // running at that moment.
        posted.add(status.getTitle() + (AppContext.getInstance().isDownloading() ? " (running)" : ""));
    }

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // Only one test registers this instance; the check keeps the default bus from holding a
        // test object after its test.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (ActivityController<HostActivity> c : readers) {
            c.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        StubServer.stop();
    }

    /**
     * Opens 星河剑歌 (three chapters) the way the shelf does, while chapter bodies fail: a body that
     * arrives before the reader's first layout would be drawn on a page that has no canvas yet.
     */
    HostActivity openReader() throws Exception {
        server.failing.add("get_body");
        // Only requests after this point count, because a second reader in the same test repeats
        // the first one's requests.
        final int before = server.requests.size();
        BookInfoEntity book = new BookInfoEntity();
        book.bookid = "1001";
        book.book_name = "星河剑歌";
        book.source = "s1";
        book.click_time = System.currentTimeMillis();
        // The row is inserted once; a second open in the same test reuses it.
        if (!BookDatabase.getInstance().existsByBookId("1001")) {
            BookDatabase.getInstance().insert(book);
        }
        // Read back from the database so the intent carries the stored entity rather than the
        // unsaved one.
        book = BookDatabase.getInstance().getById("1001");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("book_info", book);
        HostActivity.startFullscreen(RuntimeEnvironment.getApplication(), intent, ReadingFragment.class);
        // Under Robolectric the start is only recorded, so the activity is built from the recorded
        // intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class, started).setup();
        readers.add(c);
        final HostActivity activity = c.get();
        WidWifiTransferTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Copied first: the server thread can append while the sublist is being read.
                List<String> requests = new ArrayList<String>(server.requests);
                return requests.subList(before, requests.size()).toString().contains("a=get_body");
            }
        });
        // Lets the reader handle the failed body on the main looper before the test goes on.
        WidWifiTransferTest.idle();
        return activity;
    }

    /** Taps download, picks the menu row and hands the service the intent the app sent. */
    void download(HostActivity reader, int row) {
        reader.findViewById(R.id.BookReading_btnDownload).performClick();
        WidWifiTransferTest.idle();
        String label = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.bookaction_download_ids)[row];
        WidWifiTransferTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        deliver();
    }

    /** Runs the next intent the app sent to DownloadChapterService. */
    void deliver() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadChapterService.class.getName(), intent.getComponent().getClassName());
        // One controller per test, so later intents reach the same service instance that is
        // already downloading.
        if (service == null) {
            service = Robolectric.buildService(DownloadChapterService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    static void waitStatus(final HostActivity reader, final String text) throws Exception {
        WidWifiTransferTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView status = (TextView) reader.findViewById(R.id.BookReading_textStatus);
                return status.getVisibility() == View.VISIBLE && text.equals(status.getText().toString());
            }
        });
    }

    @Test
    public void wholeBookIsCachedWithProgress() throws Exception {
        HostActivity reader = openReader();
        // Bodies answer again, so the download itself can succeed.
        server.failing.remove("get_body");
        download(reader, 2);
        waitStatus(reader, "《星河剑歌》下载完成");
        for (int n = 1; n <= 3; n++) {
            assertTrue(server.requests.toString().contains("/1001/" + n + ".html"));
            // The cache is keyed by each chapter's source URL.
            assertTrue(CacheManager.getCache().isCached("http://www.shuyuan-a.example/1001/" + n + ".html"));
        }
        assertTrue(!AppContext.getInstance().isDownloading());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** While chapters fail slowly: a reader opened now shows the running status, and stop ends it. */
    @Test
    public void runningDownloadIsShownAndStops() throws Exception {
        // Half a second a failing chapter: the download outlasts the steps below on a slow machine.
        for (int n = 4; n <= 30; n++) {
            // With get_body still failing, 30 chapters at half a second each keep the download
            // running for about 15 s.
            server.addChapter("1001", null, "第" + n + "章", "正文");
        }
        HostActivity first = openReader();
        download(first, 2);
        waitStatus(first, "《星河剑歌》开始下载…");

        HostActivity second = openReader();
        // Opening the second reader sent the service an intent; it is delivered before waiting for
        // the status.
        deliver();
        waitStatus(second, "《星河剑歌》开始下载…");

        // Tapping download while one runs asks for confirmation; the sure button stops it with
        // another service intent.
        second.findViewById(R.id.BookReading_btnDownload).performClick();
        WidWifiTransferTest.idle();
        WidWifiTransferTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.sure));
        deliver();
        waitStatus(second, "《星河剑歌》下载已取消");
        assertTrue(!AppContext.getInstance().isDownloading());
    }

    /** A second request before the first download is marked running: the first stops, the second runs whole. */
    @Test
    public void laterRequestReplacesEarlierOne() throws Exception {
        HostActivity reader = openReader();
        String[] urls = new String[3];
        for (int n = 1; n <= 3; n++) {
            urls[n - 1] = "http://www.shuyuan-a.example/1001/" + n + ".html";
        }
        // Registered only now, so the statuses posted while opening the reader are not recorded.
        EventBus.getDefault().register(this);
        DownloadChapterService.download(reader, "星河剑歌", urls);
        deliver();
        // Sent and delivered right after the first, before that download is marked running.
        DownloadChapterService.download(reader, "星河剑歌", urls);
        deliver();
        waitStatus(reader, "《星河剑歌》下载完成");
        WidWifiTransferTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppContext.getInstance().isDownloading();
            }
        });
        // A copy, so the assertions read a fixed list while the service thread may still post.
        List<String> statuses = new ArrayList<String>(posted);
        assertTrue(statuses.toString(), statuses.contains("《星河剑歌》下载已取消 (running)"));
        // The replacement must end the sequence: nothing from the stopped download may arrive
        // after it.
        assertEquals("《星河剑歌》下载完成 (running)", statuses.get(statuses.size() - 1));
    }
}
