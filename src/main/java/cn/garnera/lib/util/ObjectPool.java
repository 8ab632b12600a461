package cn.garnera.lib.util;

import java.util.LinkedList;

/**
 * A pool of reusable objects: acquire hands out a pooled one or a new one, release resets it and
 * keeps it.
 */
public abstract class ObjectPool<T> {
    private final LinkedList<T> free = new LinkedList<T>();

    public abstract T create();

    public abstract void reset(T object);

    public synchronized T acquire() {
        return free.isEmpty() ? create() : free.removeFirst();
    }

    public synchronized void release(T object) {
        if (object != null && !free.contains(object)) {
            reset(object);
            free.addFirst(object);
        }
    }
}
