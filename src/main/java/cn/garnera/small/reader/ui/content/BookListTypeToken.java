/*
 * Gson TypeToken subclass whose getType() yields ArrayList<BookInfoEntity>, used by
 * FootprintFragment to parse the bookshelf list.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.BookInfoEntity;

import java.util.ArrayList;

final class BookListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<BookInfoEntity>> {
    final FootprintFragment outer;

    BookListTypeToken(FootprintFragment that) {
        outer = that;
    }
}
