package com.ss.android.common;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A background API call. start() runs it off the calling thread: IMMEDIATE work gets a thread of
 * its own, other work shares a small pool. A subclass that can answer from a cache overrides
 * shouldRun() and runAndNotify(); when runAndNotify() reports the request served, run() is
 * skipped. execute/startTask/startAction/startQuery/send are the names some callers use for
 * start().
 */
public abstract class ApiThread implements Runnable {
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ApiThread-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private final String name;
    private final Priority priority;

    public ApiThread() {
        this(null, Priority.NORMAL);
    }

    public ApiThread(String name) {
        this(name, Priority.NORMAL);
    }

    public ApiThread(Priority priority) {
        this(null, priority);
    }

    public ApiThread(String name, Priority priority) {
        this.name = name != null ? name : getClass().getSimpleName();
        this.priority = priority != null ? priority : Priority.NORMAL;
    }

    public String getName() {
        return name;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * "message":"success" at the top of an API answer.
     */
    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    public boolean shouldRun() {
        return false;
    }

    public boolean runAndNotify() {
        return false;
    }

    final void runTask() {
        if (shouldRun() && runAndNotify()) {
            return;
        }
        run();
    }

    public void start() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                runTask();
            }
        };
        if (priority == Priority.IMMEDIATE) {
            Thread t = new Thread(task, name);
            t.setDaemon(true);
            t.start();
        } else {
            POOL.execute(task);
        }
    }

    public void execute() {
        start();
    }

    public void startTask() {
        start();
    }

    public void startAction() {
        start();
    }

    public void startQuery() {
        start();
    }

    public void send() {
        start();
    }
}
