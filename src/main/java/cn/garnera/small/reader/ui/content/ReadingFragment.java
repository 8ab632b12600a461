/*
 * Shows a book one chapter at a time in a page view and wraps it with a menu for font size, line
 * spacing, colour themes, night mode, Chinese script conversion, auto reading, catalog and source
 * selection. onCreateView applies the stored settings and wires the views, then posts
 * loadCurrentChapter. That call sets the loading flag and runs LoadCatalogTask on a worker thread.
 * loadChapterInBackground reads the chapter from the local file or the cache, downloading on a
 * miss, and posts ShowChapterTask. The position lives in bookInfo as catalog_index (chapter) and
 * restored_index (character offset), is shared with every navigation path, and is saved to the
 * database in onPause.
 */
package cn.garnera.small.reader.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.lib.util.CacheLog;
import cn.garnera.lib.util.IoUtil;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.lib.util.WindowFlags;
import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.CacheManager;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.TouchZoneHelper;
import cn.garnera.small.reader.entity.BookCatalogEntity;
import cn.garnera.small.reader.entity.BookChapter;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.event.BookEventType;
import cn.garnera.small.reader.event.BookItem;
import cn.garnera.small.reader.event.NamedFlag;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.reading.controls.BrightnessController;
import cn.garnera.small.reader.reading.controls.ChapterDownloadHelper;
import cn.garnera.small.reader.reading.controls.PageController;
import cn.garnera.small.reader.reading.widget.BookReadStateView;
import cn.garnera.small.reader.reading.widget.ColorSetLayout;
import cn.garnera.small.reader.reading.widget.PageView;
import cn.garnera.small.reader.reading.widget.SelfColorSetLayout;
import cn.garnera.small.reader.service.DownloadChapterService;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.util.BookNavigator;
import cn.garnera.small.reader.util.CatalogLoader;
import cn.garnera.small.reader.util.CatalogResult;
import cn.garnera.small.reader.util.ScreenTimeoutHelper;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import text.convert.chinese.ChineseConverter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen controller for reading. It implements OnClickListener so every menu button in
 * setClickListeners routes to the single onClick switch.
 */
