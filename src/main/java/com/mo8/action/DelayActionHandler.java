/*
 * Runs queued DelayAction tasks one at a time on a worker thread, and posts each task's preAction
 * and doAction back to this Handler's thread. addDelayAction appends to backgroundQueue and starts
 * the worker if it is stopped. The worker takes the head task and mirrors it into actionQueue. It
 * sends MSG_PRE_ACTION, sleeps for the task's delay and runs doBackground itself. It then drops
 * the head if autoPoll allows and sends MSG_DO_ACTION. backgroundQueue is guarded by this
 * handler's monitor and actionQueue by its own, so the two threads never touch a list unlocked.
 */
package com.mo8.action;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

public class DelayActionHandler extends Handler {
    /**
     * Head is the task currently being processed; it stays here until the worker removes it after
     * doBackground.
     */
    private final LinkedList<DelayAction> backgroundQueue = new LinkedList<DelayAction>();
    /**
     * Tasks whose preAction or doAction is still to be delivered on the handler thread, in worker
     * order.
     */
    private final LinkedList<DelayAction> actionQueue = new LinkedList<DelayAction>();
    private static final int MSG_PRE_ACTION = 0;
    private static final int MSG_DO_ACTION = 1;
    /**
     * Starts true, so the first start call creates a worker.
     */
    private volatile boolean stopped = true;
    private volatile DelayThread delayThread;

    public synchronized void addDelayAction(DelayAction delayAction) {
        backgroundQueue.addLast(delayAction);
        start();
    }

    public synchronized  int actionCount() {
        return backgroundQueue.size();
    }

    public synchronized DelayAction getDelayAction(int pos) {
        return backgroundQueue.get(pos);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once stopped, pending messages are dropped, so no queued preAction or doAction runs.
        if (stopped)
            return;
        try {
            switch (msg.what) {
                case MSG_PRE_ACTION:
                    DelayAction delayAction;
                    synchronized (actionQueue) {
                        // Only peeks, because the later MSG_DO_ACTION for the same task is what
                        // polls it off.
                        delayAction = actionQueue.peek();
                    }
                    if (delayAction != null) {
                        delayAction.preAction();
                    }
                    break;
                case MSG_DO_ACTION:
                    DelayAction currAction;
                    synchronized (actionQueue) {
                        currAction = actionQueue.poll();
                    }
                    if (currAction != null) {
                        currAction.doAction();
                    }
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        stopped = true;
    }

    /**
     * A new thread replaces any old one; the old thread leaves its loop because delayThread no
     * longer points to it.
     */
    public void start() {
        if (stopped) {
            delayThread = new DelayThread();
            stopped = false;
            delayThread.start();
        }
    }

    private class DelayThread extends Thread {
        @Override
        public void run() {
            while (!stopped && delayThread == this) {
                if (actionCount() > 0) {
                    DelayAction delayAction = null;
                    try {
                        // The head is read but not removed here; removal waits for autoPoll below.
                        delayAction = getDelayAction(0);
                        delayAction.backgroundQueue = backgroundQueue;
                        synchronized (actionQueue) {
                            actionQueue.addLast(delayAction);
                        }
                        sendEmptyMessage(MSG_PRE_ACTION);
                        long t = delayAction.getDelayTime();
                        if (t > 0) {
                            Thread.sleep(t);
                        }
                        // 下一个同类型的查找任务会取代当前任务
                        boolean skip = false;
                        // With queue [A1, A2], both the same FindDelayAction subclass, A1 skips
                        // doBackground and doAction and A2 runs next, so only the latest search is
                        // carried out.
                        if (actionCount() > 1) {
                            DelayAction nextAction = getDelayAction(1);
                            if (nextAction != null && nextAction instanceof FindDelayAction) {
                                skip = nextAction.getClass().equals(delayAction.getClass());
                            }
                        }
                        if (!skip) {
                            delayAction.doBackground();
                        }
                        // When autoPoll returns false, the task stays at the head and is processed
                        // again on the next loop.
                        if (delayAction.autoPoll()) {
                            synchronized (DelayActionHandler.this) {
                                backgroundQueue.poll();
                            }
                        }
                        if (!skip) {
                            sendEmptyMessage(MSG_DO_ACTION);
                        } else {
                            // A skipped task never gets MSG_DO_ACTION, so it is taken out of
                            // actionQueue here instead.
                            synchronized (actionQueue) {
                                actionQueue.removeLastOccurrence(delayAction);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // A failing task is removed from both lists so the loop does not retry it
                        // forever.
                        if (delayAction != null) {
                            synchronized (DelayActionHandler.this) {
                                backgroundQueue.remove(delayAction);
                            }
                            synchronized (actionQueue) {
                                actionQueue.removeLastOccurrence(delayAction);
                            }
                        }
                    }
                } else {
                    try {
                        // Idle wait: the queue is checked again every 100 ms.
                        Thread.sleep(100);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            synchronized (DelayActionHandler.this) {
                // Only the thread that is still current clears the lists, so a replaced thread
                // finishing late cannot wipe work added for its successor.
                if (delayThread == this) {
                    backgroundQueue.clear();
                    synchronized (actionQueue) {
                        actionQueue.clear();
                    }
                }
            }
        }
    }
}
