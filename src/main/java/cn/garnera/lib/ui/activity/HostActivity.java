/*
 * Hosts one fragment, optionally fullscreen, inside a FrameLayout with id 1; the fragment's class
 * name comes from the launch extras. onCreate reads the fullscreen and class options, strips them,
 * and hands the rest of the bundle to the fragment as its arguments. onSaveInstanceState writes
 * the options back, so a recreated activity reads the same values from its saved state.
 */
package cn.garnera.lib.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.garnera.lib.ui.fragment.SimpleFragment;

public class HostActivity extends BaseActivity {

	@Override
	public void onBackPressed() {
		SimpleFragment fragment = (SimpleFragment)
				getSupportFragmentManager().findFragmentById(1);
		if (fragment == null ? false : SimpleFragment.isAvailable()) {
			
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the intent extras, so after recreation the options come from
		// onSaveInstanceState rather than from the original launch.
		Bundle arguments = savedInstanceState;
		if (arguments == null) {
			arguments = getIntent().getExtras();
		}
		if (arguments != null) {
			fullscreen = arguments.getBoolean("fullscreen", false);
			if (fullscreen) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			className = arguments.getString("class_name");
			arguments.remove("fullscreen");
			arguments.remove("class_name");
		}
		FrameLayout layout = new FrameLayout(this);
		layout.setId(1);
		setContentView(layout);
		if (className == null) {
			className = defaultClassName;
		}
		// After recreation the fragment manager puts the fragment back into container 1 by itself,
		// so this check keeps a second copy from being added.
		if (getSupportFragmentManager().findFragmentById(1) == null) {
			Fragment fragment = Fragment.instantiate(
					this, className, arguments);
			getSupportFragmentManager().beginTransaction()
					.add(1, fragment).commit();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("fullscreen", fullscreen);
		outState.putString("class_name", className);
	}
	
	private boolean fullscreen = false;
	private String className;
	
	private static String defaultClassName;
	
}
