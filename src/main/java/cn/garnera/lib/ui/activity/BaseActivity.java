package cn.garnera.lib.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the library's activities: a support FragmentActivity.
 */
public class BaseActivity extends FragmentActivity {
}
