package com.ss.android.common.loader;

/**
 * One request for a {@link ThreadPoolLoader}: the key and the three values handed to the callback.
 */
public class LoaderWorkerItem<K, A, B, C> {
    public final K key;
    public final A param1;
    public final B param2;
    public final C param3;

    public LoaderWorkerItem(K key, A param1, B param2, C param3) {
        this.key = key;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }
}
