/*
 * Builds the settings screen, making this fragment the click listener of its rows and binding
 * three checkboxes to boolean keys in the "config" prefs. Page mode, auto-read time and screen
 * time are shown as labels and edited through a BookActionDialog. The dialog's
 * SettingsChoiceListener calls onChoice, which writes the int pref and redraws all three labels
 * through showChoices. Page mode stores the list position, while the two time settings store the
 * number in the chosen item's text, so indexOf must search the array to map a stored number back
 * to a row.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.CacheManager;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.TouchZoneHelper;
import cn.garnera.small.reader.manager.UpdateManager;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.widget.dialog.BookActionDialog;

/**
 * Settings, opened from the personal tab: the reading options kept in prefs "config", push,
 * clear cache, check for update, the disclaimer and feedback.
 */
public class SettingsFragment extends BaseFragment
implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container's layout params are applied to the root.
        root = inflater.inflate(R.layout.fragment_settings, null);
        setClickListeners(root, this, R.id.settings_back, R.id.settings_pagemode, R.id.settings_autoread,
                R.id.settings_screen_time, R.id.settings_clear_cache, R.id.settings_check_update,
                R.id.settings_disclaimer, R.id.settings_feedback);
        bindCheck(R.id.settings_fullscreen, "pageview_fullsrceen_reading");
        bindCheck(R.id.settings_soundkey, "pageview_soundkey_scroll");
        bindCheck(R.id.settings_push, "push_open");
        showChoices();
        return root;
    }

    private void bindCheck(int id, String key) {
        CheckBox box = (CheckBox) root.findViewById(id);
        // The pref key is kept as the view's tag, so the single onCheckedChanged knows which key
        // to write.
        box.setTag(key);
        // Every checkbox shows checked while its key has never been written.
        box.setChecked(SharedPrefs.getBoolean2("config", key, true));
        // The listener is attached after setChecked, so loading the stored state does not write it
        // back.
        box.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SharedPrefs.putBoolean("config", (String) button.getTag(), checked);
    }

    /**
     * auto_read_time and screen_time store the number in the picked item (seconds, minutes; 0 for
     * an item without one), read_pagemode stores the position.
     */
    private static int number(String item) {
        // Strips every non-digit and joins what is left: "15 seconds" gives 15, and an item with
        // no digits gives 0. Digits in two places are joined, so "1 of 5" gives 15.
        String digits = item.replaceAll("\\D", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    /** Position of the stored value in the array, -1 when none matches. */
    private static int indexOf(int arrayRes, String key, int defaultValue) {
        int value = SharedPrefs.getInt2("config", key, defaultValue);
        // Page mode stores the position itself, so the value is returned unchecked. A stored value
        // outside the array shows as an empty label in showChoice.
        if (arrayRes == R.array.read_pagemode) {
            return value;
        }
        String[] items = AppInfo.getStringArray(arrayRes);
        for (int i = 0; i < items.length; i++) {
            // The first item whose number equals the stored value wins. For example, with the
            // default 15 and an item "15 seconds", that item's row is returned.
            if (number(items[i]) == value) {
                return i;
            }
        }
        // -1 gives an empty label in showChoice and is also passed to the dialog as the current
        // position.
        return -1;
    }

    final void showChoices() {
        // The defaults here must match those passed by onClick; otherwise the label and the
        // dialog's preselected row disagree for a key that was never stored.
        showChoice(R.id.settings_pagemode_value, R.array.read_pagemode, "pageview_animation_mode", 0);
        showChoice(R.id.settings_autoread_value, R.array.auto_read_time, "pageview_autoread_time", 15);
        showChoice(R.id.settings_screen_time_value, R.array.screen_time, "pageview_screen_time", 2);
    }

    private void showChoice(int id, int arrayRes, String key, int defaultValue) {
        String[] items = AppInfo.getStringArray(arrayRes);
        int index = indexOf(arrayRes, key, defaultValue);
        ((TextView) root.findViewById(id)).setText(index >= 0 && index < items.length ? items[index] : "");
    }

    /** Called by SettingsChoiceListener with the row picked in the array's dialog. */
    final void onChoice(int arrayRes, String key, int position) {
        String[] items = AppInfo.getStringArray(arrayRes);
        // position indexes the same array the dialog was filled from. An item without digits
        // stores 0 for the time settings.
        SharedPrefs.putInt("config", key, arrayRes == R.array.read_pagemode ? position : number(items[position]));
        // All three labels are refreshed, not only the one that changed.
        showChoices();
    }

    private void choose(int titleRes, int arrayRes, String key, int defaultValue) {
        BookActionDialog dialog = new BookActionDialog(hostActivity);
        dialog.setTitle(titleRes);
        // The current row is recomputed each time the dialog opens, so it reflects the last stored
        // choice.
        dialog.setItems(AppInfo.getStringArray(arrayRes), indexOf(arrayRes, key, defaultValue),
                new SettingsChoiceListener(this, arrayRes, key));
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.settings_back:
            // Back finishes the whole host activity instead of popping this fragment.
            hostActivity.finish();
            break;
        case R.id.settings_pagemode:
            choose(R.string.settings_pagemode, R.array.read_pagemode, "pageview_animation_mode", 0);
            break;
        case R.id.settings_autoread:
            choose(R.string.settings_autoread, R.array.auto_read_time, "pageview_autoread_time", 15);
            break;
        case R.id.settings_screen_time:
            choose(R.string.settings_screen_time, R.array.screen_time, "pageview_screen_time", 2);
            break;
        case R.id.settings_clear_cache:
            CacheManager.getInstance().clear();
            // The confirmation toast is shown right after CacheManager.clear returns.
            ToastUtil.showTextForDuration(hostActivity, R.string.settings_cache_cleared, Toast.LENGTH_SHORT);
            break;
        case R.id.settings_check_update:
            UpdateManager.getInstance().checkUpdate(hostActivity, true);
            break;
        case R.id.settings_disclaimer:
            TouchZoneHelper.showDisclaimer(hostActivity);
            break;
        case R.id.settings_feedback:
            // Feedback opens in a new HostActivity that hosts FeedbackFragment.
            HostActivity.start(hostActivity, FeedbackFragment.class);
            break;
        }
    }
}
