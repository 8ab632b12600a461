package cn.garnera.small.reader.ui.content;

import java.util.ArrayList;

/**
 * Captures the generic type ArrayList<String> for parsing the id list.
 */
final class BookIdListTypeToken extends com.a.a.c.a_2<ArrayList<String>> {
    final BookDetailFragment fragment;

    BookIdListTypeToken(BookDetailFragment bookDetailFragment) {
        this.fragment = bookDetailFragment;
    }
}
