package com.ss.android.common;

/**
 * {@link ApiThread} under the name its subclasses use.
 */
public abstract class AbsApiThread extends ApiThread {
    public AbsApiThread() {
    }

    public AbsApiThread(String name) {
        super(name);
    }

    public AbsApiThread(Priority priority) {
        super(priority);
    }

    public AbsApiThread(String name, Priority priority) {
        super(name, priority);
    }
}
