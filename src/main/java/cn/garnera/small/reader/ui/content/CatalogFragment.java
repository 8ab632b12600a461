/*
 * Shows a book's chapter list inside a flipper and a pull-to-refresh layout, then either opens the
 * tapped chapter in the reader or hands its index back to the calling activity. onCreateView reads
 * the arguments and wires the title bar, the list and the refresh handler. It then fills
 * catalogItems from the static catalogCache, or starts loadCatalog, which passes remote books to a
 * background BookCatalogTask. Scrolling switches the title action between first-chapter and
 * last-chapter labels. Every exit goes through closeFragment, and onDestroy cancels the queued
 * requests keyed to this fragment.
 */
package cn.garnera.small.reader.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookCatalogEntity;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.adapter.ChapterListAdapter;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CatalogFragment extends BaseFragment
implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * A static hand-off slot that lets a caller pass an already loaded catalog in. onCreateView
     * copies it once and resets it to null, so a later fragment cannot pick up a stale list.
     */
    public static List<BookCatalogEntity> catalogCache;

    /**
     * Holds the enter and exit animation resources applied when the activity closes; it is null
     * when the argument was not given.
     */
    private int[] closeAnimation;

    BookInfoEntity bookInfo;
    /**
     * When true, a tap opens the reader directly; when false, the chosen index is returned to the
     * caller as an activity result.
     */
    boolean openInReader = false;

    TitleBar titleBar;
    ViewFlipper flipper;
    PtrClockFrameLayout refreshLayout;
    ListView catalogList;
    ChapterListAdapter catalogAdapter;

    ArrayList<BookCatalogEntity> catalogItems =
            new ArrayList<BookCatalogEntity>();
    /**
     * Records which half of the list the first visible row is in. It flips on every onScroll, and
     * with an empty list it becomes false because 0 < 0 fails.
     */
    boolean atTop = true;
    /** Set by a pull: the next load asks the server instead of taking the cached catalog. */
    boolean refresh = false;

    /**
     * Load book catalog.
     */
    final void loadCatalog() {
        // A local book has nothing to fetch, so only the pull indicator is stopped. A remote
        // book's catalog is fetched off the main thread.
        if (bookInfo.isLocalBook()) {
            this.refreshLayout.refreshComplete();
        } else {
            ThreadUtils.runAsync(new BookCatalogTask(this));
        }
    }

    /**
     * Pull to refresh: loads the catalog from the server.
     */
    final void refresh() {
        refresh = true;
        loadCatalog();
    }

    /**
     * Finish the host activity, with the close animation if one was given.
     */
    final void closeFragment() {
        // overridePendingTransition must come right after finish() to replace the default exit
        // transition. Index 0 is the enter animation and index 1 the exit animation.
        getActivity().finish();
        if (closeAnimation != null) {
            getActivity().overridePendingTransition(closeAnimation[0], closeAnimation[1]);
        }
    }

    @Override
    public final boolean isBackHandled() {
        closeFragment();
        // Back is always consumed here, so it closes through the same path as the title bar's back
        // button, with the same animation.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Both the try-again and the refresh buttons trigger the same catalog load.
        case R.id.found_tryagain:
            loadCatalog();
            break;

        case R.id.found_refresh:
            loadCatalog();
            break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        // The reader flag is optional and stays false when absent, while book_info is read
        // unconditionally and must be present.
        if (hasArgument("open_book_read")) {
            this.openInReader = (Boolean) this.getArgument("open_book_read");
        }
        this.bookInfo = (BookInfoEntity) this.getArgument("book_info");
        this.closeAnimation = (int[]) this.getArgument("activity_close_animation");

        View view = inflater.inflate(R.layout.content_catalog_layout, null);
        this.titleBar = (TitleBar) view.findViewById(R.id.catalog_title_bar);
        this.flipper = (ViewFlipper) view.findViewById(R.id.content_flipper);
        this.refreshLayout = (PtrClockFrameLayout) view.findViewById(R.id.content_refresher);
        this.catalogList =(ListView) view.findViewById(R.id.content_list);

        // The flipper starts on its current child without animating in.
        flipper.setAnimateFirstView(false);
        titleBar.setBackClickListener(new CatalogBackListener(this));
        titleBar.setTitleText(bookInfo.getName());

        View toastView = View.inflate(getActivity(), R.layout.catalog_toast_layout, null);
        ImageView icon = (ImageView) toastView.findViewById(R.id.toast_icon);
        TextView tip = (TextView) toastView.findViewById(R.id.toast_text);
        Toast toast = ToastUtil.create(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The toast and its custom icon and text view are built once here and handed to the title
        // bar's action-button listener to reuse on each tap.
        titleBar.addTextButton(new ToggleClickListener(this, icon, tip, toast, toastView));

        catalogList.setFastScrollEnabled(true);
        // setFastScrollAlwaysVisible exists only from API 11, hence the version guard.
        if (Build.VERSION.SDK_INT >= 11) {
            catalogList.setFastScrollAlwaysVisible(true);
        }
        catalogList.setOnItemClickListener(this);
        catalogList.setOnScrollListener(this);

        setClickListeners(view, this, R.id.found_tryagain, R.id.found_tryagain, R.id.found_refresh);

        // A cached catalog skips the network entirely. For example, 120 cached chapters are copied
        // in, and the flipper then goes straight to the list child.
        if (catalogCache != null) {
            catalogItems.addAll(catalogCache);
            catalogCache = null;
        }

        // An empty list means nothing is shown yet, so a load starts. Otherwise child 1, which
        // holds the list, is displayed at once.
        if (catalogItems.size() == 0) {
            loadCatalog();
        } else {
            this.flipper.setDisplayedChild(1);
        }
        // Set catalog list view.
        catalogAdapter = new ChapterListAdapter(getActivity(), catalogItems, bookInfo.catalog_index);
        // The adapter gets the book's saved catalog_index, together with its id and source, for
        // rendering the rows.
        catalogAdapter.setIds(bookInfo.bookid, bookInfo.source);
        catalogList.setAdapter(catalogAdapter);
        // The list jumps to the last read chapter only when rows exist, because selecting into an
        // empty list has nothing to show.
        if (catalogItems.size() > 0) {
            catalogList.setSelection(bookInfo.catalog_index);
        }

        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new CatalogRefreshHandler(this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueue.getInstance().cancel(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (openInReader) {
            Intent intent = new Intent();
            // The tapped position becomes the new reading position and is saved before the reader
            // starts, so the reader and later sessions open at that chapter.
            bookInfo.catalog_index = position;
            // Save book catalog index into database.
            BookDatabase.getInstance().update(bookInfo);
            intent.putExtra("book_info", bookInfo);
            HostActivity.startFullscreen(getActivity(), intent, ReadingFragment.class);
            closeFragment();
        } else {
            Intent intent = new Intent();
            intent.putExtra("index", position);
            // Result code 100 carries the chosen position under "index" for the activity that
            // opened this catalog.
            getActivity().setResult(100, intent);
            closeFragment();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Compares the first visible row with half the total row count. With 100 rows, first row
        // 30 gives 30 < 50, so the action offers the last chapter. First row 60 offers the first
        // chapter instead.
        if (firstVisibleItem < totalItemCount / 2) {
            atTop = true;
            titleBar.getActionButton().setText(R.string.catalog_last);
        } else {
            atTop = false;
            titleBar.getActionButton().setText(R.string.catalog_first);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