public class ReadingFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ReadingFragment.class.getSimpleName();


    /**
     * Request codes for startActivityForResult. onActivityResult matches on them to decide whether
     * to jump to a chapter, switch source or reapply settings.
     */
    private static final int REQUEST_REFRESH_CATALOG = 1;
    private static final int REQUEST_REFRESH_SOURCE = 2;
    private static final int REQUEST_SETTINGS = 3;

    PageView pageView;
    PageController pageController;
    /**
     * Holds the reading position as well as the book data: catalog_index picks the chapter and
     * restored_index is the character offset inside it. Both are saved on pause.
     */
    BookInfoEntity bookInfo;


    /**
     * Synchronized because worker threads fill and read it. The same list object is handed to
     * preReadManager.init and to CatalogFragment.catalogCache, so it is only cleared and refilled,
     * never replaced.
     */
    List<BookCatalogEntity> catalog = Collections.synchronizedList(new ArrayList<BookCatalogEntity>());

    ChapterState helper = new ChapterState();
    /**
     * Charset of a local book file. loadCatalog sets it, and readLocalChapter decodes with it.
     */
    public String encoding;

    /**
     * Set by loadCurrentChapter and cleared by finishChapterLoad or showLoadError. While true,
     * further loads, turnPage and the volume-up page flip are ignored.
     */
    boolean loading;
    BookReadStateView readStateView;

    TextView progressText;

    private TextView statusText;
    private boolean fullScreen;

    private View bottomPanel;
    private View sidePanel;
    private LinearLayout linkLayout;

    ImageView autoReadIcon;
    Button touchButton;
    ColorSetLayout colorSetLayout;
    SelfColorSetLayout selfColorSetLayout;
    LinearLayout optionPanel;
    private LinearLayout progressPanel;
    LinearLayout settingsPanel;

    RelativeLayout menuLayout;

    private TextView chapterLinkText;

    ViewGroup rootView;

    @Override
    public int getSystemBarTintColor() {
        // The same preference key is read in applyFullScreenSetting and updateSystemUi, so all
        // reads agree on the mode. In full-screen reading the bar tint is the translucent colour.
        boolean fullScreen = SharedPrefs.getBoolean2("config", "pageview_fullsrceen_reading", true);
        return fullScreen ? R.color.colorPrimaryDarkAlpha : R.color.colorPrimaryDark;
    }

    private BrightnessController brightnessController;
    private boolean traditionalChinese;
    private ChineseConverter chineseConverter;
    private Button chineseToggleButton;
    /**
     * The formatted chapter text before any script conversion. The Chinese toggle converts it or
     * restores it without reloading the chapter.
     */
    private String currentBody;

    private ChapterDownloadHelper preReadManager = new ChapterDownloadHelper();

    /**
     * When on, autoReadTask is posted with getAutoReadDelay. onPause cancels it and onResume posts
     * it again with the full delay.
     */
    boolean autoReading = false;
    Runnable autoReadTask = new AutoReadTask(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // From API 19 the content layout stops applying system-window insets, so the reading view
        // is not padded by the system bars. applyFullScreenSetting then supplies the status-bar
        // offset itself when needed.
        if (Build.VERSION.SDK_INT >= 19) {
            ((HostActivity) hostActivity).getContentLayout().setFitsSystemWindows(false);
        }

        // The book passed in the arguments is replaced by the database row with the same id when
        // one exists. This means the last saved position wins over the one in the intent.
        bookInfo = (BookInfoEntity) getArgument("book_info");
        CacheLog.log(TAG, "阅读的书籍：" + bookInfo.book_name + ":" + bookInfo.source);
        BookInfoEntity newBook = BookDatabase.getInstance().getById(bookInfo.id);
        if (newBook != null) {
            bookInfo = newBook;
        }
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_book_reading, null);
        ImageView brightnessIcon = (ImageView) rootView.findViewById(R.id.BookReading_btnBrightness);
        SeekBar brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.BookReading_seekBarBrightness);


        brightnessController = new BrightnessController();
        brightnessController.init(hostActivity, brightnessIcon, brightnessSeekBar);

        readStateView = (BookReadStateView) rootView.findViewById(R.id.BookReading_loadingLayout);
        chapterLinkText = (TextView) rootView.findViewById(R.id.BookReading_chapterLink);

        pageView = (PageView) rootView.findViewById(R.id.BookReading_pageView);
        // The page controller keeps a reference to this fragment. It must exist before
        // applyFullScreenSetting, the line-space switch and initColorViews, all of which use it.
        pageController = new ReaderPageCallback(this, getActivity(), pageView);

        menuLayout = (RelativeLayout) rootView.findViewById(R.id.BookReading_menuLayout);

        bottomPanel = rootView.findViewById(R.id.BookReading_bottomPanel);
        sidePanel = rootView.findViewById(R.id.BookReading_rightPanel);
        linkLayout = (LinearLayout) rootView.findViewById(R.id.BookReading_layoutLink);
        optionPanel = (LinearLayout) rootView.findViewById(R.id.BookReading_optionPanel);
        progressPanel = (LinearLayout) rootView.findViewById(R.id.BookReading_progressPanel);
        settingsPanel = (LinearLayout) rootView.findViewById(R.id.BookReading_selfColorSetLayout);

        autoReadIcon = (ImageView) rootView.findViewById(R.id.BookReading_btnAutoRead);

        readStateView.setPageView(pageView);
        progressText = (TextView) rootView.findViewById(R.id.BookReading_textProgress);

        // Must run after pageController and readStateView are assigned, because it sets the top
        // offset and message padding on both.
        applyFullScreenSetting();

        int lineSpace = SharedPrefs.getInt2("config", "pageview_line_space", 6);
        final RadioGroup textLineSpace = (RadioGroup) rootView.findViewById(R.id.BookReading_lineSpaceGroup);
        // Only the three stored values 1, 6 and 11 are mapped. Any other value leaves the radio
        // group unchecked and the controller on its own default spacing.
        switch (lineSpace) {
            case 1:
                textLineSpace.check(R.id.BookReading_lineSpaceSmall);
                pageController.applyLineSpace(1);
                break;
            case 6:
                pageController.applyLineSpace(6);
                textLineSpace.check(R.id.BookReading_lineSpaceNormal);
                break;
            case 11:
                pageController.applyLineSpace(11);
                textLineSpace.check(R.id.BookReading_lineSpaceLarge);
                break;
        }

        statusText = (TextView) rootView.findViewById(R.id.BookReading_textStatus);

        boolean debugMode = AppContext.getInstance().isDebugMode();
        if (debugMode) {
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }

        chineseToggleButton = (Button) rootView.findViewById(R.id.BookReading_btnSwitchChinese);
        // If the converter fails to load it stays null. formatBody and the toggle button both
        // check for null, so the text is then shown unconverted.
        try {
            chineseConverter = ChineseConverter.getInstance();
        } catch (IOException e) {
            e.printStackTrace();
        }

        traditionalChinese = SharedPrefs.getBoolean2("config", "is_traditional_chinese", false);
        // The button label comes from the stored flag, using the same two strings the click
        // handler swaps between.
        if (traditionalChinese) {
            chineseToggleButton.setText(R.string.change_to_traditional_chinese);
        } else {
            chineseToggleButton.setText(R.string.change_to_simplified_chinese);
        }

        // Starts with the menu, option and settings panels hidden. It also applies the matching
        // window and system-UI flags, so all panel fields must be assigned above.
        hideMenu();
        if (bookInfo.isLocalBook()) {
            this.rootView.findViewById(R.id.BookReading_btnSource).setVisibility(View.GONE);
        }

        // Touches on the page go through ReaderClickAdapter, and actions on the loading/error view
        // go through ReaderTouchListener.
        pageView.setMenuListener(new ReaderClickAdapter(this));

        readStateView.setActionListener(new ReaderTouchListener(this));

        setClickListeners(rootView, this,
                R.id.BookReading_btnClose, R.id.BookReading_btnNightMode, R.id.BookReading_btnCatalog, R.id.BookReading_btnSource,
                R.id.BookReading_btnDownload, R.id.BookReading_btnOption,
                R.id.BookReading_lineSpaceSmall, R.id.BookReading_lineSpaceNormal, R.id.BookReading_lineSpaceLarge,
                R.id.BookReading_btnSmallFont, R.id.BookReading_btnBigFont, R.id.BookReading_menuLayout, R.id.BookReading_layoutLink,
                R.id.BookReading_btnSwitchChinese, R.id.BookReading_btnAutoRead, R.id.BookReading_btnSettings);

        ((TextView) menuLayout.findViewById(R.id.BookReading_textBookName)).setText(bookInfo.getName());

        // Needs pageController and pageView, because ColorSetLayout is bound to both.
        initColorViews();
        // Pages are broken at the page view's width, so the first chapter loads once it is laid out.
        pageView.post(new Runnable() {
            @Override
            public void run() {
                loadCurrentChapter(false);
            }
        });

        // Default size is 20. The stored value is applied as is; only changeFontSize keeps it
        // within 12 to 50.
        int fontSize = SharedPrefs.getInt2("config", "reader_font_size", 20);
        pageController.applyFontSize(fontSize);

        pageController.setBookInfo(bookInfo.getName(), bookInfo.author);
        pageView.setPageController(pageController);

        updateStatusBarColor();
        // Paired with the unregister in onDestroy. Registration is what lets onEventMainThread
        // receive NamedFlag events.
        EventBus.getDefault().register(this);
        // The helper gets the same catalog list, so it sees chapters added later by loadCatalog or
        // loadCatalogIfEmpty.
        preReadManager.init(hostActivity, bookInfo, catalog);

        return rootView;
    }

    /**
     * In full-screen reading, text starts at the top edge with no padding. Otherwise, both the
     * page text and the state message are pushed down by the status-bar height. showMenu and
     * hideMenu make the opposite setFullscreen calls for the full-screen case.
     */
    private void applyFullScreenSetting() {
        fullScreen = SharedPrefs.getBoolean2("config", "pageview_fullsrceen_reading", true);
        if (fullScreen) {
            WindowFlags.setFullscreen(hostActivity, false);
            pageController.setTopOffset(0);
            readStateView.setMessagePadding(0);
        } else {
            WindowFlags.setFullscreen(hostActivity, true);
            pageController.setTopOffset(AppInfo.getStatusBarHeight());
            readStateView.setMessagePadding(AppInfo.getStatusBarHeight());
        }
    }

    /**
     * EventBus delivers this on the main thread. The flag controls whether the debug status line
     * is visible, and the title becomes its text.
     */
    public void onEventMainThread(NamedFlag param) {
        if (param.isFlag()) {
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
        statusText.setText(param.getTitle());
    }

    @Override
    public void onDestroy() {
        // Unregisters before teardown so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        RequestQueue.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the first character of the page on screen, so the next open returns to that page
        // within chapter catalog_index.
        bookInfo.restored_index = pageController.getPageStartChar();
        BookDatabase.getInstance().update(bookInfo);
        pageController.stopClock();
        brightnessController.stop();

        if (autoReading) {
            ThreadUtils.cancel(autoReadTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageController.startClock();
        updateSystemUi();
        brightnessController.start();

        if (autoReading) {
            ThreadUtils.postDelayed(autoReadTask, getAutoReadDelay());
        }
    }

    /**
     * The preference is in seconds; the default 15 gives 15000 ms.
     */
    static int getAutoReadDelay() {
        return SharedPrefs.getInt2("config", "pageview_autoread_time", 15) * 1000;
    }

    @SuppressLint("NewApi")
    private void updateSystemUi() {
        // The system-UI visibility flags used below need API 14, so older devices keep the default
        // bars.
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }

        // Only devices without a hardware menu key get these flags. Bars are dimmed in full-screen
        // reading while the menu is hidden; otherwise the layout is held stable.
        if (!ViewConfiguration.get(getActivity()).hasPermanentMenuKey()) {
            boolean fullScreenReading = SharedPrefs.getBoolean2("config", "pageview_fullsrceen_reading", true);
            if (fullScreenReading && menuLayout.getVisibility() != View.VISIBLE) {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * The loading guard makes repeated taps or events start only one load. last is true only on
     * the backward paths and is passed through to pageController.loadChapter.
     */
    final void loadCurrentChapter(boolean last) {
        if (loading) {
            return;
        }

        loading = true;
        readStateView.showNormalState();
        ThreadUtils.execute(new LoadCatalogTask(this, last));
    }

    // Runs off the main thread: reads the current chapter (downloading it if not cached) and hands it to the UI.
    void loadChapterInBackground(boolean last) {
        // Clamps a position past the end, for example after a source switch leaves a shorter
        // catalog. With 10 chapters and catalog_index 12, the index becomes 9 and reading restarts
        // at offset 0.
        if (bookInfo.catalog_index >= catalog.size()) {
            bookInfo.catalog_index = catalog.size() - 1;
            bookInfo.restored_index = 0;
        }
        BookCatalogEntity chapter = catalog.get(bookInfo.catalog_index);
        BookChapter book;
        if (bookInfo.isLocalBook()) {
            book = readLocalChapter(chapter);
        } else {
            String url = chapter.link;
            String chapterUrl = BookApi.getChapterUrl(url);
            // Online chapters are cached by their catalog link. On a miss or a failed entry, the
            // download is requested and the cache is read again, so the book handed on may still
            // be null or not ok.
            book = CacheManager.getCache().get(url, BookChapter.class);
            if (book == null || !book.ok) {
                CacheManager.getCache().download(url, chapterUrl, null);
                book = CacheManager.getCache().get(url, BookChapter.class);
            }
        }
        // The result is shown through ShowChapterTask, posted with ThreadUtils.post, because this
        // method runs off the main thread.
        ThreadUtils.post(new ShowChapterTask(this, chapter, book, last));
    }

    boolean isActivityFinishing() {
        // getActivity is null once the fragment is detached, and that case counts as finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Only fetches when nothing is loaded yet. A null result leaves the catalog empty. A list is
     * appended, the chapter count refresh is posted, and FetchCatalogTask is started.
     */
    void loadCatalogIfEmpty() {
        if (catalog.size() == 0) {
            ArrayList<BookCatalogEntity> list = BookApi.getCatalog(bookInfo.bookid, bookInfo.source, true);
            if (list != null) {
                catalog.addAll(list);
                ThreadUtils.post(new RefreshChapterCountTask(this));
                ThreadUtils.execute(new FetchCatalogTask(this));
            }
        }
    }

    /**
     * Chooses the message by connectivity: a network error when offline, a load failure otherwise.
     * Clearing loading lets the user retry through loadCurrentChapter.
     */
    void showLoadError() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            readStateView.showNetworkError();
        } else {
            readStateView.showLoadFailed();
        }
        readStateView.setMessage("");
        loading = false;
    }

    /**
     * Fast path for next and previous that uses only what is already available: a local read or a
     * cache hit, never a download. A false return makes the caller fall back to the full
     * background load. A successful entry with a null chapter counts as loaded but draws nothing.
     */
    private boolean loadChapterEntry(BookCatalogEntity chapter, boolean last) {
        boolean loaded = false;
        BookChapter book = null;
        if (bookInfo.isLocalBook()) {
            book = readLocalChapter(chapter);

        } else {
            String url = chapter.link;
            book = CacheManager.getCache().get(url, BookChapter.class);
            if (book == null || !book.ok) {
                book = null;
            }
        }

        if (book != null && book.ok) {
            if (book.chapter != null) {
                String title = chapter.title;
                String body = formatBody(book.chapter);
                pageController.loadChapter(title, body, bookInfo.catalog_index, last);
            }
            loaded = true;
        }
        return loaded;
    }

    /**
     * start and end are character offsets in the decoded text, because skip and read count chars.
     * For start 1000 and end 4000, the reader skips 1000 chars and reads up to 3000. The file is
     * reopened and decoded from its start on every call.
     */
    private BookChapter readLocalChapter(BookCatalogEntity chapter) {
        BookChapter book = new BookChapter();
        book.ok = true;
        book.chapter = new BookChapter.Chapter();

        long t = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer(chapter.end - chapter.start);
        char[] buffer = new char[chapter.end - chapter.start];
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(bookInfo.book_name), Charset.forName(encoding)));
            // read may return fewer chars than requested at the end of the file, and only the chars
            // read are appended. On an IOException the body stays empty and the chapter is marked
            // failed. The encoding must already be set by loadCatalog before this runs.
            reader.skip(chapter.start);
            int read = reader.read(buffer, 0, chapter.end - chapter.start);
            sb.append(buffer, 0, Math.max(read, 0));
        } catch (IOException e) {
            e.printStackTrace();
            book.ok = false;
        } finally {
            IoUtil.closeQuietly(reader);
        }

        book.chapter.body = sb.toString();
        book.chapter.title = chapter.title;
        CacheLog.log("a", "getChapter used time = %d ms", (System.currentTimeMillis() - t));
        return book;
    }

    public final String formatBody(BookChapter.Chapter chapter) {
        String formattedBody = "";
        if (chapter.body != null) {
            if (bookInfo.isLocalBook()) {
                formattedBody = chapter.body;

            } else {
                formattedBody = "　　" + chapter.body.replace("\n", "\n　　");
                if (formattedBody.charAt(formattedBody.length() - 1) != '\n') {
                    formattedBody += "\n";
                }
            }
        }

        // store current body here
        currentBody = formattedBody;
        if (traditionalChinese && chineseConverter != null) {
            return chineseConverter.convert(formattedBody);
        }
        return formattedBody;
    }

    private void changeFontSize(boolean bigFont) {
        // Ignored while the state view is showing, since there is no page position to keep.
        if (readStateView.isStateShown()) {
            return;
        }

        boolean changed = true;
        int fontSize = pageController.getFontSize();
        // Steps one point at a time within 12 to 50. At 50, a bigger font only shows a toast and
        // nothing is saved.
        if (bigFont) {
            if (fontSize < 50) {
                fontSize++;
            } else {
                ToastUtil.show(getActivity(), R.string.toast_font_max);
                changed = false;
            }
        } else {
            if (fontSize > 12) {
                fontSize--;
            } else {
                ToastUtil.show(getActivity(), R.string.toast_font_min);
                changed = false;
            }
        }

        // Re-lays out from the current page's first character, so the same text stays on screen.
        // restored_index is kept in step in case the chapter reloads.
        if (changed) {
            int pos = pageController.getPageStartChar();
            bookInfo.restored_index = pos;
            pageController.setFontSize(fontSize, pos);
            SharedPrefs.putInt("config", "reader_font_size", fontSize);
        }
    }

    /**
     * Before any catalog exists, every tap opens the menu. Otherwise, zone 0 goes to the previous
     * chapter, zone 1 opens the menu, and any other zone goes to the next chapter, always through
     * the full load.
     */
    public final void handleTouch(MotionEvent event) {
        if (catalog.size() == 0) {
            showMenu();
        } else {
            int action = TouchZoneHelper.zoneOf(event, AppInfo.getScreenWidth(), AppInfo.getScreenHeight());
            if (action == 0) {
                loadPrevChapter(true);
            } else if (action == 1) {
                showMenu();
            } else {
                loadNextChapter(true);
            }
        }
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // When volume-key scrolling is off, all keys, including menu, fall through to the base
        // handling.
        boolean useVolumeKeyScroll = SharedPrefs.getBoolean2("config", "pageview_soundkey_scroll", true);
        if (useVolumeKeyScroll) {
            final int action = event.getAction();
            final int keyCode = event.getKeyCode();

            // Actions happen on key up. Volume key downs are consumed too, so the system volume
            // never changes while scrolling this way.
            if (action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    turnPage();
                    return true;

                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    if (!loading) {
                        pageView.flipToPrevPage();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        hideMenu();

                    } else {
                        showMenu();
                    }
                    return true;
                }

            } else if (action == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                return true;

            }
        }

        return super.onKeyEvent(event);
    }

    @Override
    public boolean isBackHandled() {
        // Back first closes an open menu, and only then leaves the screen.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            hideMenu();
            return true;
        }
        return super.isBackHandled();
    }

    public final void turnPage() {
        if (!loading) {
            // A null event makes the page view step forward one page. This is the same step auto
            // reading and volume-down use.
            pageView.scrollByEvent(null);
        }
    }

    final void showMenu() {
        if (fullScreen) {
            WindowFlags.setFullscreen(hostActivity, true);
        }
        menuLayout.setVisibility(View.VISIBLE);

        progressPanel.setVisibility(View.VISIBLE);
        progressPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));

        bottomPanel.setVisibility(View.VISIBLE);
        sidePanel.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));

        // The source-link row is hidden for local books and before any catalog loads. The index is
        // clamped for display: with 10 chapters and catalog_index 12, entry 9's link is shown.
        if (catalog.size() == 0 || bookInfo.isLocalBook()) {
            linkLayout.setVisibility(View.GONE);
        } else {
            linkLayout.setVisibility(View.VISIBLE);
            chapterLinkText.setText(catalog.get(Math.min(bookInfo.catalog_index, catalog.size() - 1)).link);
        }

        boolean debugMode = AppContext.getInstance().isDebugMode();
        if (debugMode) {
            statusText.setVisibility(View.VISIBLE);
            statusText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
        } else {
            statusText.setVisibility(View.GONE);
        }

        updateSystemUi();
        updateStatusBarColor();
    }

    @SuppressLint("NewApi")
    private void hideMenu() {
        menuLayout.setVisibility(View.GONE);
        optionPanel.setVisibility(View.GONE);
        settingsPanel.setVisibility(View.GONE);

        if (fullScreen) {
            WindowFlags.setFullscreen(hostActivity, false);
        }
        updateSystemUi();
        updateStatusBarColor();
    }

    public final void updateStatusBarColor() {
        // The tint is opaque only while both the menu and its side panel are visible; otherwise it
        // is translucent. Hosts without a tint object are skipped.
        if (getSystemBarTint() != null) {
            if (sidePanel.getVisibility() != View.GONE && menuLayout.getVisibility() != View.GONE) {
                getSystemBarTint().setTintResource(R.color.colorPrimaryDark);
            } else {
                getSystemBarTint().setTintResource(R.color.colorPrimaryDarkAlpha);
            }
        }
    }

    /**
     * Returns true only when the next chapter was drawn at once from the cache or a local read.
     * The user path and any cache miss advance the index, start the background load, and return
     * false.
     */
    public final boolean loadNextChapter(boolean fromUser) {
        if (catalog.size() == 0) {
            return false;
        }

        // With 10 chapters, index 9 is the last one, so only a toast is shown and the index is not
        // changed.
        if (bookInfo.catalog_index >= catalog.size() - 1) {
            ToastUtil.show(getActivity(), R.string.toast_chapter_last);
            return false;
        }

        long t = System.currentTimeMillis();

        // The index moves before loading, and the offset resets so the new chapter opens at its
        // start.
        bookInfo.restored_index = 0;
        bookInfo.catalog_index++;
        BookCatalogEntity cl = catalog.get(bookInfo.catalog_index);
        if (fromUser) {
            loadCurrentChapter(false);
            return false;
        }

        if (loadChapterEntry(cl, false)) {
            CacheLog.log("a", "onNext used time = %d ms", (System.currentTimeMillis() - t));
            return true;
        }
        loadCurrentChapter(false);
        return false;
    }

    /**
     * Mirror of loadNextChapter going backward. last is passed as true on both paths.
     */
    public final boolean loadPrevChapter(boolean fromUser) {
        CacheLog.log(TAG, "onPrev");
        if (catalog.size() == 0) {
            return false;
        }

        if (bookInfo.catalog_index == 0) {
            ToastUtil.show(getActivity(), R.string.toast_chapter_first);
            return false;
        }

        CacheLog.log(TAG, "onPrev loadOneCatalog");
        bookInfo.catalog_index--;
        bookInfo.restored_index = 0;
        BookCatalogEntity cl = catalog.get(bookInfo.catalog_index);
        if (fromUser) {
            loadCurrentChapter(true);
            return false;
        }

        if (loadChapterEntry(cl, true)) {
            return true;
        }
        loadCurrentChapter(true);
        return false;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.BookReading_btnClose:
                getActivity().finish();
                break;

            case R.id.BookReading_btnNightMode:
                MobclickAgent.onEvent(getActivity(), "book_read_click_nightmode");

                hideMenu();

                // Flips the stored night flag, then reapplies the theme and redraws the current
                // page in the new colours.
                boolean nightModeOn = SharedPrefs.getBoolean2("config", "reader_bg_black", false);
                if (nightModeOn) {
                    nightModeOn = false;
                } else {
                    nightModeOn = true;
                }
                colorSetLayout.updateNightIcon(nightModeOn);
                SharedPrefs.putBoolean("config", "reader_bg_black", nightModeOn);
                colorSetLayout.applyTheme();
                pageController.redraw();

                break;

            case R.id.BookReading_btnCatalog:
                MobclickAgent.onEvent(getActivity(), "book_read_click_catalog");

                hideMenu();
                // The catalog screen needs the chapter list, so it does not open until one has
                // loaded.
                if (catalog.size() == 0) {
                    ToastUtil.show(getActivity(), R.string.toast_please_wait);
                    break;
                }

                Intent intent = new Intent(getActivity(), HostActivity.class);
                intent.putExtra("book_info", bookInfo);
                int[] animations = new int[]{R.anim.in_from_left, R.anim.out_to_right};
                intent.putExtra("activity_close_animation", animations);
                intent.putExtra("class_name", CatalogFragment.class.getName());
                intent.putExtra("fullscreen", false);

                startActivityForResult(intent, REQUEST_REFRESH_CATALOG);
                // The catalog screen gets this same list through a static field rather than
                // through the intent. Its chosen index returns as result code 100.
                CatalogFragment.catalogCache = catalog;

                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.BookReading_btnOption:
                MobclickAgent.onEvent(getActivity(), "book_read_click_option");

                // The option panel takes the place of the bottom, link and progress panels. A
                // second press only hides it again.
                if (optionPanel.getVisibility() == View.GONE) {
                    optionPanel.setVisibility(View.VISIBLE);
                    bottomPanel.setVisibility(View.GONE);
                    linkLayout.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.GONE);

                    if (fullScreen) {
                        WindowFlags.setFullscreen(hostActivity, false);
                    }
                    updateStatusBarColor();
                } else {
                    optionPanel.setVisibility(View.GONE);
                }
                break;

            case R.id.BookReading_btnSmallFont:
                changeFontSize(false);
                break;
            case R.id.BookReading_btnBigFont:
                changeFontSize(true);
                break;
            case R.id.BookReading_btnDownload:
                MobclickAgent.onEvent(getActivity(), "book_read_click_preread");

                preReadManager.showDownloadDialog();
                break;

            case R.id.BookReading_btnSource:
                hideMenu();
                BookNavigator.openSourceSelect(this, bookInfo);
                break;

            case R.id.BookReading_menuLayout:
                hideMenu();
                updateStatusBarColor();

                break;

            case R.id.BookReading_layoutLink:
                // Opens the current chapter's source page in an external app. A bad link or no
                // matching activity is only logged.
                if (bookInfo.catalog_index < catalog.size()) {
                    Context me = getActivity();
                    String url = catalog.get(bookInfo.catalog_index).link;
                    try {
                        Intent gotoBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        gotoBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        me.startActivity(gotoBrowser);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;


            case R.id.BookReading_lineSpaceLarge:
            case R.id.BookReading_lineSpaceNormal:
            case R.id.BookReading_lineSpaceSmall:
                // Maps the three buttons to spacing 11, 6 and 1. These are the same values
                // onCreateView reads back.
                int lineSpace = 6;
                switch (viewId) {
                    case R.id.BookReading_lineSpaceLarge:
                        lineSpace = 11;
                        break;
                    case R.id.BookReading_lineSpaceNormal:
                        lineSpace = 6;
                        break;
                    case R.id.BookReading_lineSpaceSmall:
                        lineSpace = 1;
                        break;
                }
                SharedPrefs.putInt("config", "pageview_line_space", lineSpace);

                // Without a page on screen, only the value is applied. Otherwise, the chapter is
                // re-laid out from the current page start so the reader keeps their place.
                if (readStateView.isStateShown()) {
                    pageController.applyLineSpace(lineSpace);
                } else {
                    int pos = pageController.getPageStartChar();
                    bookInfo.restored_index = pos;
                    pageController.setLineSpace(lineSpace, pos);
                }
                break;

            case R.id.BookReading_btnSwitchChinese:
                // Converts the stored unconverted body, or puts it back, and redraws. The choice
                // is saved only when the conversion could actually be done.
                traditionalChinese = !traditionalChinese;
                if (traditionalChinese) {
                    if (chineseConverter != null) {
                        if (currentBody != null) {
                            String newBody = chineseConverter.convert(currentBody);
                            pageController.setBody(newBody);
                            pageController.redraw();
                        }
                        chineseToggleButton.setText(R.string.change_to_traditional_chinese);

                        SharedPrefs.putBoolean("config", "is_traditional_chinese", true);
                    }
                } else {
                    if (currentBody != null) {
                        pageController.setBody(currentBody);
                        pageController.redraw();
                    }
                    chineseToggleButton.setText(R.string.change_to_simplified_chinese);

                    SharedPrefs.putBoolean("config", "is_traditional_chinese", false);
                }

                break;

            case R.id.BookReading_btnSettings:
                hideMenu();

                Intent i = new Intent(getActivity(), HostActivity.class);
                i.putExtra("class_name", SettingsFragment.class.getName());
                i.putExtra("fullscreen", false);
                startActivityForResult(i, REQUEST_SETTINGS);
                break;


            case R.id.BookReading_btnAutoRead:
                hideMenu();
                // Auto reading keeps the screen on while active. The flag flips after the branch,
                // so each branch tests the state before the press.
                if (autoReading) {
                    hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ThreadUtils.cancel(autoReadTask);
                    autoReadIcon.setImageResource(R.drawable.read_slidedown_btn);
                    ToastUtil.show(hostActivity, R.string.toast_auto_read_off, Toast.LENGTH_SHORT);
                } else {

                    MobclickAgent.onEvent(hostActivity, "click_auto_read");

                    hostActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ThreadUtils.postDelayed(autoReadTask, getAutoReadDelay());
                    autoReadIcon.setImageResource(R.drawable.read_slideup_btn);
                    ToastUtil.show(hostActivity, R.string.toast_auto_read_on, Toast.LENGTH_SHORT);
                }
                autoReading = !autoReading;
                break;


            default:
                break;
        }
    }


    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_REFRESH_CATALOG) {
            // Result 100 carries the chosen chapter index. Picking the current chapter does
            // nothing. Index 0 also enables the controller's second page before loading.
            if (resultCode == 100) {
                int index = data.getIntExtra("index", 0);
                if (index != bookInfo.catalog_index) {
                    bookInfo.catalog_index = index;
                    if (index == 0) {
                        pageController.enableSecondPage();
                    }
                    bookInfo.restored_index = 0;
                    loadCurrentChapter(false);
                }
            }
        } else if (requestCode == REQUEST_REFRESH_SOURCE) {
            if (resultCode == 100) {
                String source = data.getStringExtra("source");
                // A different source empties the catalog and stops downloads and pending requests.
                // catalog_index is kept and is clamped later in loadChapterInBackground if the new
                // catalog is shorter.
                if (source != null && !source.equals(bookInfo.source)) {
                    bookInfo.source = source;

                    DownloadChapterService.stopDownload(hostActivity);
                    catalog.clear();
                    RequestQueue.getInstance().cancel(this);
                    bookInfo.restored_index = 0;

                    loadCurrentChapter(false);
                }

            }
        } else if (requestCode == REQUEST_SETTINGS) {
            // Any return from settings reapplies animation, full-screen mode, page size, system
            // UI, bar tint and screen timeout. The timeout preference defaults to 2.
            pageView.resolveAnimation();
            applyFullScreenSetting();
            pageView.onPageSizeChanged();
            updateSystemUi();
            updateStatusBarColor();

            int time = SharedPrefs.getInt2("config", "pageview_screen_time", 2);
            ScreenTimeoutHelper.apply(hostActivity, time);
            colorSetLayout.adjustButtonTextSize();
        }
    }

    /**
     * Parses a local file's chapters and sets encoding before any chapter read uses it. The last
     * chapter title is recorded and broadcast only when the book has none yet.
     */
    public void loadCatalog() {
        CatalogResult catalogResult = CatalogLoader.loadLocalCatalog(this.bookInfo.book_name, new ChapterParseCallback(this));
        encoding = catalogResult.charset;

        this.catalog.clear();
        this.catalog.addAll(catalogResult.catalogs);

        if (catalog.size() > 0 && TextUtils.isEmpty(bookInfo.lastChapter)) {
            bookInfo.lastChapter = catalog.get(catalog.size() - 1).title;
            BookDatabase.getInstance().update(bookInfo);
            EventBus.getDefault().post(new BookItem(BookEventType.UPDATE, bookInfo));
        }
        ThreadUtils.post(new RefreshChapterCountTask(this));
    }

    /**
     * The background of the eyeshield_4 button is cast to GradientDrawable, so the layout must
     * give it a shape drawable. The same button also gets the long-click listener.
     */
    public void initColorViews() {
        selfColorSetLayout = (SelfColorSetLayout) rootView.findViewById(R.id.BookReading_selfColorSetLayout);
        selfColorSetLayout.setColorListener(new ThemeChangeAdapter(this));
        rootView.findViewById(R.id.eyeshield_4).setOnLongClickListener(new ReaderBgLongClickListener(this));

        colorSetLayout = (ColorSetLayout) rootView.findViewById(R.id.BookReading_colorLayout);
        this.colorSetLayout.bind(this, rootView, pageController, pageView);
        colorSetLayout.initViews();

        touchButton = ((Button) rootView.findViewById(R.id.eyeshield_4));
        touchButtonBackground = (GradientDrawable) touchButton.getBackground();
    }

    GradientDrawable touchButtonBackground;

    public void refreshBookInfo() {
        // Only online books have chapters to cache, so local books skip the task.
        if (!this.bookInfo.isLocalBook()) {
            ThreadUtils.execute(new CacheChapterTask(this));
        }
    }


    /**
     * True once the activity is gone or the fragment is no longer added. Code holding a fragment
     * reference checks this before touching views.
     */
    static boolean isDetached(ReadingFragment reader) {
        return reader.isActivityFinishing() || !reader.isAdded();
    }

    /**
     * Static entry points that take the fragment explicitly and forward to its package methods.
     */
    static void fetchCatalog(ReadingFragment reader) {
        reader.loadCatalogIfEmpty();
    }

    static void loadCatalogChapter(ReadingFragment reader, boolean last) {
        reader.loadChapterInBackground(last);
    }

    /**
     * Despite the name, this only shows the load error and releases the loading flag.
     */
    static void retryLoadCatalog(ReadingFragment reader) {
        reader.showLoadError();
    }

    // The chapter load is over, so the next load or page turn may run.
    static void finishChapterLoad(ReadingFragment reader) {
        reader.loading = false;
    }

    /**
     * Makes the same window call showMenu makes when full-screen reading is on.
     */
    static void exitFullScreen(ReadingFragment reader) {
        if (reader.fullScreen) {
            WindowFlags.setFullscreen(reader.hostActivity, true);
        }
    }

    // The page size changed: the footer's chapter count is set again.
    void updatePageInfo() {
        pageController.setChapterCount(catalog.size());
    }
}
