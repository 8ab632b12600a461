/*
 * Single generic activity that hosts one fragment, named by class, in a root FrameLayout with id
 * 1. Callers use start or startFullscreen, which put the fragment's class name and a fullscreen
 * flag into the intent. onCreate reads them back, creates the fragment with the remaining extras
 * as its arguments, and onSaveInstanceState writes them out again so recreation rebuilds the same
 * screen. Key events, back presses and new intents go to the fragment in container 1 or to the top
 * of its child back stack. On KitKat and above it also sets a translucent status bar and an
 * optional tint.
 */
package cn.garnera.small.reader.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.garnera.small.reader.util.SystemBarTint;
import cn.garnera.small.reader.ui.content.BaseFragment;

public class HostActivity extends BaseActivity {

    private boolean fullscreen;
    private String fragmentClassName;
    protected FrameLayout contentLayout;
    protected SystemBarTint systemBarTint;

    /**
     * Fallback fragment class name used when neither the saved state nor the intent carries
     * class_name; being static, it is shared by every HostActivity in the process.
     */
    private static String defaultClassName;

    public static void start(final Context context, final Intent intent, final Class<?> fragment) {
        launch(context, intent, fragment, false);
    }

    public static void start(final Context context, final Class<?> fragment) {
        launch(context, new Intent(), fragment, false);
    }

    public static void startFullscreen(final Context context, final Intent intent, final Class<?> fragment) {
        launch(context, intent, fragment, true);
    }

    /**
     * Must run before a HostActivity is created without a class_name extra, otherwise onCreate has
     * no class to instantiate.
     */
    public static void setDefaultFragment(final Class<?> defaultFragment) {
        defaultClassName = defaultFragment.getName();
    }

    /**
     * Example: start(ctx, FeedbackFragment.class) targets HostActivity with class_name set to
     * FeedbackFragment's full name and fullscreen false; any extras already in the caller's intent
     * become the fragment's arguments.
     */
    private static void launch(final Context context, final Intent intent, final Class<?> fragment, final boolean fullscreen) {
        intent.setClass(context, HostActivity.class);
        intent.putExtra("class_name", fragment.getName());
        intent.putExtra("fullscreen", fullscreen);
        context.startActivity(intent);
    }

    public final SystemBarTint getSystemBarTint() {
        return systemBarTint;
    }

    public final View getContentLayout() {
        return contentLayout;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Offers the event first to the topmost child when the root fragment has a child back
        // stack, taking entry count minus one as that child's index in the child manager's list,
        // otherwise to the root itself; default handling runs only if neither consumes it.
        BaseFragment rootFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(1);
        if (rootFragment != null) {
            FragmentManager childManager = rootFragment.getChildFragmentManager();
            final int backStackCount = childManager.getBackStackEntryCount();
            if (backStackCount > 0) {
                BaseFragment childFragment = (BaseFragment) childManager.getFragments().get(backStackCount - 1);
                if (childFragment.onKeyEvent(event)) {
                    return true;
                }
            } else if (rootFragment.onKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // With a non-empty child back stack the activity never finishes: the top child is popped
        // unless it reports back as handled. Only with no child stack and a root that does not
        // handle back does the default behaviour close the activity.
        boolean shouldFinish = true;
        BaseFragment rootFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(1);
        if (rootFragment != null) {
            FragmentManager childManager = rootFragment.getChildFragmentManager();
            final int backStackCount = childManager.getBackStackEntryCount();
            if (backStackCount > 0) {
                BaseFragment childFragment = (BaseFragment) childManager.getFragments().get(backStackCount - 1);
                if (!childFragment.isBackHandled()) {
                    childManager.popBackStackImmediate();
                }
                shouldFinish = false;
            } else {
                shouldFinish = !rootFragment.isBackHandled();
            }
        }
        if (shouldFinish) {
            super.onBackPressed();
        }
    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {
        // The translucent status flag is put on the window before any content view is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, so after recreation the values written in
        // onSaveInstanceState are used instead of the original extras.
        Bundle arguments = savedInstanceState;

        if (arguments == null) {
            arguments = getIntent().getExtras();
        }

        if (arguments != null) {
            fullscreen = arguments.getBoolean("fullscreen", false);
            fragmentClassName = arguments.getString("class_name");
            // The two routing keys are stripped so the bundle passed on as fragment arguments
            // carries only the caller's own extras.
            arguments.remove("fullscreen");
            arguments.remove("class_name");
        }

        if (fragmentClassName == null) {
            fragmentClassName = defaultClassName;
        }

        final FragmentManager manager = getSupportFragmentManager();

        // 内容 Fragment 放在 id 为 1 的根布局中
        Fragment contentFragment = manager.findFragmentById(1);

        // After recreation the fragment manager has already restored the fragment into container
        // 1, so a new one is made only on first launch; commit() is asynchronous, so the add runs
        // after setContentView below has placed the view with id 1.
        if (contentFragment == null) {
            contentFragment = Fragment.instantiate(this, fragmentClassName, arguments);
            manager.beginTransaction().add(1, contentFragment).commit();
        }

        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // root layout
        FrameLayout layout = new FrameLayout(this);
        layout.setId(1);
        contentLayout = layout;

        // The fragment normally has no view yet here, so markVisible leaves the actual lazyLoad
        // call to the fragment's onActivityCreated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (contentFragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) contentFragment;
                baseFragment.markVisible();
                // Tint is built only for BaseFragment content that asks for it; otherwise
                // systemBarTint stays null and getSystemBarTint returns null. fitsSystemWindows
                // pads the content below the translucent status bar.
                if (baseFragment.needsSystemBarTint()) {
                    SystemBarTint tint = new SystemBarTint(this);
                    tint.enable();
                    systemBarTint = tint;
                    layout.setFitsSystemWindows(true);
                    tint.setTintResource(baseFragment.getSystemBarTintColor());
                }
            }
        }

        setContentView(layout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent before the fragment is told
        // about it.
        setIntent(intent);
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(1);
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fullscreen", fullscreen);
        outState.putString("class_name", fragmentClassName);
    }

}
