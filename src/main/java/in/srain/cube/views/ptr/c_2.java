package in.srain.cube.views.ptr;

/**
 * Keeps PtrClockHeader's "last update" text current: once started it refreshes the text every
 * second until stopped.
 */
final class c_2 implements Runnable {
    private final PtrClockHeader header;
    private boolean running;

    c_2(PtrClockHeader header, byte unused) {
        this.header = header;
    }

    /** Starts the updates (refresh prepare). */
    static void access$1500(c_2 updater) {
        updater.running = true;
        updater.run();
    }

    /** Stops the updates (refresh begin). */
    static void access$1600(c_2 updater) {
        updater.running = false;
        updater.header.removeCallbacks(updater);
    }

    @Override
    public void run() {
        header.updateTimeText();
        if (running) {
            header.postDelayed(this, 1000);
        }
    }
}
