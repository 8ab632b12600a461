package cn.garnera.lib.image.queue;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Work queue of the image executor: the newest task is taken first, so the images of the rows on
 * screen load before those already scrolled away.
 */
public final class TaskQueue<E> extends LinkedBlockingDeque<E> {

    @Override
    public boolean offer(E e) {
        // Only offer is redirected; add and put still append at the tail.
        return offerFirst(e);
    }
}
