/*
 * Fired by the controller's Timer; each run hands a ClockUpdateRunnable to
 * ThreadUtils.runOnMainThread instead of updating the controller on the timer thread.
 */
package cn.garnera.small.reader.reading.controls;

import cn.garnera.lib.appbase.ThreadUtils;

import java.util.TimerTask;

final class PageClockTask extends TimerTask {

    final PageController controller;

    PageClockTask(PageController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        ThreadUtils.runOnMainThread(new ClockUpdateRunnable(this));

    }

}
