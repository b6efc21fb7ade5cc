package com.ss.android.sdk.article.base.app.impression;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one recorder per list (type and key), the groups of lists that were closed so that a list
 * opened again goes on with them, and the impressions saved when a list is done.
 */
public class ImpressionManager {
    private static final ImpressionManager INSTANCE = new ImpressionManager();

    private final Map<String, ImpressionRecorder> recorders = new HashMap<>();
    private final Map<String, ImpressionGroup> groups = new HashMap<>();
    private final Map<String, JSONArray> saved = new HashMap<>();

    /** The rows an adapter binds, recorded by the list's recorder. */
    public static class ListGroup implements ImpressionGroup {
        public final ImpressionRecorder recorder;
        final List<ImpressionItem> items = new ArrayList<>();
        boolean active = true;

        ListGroup(ImpressionRecorder recorder) {
            this.recorder = recorder;
        }

        @Override
        public boolean isItemVisible(int position, ImpressionItem item) {
            return active && position >= 0 && position < items.size();
        }

        @Override
        public boolean isActive() {
            return active;
        }

        @Override
        public List<ImpressionItem> getImpressionItems() {
            return items;
        }
    }

    public static ImpressionManager getInstance() {
        return INSTANCE;
    }

    public synchronized ImpressionRecorder getRecorder(int listType, String listKey) {
        String id = listType + ":" + listKey;
        ImpressionRecorder recorder = recorders.get(id);
        if (recorder == null) {
            recorder = new ImpressionRecorder(listType, listKey);
            recorders.put(id, recorder);
        }
        return recorder;
    }

    /** The group stored for the key, or a new one recorded under the list type and key. */
    public synchronized ImpressionGroup obtainGroup(int listType, String key) {
        ImpressionGroup group = key == null ? null : groups.remove(key);
        return group != null ? group : new ListGroup(getRecorder(listType, key));
    }

    public synchronized void storeGroup(ImpressionGroup group, String key) {
        if (group != null && key != null) {
            groups.put(key, group);
        }
    }

    public synchronized void saveImpressions(ImpressionRecorder recorder, String key) {
        if (recorder != null) {
            saved.put(key, recorder.toJson());
        }
    }

    /** What saveImpressions kept for the key, or null. */
    public synchronized JSONArray getSavedImpressions(String key) {
        return saved.get(key);
    }
}
