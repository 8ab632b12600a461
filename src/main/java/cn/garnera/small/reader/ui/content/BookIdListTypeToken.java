/*
 * Gson type token whose getType() returns the generic ArrayList<String> type, used to parse the id
 * list.
 */
package cn.garnera.small.reader.ui.content;

import java.util.ArrayList;

final class BookIdListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
    final BookDetailFragment fragment;

    BookIdListTypeToken(BookDetailFragment bookDetailFragment) {
        this.fragment = bookDetailFragment;
    }
}
