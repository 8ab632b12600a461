/*
 * Captures the generic type HashMap<String, BookUpdateInfo> so that RefreshListener's GsonRequest
 * can parse the chapter-update response into it.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.BookUpdateInfo;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class BookUpdateTypeToken extends TypeToken<HashMap<String, BookUpdateInfo>> {

  final BookShelfFragment fragment;

  BookUpdateTypeToken(BookShelfFragment fragment) {
    this.fragment = fragment;
  }
}
