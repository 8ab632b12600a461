/*
 * Web page screen built from the fragment's title and url arguments. The title bar's back button
 * finishes the host activity, three toolbar buttons move through the web view's history or reload
 * it, and the web view is destroyed with the fragment. JavaScript is enabled for the loaded pages.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import cn.garnera.small.reader.R;
import cn.garnera.small.reader.widget.ProgressWebView;
import cn.garnera.small.reader.widget.tiny.TitleBar;

/**
 * Shows the page at the "url" argument under the "title" argument, with back, forward and refresh
 * buttons below it. Links open in the same view.
 */
public class WebPageFragment extends BaseFragment implements View.OnClickListener {

    private ProgressWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_web_page, null);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitleText((String) getArgument("title"));
        titleBar.setBackClickListener(this);
        webView = (ProgressWebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The three toolbar ids share this listener with the title bar's back button.
        setClickListeners(view, this, R.id.btn_web_back, R.id.btn_web_forward, R.id.btn_web_refresh);
        webView.loadUrl((String) getArgument("url"));
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and forward do nothing at either end of the history.
        if (id == R.id.btn_web_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == R.id.btn_web_forward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.btn_web_refresh) {
            webView.reload();
        } else {
            // Only the title bar's back button reaches here, because it is the one other click
            // source registered.
            hostActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // The web view is released before the fragment's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
