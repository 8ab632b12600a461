/*
 * Writes the current HH:mm time into the controller's shared timeText and repaints its pages, but
 * not while the cover page is shown.
 */
package cn.garnera.small.reader.reading.controls;

import java.util.Calendar;

final class ClockUpdateRunnable implements Runnable {
    final PageClockTask task;

    ClockUpdateRunnable(PageClockTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Chapter 1, page 0 is the cover, which has no footer.
        if (task.controller.chapterIndex != 1 || task.controller.pageIndex != 0) {
            Calendar mCalendar = Calendar.getInstance();
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int min = mCalendar.get(Calendar.MINUTE);
            task.controller.timeText = String.format("%02d:%02d", hour, min);
            task.controller.pageView.refreshPages();
        }
    }

}
