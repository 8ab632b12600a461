/*
 * Handles the tag request's outcome for BookTagFragment. On success with ok equal to 1, it shows
 * the content child and inflates one clickable tag view per male and female tag into their grids.
 * Any other ok value clears tagData and shows the error child. A failure switches to the error
 * child only while nothing has loaded, and shows a timeout toast otherwise.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.TextView;
import android.widget.Toast;
import android.view.View;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookTagEntity;

final class BookTagLoadCallback implements RequestCallback {

	final BookTagFragment hostFragment;

	BookTagLoadCallback(final BookTagFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onFailure() {
		// A null tagData means no tags are on screen, so the full error view is shown; otherwise
		// the loaded tags stay and only a toast appears.
		if (hostFragment.tagData == null) {
			hostFragment.viewFlipper.setDisplayedChild(2);
		} else {
			Toast.makeText(hostFragment.getActivity(), R.string.net_timeout, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onSuccess(int requestCode, Object content) {
		BookTagEntity data = (BookTagEntity) content;
		// Stored before the ok check; a rejected response is dropped again below, so it does not
		// count as loaded for later error handling.
		hostFragment.tagData = data;
		if (hostFragment.tagData.ok == 1) {
			hostFragment.viewFlipper.setDisplayedChild(1);
			if (hostFragment.tagData.data.male != null) {
				TextView tagView;
				// Each tag gets its own listener that holds its name, so a click opens exactly the
				// tag that was tapped.
				for (int index = 0; index < hostFragment.tagData.data.male.size(); index++) {
					tagView = (TextView) View.inflate(hostFragment.getActivity(), R.layout.book_tag_item, null);
					String tagName = hostFragment.tagData.data.male.get(index);
					tagView.setText(tagName);
					tagView.setOnClickListener(new BookTagClickListener(hostFragment, tagName));
					hostFragment.maleTags.addView(tagView);
				}
			}

			// Each list is checked for null separately, so a response may carry only male or only
			// female tags.
			if (hostFragment.tagData.data.female != null) {
				TextView tagView;
				for (int index = 0; index < hostFragment.tagData.data.female.size(); index++) {
					tagView = (TextView) View.inflate(hostFragment.getActivity(), R.layout.book_tag_item, null);
					String tagName = hostFragment.tagData.data.female.get(index);
					tagView.setText(tagName);
					tagView.setOnClickListener(new BookTagClickListener(hostFragment, tagName));
					hostFragment.femaleTags.addView(tagView);
				}
				hostFragment.femaleTags.requestLayout();
			}
		} else {
			// Clearing tagData here keeps a rejected response from counting as loaded in later
			// failure and offline checks.
			hostFragment.tagData = null;
			hostFragment.viewFlipper.setDisplayedChild(2);
		}
	}
}
