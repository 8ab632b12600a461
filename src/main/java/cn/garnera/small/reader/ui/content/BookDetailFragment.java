/*
 * Shows the detail page of one book: either the id passed in the arguments, or one picked at
 * random from an id list fetched from the server. onCreateView starts loadBookIds when the list is
 * empty. BookIdsLoadCallback fills the list and calls loadRandomBook, and BookDetailLoadCallback
 * stores the result in book and fills the views. The loading flag is set before each request and
 * cleared by the callbacks, so a second load is refused while one is in flight. The ViewFlipper
 * shows child 0 while loading, 1 with the detail, 2 after a failed request and 3 when offline.
 */
package cn.garnera.small.reader.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.TouchZoneHelper;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.event.BookEventType;
import cn.garnera.small.reader.event.BookItem;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.service.DownloadChapterService;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.util.BookNavigator;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class BookDetailFragment extends BaseFragment implements View.OnClickListener {

    private TitleBar titleBar;
    ViewFlipper viewFlipper;
    private boolean fromBookId = false; // 是否是直接传入bookId
    private String bookId;
    /**
     * Ids to pick from. When an id is passed in, it holds just that one id, so loadRandomBook
     * always reloads the same book.
     */
    ArrayList<String> bookIds = new ArrayList<String>();
    boolean loading = false;
    /**
     * Null until BookDetailLoadCallback stores the server response.
     */
    BookInfoEntity book;
    /**
     * Set from the database when the detail loads, flipped by the favorite button, and set to true
     * by FAVORITE_ADDED events.
     */
    boolean favorited = false;

    /**
     * Takes the root view because callers pass getView(), and gives the button, icon and label
     * either the favorited look or the add-to-shelf look.
     */
    void updateFavoriteButton(View view) {
        LinearLayout button = (LinearLayout) view.findViewById(R.id.favorite_btn);
        ImageView imageView = (ImageView) view.findViewById(R.id.favorite_icon);
        TextView textView = (TextView) view.findViewById(R.id.favorite_text);
        if (favorited) {
            button.setBackgroundResource(R.drawable.shelf_bottom_operation_bg_selector);
            imageView.setImageResource(R.drawable.add_favorite_checked);
            textView.setText(R.string.favorited);
        } else {
            button.setBackgroundResource(R.drawable.shelf_bottom_remove_selector);
            imageView.setImageResource(R.drawable.add_favorite_selector);
            textView.setText(R.string.add2shelf);
        }
    }

    /**
     * Refuses while another load runs, and shows the offline page without sending anything when
     * there is no network.
     */
    final void loadBookIds() {
        if (loading) {
            return;
        }
        if (!NetworkMonitor.getInstance().isConnected()) {
            viewFlipper.setDisplayedChild(3);
            return;
        }
        if (viewFlipper.getDisplayedChild() != 0) {
            viewFlipper.setDisplayedChild(0);
        }
        loading = true;
        Type type = new BookIdListTypeToken(this).getType();
        GsonRequest<ArrayList<String>> request = new GsonRequest<ArrayList<String>>(type);
        request.setTag(this);
        request.setUrl(BookApi.getRandUrl());
        request.setListener(new BookIdsLoadCallback(this));
        request.send();
    }

    /**
     * Precondition: bookIds must not be empty, since Random.nextInt(0) throws. The callers here
     * check the size first, and BookIdsLoadCallback calls this right after adding the fetched ids.
     */
    final void loadRandomBook() {
        if (loading) {
            return;
        }
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (viewFlipper.getDisplayedChild() != 3) {
                viewFlipper.setDisplayedChild(3);
            }
            return;
        }
        if (viewFlipper.getDisplayedChild() != 0) {
            viewFlipper.setDisplayedChild(0);
        }
        // Seeded with the current time on each call. nextInt(size) gives an index in 0..size-1, so
        // a list of size 1 always gives index 0.
        Random random = new Random(System.currentTimeMillis());
        String id = bookIds.get(random.nextInt(bookIds.size()));
        loading = true;
        GsonRequest<BookInfoEntity> request = new GsonRequest<BookInfoEntity>(BookInfoEntity.class);
        request.setTag(this);
        request.setUrl(BookApi.getDetailUrl(id));
        request.setListener(new BookDetailLoadCallback(this));
        request.send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The passed-id mode needs book_detail set to true, and then book_id becomes the only id
        // in the list.
        Boolean fromBookDetail = (Boolean) getArgument("book_detail");
        if (fromBookDetail != null && fromBookDetail) {
            fromBookId = true;
            bookId = (String) getArgument("book_id");
            bookIds.add(bookId);
        }
        View view = View.inflate(getActivity(), R.layout.fragment_book_detail, null);
        // Registered before any load starts, and paired with the unregister in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.book_detail);
        titleBar.setBackClickListener(new DetailBackListener(this));
        // The retry icon, which loads another random book, is offered only when no id was passed
        // in.
        if (!fromBookId) {
            titleBar.addIconButton(R.drawable.retry_selector, new DetailRetryListener(this));
        }
        titleBar.addIconButton(R.drawable.icon_tieba, new TiebaClickListener(this));

        setClickListeners(view, BookDetailFragment.this, R.id.favorite_btn, R.id.read_btn,
                R.id.load_failed_retry, R.id.retry_btn, R.id.load_failed_retry, R.id.book_type, R.id.author);

        // With an id passed in, the list already holds it, so the id-list request is skipped and
        // the detail is requested at once.
        if (bookIds.size() == 0) {
            loadBookIds();
        } else {
            loadRandomBook();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This button gets its listener only in BookDetailLoadCallback, after book is set.
        if (id == R.id.read_online_btn) {
            Intent intent = new Intent();
            intent.putExtra("open_book_read", true);
            // Prefers the database copy of the book over the fetched one when the book is stored.
            BookInfoEntity chapter = BookDatabase.getInstance().getById(book.bookid);
            if (chapter != null) {
                intent.putExtra("book_info", chapter);
            } else {
                intent.putExtra("book_info", book);
            }
            HostActivity.start(getActivity(), intent, CatalogFragment.class);
        } else if (id == R.id.read_btn) {
            BookInfoEntity chapter = BookDatabase.getInstance().getById(book.bookid);
            Intent intent = new Intent();
            if (chapter != null) {
                intent.putExtra("book_info", chapter);
            } else {
                // A book that is not in the database is passed with id -1, and this changes the
                // shared book field itself.
                book.id = -1l;
                intent.putExtra("book_info", book);
            }
            HostActivity.startFullscreen(getActivity(), intent, ReadingFragment.class);
        } else if (id == R.id.favorite_btn) {
            // The state is flipped first, so false here means the user has just removed the book.
            favorited = !favorited;
            if (favorited == false) { // 表示取消收藏
                if (AppContext.getInstance().isDownloading()) {
                    String downloadingBookName = AppContext.getInstance().getDownloadingBookName();
                    // Matches the running download by book name, not by id, and stops it only when
                    // the names are equal.
                    if (book.book_name.equals(downloadingBookName)) {
                        DownloadChapterService.stopDownload(hostActivity);
                    }
                }
            }
            // Persists the new state before redrawing the button.
            TouchZoneHelper.setFavorite(hostActivity, book, favorited);
            updateFavoriteButton(getView());
        } else if (id == R.id.retry_btn || id == R.id.load_failed_retry) {
            // With ids already fetched this loads another book; otherwise it fetches the id list
            // first.
            if (bookIds.size() > 0) {
                loadRandomBook();
            } else {
                loadBookIds();
            }
        } else if (id == R.id.book_type) {
            BookNavigator.openTagBooks(hostActivity, book.type);
        } else if (id == R.id.author) {
            // The extras use the same key names that TagBookListFragment reads: action, tag and
            // title.
            String author = book.author;
            com.umeng.analytics.MobclickAgent.onEvent(hostActivity, "open_author_book");
            Intent intent = new Intent();
            intent.putExtra("action", "search_author");
            intent.putExtra("tag", author);
            intent.putExtra("title", author);
            HostActivity.start(hostActivity, intent, TagBookListFragment.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // Cancels the requests tagged with this fragment, which both load methods set.
        RequestQueue.getInstance().cancel(this);
    }

    public void onEventMainThread(BookItem event) {
        // Only adding is handled here; the guard skips a redraw when the button already shows the
        // favorited state.
        if (event.getId() == BookEventType.FAVORITE_ADDED && favorited == false) {
            favorited = true;
            updateFavoriteButton(getView());
        }
    }
}
