package com.ss.android.sdk.article.base.app.impression;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the impressions of one list (type and key): each item's count of showings and total
 * time shown, summed by item type and key.
 */
public class ImpressionRecorder {
    public final int listType;
    public final String listKey;
    private final Map<String, ImpressionItem> records = new LinkedHashMap<>();

    public ImpressionRecorder(int listType, String listKey) {
        this.listType = listType;
        this.listKey = listKey;
    }

    public synchronized void onItemVisible(ImpressionItem item) {
        if (item == null || item.visible) {
            return;
        }
        item.visible = true;
        item.shownAt = SystemClock.elapsedRealtime();
        item.count++;
        record(item).count++;
    }

    public synchronized void onItemInvisible(ImpressionItem item) {
        if (item == null || !item.visible) {
            return;
        }
        item.visible = false;
        long span = SystemClock.elapsedRealtime() - item.shownAt;
        item.duration += span;
        record(item).duration += span;
    }

    private ImpressionItem record(ImpressionItem item) {
        String id = item.type + ":" + item.key;
        ImpressionItem r = records.get(id);
        if (r == null) {
            r = new ImpressionItem();
            r.setKey(item.type, item.key);
            records.put(id, r);
        }
        return r;
    }

    /** The list went to the background: every item showing stops showing. */
    public void onGroupPaused(ImpressionGroup group) {
        for (ImpressionItem item : group.getImpressionItems()) {
            onItemInvisible(item);
        }
    }

    /** The list came back: the items it shows start showing again. */
    public void onGroupResumed(ImpressionGroup group) {
        List<ImpressionItem> items = group.getImpressionItems();
        for (int i = 0; i < items.size(); i++) {
            if (group.isItemVisible(i, items.get(i))) {
                onItemVisible(items.get(i));
            }
        }
    }

    /** The records so far: [{type, key, count, duration}]. */
    public synchronized JSONArray toJson() {
        JSONArray array = new JSONArray();
        try {
            for (ImpressionItem r : records.values()) {
                array.put(new JSONObject().put("type", r.type).put("key", r.key).put("count", r.count)
                        .put("duration", r.duration));
            }
        } catch (Exception ignored) {
        }
        return array;
    }
}
