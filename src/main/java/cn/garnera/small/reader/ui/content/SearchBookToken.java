package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.BookInfoEntity;

import com.a.a.c.a_2;

import java.util.ArrayList;

/**
 * Carries the ArrayList<BookInfoEntity> type argument for search results.
 */
final class SearchBookToken extends a_2<ArrayList<BookInfoEntity>> {
  final SearchFragment fragment;

  SearchBookToken(SearchFragment fragment) {
    this.fragment = fragment;
  }
}
