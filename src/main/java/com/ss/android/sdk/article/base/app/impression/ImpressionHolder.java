package com.ss.android.sdk.article.base.app.impression;

/**
 * A row's view holder that can be counted as seen: the item it shows now.
 */
public class ImpressionHolder {
    public final ImpressionItem impressionItem = new ImpressionItem();

    public void setImpressionInfo(int type, String key) {
        impressionItem.setKey(type, key);
    }

    // feed: the list rows give the ad and the item ids with the key; the seen-record keeps the key

    public void setImpressionInfo(int type, String key, String adId) {
        setImpressionInfo(type, key);
    }

    public void setImpressionInfo(int type, String key, String groupId, String adId, String name1, long value1,
                                  String name2, int value2) {
        setImpressionInfo(type, key);
    }
}
