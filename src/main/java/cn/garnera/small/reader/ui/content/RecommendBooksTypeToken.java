/*
 * Captures the generic type ArrayList<BookInfoEntity> so the recommendation GsonRequest can parse
 * its response, which AddBooksCallback then casts to that list.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.BookInfoEntity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class RecommendBooksTypeToken extends TypeToken<ArrayList<BookInfoEntity>> {
  final BookShelfFragment fragment;

  RecommendBooksTypeToken(BookShelfFragment fragment) {
    this.fragment = fragment;
  }
}
