package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.BookInfoEntity;

import java.util.ArrayList;

/**
 * Captures the generic type ArrayList<BookInfoEntity> for JSON parsing.
 */
final class BookListTypeToken3 extends com.google.gson.reflect.TypeToken<ArrayList<BookInfoEntity>> {
    final BookListFragment2 fragment;

    BookListTypeToken3(BookListFragment2 bookListFragment2) {
        this.fragment = bookListFragment2;
    }
}
