package com.ss.android.sdk.article.base.app.impression;

/**
 * A row's view holder that can be counted as seen: the item it shows now.
 */
public class ImpressionHolder {
    public final ImpressionItem impressionItem = new ImpressionItem();

    /** The row's type and key, then what the row's statistics carry (ids, name and value pairs). */
    public void setImpressionInfo(int type, String key, Object... extras) {
        impressionItem.setKey(type, key);
        impressionItem.extras = extras;
    }
}
