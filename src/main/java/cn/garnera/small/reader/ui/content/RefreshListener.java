/*
 * Handles the shelf's pull-to-refresh by asking for the latest chapters of books that can still
 * change. It collects their bookids, builds a trace URL and sends a GsonRequest whose result
 * UpdateCallback applies. The fragment's updating flag stops a second pull from sending another
 * request while one is pending.
 */
package cn.garnera.small.reader.ui.content;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.entity.BookUpdateInfo;
import cn.garnera.lib.net.GsonRequest;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

final class RefreshListener extends PtrDefaultHandler {
  final BookShelfFragment fragment;

  RefreshListener(BookShelfFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onRefreshBegin(PtrFrameLayout frame) {
    ArrayList<String> ids = new ArrayList<String>();
    for (int i = 0; i < fragment.bookList.size(); i++) {
      BookInfoEntity book = fragment.bookList.get(i);
      // Books whose status is the literal "完结" and entries with bookid "-1" are left out. For
      // example, a shelf of three books with one of each sends a single id.
      if (book.status != null && book.status.equals("完结")) continue;
      if ("-1".equals(book.bookid)) continue;

      ids.add(fragment.bookList.get(i).bookid);
    }

    // With no ids to check, the refresh indicator is ended at once and no request is made.
    if (ids.size() == 0) {
      fragment.refreshLayout.refreshComplete();
    } else {
      // If a request is already pending, nothing is sent; that request's callback ends the
      // indicator.
      if (!fragment.updating) {
        fragment.updating = true;
        Type type = new BookUpdateTypeToken(fragment).getType();
        String url = BookApi.getTraceUrl(ids);

        GsonRequest<HashMap<String, BookUpdateInfo>> request = new GsonRequest<HashMap<String, BookUpdateInfo>>(type);
        request.setUrl(url);
        request.setTag(fragment);
        request.setListener(new UpdateCallback(fragment));
        request.send();
      }
    }
  }
}
