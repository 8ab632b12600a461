/*
 * Appends a suggestion response to the list that SearchTextWatcher emptied before sending, then
 * redraws the list. A null or empty answer adds nothing, and so does a failure.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.entity.SuggestResultEntity;

final class SuggestResultCallback implements RequestCallback {

  final SearchFragment fragment;

  SuggestResultCallback(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onSuccess(int resId, Object data) {
    SuggestResultEntity result = (SuggestResultEntity) data;
    if (result.data != null && result.data.size() > 0) {
      fragment.suggestions.addAll(result.data);
      fragment.hotAdapter.notifyDataSetInvalidated();
    }
  }

  @Override
  public final void onFailure() {
  }
}
