/*
 * Base for tasks run by DelayActionHandler: preAction, then a wait of getDelayTime, doBackground,
 * then doAction; autoPoll decides whether the task leaves the queue.
 */
package com.mo8.action;

import java.util.LinkedList;

public abstract class DelayAction {
    /**
     * Set by the handler's worker thread to its own pending-task list just before this task runs.
     */
    protected LinkedList<DelayAction> backgroundQueue;

    /**
     * 预处理任务
     */
    public void preAction() {
    }

    /**
     * 执行延时任务
     */
    public abstract void doAction();

    /**
     * 后台执行的延时任务
     */
    public abstract void doBackground();

    /**
     * 获取延时时间
     *
     * @return 延时时间 以毫秒计算
     */
    public abstract long getDelayTime();

    /**
     * 判断是否自动清除
     *
     * @return 是否在执行后从队列中移除
     */
    public boolean autoPoll() {
        return true;
    }
}
