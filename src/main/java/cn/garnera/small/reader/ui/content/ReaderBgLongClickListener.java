package cn.garnera.small.reader.ui.content;

import android.view.View;

import cn.garnera.lib.util.SharedPrefs;

/**
 * Long press selects the self-defined background, clears the black mode, and refreshes every
 * control that shows the choice.
 */
final class ReaderBgLongClickListener implements View.OnLongClickListener {
    final ReadingFragment outer;

    ReaderBgLongClickListener(ReadingFragment that) {
        outer = that;
    }

    @Override
    public final boolean onLongClick(View view) {
        SharedPrefs.putString("config", "reader_bg", "reader_bg_self_define");
        SharedPrefs.putBoolean("config", "reader_bg_black", false);
        outer.backgroundAdapter.updateSelection();
        outer.pageView.applyBackground();
        // 0 is View.VISIBLE and 8 is View.GONE: only the custom indicator is shown.
        outer.customBgIndicator.setVisibility(0);
        outer.presetBgIndicator.setVisibility(8);
        outer.settingsPanel.refresh();
        return true;
    }
}
