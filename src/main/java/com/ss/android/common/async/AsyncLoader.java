package com.ss.android.common.async;

import com.ss.android.common.loader.ThreadPoolLoader;

/**
 * {@link ThreadPoolLoader} under the name one caller uses, with a two-value load.
 */
public class AsyncLoader<K, A, B, C, R> extends ThreadPoolLoader<K, A, B, C, R> {
    public AsyncLoader(int maxPending, int maxWorkers, Callback<K, A, B, C, R> callback) {
        super(maxPending, maxWorkers, callback);
    }

    public void load(K key, A a) {
        loadData(key, a, null, null);
    }
}
