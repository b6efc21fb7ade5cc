package com.ss.android.sdk.minusscreen.model.forum;

import org.json.JSONObject;

/**
 * A forum a card row refers to: its id, name and avatar, as the forum info endpoint describes it.
 */
public class CardCellRef {
    public final long id;
    public long forumId;
    public String forumName;
    public String forumAvatar;

    public CardCellRef(long id) {
        this.id = id;
        this.forumId = id;
    }

    public void parse(JSONObject json) {
        forumName = json.optString("name", forumName);
        forumAvatar = json.optString("avatar_url", forumAvatar);
    }

    public void update(CardCellRef other) {
        forumName = other.forumName;
        forumAvatar = other.forumAvatar;
    }

    public String getKey() {
        return String.valueOf(id);
    }
}
