package com.ss.android.sdk.minusscreen.ui.feed.list.item;

/**
 * Where the feed list stood when a detail page was opened: the position of the item being read,
 * -1 while none is.
 */
public class FeedStayState {
    public static int stayPosition = -1;
}
