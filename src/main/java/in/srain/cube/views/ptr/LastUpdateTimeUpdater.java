package in.srain.cube.views.ptr;

/**
 * Keeps PtrClockHeader's "last update" text current: once started it refreshes the text every
 * second until stopped.
 */
final class LastUpdateTimeUpdater implements Runnable {
    private final PtrClockHeader header;
    private boolean running;

    LastUpdateTimeUpdater(PtrClockHeader header) {
        this.header = header;
    }

    /** Starts the updates (refresh prepare). */
    void start() {
        running = true;
        // Runs once at once, so the text is current before the first 1000 ms post.
        run();
    }

    /** Stops the updates (refresh begin). */
    void stop() {
        running = false;
        // Clearing running stops a run already under way from posting again; removeCallbacks drops
        // the one already queued.
        header.removeCallbacks(this);
    }

    @Override
    public void run() {
        header.updateTimeText();
        if (running) {
            header.postDelayed(this, 1000);
        }
    }
}
