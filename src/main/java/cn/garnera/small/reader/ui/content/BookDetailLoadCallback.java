/*
 * Handles the book-detail response for BookDetailFragment. It stores the book, sets favorited from
 * whether the database already holds it, fills the detail views and flips to the detail page. On
 * failure it shows the error page. Both paths clear the fragment's loading flag so that another
 * load can start.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.util.DateUtil;

final class BookDetailLoadCallback implements RequestCallback {
    final BookDetailFragment fragment;

    BookDetailLoadCallback(BookDetailFragment bookDetailFragment) {
        this.fragment = bookDetailFragment;
    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        BookInfoEntity book = (BookInfoEntity) response;
        this.fragment.book = book;

        // TODO 赋值需要放在 book 赋值之后
        View view = this.fragment.getView();
        // Favorite state comes from whether the database holds a book with this bookid.
        this.fragment.favorited = BookDatabase.getInstance().existsByBookId(this.fragment.book.bookid);

        ImageView iconView = (ImageView) view.findViewById(R.id.cover);
        TextView nameView = (TextView) view.findViewById(R.id.book_name);
        TextView typeView = (TextView) view.findViewById(R.id.book_type);
        TextView authorView = (TextView) view.findViewById(R.id.author);
        TextView statusView = (TextView) view.findViewById(R.id.book_status);
        TextView dateView = (TextView) view.findViewById(R.id.book_date);
        TextView commentView = (TextView) view.findViewById(R.id.comment);
        // The default icon stays until the image loader fills in the cover, which is requested at
        // 87 by 116 dp.
        iconView.setImageResource(R.drawable.icon_default);
        ImageLoader.display(ImageRequest.obtain(this.fragment.book.icon, AppInfo.dpToPx(87), AppInfo.dpToPx(116)), iconView);
        nameView.setText(this.fragment.book.book_name);
        typeView.setText(this.fragment.book.type);
        authorView.setText(this.fragment.book.author);
        statusView.setText(this.fragment.book.status);
        dateView.setText(DateUtil.format(this.fragment.book.update_date));
        commentView.setText(this.fragment.book.comment);
        // The online-read button is wired only now, so its handler never runs before book is set.
        this.fragment.setClickListeners(view, this.fragment, R.id.read_online_btn);
        this.fragment.updateFavoriteButton(this.fragment.getView());
        // Child 1 is the detail page. loading is cleared last, so the next load can start only
        // after the views are filled.
        this.fragment.viewFlipper.setDisplayedChild(1);
        this.fragment.loading = false;
    }

    @Override
    public void onFailure() {
        this.fragment.viewFlipper.setDisplayedChild(2);
        this.fragment.loading = false;
    }
}
