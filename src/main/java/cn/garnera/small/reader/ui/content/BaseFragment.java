/*
 * Base fragment that keeps its arguments in a bundle which survives recreation, gives typed access
 * to them and to views, and defines the hooks HostActivity calls for keys, back presses, new
 * intents and status-bar tint. onCreate takes the bundle from saved state under
 * basefragment_state, falling back to getArguments, and onSaveInstanceState writes it back. Lazy
 * loading starts once markVisible is called: at once if the view exists, otherwise from
 * onActivityCreated.
 */
package cn.garnera.small.reader.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garnera.small.reader.R;
import cn.garnera.small.reader.util.SystemBarTint;
import cn.garnera.small.reader.ui.activity.BaseActivity;
import cn.garnera.small.reader.ui.activity.HostActivity;

/**
 * Fragment基类,提供参数存取、懒加载及按键处理
 */
public class BaseFragment extends Fragment {

    protected Bundle savedState;
    protected BaseActivity hostActivity;

    public BaseFragment() {
    }

    /**
     * Returns null when there are no arguments or the key is absent; the unchecked cast means a
     * wrong target type fails at the caller's assignment with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getArgument(final String key) {
        return savedState != null ? (T) savedState.get(key) : null;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(final int viewId) {
        return (T) getView().findViewById(viewId);
    }

    /**
     * Every id must exist under v, as the findViewById result is used without a null check.
     */
    public static void setClickListeners(View v, View.OnClickListener l, int... ids) {
        int id;
        for (int anId : ids) {
            id = anId;
            v.findViewById(id).setOnClickListener(l);
        }
    }

    public final boolean hasArgument(final String key) {
        return savedState != null ? savedState.containsKey(key) : false;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (lazyLoaded) {
            lazyLoad();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The cast requires every host activity to extend BaseActivity; hostActivity is set before
        // onCreateView, so subclasses can use it there.
        this.hostActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBundle("basefragment_state");
        }
        // The bundle is saved under basefragment_state only when savedState is non-null, so a
        // missing entry falls back to the original arguments.
        if (savedState == null) {
            savedState = getArguments();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Placeholder view showing the subclass's simple name, for subclasses that don't override
        // it.
        TextView textView = new TextView(getActivity());
        textView.setText(getClass().getSimpleName());
        return textView;
    }

    /**
     * Returning false lets HostActivity pass the event on to the activity's default handling.
     */
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedState != null) {
            outState.putBundle("basefragment_state", savedState);
        }
    }

    /**
     * False means HostActivity pops the child back stack or finishes the activity.
     */
    public boolean isBackHandled() {
        return false;
    }

    public boolean needsSystemBarTint() {
        return true;
    }

    public final SystemBarTint getSystemBarTint() {
        if (hostActivity instanceof HostActivity) {
            HostActivity host = (HostActivity) hostActivity;
            return host.getSystemBarTint();
        } else {
            return null;
        }
    }

    public int getSystemBarTintColor() {
        return R.color.bg_title;
    }


    private boolean visibleHint = false;
    private boolean lazyLoaded = false;

    public final void markInvisible() {
        this.visibleHint = false;
    }

    public final void markVisible() {
        this.visibleHint = true;
        // lazyLoaded is also the flag onActivityCreated checks, so a fragment marked before its
        // view exists still loads once its activity is created.
        if (!this.lazyLoaded) {
            lazyLoaded = true;
            if (getView() != null) {
                lazyLoad();
            }
        }
    }

    public void lazyLoad() {
    }
}
