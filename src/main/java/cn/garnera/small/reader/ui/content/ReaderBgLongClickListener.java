/*
 * Long-press handler that switches the reader to a self-defined background, saving that choice in
 * the config preferences and clearing the black-background flag, then reapplies the theme, redraws
 * the page and opens the settings panel.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

import cn.garnera.lib.util.SharedPrefs;

final class ReaderBgLongClickListener implements View.OnLongClickListener {
    final ReadingFragment outer;

    ReaderBgLongClickListener(ReadingFragment that) {
        outer = that;
    }

    @Override
    public final boolean onLongClick(View view) {
        SharedPrefs.putString("config", "reader_bg", "reader_bg_self_define");
        SharedPrefs.putBoolean("config", "reader_bg_black", false);
        outer.colorSetLayout.applyTheme();
        outer.pageController.redraw();
        // The colour picker panel opens with the saved self-defined colours.
        outer.selfColorSetLayout.loadSavedColors();
        outer.settingsPanel.setVisibility(View.VISIBLE);
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
