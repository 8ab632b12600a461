/*
 * Main screen with three tabs held in a ContentLayout, whose pages come from HomeTabFactory: 0
 * bookstore, 1 shelf, 2 personal. The starting tab comes from saved state, then the hot_index
 * argument, then whether the database has books. Later, onNewIntent and OpenBookstoreEvent switch
 * tabs, and onSaveInstanceState stores the current one. On creation it also starts two update
 * checks, enables push when configured, shows the disclaimer while its flag is unset and warns
 * about low storage. Leaving with back takes two presses within two seconds.
 */
package cn.garnera.small.reader.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.net.StringRequest;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.lib.util.FileSizeUtil;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.TouchZoneHelper;
import cn.garnera.small.reader.event.OpenBookstoreEvent;
import cn.garnera.small.reader.manager.UpdateManager;
import cn.garnera.small.reader.widget.ContentLayout;
import cn.garnera.small.reader.widget.NestRadioGroup;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;

public class HomeFragment extends BaseFragment {

    private NestRadioGroup radioGroup;
    ContentLayout contentLayout;
    /**
     * Index of the tab to show, in 0..2.
     */
    private int hotIndex;
    /**
     * Time of the last back press that was swallowed. It starts at 0, so the first press always
     * shows the tip.
     */
    private long lastBackPressTime;

    @Override
    public final boolean needsSystemBarTint() {
        return false;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to tab 0 when the intent carries no hot_index.
        int newHotIndex = intent.getIntExtra("hot_index", 0);
        // radioGroup is null until onCreateView runs; before that, only hotIndex is recorded.
        if (radioGroup != null) {
            radioGroup.check(newHotIndex);
            contentLayout.switchPage(newHotIndex);
        } else {
            hotIndex = newHotIndex;
        }
    }

    @Override
    public final boolean isBackHandled() {
        long interval = System.currentTimeMillis() - lastBackPressTime;
        // For example, a press 1500 ms after the tip falls through to the default back handling,
        // while at 2500 ms the tip shows again and the timer restarts.
        if (interval < 2000) {
            return super.isBackHandled();
        }
        ToastUtil.show(hostActivity, R.string.back_tips);
        lastBackPressTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, null);
        Bundle bundle = getArguments();
        if (savedInstanceState != null) {
            hotIndex = savedInstanceState.getInt("hot_index");
        } else if (bundle != null && bundle.containsKey("hot_index")) {
            hotIndex = getArguments().getInt("hot_index");
        } else if (BookDatabase.getInstance().count() == 0) {
            hotIndex = 0;
        } else {
            hotIndex = 1;
        }
        radioGroup = (NestRadioGroup) view.findViewById(R.id.radio_group);
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        contentLayout.setFragmentManager(getChildFragmentManager());
        contentLayout.setPageFactory(new HomeTabFactory(this));
        contentLayout.showPage(hotIndex);

        TabClickListener tabListener = new TabClickListener(this);
        // Must run before the ids below are replaced, since it finds the buttons by their resource
        // ids.
        setClickListeners(radioGroup, tabListener, R.id.host_btn, R.id.book_shelf_btn, R.id.search_btn);
        // Replacing the ids with 0, 1 and 2 makes each button's id equal its tab index, which
        // TabClickListener and radioGroup.check rely on.
        view.findViewById(R.id.host_btn).setId(0);
        view.findViewById(R.id.book_shelf_btn).setId(1);
        view.findViewById(R.id.search_btn).setId(2);
        radioGroup.check(hotIndex);

        // Two checks run here: UpdateManager's own, whose requests onDestroy cancels by that
        // manager's tag, and checkUpdate, tagged with this fragment.
        UpdateManager.getInstance().checkUpdate(hostActivity, false);
        checkUpdate();

        // 打开推送
        if (SharedPrefs.getBoolean2("config", "push_open", true)) {
            PushAgent.getInstance(AppContext.getInstance()).enable();
            // The registration id is stored under both push_user_id and channel_id.
            String pushUserId = UmengRegistrar.getRegistrationId(AppContext.getInstance());
            SharedPrefs.putString("config", "push_user_id", pushUserId);
            SharedPrefs.putString("config", "channel_id", pushUserId);
        }

        // 免责说明
        if (!SharedPrefs.getBoolean2("config", "disclaimer_show", false)) {
            // Shown while disclaimer_show reads false; toggleBoolean is then called on that key.
            TouchZoneHelper.showDisclaimer(hostActivity);
            SharedPrefs.toggleBoolean("config", "disclaimer_show", false);
        }

        // Registers for events; onEventMainThread receives OpenBookstoreEvent. Must be paired with the
        // unregister in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // SD卡剩余空间不足时提示
        if (FileSizeUtil.isSdCardMounted()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String sdcardPath = sdcardDir.toString();
            StatFs stats = new StatFs(sdcardPath);
            long blockSize = stats.getBlockSize();
            // Free bytes = available blocks × block size. For example, 20000 blocks of 4096 bytes
            // is 81,920,000 bytes, under the 100 MiB (104,857,600) limit, so the warning shows.
            long availableSpace = stats.getAvailableBlocks() * blockSize;
            if (availableSpace < 100 * 1024 * 1024) {
                ToastUtil.show(hostActivity, R.string.sd_space_insufficient,
                        Toast.LENGTH_LONG);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueue.getInstance().cancel(this);
        RequestQueue.getInstance().cancel(UpdateManager.getInstance());
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the version status from getKillAndroidUrl, and VersionCheckCallback decides whether
     * to show the update dialog.
     */
    private void checkUpdate() {
        StringRequest request = new StringRequest();
        request.setUrl(BookApi.getKillAndroidUrl());
        request.setTag(this);
        request.setListener(new VersionCheckCallback(this));
        request.send();
    }

    /**
     * The bookstore event jumps to tab 0.
     */
    public void onEventMainThread(OpenBookstoreEvent event) {
        radioGroup.check(0);
        contentLayout.switchPage(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the page actually shown, since tab clicks change it without updating hotIndex.
        hotIndex = contentLayout.getCurrentPage();
        outState.putInt("hot_index", hotIndex);
    }
}
