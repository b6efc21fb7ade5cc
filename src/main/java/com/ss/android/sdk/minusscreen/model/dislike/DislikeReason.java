package com.ss.android.sdk.minusscreen.model.dislike;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A reason offered when disliking a cell (the stream's filter_words: id, name, is_selected). */
public class DislikeReason {
    public String id;
    public String text;
    public boolean selected;

    public static List<DislikeReason> parseList(JSONArray array) {
        List<DislikeReason> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null)
                continue;
            DislikeReason reason = new DislikeReason();
            reason.id = o.optString("id");
            reason.text = o.optString("name");
            reason.selected = o.optBoolean("is_selected");
            list.add(reason);
        }
        return list;
    }
}
