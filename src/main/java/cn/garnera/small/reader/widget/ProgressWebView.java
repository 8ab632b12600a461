package cn.garnera.small.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge; ProgressChromeClient moves the bar and
 * hides it when the page has loaded.
 */
public class ProgressWebView extends WebView {
    ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Height is 3 dp in whole pixels, e.g. 6 px at density 2.0; x and y of 0 pin the bar to
        // the top-left corner.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
        addView(progressBar);
        // The client is given this view so it can reach progressBar.
        setWebChromeClient(new ProgressChromeClient(this));
    }
}
