/*
 * Tap handler for a theme cell: it opens the theme detail fragment inside HostActivity and passes
 * the theme's id as the "theme_id" extra.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Intent;
import android.view.View;

import cn.garnera.small.reader.entity.ThemeBookEntity;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.content.ThemeDetailFragment;

final class ThemeClickListener implements View.OnClickListener {
	final FoundAdapter owner;
	final ThemeBookEntity theme;
	
	ThemeClickListener(FoundAdapter owner, ThemeBookEntity theme) {
		this.owner = owner;
		this.theme = theme;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("theme_id", theme.id);
		HostActivity.start(owner.context, intent, ThemeDetailFragment.class);
	}
}
