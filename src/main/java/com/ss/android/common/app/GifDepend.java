package com.ss.android.common.app;

/**
 * Answers the GIF view's styleable lookups by name, through an adapter the host sets.
 */
public interface GifDepend {
    void setAdapter(GifDepend adapter);

    int[] getStyleableInts(String defType, String name);

    int getStyleableInt(String defType, String name);
}
