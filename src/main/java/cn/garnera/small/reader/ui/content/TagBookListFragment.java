/*
 * Paged list of books for one tag or author search, with pull-to-refresh and load-more. loadBooks
 * is the single entry point: a refresh asks for page 1 and load-more asks for the current page.
 * BookListLoadCallback appends results, resets on refresh and advances page. The ViewFlipper shows
 * 0 while the first page loads, 1 with books, 2 on failure with nothing loaded and 3 offline with
 * nothing loaded. action, tag and title come from the arguments and set the request URL and the
 * title.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.ui.adapter.BookListAdapter;
import cn.garnera.small.reader.widget.LoadMoreListener;
import cn.garnera.small.reader.widget.LoadingMoreList;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TagBookListFragment extends BaseFragment implements View.OnClickListener, LoadMoreListener {

    private TitleBar titleBar;
    PtrClockFrameLayout refreshLayout;
    ViewFlipper viewFlipper;
    LoadingMoreList listView;
    BookListAdapter adapter;
    ArrayList<BookInfoEntity> books = new ArrayList<BookInfoEntity>();
    private String tag;
    private String title;
    private String action;
    /**
     * Next page to request. It starts at 1 and only a successful response advances it.
     */
    int page = 1;

    void loadBooks(final boolean refresh) {
        // Only one request runs at a time. A refused refresh still calls refreshComplete so the
        // pull gesture is finished.
        if (listView.isLoading()) {
            if (refresh) {
                refreshLayout.refreshComplete();
            }
            return;
        }
        if (NetworkMonitor.getInstance().isConnected()) {
            // The full loading page is used only while the list is empty; with books on screen,
            // the list footer shows progress instead.
            if (books.size() == 0 && viewFlipper.getDisplayedChild() != 0) {
                viewFlipper.setDisplayedChild(0);
            }
            listView.showLoading();
            Type type = new TagBookListTypeToken(this).getType();
            GsonRequest<ArrayList<BookInfoEntity>> request = new GsonRequest<ArrayList<BookInfoEntity>>(type);
            request.setTag(this);
            // Refresh asks for page 1; page and the old books are reset when the response
            // arrives, not now, so a failed refresh keeps both.
            request.setUrl(BookApi.getBookListUrl(action, tag, refresh ? 1 : page));
            request.setListener(new BookListLoadCallback(this, refresh));
            request.send();
        } else {
            // Offline, the full-screen offline page only replaces an empty list; with books shown,
            // a short toast is used instead.
            if (books.size() == 0 && viewFlipper.getDisplayedChild() != 3) {
                viewFlipper.setDisplayedChild(3);
            }
            if (refresh) {
                refreshLayout.refreshComplete();
            }
            if (books.size() > 0) {
                Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onLoadMore() {
        loadBooks(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.retry_btn || id == R.id.load_failed_retry) {
            // Retry loads the current page. After a failed first load, page is still 1.
            loadBooks(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = (String) getArgument("tag");
        title = (String) getArgument("title");
        action = (String) getArgument("action");
        View view = inflater.inflate(R.layout.fragment_book_list_2, null);
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setBackClickListener(new BookListBackListener(this));
        titleBar.setTitleText(title);

        refreshLayout = (PtrClockFrameLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new TagBookListRefreshHandler(this));
        viewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        listView = (LoadingMoreList) view.findViewById(R.id.list_view);
        // The callbacks edit books and then notify this adapter.
        adapter = new BookListAdapter(getActivity(), books);
        listView.setAdapter(adapter);
        listView.setLoadMoreListener(this);
        setClickListeners(view, this, R.id.retry_btn, R.id.retry_btn);
        // onClick also handles the no-network page's retry, which the line above leaves out.
        setClickListeners(view, this, R.id.load_failed_retry);
        // The first load goes as a refresh, so page becomes 2 after it succeeds.
        loadBooks(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the page requests tagged with this fragment.
        RequestQueue.getInstance().cancel(this);
    }
}
