/*
 * Robolectric tests of the shelf, page 1 of MainActivity, run against a StubServer with
 * HomeStartTest's clock switched on for every test. Books are put into BookDatabase through
 * insertBook before startHome, then the tests tap, long-press and use the title menus on the
 * shelf, or post EventBus book events, and check both the shelf rows and the database. Local
 * import runs in a HostActivity built from the Intent the "+" menu started, scanning a storage
 * volume made of empty files of chosen sizes in a temporary folder. The shelf helpers read
 * laid-out list children and wait for a given row count, so assertions follow the order rows
 * appear on screen.
 */
package cn.garnera.small.reader;

import static cn.garnera.small.reader.HomeStartTest.clickText;
import static cn.garnera.small.reader.HomeStartTest.currentPage;
import static cn.garnera.small.reader.HomeStartTest.dialogsWith;
import static cn.garnera.small.reader.HomeStartTest.insertBook;
import static cn.garnera.small.reader.HomeStartTest.page;
import static cn.garnera.small.reader.HomeStartTest.requested;
import static cn.garnera.small.reader.HomeStartTest.startHome;
import static cn.garnera.small.reader.HomeStartTest.waitFor;
import static cn.garnera.small.reader.HomeStartTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.event.BookEventType;
import cn.garnera.small.reader.event.BookItem;
import cn.garnera.small.reader.event.TextHolder;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.activity.MainActivity;
import cn.garnera.small.reader.ui.content.BookDetailFragment;
import cn.garnera.small.reader.ui.content.LocalBookFragment;
import cn.garnera.small.reader.ui.content.ReadingFragment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import stubserver.ApiServer;

