/*
 * Lists the available sources for one book and lets the user pick one. The book_id, catalog_index
 * and current_source arguments are read in onCreateView, the list is requested from BookApi's
 * summary URL for bookId, and NewsListCallback fills newsList. The ViewFlipper shows child 0 while
 * loading with no rows, 1 once data arrives, 2 after a failure with no rows and 3 when offline
 * with no rows. Creation, pull-to-refresh and the reload buttons all go through loadNews.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.entity.GoNewsInfoEntity;
import cn.garnera.small.reader.ui.adapter.NewsListAdapter;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.util.ArrayList;

/**
 * NewsListFragment,来源切换列表
 */
public class NewsListFragment extends BaseFragment implements View.OnClickListener {

    private String bookId;
    private String currentSource;
    private int catalogIndex;
    private View rootView;
    private TitleBar titleBar;
    ViewFlipper flipper;
    private ListView listView;

    NewsListAdapter adapter;
    PtrClockFrameLayout refreshLayout;
    /**
     * Shared with NewsListCallback and NewsItemClickListener and handed to the adapter; whether it
     * is empty decides between switching flipper pages and showing toasts.
     */
    ArrayList<GoNewsInfoEntity> newsList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reload_for_error || id == R.id.btn_reload) {
            loadNews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cm_loading_list_title, null);
        // getArgument reads the bundle BaseFragment.onCreate prepared, so these values survive
        // recreation.
        this.bookId = getArgument("book_id");
        this.catalogIndex = getArgument("catalog_index");
        this.currentSource = getArgument("current_source");
        this.titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        this.flipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
        this.listView = (ListView) rootView.findViewById(R.id.list_view);
        this.refreshLayout = (PtrClockFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        this.refreshLayout.disableWhenHorizontalMove(true);
        this.titleBar.setBackClickListener(new NewsTitleBackListener(this));
        setClickListeners(rootView, this, R.id.btn_reload_for_error, R.id.btn_reload_for_error, R.id.btn_reload);
        this.titleBar.setTitle(R.string.choice_source);
        this.adapter = new NewsListAdapter(getActivity(), newsList, currentSource);
        listView.setAdapter(adapter);
        this.refreshLayout.setPtrHandler(new NewsListRefreshHandler(this));
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        loadNews();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests were tagged with this fragment in loadNews, so this drops any still in flight.
        RequestQueue.getInstance().cancel(NewsListFragment.this);
    }

    final void loadNews() {
        // Offline, refreshComplete is called here because no callback will arrive to end the pull
        // gesture; an empty list switches to child 3, a non-empty list keeps its rows and gets a
        // toast.
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (newsList.size() == 0) {
                if (flipper.getDisplayedChild() != 3) {
                    flipper.setDisplayedChild(3);
                }
            }
            refreshLayout.refreshComplete();
            if (newsList.size() > 0) {
                ToastUtil.show(hostActivity, R.string.no_net_connect, Toast.LENGTH_SHORT);
            }
        } else {
            // The loading page is shown only when there are no rows, so a pull refresh keeps the
            // current list visible until NewsListCallback replaces it.
            if (newsList.size() == 0) {
                if (flipper.getDisplayedChild() != 0) {
                    flipper.setDisplayedChild(0);
                }
            }
            NewsListTypeToken typeToken = new NewsListTypeToken(this);
            // getType on the TypeToken subclass yields ArrayList<GoNewsInfoEntity>, the type that
            // arrives as the callback's Object result.
            GsonRequest<ArrayList<GoNewsInfoEntity>> request = new GsonRequest<>(typeToken.getType());
            request.setTag(this);
            request.setUrl(BookApi.getSummaryUrl(bookId));
            request.setListener(new NewsListCallback(this));
            request.send();
        }
    }
}
