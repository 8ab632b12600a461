/*
 * Title-bar button on the detail page that opens the book's Tieba forum in WebPageFragment, titled
 * with the book name plus 吧.
 */
package cn.garnera.small.reader.ui.content;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.garnera.small.reader.ui.activity.HostActivity;

import java.net.URLEncoder;

final class TiebaClickListener implements View.OnClickListener {
    final BookDetailFragment fragment;

    TiebaClickListener(BookDetailFragment bookDetailFragment) {
        this.fragment = bookDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the detail has loaded and book is set.
        if (fragment.book != null) {
            FragmentActivity activity = fragment.getActivity();
            String bookName = fragment.book.book_name;
            com.umeng.analytics.MobclickAgent.onEvent(activity, "open_tieba");
            Intent intent = new Intent();
            intent.putExtra("title", bookName + "吧");
            // The book name is URL-encoded so that names with Chinese characters or spaces fit in
            // the query.
            intent.putExtra("url", "http://tieba.baidu.com/f?kw=" + URLEncoder.encode(bookName));
            HostActivity.start(activity, intent, WebPageFragment.class);
        }
    }
}
