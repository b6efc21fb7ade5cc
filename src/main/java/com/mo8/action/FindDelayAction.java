/*
 * Task with a fixed 100 ms delay that is skipped when a same-class task follows it.
 */
package com.mo8.action;

public abstract class FindDelayAction extends DelayAction {
    @Override
    public void preAction() {
        super.preAction();
    }

    @Override
    public long getDelayTime() {
        return 100;
    }
}
