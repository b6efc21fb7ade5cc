package com.ss.android.common.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Loads items by key on a few worker threads and hands each result to the callback on the main
 * thread. A key already waiting or loading is not queued twice. When more than maxPending
 * requests wait, the oldest is dropped. pause() holds the queue, resume() releases it, stop()
 * drops it and every result still to come.
 */
public class ThreadPoolLoader<K, A, B, C, R> {
    /**
     * The callback's work and result methods. Callers name them differently
     * (doInBackground/onLoaded, load/onLoaded, loadInBackground/onLoadFinished,
     * init/onCompleted); the loader calls the first pair and each name leads to the next.
     */
    public interface Callback<K, A, B, C, R> {
        default R doInBackground(K key, A a, B b) {
            return load(key, a, b);
        }

        default R load(K key, A a, B b) {
            return loadInBackground(key, a, b);
        }

        default R loadInBackground(K key, A a, B b) {
            return init(key, a, b);
        }

        default R init(K key, A a, B b) {
            return null;
        }

        default void onLoaded(K key, A a, B b, C c, R result) {
            onLoadFinished(key, a, b, c, result);
        }

        default void onLoadFinished(K key, A a, B b, C c, R result) {
            onCompleted(key, a, b, c, result);
        }

        default void onCompleted(K key, A a, B b, C c, R result) {
        }
    }

    public interface LoaderCallback<K, A, B, C, R> extends Callback<K, A, B, C, R> {
    }

    private final int maxPending;
    private final int maxWorkers;
    private final Callback<K, A, B, C, R> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<LoaderWorkerItem<K, A, B, C>> pending = new LinkedList<>();
    private final Set<K> loading = new HashSet<>();
    private int workers;
    private boolean paused;
    private volatile int generation;

    public ThreadPoolLoader(Callback<K, A, B, C, R> callback) {
        this(16, 2, callback);
    }

    public ThreadPoolLoader(int maxPending, int maxWorkers, Callback<K, A, B, C, R> callback) {
        this.maxPending = Math.max(1, maxPending);
        this.maxWorkers = Math.max(1, maxWorkers);
        this.callback = callback;
    }

    public void loadData(K key, A a, B b, C c) {
        synchronized (this) {
            if (key == null || loading.contains(key)) {
                return;
            }
            for (LoaderWorkerItem<K, A, B, C> item : pending) {
                if (key.equals(item.key)) {
                    return;
                }
            }
            pending.addLast(new LoaderWorkerItem<>(key, a, b, c));
            while (pending.size() > maxPending) {
                pending.removeFirst();
            }
            startWorkers();
        }
    }

    public void load(K key, A a, B b, C c) {
        loadData(key, a, b, c);
    }

    public void loadDataList(List<LoaderWorkerItem<K, A, B, C>> items) {
        for (LoaderWorkerItem<K, A, B, C> item : items) {
            loadData(item.key, item.param1, item.param2, item.param3);
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        startWorkers();
    }

    public synchronized void stop() {
        pending.clear();
        generation++;
    }

    public void destroy() {
        stop();
    }

    private void startWorkers() {
        while (!paused && workers < maxWorkers && workers < pending.size()) {
            workers++;
            Thread t = new Thread(this::work, "ThreadPoolLoader");
            t.setDaemon(true);
            t.start();
        }
    }

    private void work() {
        while (true) {
            final LoaderWorkerItem<K, A, B, C> item;
            final int gen;
            synchronized (this) {
                if (paused || pending.isEmpty()) {
                    workers--;
                    return;
                }
                item = pending.removeLast();
                loading.add(item.key);
                gen = generation;
            }
            R result = null;
            try {
                result = callback.doInBackground(item.key, item.param1, item.param2);
            } catch (Throwable ignored) {
            }
            final R r = result;
            mainHandler.post(() -> {
                synchronized (ThreadPoolLoader.this) {
                    loading.remove(item.key);
                }
                if (gen == generation) {
                    callback.onLoaded(item.key, item.param1, item.param2, item.param3, r);
                }
            });
        }
    }
}
