/*
 * Runs the book search screen: typing shows suggestions, submitting a keyword runs a paged search,
 * and a two-page pager shows hot words and search history. The package-visible fields are shared
 * state that the helper listeners, adapters and callbacks read and write directly. A search runs
 * resetSearch, then doSearch, then a GsonRequest answered by SearchResultCallback, which fills
 * results and advances page. A ViewFlipper shows one panel at a time. Child 1 is the starting
 * panel, and the back key leaves children 3 and 4, which hold search outcomes.
 */
package cn.garnera.small.reader.ui.content;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.ui.adapter.BookListAdapter;
import cn.garnera.small.reader.ui.adapter.StringListAdapter;
import cn.garnera.small.reader.widget.LoadMoreListener;
import cn.garnera.small.reader.widget.LoadingMoreList;
import cn.garnera.small.reader.widget.MyGroupGrid2;
import cn.garnera.small.reader.widget.PagerSlidingTabStrip;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

/**搜索Fragment*/
public class SearchFragment extends BaseFragment implements View.OnClickListener,LoadMoreListener {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private ListView hotListView;

    PtrClockFrameLayout refreshLayout;
    LoadingMoreList resultList;
    EditText searchInput;
    ImageView clearButton;
    ListView historyListView;

    StringListAdapter hotAdapter;
    BookListAdapter resultAdapter;
    SearchHistoryAdapter historyAdapter;

    /**
     * Child 0 shows while a first page loads, 1 is the starting panel, 2 shows while text is
     * typed, 3 holds results and 4 an empty or failed search.
     */
    ViewFlipper flipper;

    /**
     * Set by SearchPagerAdapter when the hot-word page is inflated and holds the hot-word tags; it
     * is null until then.
     */
    MyGroupGrid2 historyGrid;

    /**
     * The last submitted search text; doSearch trims it, and SearchResultCallback reloads it from
     * the input box.
     */
    String keyword;

    ArrayList<String> history = new ArrayList<>();
    ArrayList<String> hotWords = new ArrayList<>();
    /**
     * Filled by SuggestResultCallback and shown through hotAdapter in hotListView.
     */
    ArrayList<String> suggestions = new ArrayList<>();
    ArrayList<BookInfoEntity> results = new ArrayList<>();

