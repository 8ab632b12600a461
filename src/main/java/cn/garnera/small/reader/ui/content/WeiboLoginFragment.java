package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.R;

import com.sina.weibo.sdk.auth.WeiboAuth;

/**
 * Weibo sign-in: the SDK's token goes to the app's user server the same way as the QQ one
 * (WeiboLoginRunnable); the screen closes once the user is saved.
 */
public class WeiboLoginFragment extends BaseFragment
implements View.OnClickListener, WeiboAuth.AuthListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weibo_login, null);
        setClickListeners(view, this, R.id.weibo_back, R.id.weibo_login_button);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.weibo_back:
            hostActivity.finish();
            break;
        case R.id.weibo_login_button:
            // Each tap starts a new authorization, and the result comes back to this fragment as
            // AuthListener.
            new WeiboAuth(AppContext.getInstance(), "YOUR_WEIBO_APP_KEY").authorize(this);
            break;
        }
    }

    @Override
    public void onComplete(Bundle values) {
        // The SDK hands over the token and uid in the bundle. The server calls block, so they run
        // off the main thread.
        ThreadUtils.runAsync(new WeiboLoginRunnable(this, values.getString("access_token"), values.getString("uid")));
    }

    /**
     * A cancelled sign-in leaves the screen open as it is.
     */
    @Override
    public void onCancel() {
    }
}
