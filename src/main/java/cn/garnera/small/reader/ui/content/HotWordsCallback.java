/*
 * Receives the hot-word list and turns the fragment's accumulated hotWords into clickable tag
 * views in the hot-word grid. Words are appended to hotWords even before the grid exists.
 * SearchPagerAdapter later calls onSuccess with an empty list, which adds nothing and only
 * rebuilds the tags. Each rebuild starts by removing all existing tags, so repeated calls do not
 * stack duplicate views.
 */
package cn.garnera.small.reader.ui.content;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.net.RequestCallback;
import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.small.reader.R;

import java.util.ArrayList;

final class HotWordsCallback implements RequestCallback {

  final SearchFragment fragment;

  HotWordsCallback(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onSuccess(int resId, Object data) {
    ArrayList<String> list = (ArrayList<String>) data;
    fragment.hotWords.addAll(list);
    // historyGrid is set only once page 0 of the pager is inflated; that page then builds the tags.
    if (fragment.historyGrid == null) {
      return;
    }
    fragment.historyGrid.removeAllViews();
    fragment.historyGrid.setItemHeight(DisplayUtil.dpToPx(fragment.getActivity(), 36));
    // Every tag shares this one layout-params instance: 20dp tall, width wrapping the text, with
    // 14dp side margins and 16dp top and bottom margins.
    final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
        DisplayUtil.dpToPx(fragment.getActivity(), 20));
    params.leftMargin = AppInfo.dip(14);
    params.rightMargin = AppInfo.dip(14);
    params.topMargin = AppInfo.dip(16);
    params.bottomMargin = AppInfo.dip(16);
    for (int i = 0; i < fragment.hotWords.size(); i++) {
      String text = fragment.hotWords.get(i);
      // Empty words get no tag, so a tag's grid index can differ from its word's index: for words
      // ["a", "", "b"], "b" is tag 1 but word 2.
      if (!TextUtils.isEmpty(text)) {
        TextView textView = new TextView(fragment.hostActivity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setBackgroundResource(R.drawable.bg_hot_word);
        textView.setTextColor(0xFF848283);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        int horizontalPadding = AppInfo.dip(14);
        int verticalPadding = AppInfo.dip(4);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        textView.setText(text);
        textView.setMinWidth(AppInfo.dip(80));
        textView.setLayoutParams(params);
        fragment.historyGrid.addView(textView, params);
      }
    }
    fragment.historyGrid.setOnTagClickListener(new HotWordClickListener(this));
  }

  @Override
  public final void onFailure() {
  }
}