    private SearchTextWatcher textWatcher = new SearchTextWatcher(this);
    /**
     * requestTag marks suggestion requests and searchTag marks search requests, so each kind can
     * be cancelled without touching the other.
     */
    String requestTag = UUID.randomUUID().toString();
    private String searchTag = UUID.randomUUID().toString();
    /**
     * Next result page to request, starting at 1; SearchResultCallback increments it after each
     * full page.
     */
    int page = 1;
    /**
     * The input's original key listener, saved so typing can be re-enabled after a search sets it
     * to null.
     */
    KeyListener keyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_search, null);
        flipper = (ViewFlipper) root.findViewById(R.id.flipper);
        hotListView = (ListView) root.findViewById(R.id.hot_listview);
        resultList = (LoadingMoreList) root.findViewById(R.id.list_view);
        searchInput = (EditText) root.findViewById(R.id.search_input);
        clearButton = (ImageView) root.findViewById(R.id.clear_button);
        refreshLayout = (PtrClockFrameLayout) root.findViewById(R.id.refresh_layout);
        // Horizontal drags go to the pager instead of starting pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        setClickListeners(root, this, R.id.search_button, R.id.clear_button, R.id.back_button);
        tabs = (PagerSlidingTabStrip) root.findViewById(R.id.tab_strip);
        pager = (ViewPager) root.findViewById(R.id.pager);
        pager.setAdapter(new SearchPagerAdapter(this));
        tabs.setViewPager(pager);
        hotAdapter = new StringListAdapter(getActivity(), suggestions);
        hotListView.setAdapter(hotAdapter);
        resultAdapter = new BookListAdapter(getActivity(), results);
        resultList.setAdapter(resultAdapter);
        resultList.setLoadMoreListener(this);
        flipper.setDisplayedChild(1);
        keyListener = searchInput.getKeyListener();
        hotListView.setOnItemClickListener(new SearchHotItemClickListener(this));
        refreshLayout.setPtrHandler(new SearchRefreshHandler(this));

        // Hot words are fetched each time the view is created; the request is tagged with the
        // fragment so onDestroy can cancel it.
        Type type = new HotWordsTypeToken(this).getType();
        GsonRequest<ArrayList<String>> request = new GsonRequest<>(type);
        request.setTag(this);
        request.setUrl(BookApi.getHotWordsUrl());
        request.setListener(new HotWordsCallback(this));
        request.send();
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        return root;
    }

    /**
     * Starts a new search from page 1. Old results are dropped and the list is redrawn before
     * doSearch(true) runs.
     */
    final void resetSearch() {
        results.clear();
        resultAdapter.notifyDataSetChanged();
        doSearch(true);
    }

    /** 搜索动作 */
    void doSearch(final boolean initial) {
        // The watcher is detached while the box is filled with the keyword, so this text change
        // sends no suggestion request and does not switch to the suggestions panel.
        searchInput.removeTextChangedListener(textWatcher);
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        searchInput.addTextChangedListener(textWatcher);

        // Trimmed only after it is shown, so the box keeps the typed spacing while the search and
        // history use the trimmed word.
        keyword = keyword.trim();
        if (keyword.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        }
        // A page load already in flight wins over another page load; a new search goes on and
        // cancels it below.
        if (!initial && resultList.isLoading()) {
            return;
        }

        // Moves the keyword to the top of history without duplicates, in the list and in the
        // database: history [b, a, c] searched with a becomes [a, b, c].
        if (!TextUtils.isEmpty(keyword)) {
            if (history.contains(keyword)) {
                history.remove(keyword);
                BookDatabase.getInstance().deleteSearchHistory(keyword);
            }
            BookDatabase.getInstance().addSearchHistory(keyword);
            history.add(0, keyword);
            historyAdapter.notifyDataSetChanged();
        }
        // Offline, the keyword is still saved to history, but the refresh spinner stops and no
        // request is sent.
        if (!NetworkMonitor.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            refreshLayout.refreshComplete();
            return;
        }
        // Typing is re-enabled, and any earlier search request is cancelled before the new one is
        // sent.
        searchInput.setKeyListener(keyListener);
        RequestQueue.getInstance().cancel(searchTag);
        if (!TextUtils.isEmpty(keyword)) {
            // A new search restarts at page 1 and shows the loading panel only if no results are
            // on screen, as after resetSearch.
            if (initial) {
                page = 1;
                if (results.size() == 0) {
                    if (flipper.getDisplayedChild() != 0) {
                        flipper.setDisplayedChild(0);
                    }
                }
            }
            // Typing stays disabled until SearchResultCallback restores keyListener on success or
            // failure.
            searchInput.setKeyListener(null);
            resultList.showLoading();
            GsonRequest<ArrayList<BookInfoEntity>> request = new GsonRequest<>(new SearchBookToken(this).getType());
            request.setTag(searchTag);
            request.setUrl(BookApi.getSearchUrl(keyword, page));
            request.setListener(new SearchResultCallback(this, initial));
            request.send();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                hostActivity.finish();
                break;
            case R.id.clear_button:
                // Clearing the text fires SearchTextWatcher, which hides this button and returns
                // to the starting panel.
                searchInput.setText("");
                break;
            case R.id.search_button:
                keyword = searchInput.getText().toString();
                resetSearch();
                ((InputMethodManager)hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                break;
        }
    }

    @Override
    public boolean isBackHandled() {
        // Back from the results panel or the no-result panel returns to the starting panel and
        // consumes the key; otherwise the host handles it.
        if (flipper.getDisplayedChild() == 3 || flipper.getDisplayedChild() == 4) {
            flipper.setDisplayedChild(1);
            return true;
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        doSearch(false);
    }

    @Override
    public void onDestroy() {
        // Cancels hot-word, search and suggestion requests by their three tags before the base
        // teardown.
        RequestQueue.getInstance().cancel(this);
        RequestQueue.getInstance().cancel(searchTag);
        RequestQueue.getInstance().cancel(requestTag);
        super.onDestroy();
    }
}
