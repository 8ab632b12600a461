/*
 * Process-wide singleton that keeps a foreground flag and a stack of open activities.
 * onEnterForeground sets the flag. checkBackground clears it, but only after asking
 * ActivityManager whether the app's own process is currently at foreground importance.
 * pushActivity and popActivity add and remove activities on the stack. Both cast their argument to
 * BaseActivity, so callers must pass a BaseActivity.
 */
package cn.garnera.small.reader.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import cn.garnera.lib.util.CacheLog;
import cn.garnera.small.reader.ui.activity.BaseActivity;

import java.util.List;
import java.util.Stack;

/**
 * 记录app前后台运行
 */
public class AppForegroundTracker {

  private static AppForegroundTracker instance;

  /**
   * Lazily creates the single instance; the method is synchronized so concurrent first calls
   * cannot build two trackers.
   */
  public static synchronized AppForegroundTracker getInstance() {
    if (instance == null) {
      instance = new AppForegroundTracker();
    }

    return instance;
  }

  private boolean isForeground = false;

  private Stack<Activity> activityStack;

  protected AppForegroundTracker() {
    activityStack = new Stack<Activity>();
  }

  /**
   * 界面栈中添加一个界面
   */
  public void pushActivity(Context context) {
    // Any Context that is not a BaseActivity makes this cast throw ClassCastException.
    activityStack.push((BaseActivity) context);
  }

  /**
   * 进入前台
   */
  public void onEnterForeground() {
    // The guard means "enter Foreground" is logged only on a false-to-true transition, not on
    // every call.
    if (isForeground == false) {
      isForeground = true;
      CacheLog.log(AppForegroundTracker.class.getSimpleName(), "enter Foreground");
    }
  }

  /**
   * 检查是否切换到后台
   */
  public void checkBackground(Context context) {
    ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(
        Context.ACTIVITY_SERVICE);
    String packageName = context.getApplicationContext().getPackageName();
    // The list can be null, so the loop is guarded and a null list counts as not in foreground.
    List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
    boolean inForeground = false;
    if (list != null) {
      for (ActivityManager.RunningAppProcessInfo apps : list) {
        // Only a process whose name equals the package name is considered. A process with a
        // different name never counts, even if it is in the foreground.
        if (apps.processName.equals(packageName)
            && apps.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          inForeground = true;
          break;
        }
      }
    }

    // There is no transition guard here, so each call made while in the background logs "enter
    // Background" again.
    if (!inForeground) {
      isForeground = false;
      CacheLog.log(AppForegroundTracker.class.getSimpleName(), "enter Background");
    }
  }

  /**
   * 界面栈中删除一个界面
   */
  public void popActivity(Context context) {
    // Stack.remove drops the first matching entry, wherever it sits in the stack, and does nothing
    // if the activity is absent.
    activityStack.remove((BaseActivity) context);
  }

}
