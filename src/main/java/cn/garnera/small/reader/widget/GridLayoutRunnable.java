package cn.garnera.small.reader.widget;

/**
 * The follow-up layout pass of MyGroupGrid: marks it laid out and lays it out once more.
 */
final class GridLayoutRunnable implements Runnable {
    final MyGroupGrid grid;

    GridLayoutRunnable(MyGroupGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        // laidOut is set before the request, so the layout pass it triggers already sees it set.
        grid.laidOut = true;
        grid.requestLayout();
    }
}
