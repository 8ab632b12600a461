/*
 * Shows the ranking list screen. onCreateView wires the title bar, the pull-to-refresh layout and
 * the list adapter, then loads rankings at once. loadRankings is also reached by pull-to-refresh
 * and the retry views; it sends one request, and RankingResultCallback fills the shared rankings
 * list and switches the ViewFlipper. Which flipper child shows depends on whether rankings already
 * has data. When it does, errors only end the refresh or show a toast, so loaded rankings stay
 * visible.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.entity.RankingEntity;
import cn.garnera.small.reader.ui.adapter.RankingAdapter;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.util.ArrayList;

public class RankingFragment extends BaseFragment implements View.OnClickListener {

    private TitleBar titleBar;

    PtrClockFrameLayout refreshLayout;
    ViewFlipper flipper;
    private ListView listView;

    /**
     * Shared with RankingAdapter and RankingResultCallback, which replaces its contents in place
     * so the adapter keeps the same list object.
     */
    ArrayList<RankingEntity> rankings = new ArrayList<>();
    RankingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_ranking, null);
        titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.side_rank);
        titleBar.setOnClickListener(new FinishClickListener(this));
        flipper = (ViewFlipper) root.findViewById(R.id.flipper);
        refreshLayout = (PtrClockFrameLayout) root.findViewById(R.id.refresh_layout);
        listView = (ListView) root.findViewById(R.id.list_view);
        adapter = new RankingAdapter(hostActivity, rankings);
        listView.setAdapter(adapter);
        refreshLayout.setPtrHandler(new RankingRefreshHandler(this));
        loadRankings();

        setClickListeners(root, this, R.id.network_error, R.id.network_error, R.id.retry_button);
        return root;
    }

    final void loadRankings() {
        // Offline with nothing loaded, flipper child 3 is shown; offline with rankings, a toast is
        // shown instead. Either way the pull-to-refresh spinner is stopped.
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (rankings.size() == 0) {
                if (flipper.getDisplayedChild() != 3) {
                    flipper.setDisplayedChild(3);
                }
            }
            refreshLayout.refreshComplete();
            if (rankings.size() > 0) {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Child 0 is shown only before the first load, so refreshing existing rankings keeps the
        // list visible.
        if (rankings.size() == 0) {
            if (flipper.getDisplayedChild() != 0) {
                flipper.setDisplayedChild(0);
            }
        }
        GsonRequest<ArrayList<RankingEntity>> req = new GsonRequest<>(new RankingListToken(this).getType());
        // Tagging the request with the fragment lets onDestroy cancel it if it is still pending.
        req.setTag(this);
        req.setUrl(BookApi.getTopIndexUrl());
        req.setListener(new RankingResultCallback(this));
        req.send();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_button:
            case R.id.network_error:
                loadRankings();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueue.getInstance().cancel(this);
    }
}
