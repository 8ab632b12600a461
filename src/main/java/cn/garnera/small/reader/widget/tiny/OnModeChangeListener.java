/*
 * Callback through which HomeModeView reports the chosen shelf mode: 1 for list, 2 for grid.
 */
package cn.garnera.small.reader.widget.tiny;

public interface OnModeChangeListener {

	void onModeChanged(int mode);
	
}
