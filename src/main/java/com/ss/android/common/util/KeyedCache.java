package com.ss.android.common.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps one instance per key while something else still holds it (weak values), so equal items
 * loaded twice become the same object.
 */
public class KeyedCache<K, V> {
    private final Map<K, WeakReference<V>> map = new HashMap<>();

    public synchronized V get(K key) {
        WeakReference<V> ref = map.get(key);
        V value = ref == null ? null : ref.get();
        if (ref != null && value == null) {
            map.remove(key);
        }
        return value;
    }

    public synchronized void put(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        map.put(key, new WeakReference<>(value));
        if (map.size() > 64) {
            for (Iterator<WeakReference<V>> it = map.values().iterator(); it.hasNext(); ) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }
        }
    }
}
