/*
 * Screen listing the current user's cloud bookshelf from BookApi's footprint URL, with
 * pull-to-refresh, reload buttons and a link to the bookstore. onCreateView wires the title bar,
 * ViewFlipper, list adapter and refresh handler, then starts the first load. loadBooks is the
 * single entry point used by creation, the reload buttons and the pull gesture. Results go to
 * FootprintLoadCallback, which receives this fragment, and the request is tagged with the fragment
 * so onDestroy can cancel it.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import de.greenrobot.event.EventBus;

import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.event.OpenBookstoreEvent;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.util.UserSession;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.entity.UserInfo;
import cn.garnera.small.reader.ui.adapter.BookListAdapter;
import cn.garnera.small.reader.widget.tiny.TitleBar;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.util.ArrayList;

/**
 * FootprintFragment, 云端书架列表界面
 */
public class FootprintFragment extends BaseFragment implements View.OnClickListener {

    ViewFlipper flipper;
    private ListView listView;
    private TitleBar titleBar;
    BookListAdapter adapter;
    /**
     * Backing list handed to the adapter; its size decides whether an offline load switches the
     * flipper page or only shows a toast.
     */
    ArrayList<BookInfoEntity> books = new ArrayList<>();
    PtrClockFrameLayout refreshLayout;

    @Override
    public void onClick(View v) {
        // layout_goto_found is a button that closes the list and posts OpenBookstoreEvent on the event bus.
        int id = v.getId();
        if (id == R.id.btn_reload || id == R.id.btn_reload_for_error) {
            loadBooks();
        } else if (id == R.id.layout_goto_found) {
            hostActivity.finish();
            EventBus.getDefault().post(new OpenBookstoreEvent());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_footprint, null);

        refreshLayout = (PtrClockFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        // Horizontal swipes inside the frame do not start a pull refresh.
        refreshLayout.disableWhenHorizontalMove(true);

        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.my_footprint);
        titleBar.setBackClickListener(new BookListTitleBackListener(this));
        flipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // hostActivity is already set by onAttach when onCreateView runs, so it serves as the
        // adapter's context.
        adapter = new BookListAdapter(hostActivity, books);
        listView.setAdapter(adapter);
        refreshLayout.setPtrHandler(new FootprintRefreshHandler(this));
        setClickListeners(rootView, this, R.id.btn_reload_for_error, R.id.btn_reload, R.id.layout_goto_found);

        loadBooks();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueue.getInstance().cancel(this);
    }

    final void loadBooks() {
        UserInfo userInfo = UserSession.getCurrentUser();
        // No signed-in user means no request at all and no change to the screen.
        if (userInfo != null) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                // Offline with nothing loaded switches the flipper to child 3; offline with books
                // already shown keeps them and only shows a toast.
                if (books.size() == 0) {
                    flipper.setDisplayedChild(3);
                } else {
                    ToastUtil.show(hostActivity, R.string.no_net_connect, Toast.LENGTH_SHORT);
                }
            } else {
                // The TypeToken subclass captures ArrayList<BookInfoEntity> so GsonRequest can
                // parse the generic list type.
                BookListTypeToken listTypeToken = new BookListTypeToken(this);
                GsonRequest<ArrayList<BookInfoEntity>> request = new GsonRequest<>(listTypeToken.getType());
                request.setTag(this);
                request.setUrl(BookApi.getFootplaceUrl(userInfo.itools_id));
                request.setListener(new FootprintLoadCallback(this));
                request.send();
            }
        }
    }
}
