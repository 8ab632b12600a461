/*
 * Gson type token for an ArrayList of BookInfoEntity, keeping the generic type at run time; it
 * also holds its fragment.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.BookInfoEntity;

import java.util.ArrayList;

final class TagBookListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<BookInfoEntity>> {
    final TagBookListFragment fragment;

    TagBookListTypeToken(TagBookListFragment fragment) {
        this.fragment = fragment;
    }
}
