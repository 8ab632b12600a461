package cn.garnera.small.reader.ui.content;

import android.view.View;
import android.view.WindowManager;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.R;

/**
 * One auto-read tick: turns a page, then either schedules the next tick or stops auto-reading.
 */
final class AutoReadTask implements Runnable {
    final ReadingFragment reader;

    AutoReadTask(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {

        // Pages turn only while the menu is hidden and the fragment is resumed; otherwise the tick
        // still reschedules without turning.
        if (reader.menuLayout.getVisibility() != View.VISIBLE && reader.isResumed()) {
            // Turns at most one page per tick.
            reader.turnPage();
        }

        // Auto-read keeps rescheduling itself while the state view shows content; once a loading
        // error or empty state covers it, it stops and undoes its screen-on and fullscreen setup.
        if (reader.readStateView.isShowingContent()) {
            // Reposts reader.autoReadTask rather than this, so cancel(reader.autoReadTask) stops
            // the chain.
            ThreadUtils.postDelayed(reader.autoReadTask, ReadingFragment.getAutoReadDelay());
        } else {
            ReadingFragment.exitFullScreen(reader);
            reader.hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Removes any tick that is still pending, so a single stop ends the loop.
            ThreadUtils.cancel(reader.autoReadTask);
            reader.autoReading = false;
            reader.autoReadIcon.setImageResource(R.drawable.menu_autoplay);
            // Duration 0 is Toast.LENGTH_SHORT.
            ToastUtil.show(reader.hostActivity, R.string.reading_auto_stop, 0);
        }
    }
}
