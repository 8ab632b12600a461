/*
 * Opens the theme detail screen for a tapped row: looks up the entity at that position in the
 * fragment's books and starts HostActivity with ThemeDetailFragment, passing the entity's id.
 */
package cn.garnera.small.reader.ui.content;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.garnera.small.reader.entity.ThemeBookEntity;
import cn.garnera.small.reader.ui.activity.HostActivity;

final class ThemeBookItemClickListener implements AdapterView.OnItemClickListener {

	final ThemeBookListFragment hostFragment;

	ThemeBookItemClickListener(final ThemeBookListFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent args = new Intent();
		ThemeBookEntity data = hostFragment.books.get(position);
		// This key must match the getArgument("theme_id") read in
		// ThemeDetailFragment.onCreateView.
		args.putExtra("theme_id", data.id);
		HostActivity.start(hostFragment.getActivity(), args, ThemeDetailFragment.class);
	}
}
