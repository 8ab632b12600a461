package cn.garnera.small.reader.ui.content;

import com.a.a.c.a_2;

import java.util.ArrayList;

/**
 * Carries the ArrayList<String> type argument for the hot-words request.
 */
final class SearchHistoryToken extends a_2<ArrayList<String>> {
  final SearchFragment fragment;

  SearchHistoryToken(SearchFragment fragment) {
    this.fragment = fragment;
  }
}
