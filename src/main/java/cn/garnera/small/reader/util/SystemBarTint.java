package cn.garnera.small.reader.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.garnera.lib.appbase.AppInfo;

/**
 * Colours the translucent status bar (KitKat and later): a view of the status bar's height is laid
 * over the top of the window's decor view and takes the tint colour.
 */
public final class SystemBarTint {

    private final View tintView;

    public SystemBarTint(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, AppInfo.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        // Stays hidden until enable is called.
        tintView.setVisibility(View.GONE);
        // The decor view is a FrameLayout on the platform, which is why FrameLayout params with
        // TOP gravity pin the view to the top edge.
        decorView.addView(tintView);
    }

    public void enable() {
        tintView.setVisibility(View.VISIBLE);
    }

    public void setTintResource(int colorRes) {
        // colorRes is a colour resource id; setTintColor takes an already resolved ARGB value
        // instead.
        tintView.setBackgroundColor(tintView.getResources().getColor(colorRes));
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
