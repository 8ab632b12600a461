/*
 * Switches a reading screen between its page content and one of four status panels (normal, error,
 * loading, empty) by toggling the visibility of cached child views, and passes taps on the panels'
 * buttons to a PageActionListener. onFinishInflate fills the panel fields from the inflated
 * layout. setPageView must supply the page before any show or hide method runs, because each of
 * them changes the page's visibility. The stateShown flag records whether an error, loading or
 * empty panel is up, and the short methods at the end only delegate to the state methods.
 */
package cn.garnera.small.reader.reading.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garnera.small.reader.R;

public class BookReadStateView extends FrameLayout implements View.OnClickListener {

	public BookReadStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookReadStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * First direct child of this view. It is visible over the error, loading and empty panels, and
	 * INVISIBLE (still taking space) for the normal one.
	 */
	private TextView messageView;
	private View normalView;
	private View errorView;
	private View loadingView;
	private View emptyView;
	/**
	 * Set true by showEmptyState, showLoadingState and showErrorState, and false only by
	 * hideState; showNormalState reads it without changing it.
	 */
	private boolean stateShown = false;
	private PageView pageView;

	public final void showNormalState() {
		normalView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		// The page stays hidden if a status panel was shown earlier, because this method does not
		// reset stateShown; only hideState brings the page back unconditionally.
		if (stateShown) {
			pageView.setVisibility(View.GONE);
		} else {
			pageView.setVisibility(View.VISIBLE);
		}
		messageView.setVisibility(View.INVISIBLE);
		BookReadStateView.this.setVisibility(View.VISIBLE);
	}

	public final void setMessagePadding(int _top) {
		messageView.setPadding(0, _top, 0, 0);
	}

	public final void setPageView(PageView pageView) {
		this.pageView = pageView;
	}

	// 界面事件处理
	PageActionListener actionListener;
	public final void setActionListener(PageActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public final void setMessage(String message) {
		messageView.setText(message);
	}

	public final void hideState() {
		normalView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		pageView.setVisibility(View.VISIBLE);
		stateShown = false;
		BookReadStateView.this.setVisibility(View.GONE);
	}

	public final void showEmptyState() {
		normalView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		pageView.setVisibility(View.GONE);
		stateShown = true;
		BookReadStateView.this.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
	}

	public final void showLoadingState() {
		normalView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		pageView.setVisibility(View.GONE);
		stateShown = true;
		BookReadStateView.this.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
	}

	public final void showErrorState() {
		normalView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		pageView.setVisibility(View.GONE);
		stateShown = true;
		BookReadStateView.this.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
	}

	public final boolean isStateShown() {
		return stateShown;
	}

	@Override
	public void onClick(View view) {
		// Listener calls have no null check, so setActionListener must have run before any button
		// can be clicked; not_exists and download_error both lead to a retry.
		switch (view.getId()) {
		case R.id.cancel_download:
			actionListener.onClose();
			break;
		case R.id.not_exists:
		case R.id.download_error:
			actionListener.onRetry();
			break;
		case R.id.error_change_source:
			actionListener.onChangeSource();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Relies on the layout order: the state_view group holds the normal, error, loading and
		// empty panels as children 0 to 3, and this view's own first child is the message
		// TextView.
		final ViewGroup group = (ViewGroup) findViewById(R.id.state_view);
		normalView = group.getChildAt(0);
		errorView = group.getChildAt(1);
		loadingView = group.getChildAt(2);
		emptyView = group.getChildAt(3);
		messageView = (TextView) this.getChildAt(0);
		// One detector is shared by the touch listeners of the three non-normal panels, so
		// gestures on any of them reach the same ReadGestureListener.
		final GestureDetector gestureDetector = new GestureDetector(this.getContext(), new ReadGestureListener(this));
		for (View view : new View[] { errorView, loadingView, emptyView }) {
			view.setOnClickListener(this);
			view.setOnTouchListener(new ReadViewTouchListener(this, gestureDetector));
		}
		errorView.findViewById(R.id.download_error).setOnClickListener(this);
		errorView.findViewById(R.id.error_change_source).setOnClickListener(this);
		loadingView.findViewById(R.id.cancel_download).setOnClickListener(this);
		emptyView.findViewById(R.id.not_exists).setOnClickListener(this);
	}


	/**
	 * Alias for hideState; the aliases after it route load failure and network errors to the error
	 * panel.
	 */
	public final void showContent() {
		hideState();
	}

	public final void showError() {
		showErrorState();
	}

	public final void showLoadFailed() {
		showErrorState();
	}

	/**
	 * No network: the error panel, whose retry and change source serve here too.
	 */
	public final void showOffline() {
		showErrorState();
	}

	public final void showNetworkError() {
		showOffline();
	}

	public final void showEmpty() {
		showEmptyState();
	}

	public final void setTitle(String title) {
		setMessage(title);
	}

	public final boolean isShowingContent() {
		return !stateShown;
	}
}
