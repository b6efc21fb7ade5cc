package com.ss.android.sdk.article.base.app.impression;

/**
 * A row's view holder that can be counted as seen: the item it shows now.
 */
public class ImpressionHolder {
    public final ImpressionItem impressionItem = new ImpressionItem();

    public void setImpressionInfo(int type, String key) {
        impressionItem.setKey(type, key);
    }
}
