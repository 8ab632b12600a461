/*
 * Reacts to each edit of the search box. Non-empty text cancels the previous suggestion request,
 * empties the suggestion list, sends a new query and shows the suggestion panel. Empty text hides
 * the clear button and returns to the starting panel. doSearch detaches this watcher while it
 * writes the box, so only user edits and the clear button reach it.
 */
package cn.garnera.small.reader.ui.content;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.entity.SuggestResultEntity;

import java.util.HashMap;

final class SearchTextWatcher implements TextWatcher {

  final SearchFragment fragment;

  SearchTextWatcher(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void afterTextChanged(Editable s) {
    if (s.length() > 0) {
      fragment.clearButton.setVisibility(View.VISIBLE);
      // Only the newest text's request is kept, and suggestions are cleared before sending so the
      // list fills only from that request's answer.
      RequestQueue.getInstance().cancel(fragment.requestTag);
      GsonRequest<SuggestResultEntity> req = new GsonRequest<>(SuggestResultEntity.class);
      // The query parameters carry the typed text as q, along with the device id and the platform.
      HashMap<String, String> params = new HashMap<>();
      params.put("pro", "book");
      params.put("q", s.toString());
      params.put("devid", AppContext.deviceId);
      params.put("devt", "android");
      req.setUrl(BookApi.buildUrl("http://android-search.example/ring_sugg.php", params));
      req.setTag(fragment.requestTag);
      fragment.suggestions.clear();
      fragment.hotAdapter.notifyDataSetInvalidated();
      req.setListener(new SuggestResultCallback(fragment));
      req.send();
      if (fragment.flipper.getDisplayedChild() != 2) {
        fragment.flipper.setDisplayedChild(2);
      }
    } else {
      fragment.clearButton.setVisibility(View.GONE);
      fragment.flipper.setDisplayedChild(1);
      // Cancels a pending suggestion request, so a late answer does not refill the list.
      RequestQueue.getInstance().cancel(fragment.requestTag);
      fragment.resultList.showIdle();
    }
  }
}
