/*
 * Handles the discovery request result by updating the owner's list, cache, adapter and flipper.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.CacheManager;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.HomeFoundEntity;
import cn.garnera.small.reader.ui.adapter.FoundAdapter;

import java.util.ArrayList;

final class FoundLoadCallback
implements RequestCallback {

    final FoundFragment owner;

    FoundLoadCallback(FoundFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onFailure() {
        // The indicator stops first, whatever the outcome. An empty list then shows failure child
        // 2, while a filled list keeps its rows and only shows a toast.
        this.owner.refreshLayout.refreshComplete();

        if (this.owner.foundList.size() == 0) {
            this.owner.flipper.setDisplayedChild(2);
        } else {
            ToastUtil.showTextForDuration(this.owner.hostActivity, R.string.toast_loading, Toast.LENGTH_SHORT);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(int statusCode, Object result) {
        // Update found list.
        ArrayList<HomeFoundEntity> foundResult = (ArrayList<HomeFoundEntity>) result;
        // The reply replaces the list in place and is stored under the index URL, so the next
        // onCreateView starts from this data.
        this.owner.refreshLayout.refreshComplete();
        this.owner.foundList.clear();
        this.owner.foundList.addAll(foundResult);
        CacheManager.getCache().put(BookApi.getIndexUrl(), foundResult);

        // A fresh adapter over the same list is set instead of calling notifyDataSetChanged.
        this.owner.adapter = new FoundAdapter(this.owner.hostActivity, this.owner.foundList);
        this.owner.listView.setAdapter(this.owner.adapter);
        // Child 1 is set only when it is not already showing, which avoids a redundant flip.
        if (this.owner.flipper.getDisplayedChild() != 1) {
            this.owner.flipper.setDisplayedChild(1);
        }
    }

}
