package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.widget.dialog.BookActionListener;

/**
 * Hands the row picked in a settings choice dialog back to the fragment.
 */
final class SettingsChoiceListener implements BookActionListener {
    final SettingsFragment fragment;
    final int arrayRes;
    final String key;

    SettingsChoiceListener(SettingsFragment fragment, int arrayRes, String key) {
        this.fragment = fragment;
        this.arrayRes = arrayRes;
        this.key = key;
    }

    @Override
    public final void onItemSelected(int position) {
        // arrayRes and key are fixed when the dialog opens, so the picked row is saved under the
        // key that dialog was shown for.
        fragment.onChoice(arrayRes, key, position);
    }
}
