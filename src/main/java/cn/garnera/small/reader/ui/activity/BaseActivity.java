/*
 * Base activity that registers each instance with AppForegroundTracker for its whole lifetime and
 * reports lifecycle changes to the analytics and push libraries. onCreate pushes the activity onto
 * the tracker and notifies PushAgent of app start, and onDestroy pops it again. onResume and
 * onPause forward to MobclickAgent and to the tracker, where checkBackground in onPause pairs with
 * onEnterForeground in onResume. Subclasses must call through to these super methods or the
 * tracker loses track of them.
 */
package cn.garnera.small.reader.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.manager.AppForegroundTracker;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Activity基类,该类主要提供软键盘控制功能及统计接口.<br/>
 * 其他Activity应继承于该类以能够实现上述功能.<br/>
 */
public class BaseActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //推送启动
        AppForegroundTracker.getInstance().pushActivity(this);
        PushAgent.getInstance(AppContext.getInstance()).onAppStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the push in onCreate, so each created activity is removed from the tracker once
        // it is destroyed.
        AppForegroundTracker.getInstance().popActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AppForegroundTracker.getInstance().checkBackground(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppForegroundTracker.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AppForegroundTracker.getInstance().onEnterForeground();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppForegroundTracker.getInstance();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppForegroundTracker.getInstance();
    }

    /**
     * Asks for the soft keyboard with SHOW_IMPLICIT, which the system may ignore; the view should
     * already hold input focus for the request to take effect.
     */
    public void showKeyboardAtView(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view,
                InputMethodManager.SHOW_IMPLICIT);
    }
}
