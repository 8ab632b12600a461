/*
 * Mirrors a web view's page-load progress onto its progress bar, showing the bar while a page
 * loads and hiding it once loading completes.
 */
package cn.garnera.small.reader.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient
{
  final ProgressWebView webView;

  public ProgressChromeClient(ProgressWebView webView)
  {
    this.webView = webView;
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress)
  {
    // Progress 100 means the load finished; any lower value shows the bar again first, since an
    // earlier load may have hidden it.
    if (newProgress == 100)
      this.webView.progressBar.setVisibility(View.GONE);
    else {
      if (this.webView.progressBar.getVisibility() == View.GONE) {
        this.webView.progressBar.setVisibility(View.VISIBLE);
      }
      this.webView.progressBar.setProgress(newProgress);
    }

    super.onProgressChanged(view, newProgress);
  }
}
