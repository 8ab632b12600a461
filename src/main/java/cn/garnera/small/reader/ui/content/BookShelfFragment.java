/*
 * Shows the user's book shelf. On view creation it loads saved books from the database on a
 * background thread, restores list or grid mode from preferences, and wires up pull-to-refresh,
 * the add menu and the empty-page buttons. Helper classes in this package read and write its
 * package-private fields directly: loaders, callbacks and listeners. bookList, shelfAdapter,
 * refreshLayout, emptyView and updating are therefore shared state, and the helpers change them
 * from runnables posted to the UI thread. EventBus events keep the shelf in step with books added,
 * deleted or updated elsewhere, and the empty page is shown whenever the list becomes empty.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.TouchZoneHelper;
import cn.garnera.small.reader.event.BookEventType;
import cn.garnera.small.reader.event.BookItem;
import cn.garnera.small.reader.event.OpenBookstoreEvent;
import cn.garnera.small.reader.event.TextHolder;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.ui.adapter.ShelfAdapter;
import cn.garnera.small.reader.widget.dialog.LoadingDialog;
import cn.garnera.small.reader.widget.dialog.BookActionDialog;
import cn.garnera.small.reader.widget.tiny.HomeModeView;
import cn.garnera.small.reader.widget.tiny.OnModeChangeListener;

import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClockFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class BookShelfFragment extends BaseFragment implements View.OnClickListener, OnModeChangeListener {

  private HomeModeView modeView;
  private ListView bookListView;

  /**
   * Backing list given to ShelfAdapter. Every change to it is followed by notifyDataSetChanged so
   * the adapter shows the new contents.
   */
  ArrayList<BookInfoEntity> bookList = new ArrayList<BookInfoEntity>();

  LinearLayout emptyView;
  View rootView;
  TextView updateTipView;
  PtrClockFrameLayout refreshLayout;
  ShelfAdapter shelfAdapter;

  /**
   * RefreshListener sets this when it sends a chapter-update request, and UpdateCallback clears
   * it. While it is set, another pull does not send a second request.
   */
  boolean updating = false;

  @Override
  public final void onModeChanged(int mode) {
    shelfAdapter.setViewMode(mode);
    shelfAdapter.notifyDataSetChanged();
  }

  @Override
  public final void onClick(View view) {
    int id = view.getId();
    if (id == R.id.empty_recommend) {
      // 推荐小说
      if (!NetworkMonitor.getInstance().isConnected()) {
        // Without a connection only this toast is shown; no dialog or request is created.
        ToastUtil.show(hostActivity, R.string.txt_net_work_error, Toast.LENGTH_SHORT);
        return;
      }

      final LoadingDialog guideDialog = new LoadingDialog(hostActivity);
      guideDialog.setMessage(AppInfo.getString(R.string.txt_recommend_loading));
      guideDialog.show();

      String urlStr = BookApi.getRecommendUrl();
      Type type = new RecommendBooksTypeToken(this).getType();

      GsonRequest recommendRequest = new GsonRequest<ArrayList<BookInfoEntity>>(type);
      // Tagging the request with the fragment lets onDestroy cancel it through
      // RequestQueue.cancel(this).
      recommendRequest.setTag(this);
      recommendRequest.setUrl(urlStr);
      recommendRequest.setSync();
      // AddBooksCallback closes guideDialog on both success and failure, so the dialog never
      // outlives the request.
      recommendRequest.setListener(new AddBooksCallback(this, guideDialog));
      recommendRequest.send();
    } else if (id == R.id.empty_bookstore) {
      // 去书店
      EventBus.getDefault().post(new OpenBookstoreEvent());
    } else if (id == R.id.right_menu) { // 添加菜单
      // 友盟统计
      MobclickAgent.onEvent(hostActivity, "click_title_add_book");

      final BookActionDialog popupMenu = new BookActionDialog(hostActivity);
      // AddBookMenuListener handles the items by position, so the order of this array must match
      // that class.
      popupMenu.setItems(R.array.shelf_title_add, new AddBookMenuListener(this));
      popupMenu.show();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    rootView = layoutInflater.inflate(R.layout.fragment_book_shelf, null);
    emptyView = (LinearLayout) rootView.findViewById(R.id.layout_empty);

    updateTipView = (TextView) rootView.findViewById(R.id.txt_notice);

    refreshLayout = (PtrClockFrameLayout) rootView.findViewById(R.id.pull_refresh_layout);
    refreshLayout.disableWhenHorizontalMove(true);

    bookListView = (ListView) rootView.findViewById(R.id.shelf_book_list);

    modeView = (HomeModeView) rootView.findViewById(R.id.right_mode);
    modeView.setModeListener(this);

    // status height
    LinearLayout.LayoutParams droplp = (LinearLayout.LayoutParams) rootView.findViewById(R.id.padding_view).getLayoutParams();
    // From KitKat on, the padding view is given the status bar height so the status bar's space is
    // reserved. Earlier versions get zero height.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
      droplp.height = AppInfo.getStatusBarHeight();
    } else {
      droplp.height = 0;
    }
    rootView.findViewById(R.id.padding_view).setLayoutParams(droplp);

    // Book grid/list
    shelfAdapter = new ShelfAdapter(hostActivity, bookList);
    String viewMode = SharedPrefs.getString("config", "home_book_shelf_mode", "home_book_shelf_mode_list");
    // Only the stored value home_book_shelf_mode_list selects mode 1, and that value is also the
    // default when nothing is stored. Any other value selects mode 2. The adapter and the mode
    // toggle are always set to the same mode.
    if (viewMode.compareTo("home_book_shelf_mode_list") == 0) {
      shelfAdapter.setViewMode(1);
      modeView.setMode(1);
    } else {
      shelfAdapter.setViewMode(2);
      modeView.setMode(2);
    }
    bookListView.setAdapter(shelfAdapter);

    // 读取数据库中书籍显示
    ThreadUtils.runInBackground(new LoadBooksRunnable(this));

    // refresh layout
    refreshLayout.setPtrHandler(new RefreshListener(this));

    setClickListeners(rootView, this, R.id.empty_recommend, R.id.empty_bookstore, R.id.right_menu);

    updateTipView.setOnClickListener(new HideTipClickListener(this));

    // Registration comes last, after all views and the adapter exist, because the
    // onEventMainThread handlers use them. onDestroy unregisters.
    EventBus.getDefault().register(this);
    return rootView;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Cancels requests tagged with this fragment: the recommendation request and the
    // chapter-update request.
    RequestQueue.getInstance().cancel(this);
    EventBus.getDefault().unregister(this);
  }

  /**
   * Handles ADD, DELETE and UPDATE events for a single book, which EventBus delivers on the main
   * thread.
   */
  public final void onEventMainThread(BookItem event) {
    int id = event.getId();
    BookInfoEntity book = event.getBook();

    if (id == BookEventType.ADD) { // 添加

      // The added book is reported with sendTrace; the DELETE branch reports the other way with
      // sendNoTrace.
      BookApi.sendTrace(book.bookid);

      bookList.add(book);
      shelfAdapter.notifyDataSetChanged();
      // Push tags are recomputed from the whole list after every add and every delete.
      TouchZoneHelper.updatePushTags(bookList);

      // A size of one means the shelf was empty before this add, so the empty page is swapped for
      // the list.
      if (bookList.size() == 1) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
      }
    } else if (id == BookEventType.DELETE) { // 删除

      BookApi.sendNoTrace(book.bookid);

      for (int i = 0; i < bookList.size(); i++) {
        BookInfoEntity b = bookList.get(i);
        // Local books are matched by book_name and the others by bookid. Only the first match is
        // removed before the loop stops.
        if ((book.isLocalBook() && book.book_name.equals(b.book_name)) ||
            (!book.isLocalBook() && book.bookid.equals(b.bookid))) {
          bookList.remove(b);
          shelfAdapter.notifyDataSetChanged();
          break;
        }
      }

      // A delete that empties the shelf brings the empty page back in place of the list.
      if (bookList.size() == 0) {
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      }

      TouchZoneHelper.updatePushTags(bookList);
    } else if (id == BookEventType.UPDATE) { // 最新章节
      for (int i = 0; i < bookList.size(); i++) {
        BookInfoEntity b = bookList.get(i);
        // UPDATE matches on the entity's id field rather than on bookid, and copies only
        // lastChapter.
        if (book.id == b.id) {
          b.lastChapter = book.lastChapter;
          shelfAdapter.notifyDataSetChanged();
          break;
        }
      }
    }
  }

  /**
   * Removes the first local book whose name equals the event text. The break right after remove
   * ends the for-each loop before its iterator is used again.
   */
  public final void onEventMainThread(TextHolder event) {
    for (BookInfoEntity b : bookList) {
      if (b.isLocalBook() && b.book_name.equals(event.getText())) {
        bookList.remove(b);
        shelfAdapter.notifyDataSetChanged();

        if (bookList.size() == 0) {
          refreshLayout.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
        }
        break;
      }
    }
  }
}
