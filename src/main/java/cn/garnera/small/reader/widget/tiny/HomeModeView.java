/*
 * Provides a toolbar control that switches the book shelf between list mode (1) and grid mode (2).
 * Tapping the view opens a dropdown popup with both options, and the current one is marked and
 * colored. Picking the other option updates the icon, notifies the listener and saves the choice
 * in the "config" preferences. One click handler serves both this view and the popup items, and it
 * tells them apart by view id.
 */
package cn.garnera.small.reader.widget.tiny;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.R;

public class HomeModeView extends LinearLayout implements View.OnClickListener{

	
	public HomeModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * This is the first child, cached in onFinishInflate; setMode needs that to have run.
	 */
	private ImageView modeIcon;

	public HomeModeView(Context context) {
		super(context);
	}
	
	private PopupWindow popup;
	

	/**
	 * In setMode, 1 shows the list icon and any other value shows the grid icon; onClick compares
	 * only against 1 and 2.
	 */
	private int mode = 1;
	
	/**
	 * Only the field and the icon are updated here; the listener is not called and nothing is
	 * saved, so this restores state that is already known.
	 */
	public final void setMode(int mode){
		this.mode = mode;
		if(this.mode == 1){
			modeIcon.setImageResource(R.drawable.home_book_shelf_mode_list);
		}else{
			modeIcon.setImageResource(R.drawable.home_book_shelf_mode_grid);
		}
	}
	
	private OnModeChangeListener modeListener;
	
	public final void setModeListener(OnModeChangeListener modeListener) {
		this.modeListener = modeListener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A matching id means this view itself was tapped, so the popup is built and shown.
		if(id == getId()){
			
			View view = View.inflate(getContext(), R.layout.item_home_book_shelf_mode, null);
			view.findViewById(R.id.list_mode).setOnClickListener(this);
			view.findViewById(R.id.grid_mode).setOnClickListener(this);
			
			TextView listText = (TextView) view.findViewById(R.id.list_text);
			TextView gridText = (TextView) view.findViewById(R.id.grid_text);
			if(mode == 1){
				view.findViewById(R.id.list_selected).setVisibility(View.VISIBLE);
				// These packed ARGB ints are used as text colors; the current mode's label gets
				// -1351424 and the other gets -8092540.
				listText.setTextColor(-1351424);
				gridText.setTextColor(-8092540);
			}else{
				view.findViewById(R.id.grid_selected).setVisibility(View.VISIBLE);
				gridText.setTextColor(-1351424);
				listText.setTextColor(-8092540);
			}
			// Each tap builds a new focusable popup and replaces the field; the item handlers
			// below dismiss whichever popup is current.
			popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			// The background drawable is set so that, together with setOutsideTouchable, a touch
			// outside the popup dismisses it.
			popup.setBackgroundDrawable(new ColorDrawable());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			popup .setContentView(view);
			
			int gap = DisplayUtil.dip2px(getContext(), 5);
			popup.setOutsideTouchable(true);
			// The popup is shown below this view with a 5dp gap.
			popup.showAsDropDown(this, 0, gap);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}else if(id == R.id.grid_mode){
			// The item ids exist only inside the popup, so popup was assigned by the earlier tap
			// on this view.
			popup.dismiss();
			// Without a listener, picking an option only dismisses the popup; the mode, icon and
			// preference stay unchanged.
			if(modeListener != null && mode != 2){
				mode = 2;
				modeIcon.setImageResource(R.drawable.home_book_shelf_mode_grid);
				modeListener.onModeChanged(2);
				
				// The saved value is a string tag rather than the int mode.
				SharedPrefs.putString("config", "home_book_shelf_mode", "home_book_shelf_mode_grid");
			}
		}else if(id == R.id.list_mode){
			popup.dismiss();
			if(modeListener != null && mode != 1){
				mode = 1;
				modeIcon.setImageResource(R.drawable.home_book_shelf_mode_list);
				modeListener.onModeChanged(1);
				
				SharedPrefs.putString("config", "home_book_shelf_mode", "home_book_shelf_mode_list");
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This assumes the first inflated child is an ImageView.
		modeIcon = (ImageView) getChildAt(0);
		
		setOnClickListener(this);
		
	}
	
}
