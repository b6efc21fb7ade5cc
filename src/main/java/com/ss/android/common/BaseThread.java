package com.ss.android.common;

/**
 * {@link ApiThread} under the name its subclasses use.
 */
public abstract class BaseThread extends ApiThread {
    public BaseThread() {
    }

    public BaseThread(String name) {
        super(name);
    }
}
