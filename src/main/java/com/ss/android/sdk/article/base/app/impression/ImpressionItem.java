package com.ss.android.sdk.article.base.app.impression;

/**
 * One row that can be seen: its type and key, whether it shows now, since when, and how often and
 * how long it has been seen.
 */
public class ImpressionItem {
    public int type;
    public String key;
    boolean visible;
    long shownAt;
    public int count;
    public long duration;

    public void setKey(int type, String key) {
        this.type = type;
        this.key = key;
    }

    public boolean isVisible() {
        return visible;
    }
}
