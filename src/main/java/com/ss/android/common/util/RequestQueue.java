package com.ss.android.common.util;

/**
 * Hears how far the downloads it is given have come, by key.
 */
public interface RequestQueue<T> {
    void onProgress(T key, int percent);
}
