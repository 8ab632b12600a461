package cn.garnera.lib.image;

import java.lang.ref.WeakReference;

/**
 * A wrapper class around a LoadTask. The image view is tagged with its task, wrapped in a WeakReference
 * before assigning it to the tag. This reference is checked so that a new request isn't sent when the same one is already running.
 * 避免内存泄漏的包装类
 */
final class LoadTaskRef {
    /**
     * Held weakly so the view tag does not keep a finished task alive.
     */
    private final WeakReference<LoadTask> taskRef;

    public LoadTaskRef(LoadTask referent) {
        taskRef = new WeakReference<LoadTask>(referent);
    }

    public final LoadTask getTask() {
        return taskRef.get();
    }

}
