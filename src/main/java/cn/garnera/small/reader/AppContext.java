/*
 * Application subclass that starts the app's global components in a fixed order when the process
 * starts. It keeps a static reference to itself for code that has no Context, holds the persisted
 * device id, and stores the chapter-download flag with the name of the book being downloaded.
 */
package cn.garnera.small.reader;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.manager.UpdateManager;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.content.HomeFragment;

import java.io.File;
import java.util.UUID;

/**
 * 应用程序入口: 初始化全局组件, 并保存章节下载状态.
 */
public class AppContext extends Application {

    private static AppContext instance;

    /**
     * 设备标识, 随接口请求发送(devid); 首次启动时生成并保存在 config 中.
     */
    public static String deviceId;

    private boolean downloading;
    private String downloadingBookName;

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so anything they reach through getInstance or getContext
        // already sees the application.
        instance = this;
        // SharedPrefs is initialised first because the device-id lookup below reads and writes
        // through it.
        SharedPrefs.init(this);
        AppInfo.init(this);
        BookDatabase.getInstance().open(this);
        CacheManager.getInstance().init(this);
        ImageLoader.init(this, new File(getCacheDir(), "image_cache").getAbsolutePath());
        NetworkMonitor.getInstance().register(this);
        UpdateManager.getInstance().init(this);

        // The id is made once: a random UUID with its dashes removed, giving 32 hex characters. It
        // is stored under config/device_id and reused on every later start.
        deviceId = SharedPrefs.getString2("config", "device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            SharedPrefs.putString("config", "device_id", deviceId);
        }

        // 启动页(MainActivity)未指定 class_name 时显示首页
        HostActivity.setDefaultFragment(HomeFragment.class);
    }

    public boolean isDebugMode() {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public String getDownloadingBookName() {
        return downloadingBookName;
    }

    public void setDownloading(boolean downloading, String bookName) {
        // The flag and the book name are always replaced together in this one call.
        this.downloading = downloading;
        this.downloadingBookName = bookName;
    }
}
