/*
 * Gson type token whose getType() tells the hot-word request to parse an ArrayList of strings.
 */
package cn.garnera.small.reader.ui.content;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class HotWordsTypeToken extends TypeToken<ArrayList<String>> {
  final SearchFragment fragment;

  HotWordsTypeToken(SearchFragment fragment) {
    this.fragment = fragment;
  }
}
