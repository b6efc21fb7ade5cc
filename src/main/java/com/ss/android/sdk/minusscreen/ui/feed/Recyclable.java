package com.ss.android.sdk.minusscreen.ui.feed;

/**
 * Holders implementing this are told to release resources when their view goes to the scrap
 * heap.
 */
public interface Recyclable {
    void recycle();
}