/**
 * Shelf jobs, each run from MainActivity against the stand-in server: list and grid,
 * opening a book, chapter updates, the long-press and "+" menus, the empty shelf, local import and
 * the book events from the rest of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShelfTest {

    /**
     * Holds the storage root and local files; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    ApiServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        HomeStartTest.clock(true);
    }

    @After
    public void tearDown() {
        // HomeStartTest's teardown is an instance method, so a fresh instance is created only to
        // run it.
        new HomeStartTest().tearDown();
    }

    static void run() {
        HomeStartTest.settle();
    }

    /**
     * Page 1 of the home pager is the shelf.
     */
    static ListView list(MainActivity activity) {
        return (ListView) page(activity, 1).getView().findViewById(R.id.shelf_book_list);
    }

    /** Book names in the order the shelf list shows them. */
    static List<String> shelf(MainActivity activity) {
        List<String> names = new ArrayList<String>();
        ListView list = list(activity);
        // Reads laid-out child rows, not adapter items; in grid mode one row can hold several
        // books, as the adapter count of 1 for two books shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_book_name)).getText().toString());
        }
        return names;
    }

    /**
     * A condition for waitFor that compares laid-out rows with the expected size.
     */
    static Callable<Boolean> shelfHas(final MainActivity activity, final int size) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list(activity).getChildCount() == size;
            }
        };
    }

    /**
     * Waits for the shelf to lay out `books` rows before returning, so callers can read rows at
     * once.
     */
    static MainActivity shelfWith(ApiServer server, int books) {
        MainActivity activity = startHome(server);
        waitFor(shelfHas(activity, books));
        return activity;
    }

    @Test
    public void shelfShowsLatestReadFirstAndKeepsTheChosenMode() {
        // 1001 is inserted last and is expected first on the shelf.
        insertBook("1003", "雪落长安", "第二章");
        insertBook("1001", "星河剑歌", "第三章");
        MainActivity activity = shelfWith(server, 2);
        assertEquals("[星河剑歌, 雪落长安]", shelf(activity).toString());

        // The mode button opens a popup, which is read back from the shadow application.
        page(activity, 1).getView().findViewById(R.id.right_mode).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.grid_mode).performClick();
        run();
        // The chosen mode is stored in the "config" preferences, where the next start reads it.
        assertEquals("home_book_shelf_mode_grid", SharedPrefs.getString2("config", "home_book_shelf_mode", null));
        // In grid mode both books share one adapter row.
        assertEquals(1, list(activity).getAdapter().getCount());

        // A second MainActivity starts against the same stored mode and must come up in grid mode
        // again.
        server.requests.clear();
        MainActivity again = startHome(server);
        waitFor(shelfHas(again, 1));
        assertEquals(1, list(again).getAdapter().getCount());
    }

    @Test
    public void tappingABookOpensTheReaderFullScreen() {
        insertBook("1001", "星河剑歌", "第三章");
        MainActivity activity = shelfWith(server, 1);
        list(activity).getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ReadingFragment.class.getName(), intent.getStringExtra("class_name"));
        // The reader is hosted by HostActivity and asked to run full screen; the book travels as a
        // parcelable BookInfoEntity.
        assertTrue(intent.getBooleanExtra("fullscreen", false));
        assertEquals("1001", ((BookInfoEntity) intent.getParcelableExtra("book_info")).bookid);
    }

    @Test
    public void refreshMarksBooksWithNewChaptersAndShowsTheTip() {
        // 1001 has an old last chapter and 1003 none; the trace answer updates both, so the tip
        // counts 2.
        insertBook("1001", "星河剑歌", "旧的一章");
        insertBook("1003", "雪落长安", null);
        final MainActivity activity = shelfWith(server, 2);
        final TextView tip = (TextView) page(activity, 1).getView().findViewById(R.id.txt_notice);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tip.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(requested(server, "a=trace"));
        // The tip string's %d is filled with the number of updated books.
        assertEquals(string(R.string.book_shelf_update_tip).replace("%d", "2"), tip.getText().toString());
        BookInfoEntity stored = BookDatabase.getInstance().getById("1001");
        assertTrue(stored.shownew);
        assertFalse("旧的一章".equals(stored.lastChapter));
        assertEquals(View.VISIBLE, list(activity).getChildAt(0).findViewById(R.id.item_icon).getVisibility());

        // Three seconds of main-looper time pass the tip's 2-second slide-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(tip.getY() < 0); // slid out by itself after 2 s
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void longPressMenuMovesToTopAndRemoves() {
        insertBook("1003", "雪落长安", "第二章");
        insertBook("1001", "星河剑歌", "第三章");
        MainActivity activity = shelfWith(server, 2);

        // A real touch long-press on the second row (雪落长安); it must not start an activity as a tap
        // would.
        longPress(list(activity).getChildAt(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Exactly one menu with the detail item is showing, found by its text.
        assertEquals(1, dialogsWith(string(R.string.book_detail)).size());
        // The menu is found by the book's name, then its "置顶" item is clicked.
        clickText(dialogsWith("雪落长安").get(0), "置顶");
        run();
        assertEquals("[雪落长安, 星河剑歌]", shelf(activity).toString());

        // Dialogs from earlier menus are still found by text, so the last one with the name is the
        // new menu.
        list(activity).getChildAt(1).performLongClick();
        List<android.app.Dialog> menus = dialogsWith("星河剑歌");
        clickText(menus.get(menus.size() - 1), "移出书架");
        waitFor(shelfHas(activity, 1));
        assertEquals("[雪落长安]", shelf(activity).toString());
        assertFalse(BookDatabase.getInstance().existsByBookId("1001"));
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void longPress(View v) {
        // Both events share one down time, so the framework treats them as a single gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One second of looper time with the finger down runs past the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        run();
    }

    @Test
    public void longPressDetailOpensTheBookAndLocalBooksHaveNoDetail() {
        // A bookid of "-1" marks a local file whose path is stored as its name; inserted first, it
        // appears second.
        insertBook("-1", "/sdcard/本地.txt", null);
        insertBook("1001", "星河剑歌", "第三章");
        MainActivity activity = shelfWith(server, 2);
        longPress(list(activity).getChildAt(0));
        clickText(ShadowDialog.getLatestDialog(), string(R.string.book_detail));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailFragment.class.getName(), intent.getStringExtra("class_name"));
        assertEquals("1001", intent.getStringExtra("book_id"));

        // The local book's menu offers removal but has no detail item.
        longPress(list(activity).getChildAt(1));
        String menu = HomeStartTest.text(ShadowDialog.getLatestDialog());
        assertTrue(menu.contains("移出书架"));
        assertFalse(menu.contains(string(R.string.book_detail)));
    }

    @Test
    public void emptyShelfRecommendsBooksOrGoesToTheBookstore() {
        MainActivity activity = startHome(server);
        // With no books, the shelf page is shown by tapping its tab.
        HomeStartTest.tab(activity, 1).performClick();
        run();
        View shelfView = page(activity, 1).getView();
        assertEquals(View.VISIBLE, shelfView.findViewById(R.id.layout_empty).getVisibility());

        // The bookstore button switches the pager back to page 0.
        shelfView.findViewById(R.id.empty_bookstore).performClick();
        run();
        assertEquals(0, currentPage(activity));

        HomeStartTest.tab(activity, 1).performClick();
        run();
        // Recommend adds three books to the database and the shelf.
        shelfView.findViewById(R.id.empty_recommend).performClick();
        waitFor(shelfHas(activity, 3));
        assertEquals(3, BookDatabase.getInstance().count());
        assertTrue(shelf(activity).contains("星河剑歌"));
        assertEquals(View.GONE, shelfView.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void addMenuOpensBookstoreLocalImportAndWifiTransfer() {
        insertBook("1001", "星河剑歌", "第三章");
        MainActivity activity = shelfWith(server, 1);
        View title = page(activity, 1).getView().findViewById(R.id.right_menu);
        // The menu items come from resources: index 0 opens the bookstore, 1 local import and 2
        // Wi-Fi transfer; the menu dialog is found by the text of item 2.
        String[] items = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.shelf_title_add);

        title.performClick();
        clickText(dialogsWith(items[2]).get(0), items[1]);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalBookFragment.class.getName(), intent.getStringExtra("class_name"));

        title.performClick();
        List<android.app.Dialog> menus = dialogsWith(items[2]);
        clickText(menus.get(menus.size() - 1), items[2]);
        // Exactly one Wi-Fi panel shows, whichever connection state the device reports.
        assertEquals(1, dialogsWith(string(R.string.wifi_panel_connected)).size()
                + dialogsWith(string(R.string.wifi_panel_not_connected)).size());

        title.performClick();
        menus = dialogsWith(items[2]);
        clickText(menus.get(menus.size() - 1), items[0]);
        run();
        assertEquals(0, currentPage(activity));
    }

    /**
     * Creates a zero-filled file of `size` bytes with setLength; only its name, folder and size
     * matter to the scan.
     */
    static File txt(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.setLength(size);
        raf.close();
        return f;
    }

    /** A mounted storage volume at a new folder. */
    File storage() throws Exception {
        // registerStats gives the root 1000 blocks, 500 free and 500 available.
        File root = tmp.newFolder("sdcard");
        StorageManager sm = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // The volume is added as mounted, so the scan can see it.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", root, "sd", Process.myUserHandle(), "mounted").build());
        ShadowStatFs.registerStats(root, 1000, 500, 500);
        return root;
    }

    /** "+" → local import: the scan screen that Home starts. */
    static HostActivity openLocal(MainActivity home) {
        page(home, 1).getView().findViewById(R.id.right_menu).performClick();
        clickText(dialogsWith("WiFi传书").get(0), "本地导入");
        // The import screen is built from the Intent Home started; adding its controller to
        // HomeStartTest.controllers lets teardown close it.
        ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        HomeStartTest.controllers.add(c);
        return c.get();
    }

    /** Waits for the scan's end, then checks its count and that its progress dialog is closed. */
    static void waitForScan(HostActivity local, int found) {
        // The scan is over when its progress view is gone.
        waitFor(() -> local.findViewById(R.id.local_loading_progress).getVisibility() == View.GONE);
        // scan_result's %d is filled with the number of files found.
        assertEquals(string(R.string.scan_result).replace("%d", "" + found),
                ((TextView) local.findViewById(R.id.txt_local_count)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void localImportAddsThePickedFilesToTheShelf() throws Exception {
        // Of these files only a.txt and books/b.txt are expected in the list; the others are
        // already on the shelf, too small, not .txt or inside Android.
        File root = storage();
        File old = txt(root, "已导入.txt", 20000);
        File wanted = txt(root, "a.txt", 20000);
        txt(new File(root, "books"), "b.txt", 30000);
        txt(root, "small.txt", 2000);
        txt(root, "notes.doc", 20000);
        txt(new File(root, "Android"), "c.txt", 20000);
        insertBook("-1", old.getPath(), null);
        MainActivity home = shelfWith(server, 1);

        HostActivity local = openLocal(home);
        waitForScan(local, 2);
        ListView files = (ListView) local.findViewById(R.id.shelf_book_list);
        // The found files are listed a.txt first, then b.txt.
        assertEquals("a.txt", ((TextView) files.getChildAt(0).findViewById(R.id.item_book_name)).getText().toString());
        assertEquals("b.txt", ((TextView) files.getChildAt(1).findViewById(R.id.item_book_name)).getText().toString());

        // Selecting the first file and tapping next step imports it and finishes the import
        // screen.
        files.getChildAt(0).performClick();
        local.findViewById(R.id.txt_next_step).performClick();
        assertTrue(local.isFinishing());
        waitFor(shelfHas(home, 2));
        // The shelf shows the local book by the name "a".
        assertTrue(shelf(home).contains("a"));
        // A new local book shows when it was added, not the epoch.
        View added = list(home).getChildAt(shelf(home).indexOf("a"));
        assertFalse(((TextView) added.findViewById(R.id.item_date)).getText().toString().startsWith("1970"));
        assertTrue(BookDatabase.getInstance().getLocalBookNames().contains(wanted.getPath()));
        // The earlier local book plus a.txt give 2.
        assertEquals(2, BookDatabase.getInstance().count());
    }

    /** Cancelling the progress dialog closes it and stops the scan before it lists any file. */
    @Test
    public void localImportScanCanBeCancelled() throws Exception {
        txt(storage(), "a.txt", 20000);
        insertBook("1001", "星河剑歌", "第三章");
        MainActivity home = shelfWith(server, 1);
        HostActivity local;
        // The cancel click and the wait for the dialog to close both happen while the lock is
        // held, so the scan cannot list a file before it is cancelled.
        synchronized (BookDatabase.getInstance()) { // holds the scan at its first database read
            local = openLocal(home);
            android.app.Dialog scan = ShadowDialog.getLatestDialog();
            assertTrue(scan.isShowing());
            clickText(scan, string(R.string.local_book_cancel_scan_storage));
            waitFor(() -> !scan.isShowing());
        }
        // After the lock is released the cancelled scan reports 0 files and the import screen
        // stays open.
        waitForScan(local, 0);
        assertFalse(local.isFinishing());
    }

    @Test
    public void shelfFollowsBookEvents() throws Exception {
        insertBook("1001", "星河剑歌", "第三章");
        File file = txt(tmp.getRoot(), "本地.txt", 20000);
        insertBook("-1", file.getPath(), null);
        final MainActivity activity = shelfWith(server, 2);

        // The book is saved to the database first, then announced with an ADD event, as the rest
        // of the app would.
        BookInfoEntity added = new BookInfoEntity();
        added.bookid = "1003";
        added.book_name = "雪落长安";
        BookDatabase.getInstance().insert(added);
        EventBus.getDefault().post(new BookItem(BookEventType.ADD, added));
        waitFor(shelfHas(activity, 3));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server's stats show that the shelf requested a trace for the added book.
                return server.stats.contains("1003:trace");
            }
        });

        BookInfoEntity changed = BookDatabase.getInstance().getById("1001");
        // The change is made only on the entity the UPDATE event carries; the row must show the
        // new chapter.
        changed.lastChapter = "第四章 新的一章";
        EventBus.getDefault().post(new BookItem(BookEventType.UPDATE, changed));
        run();
        assertEquals("第四章 新的一章", ((TextView) list(activity).getChildAt(shelf(activity).indexOf("星河剑歌"))
                .findViewById(R.id.item_new_chapter)).getText().toString());

        EventBus.getDefault().post(new BookItem(BookEventType.DELETE, added));
        waitFor(shelfHas(activity, 2));
        // A TextHolder carrying the local file's path removes that book from the shelf.
        EventBus.getDefault().post(new TextHolder(file.getPath()));
        waitFor(shelfHas(activity, 1));
        assertEquals("[星河剑歌]", shelf(activity).toString());
        // Removing the shelf rows leaves book 1001 stored in the database.
        assertNotNull(BookDatabase.getInstance().getById("1001"));
    }
}
