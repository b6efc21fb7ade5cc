/*
 * Media account entry, equal by id and ordered by rank with the highest rank first. It is built
 * either by the constructor plus extractFields, which reads "id", or by parseMedia, which reads
 * "media_id" and returns null when that value is missing or not positive.
 */
package com.ss.android.sdk.minusscreen.model;

import org.json.JSONObject;

public class MediaItem implements Comparable {

    /**
     * 排序
     **/
    public long rank;
    /**
     * 媒体id
     **/
    public long id;
    /**
     * 媒体名
     **/
    public String name;
    /**
     * 媒体头像
     **/
    public String avatarUrl;
    /**
     * 媒体描述
     **/
    public String description;
    /**
     * 推荐理由
     */
    public String reason;
    public String openUrl;
    /**
     * 是否是大 V
     */
    public boolean userVerified;

    @Override
    public int compareTo(Object another) {
        // Casts without checking, so comparing with anything other than a MediaItem throws
        // ClassCastException.
        return compareRank((MediaItem) another);
    }

    public MediaItem(long mediaId) {
        id = mediaId;
    }

    public void extractFields(JSONObject jsonObj) {
        id = jsonObj.optLong("id");
        name = jsonObj.optString("name");
        avatarUrl = jsonObj.optString("avatar_url");
        description = jsonObj.optString("description");
        reason = jsonObj.optString("reason");
        openUrl = jsonObj.optString("open_url");

        jsonObj.optInt("is_like");
    }

    public static MediaItem parseMedia(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        long mediaId = jsonObj.optLong("media_id");
        // Example: a "media_id" of 0, or no such key, gives null.
        if (mediaId > 0) {
            MediaItem item = new MediaItem(mediaId);
            item.avatarUrl = jsonObj.optString("avatar_url");
            item.name = jsonObj.optString("name");
            item.openUrl = jsonObj.optString("open_url");
            item.description = jsonObj.optString("description");
            item.userVerified = jsonObj.optBoolean("user_verified");
            return item;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaItem mediaItem = (MediaItem) o;

        return id == mediaItem.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, matching equals, which compares only the id.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "id:" + id + ";name: " + name;
    }

    /**
     * Example: ranks 5 and 3 give -1, so 5 sorts first; a null rhs gives 1, so null sorts after.
     */
    public int compareRank(MediaItem rhs) {
        if (rhs != null) {
            if (this.rank > rhs.rank) {
                return -1;
            } else if (this.rank == rhs.rank) {
                return 0;
            }
        }
        return 1;
    }
}
