/*
 * A ListView with a footer row that shows load-more states: loading with a spinner, tap to load
 * more, tap to retry, or no more items. Each state method sets the footer text and spinner
 * visibility and updates the loading and noMore flags. The footer and its scroll and click
 * listeners are created in onFinishInflate, so the state methods must not be called before
 * inflation finishes.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garnera.small.reader.R;

public class LoadingMoreList extends ListView {
    private TextView footerText;
    private ProgressBar footerProgress;
    boolean loading = false;
    boolean noMore = false;
    View footerView;

    AbsListView.OnScrollListener scrollListener;
    LoadMoreListener loadMoreListener;

    public LoadingMoreList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void showLoading() {
        // While a load is already showing, repeated calls change nothing.
        if (!loading) {
            footerView.setVisibility(VISIBLE);
            footerProgress.setVisibility(VISIBLE);
            footerText.setText(R.string.loading_more);
            loading = true;
        }
    }

    public final void showIdle() {
        footerView.setVisibility(VISIBLE);
        footerProgress.setVisibility(GONE);
        footerText.setText(R.string.tap_to_load_more);
        loading = false;
        noMore = false;
    }

    public final void showError() {
        footerView.setVisibility(VISIBLE);
        footerProgress.setVisibility(GONE);
        footerText.setText(R.string.tap_to_retry);
        loading = false;
        noMore = false;
    }

    /**
     * Only this state sets noMore; the idle and error states clear it.
     */
    public final void showNoMore() {
        footerView.setVisibility(VISIBLE);
        footerProgress.setVisibility(GONE);
        footerText.setText(R.string.no_more);
        loading = false;
        noMore = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        footerView = inflate(getContext(), R.layout.list_footer_loading, null);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progressBar);
        addFooterView(footerView);
        // Replaces any scroll listener set on the list before inflation finished.
        setOnScrollListener(new FooterScrollListener(this));
        footerView.setOnClickListener(new FooterClickListener(this));
    }
}
