/*
 * Click handler for one tag view: it keeps that tag's name and, on click, opens the tag's book
 * list through BookNavigator.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

import cn.garnera.small.reader.util.BookNavigator;

final class BookTagClickListener implements View.OnClickListener {

	final BookTagFragment hostFragment;
	private String tagName;

	public BookTagClickListener(final BookTagFragment hostFragment, String tagName) {
		this.hostFragment = hostFragment;
		this.tagName = tagName;
	}

	@Override
	public final void onClick(View v) {
		BookNavigator.openTagBooks(hostFragment.hostActivity, tagName);
	}
}
