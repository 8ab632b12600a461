/*
 * A Gson TypeToken subclass that captures ArrayList<ThemeBookEntity>, so GsonRequest can parse a
 * generic list of theme books.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.ThemeBookEntity;

import java.util.ArrayList;

final class ThemeBookListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<ThemeBookEntity>> {

	final ThemeBookListFragment hostFragment;

	ThemeBookListTypeToken(final ThemeBookListFragment hostFragment) {
		this.hostFragment = hostFragment;
	}
}
