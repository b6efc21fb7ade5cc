/*
 * Keeps recycled ViewGroups in bounded per-type pools: release lazily creates a pool of the
 * configured capacity for a new type, and acquire pops from that type's pool.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.ss.android.common.util.Logger;
import android.support.v4.util.Pools;

public class CardViewPool<T extends ViewGroup> {
    private SparseArray<Pools.Pool<T>> viewsByType = new SparseArray<>();
    private int capacity;

    /**
     * A capacity of zero or less is rejected, since every per-type pool is sized from it.
     */
    public CardViewPool(int capacity) {
        this.capacity = capacity;
        if (this.capacity <= 0) {
            throw new IllegalArgumentException("The ViewPool capacity must more than 0.");
        }
    }

    /**
     * Returns null when the type was never released or its pool is empty, so the caller must build
     * a new view then.
     */
    public T acquire(int type) {
        Pools.Pool<T> viewHolderPool = this.viewsByType.get(type);
        T result = null;
        if (viewHolderPool != null) {
            result = viewHolderPool.acquire();
        }
        if (Logger.debug()) {
            Logger.d("CardViewPools", "CardViewPools.acquire: type = " + type + ", result = " + result);
        }
        return result;
    }

    public boolean release(int type, T viewHolder) {
        Pools.Pool<T> viewHolderPool = this.viewsByType.get(type);
        if (viewHolderPool == null) {
            viewHolderPool = new Pools.SimplePool<>(this.capacity);
            this.viewsByType.put(type, viewHolderPool);
        }
        // Pools.SimplePool returns false once full, e.g. on the fourth release of one type at
        // capacity 3.
        boolean result = viewHolderPool.release(viewHolder);
        if (Logger.debug()) {
            Logger.d("CardViewPools", "CardViewPools.release: type = " + type + ", result = " + result);
        }
        return result;
    }
}
