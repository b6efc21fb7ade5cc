package com.ss.android.sdk.minusscreen.control.feed;

/**
 * A request for a category's refresh tip and its answer: the tip text and the badge to show on the
 * category's tab.
 */
public class CategoryTip {
    public String category;
    public long minBehotTime;
    public String userCity;
    public boolean success;
    public String tip;
    public String badge;
}
