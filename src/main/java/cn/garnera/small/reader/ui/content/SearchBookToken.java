/*
 * Gson type token whose getType() lets each search-page request parse its response as an ArrayList
 * of BookInfoEntity.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.BookInfoEntity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class SearchBookToken extends TypeToken<ArrayList<BookInfoEntity>> {
  final SearchFragment fragment;

  SearchBookToken(SearchFragment fragment) {
    this.fragment = fragment;
  }
}
