package cn.garnera.small.reader.widget;

/**
 * The follow-up pass of LinedViewGroup: measures again with the content height found by the
 * layout, once.
 */
final class LayoutPassRunnable implements Runnable {
    final LinedViewGroup group;

    LayoutPassRunnable(LinedViewGroup group) {
        this.group = group;
    }

    @Override
    public final void run() {
        // Cleared first, so the relayout requested here does not schedule this pass again.
        group.needsRelayout = false;
        group.requestLayout();
    }
}
