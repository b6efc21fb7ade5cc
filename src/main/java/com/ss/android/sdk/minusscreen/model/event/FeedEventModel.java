package com.ss.android.sdk.minusscreen.model.event;

/**
 * An exposure event of a feed cell, by the id of the item shown.
 */
public class FeedEventModel {
    public long id;
}
