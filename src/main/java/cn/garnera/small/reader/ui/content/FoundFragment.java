/*
 * Shows the discovery list, starting from the cached copy when one exists and then refreshing it
 * from the index URL. onCreateView fills the list from CacheManager. If the cache hits, it
 * triggers an automatic pull once layout finishes; if it misses, it shows the loading child and
 * calls loadFoundList directly. loadFoundList checks connectivity and sends a GsonRequest whose
 * FoundLoadCallback replaces the list and rewrites the cache. Pulls come back through
 * FoundRefreshHandler, and onDestroy cancels the requests tagged with this fragment.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.CacheManager;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.HomeFoundEntity;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.adapter.FoundAdapter;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class FoundFragment extends BaseFragment
implements View.OnClickListener {

    FoundAdapter adapter;
    ArrayList<HomeFoundEntity> foundList = new ArrayList<HomeFoundEntity>();

    ViewFlipper flipper;
    PtrClockFrameLayout refreshLayout;
    ListView listView;
    
    final void loadFoundList() {
        // When offline, an empty list switches to child 3. A filled list keeps its rows, shows a
        // toast and stops the pull indicator.
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (this.foundList.size() == 0) {
                this.flipper.setDisplayedChild(3);
            } else {
                ToastUtil.showTextForDuration(this.hostActivity, R.string.toast_internet_disconnected, Toast.LENGTH_SHORT);
                this.refreshLayout.refreshComplete();
            }
        } else {
            // The loading child 0 is forced only when there are no rows to show. A refresh over
            // existing rows keeps the list visible.
            if (this.foundList.size() == 0 && this.flipper.getDisplayedChild() != 0) {
                this.flipper.setDisplayedChild(0);
            }

            // The TypeToken subclass keeps the generic element type so Gson builds HomeFoundEntity
            // objects rather than plain maps.
            Type type = new FoundRequestType(this).getType();
            GsonRequest<ArrayList<HomeFoundEntity>> request = new GsonRequest<ArrayList<HomeFoundEntity>>(type);
            // Tagging with this fragment is what lets onDestroy cancel the request if the fragment
            // goes away first.
            request.setTag(this);
            request.setUrl(BookApi.getIndexUrl());
            request.setCallback(new FoundLoadCallback(this));
            request.start();
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.found_tryagain:
        	loadFoundList();
            break;

        case R.id.found_refresh:
        	loadFoundList();
            break;

        case R.id.header_title:
            // Tapping the header title logs an analytics event and opens search.
            com.umeng.analytics.MobclickAgent.onEvent(hostActivity, "found_search");
            HostActivity.start(hostActivity, SearchFragment.class);
            break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.content_layout, null);
        this.flipper = (ViewFlipper) view.findViewById(R.id.content_flipper);
        this.refreshLayout = (PtrClockFrameLayout) view.findViewById(R.id.content_refresher);
        this.listView = (ListView) view.findViewById(R.id.content_list);

        this.adapter = new FoundAdapter(this.hostActivity, this.foundList);
        this.listView.setAdapter(this.adapter);

        // On API 19 and up, the placeholder view takes the status bar's height so the content
        // starts below it. Below API 19 it collapses to zero.
        View holder = view.findViewById(R.id.statubar_holder);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getLayoutParams();
        if (Build.VERSION.SDK_INT >= 19) {
            params.height = AppInfo.getStatusBarHeight();
        } else {
            params.height = 0;
        }
        
        holder.setLayoutParams(params);

        this.refreshLayout.disableWhenHorizontalMove(true);
        this.refreshLayout.setPtrHandler(new FoundRefreshHandler(this));

        // Load cached result.
        Type type = new FoundCacheType(this).getType();
        // The cache key is the same index URL that FoundLoadCallback writes under, so the last
        // successful reply is read back here.
        ArrayList<HomeFoundEntity> foundResult = (ArrayList<HomeFoundEntity>) CacheManager.getCache().get(BookApi.getIndexUrl(), type);
        // Child 1, the list, is shown by default. The miss branch below switches back to the
        // loading child.
        this.flipper.setDisplayedChild(1);
        if (foundResult != null) {
            this.foundList.addAll(foundResult);
            this.adapter.notifyDataSetChanged();
            
            // The automatic refresh waits for the first global layout, because the pull layout
            // needs measured views before it can animate a refresh.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new FoundLayoutListener(this));
        } else {
            // With no cache, the loading child is shown and the fetch starts directly instead of
            // through a pull.
            this.flipper.setDisplayedChild(0);
            this.loadFoundList();
        }

        setClickListeners(view, this, R.id.header_title, R.id.found_tryagain,
                R.id.found_tryagain, R.id.found_refresh);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RequestQueue.getInstance().cancel(this);
    }

}
