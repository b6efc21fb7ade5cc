/*
 * Article model filled from a feed JSON object. extractFields runs the base parse, then reads the
 * content, the large and middle images with their raw JSON, the flags, the top comment through
 * parseComment, the label and the god comments. Each optional block has its own catch, so a bad
 * part leaves only that field unset. copyFrom copies another item's parsed state into this one.
 * The phony flag is fixed at construction.
 */
package com.ss.android.sdk.minusscreen.model;

import com.ss.android.common.JsonHelper;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.model.CommentUser;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.model.comment.GodComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleItem extends SpipeItem  {

    public String content;


    public long groupId;


    public ImageInfo smallImage;
    public ImageInfo largeImage;
    /**
     * Set only when the large image parses to a non-null ImageInfo; it holds the raw JSON text of
     * that image.
     */
    public String largeImageJson;


    /**
     * The public constructors always pass false; only the protected one can set it.
     */
    public final boolean phony;


    public ImageInfo middleImage;
    public String middleImageJson;

    /**
     * Bit 8 marks a GIF; see isGif.
     */
    public int groupFlags;

    @Deprecated
    public LabelInfo labelInfo;

    public int displayType;

    public CommentInfo topComment;

    public List<GodComment> godComments;

    /**
     * Holds the whole raw array text whenever the array is non-empty, even if no entry parses.
     */
    public String godCommentsJson;

    public static class LabelInfo {
        public String text;
        public int style;
    }

    public ArticleItem(long pId) {
        this(pId, ItemType.ESSAY, false);
    }

    public ArticleItem(long pId, ItemType pType) {
        this(pId, pType, false);
    }

    protected ArticleItem(long pId, ItemType pType, boolean pPhony) {
        super(pType, pId);
        phony = pPhony;
    }

    @Override
    public void extractFields(JSONObject jsonObj) {
        super.extractFields(jsonObj);

        // isNull is true for a missing key and for JSON null, so both cases fall back to
        // "description".
        if (jsonObj.isNull("content")) {
            this.content = jsonObj.optString("description");
        } else {
            this.content = jsonObj.optString("content");
        }

        try {
            JSONObject largeImageJson = jsonObj.optJSONObject("large_image");
            if (largeImageJson != null) {
                this.largeImage = ImageInfo.fromJson(largeImageJson, true);
                if (this.largeImage != null) {

                    this.largeImageJson = largeImageJson.toString();
                }
            }
        } catch (Exception e) {
            // Do nothing
        }

        try {
            JSONObject middleImageJson = jsonObj.optJSONObject("middle_image");
            if (middleImageJson != null) {
                this.middleImage = ImageInfo.fromJson(middleImageJson, true);
                if (this.middleImage != null) {
                    this.middleImageJson = middleImageJson.toString();
                }
            }
        } catch (Exception e) {
            // Do nothing
        }

        groupFlags = jsonObj.optInt("group_flags");
        displayType = jsonObj.optInt("display_type");

        // Must run after groupFlags and largeImage are both set, or the GIF mark would be missed.
        if (isGif() && largeImage != null) {
            largeImage.mIsGif = true;
        }

        // Cleared first, so parsing again without a usable "comment" drops any earlier top
        // comment.
        topComment = null;
        if (jsonObj.has("comment")) {
            try {
                JSONObject jsonComment = jsonObj.getJSONObject("comment");
                // getJSONObject throws when "comment" is not an object; the catch then leaves
                // topComment null.
                parseComment(jsonComment);
            } catch (Exception e) {
                // Do nothing
            }
        }

        // Always replaced; missing keys give an empty text and style 0.
        labelInfo = new LabelInfo();
        labelInfo.text = jsonObj.optString("label");
        labelInfo.style = jsonObj.optInt("label_style");

        try {
            JSONArray godArray = jsonObj.optJSONArray("god_comments");
            if (godArray != null) {
                final int godSize = godArray.length();
                if (godSize > 0) {
                    List<GodComment> godList = new ArrayList<>();
                    // Example: 3 entries of which 1 parses give the full 3-entry JSON text and a
                    // list of 1; if none parse, godComments keeps its earlier value.
                    godCommentsJson = godArray.toString();
                    for (int i = 0; i < godSize; i++) {
                        final GodComment godComment = GodComment.parse(godArray.getJSONObject(i));
                        if (godComment != null) {
                            godList.add(godComment);
                        }
                    }
                    if (godList.size() > 0) {
                        this.godComments = godList;
                    }
                }
            }
        } catch (Exception e) {
            // Do nothing
        }

    }

    /**
     * getLong throws when "comment_id" is missing; the caller catches this. An id of 0 or less
     * leaves topComment unchanged.
     */
    public void parseComment(JSONObject jsonObj) throws JSONException {
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.id = jsonObj.getLong("comment_id");
        if (commentInfo.id > 0) {
            commentInfo.fromFriend = jsonObj.optInt("from_friend", 0) > 0;
            commentInfo.createTime = jsonObj.optLong("create_time");
            commentInfo.userId = jsonObj.optLong("user_id");
            commentInfo.userName = jsonObj.optString("screen_name");
            commentInfo.avatarUrl = jsonObj.optString("avatar_url");
            commentInfo.text = jsonObj.optString("text");
            commentInfo.diggCount = jsonObj.optInt("digg_count");
            commentInfo.buryCount = jsonObj.optInt("bury_count");
            commentInfo.userDigg = jsonObj.optInt("user_digg") > 0;
            commentInfo.userBury = jsonObj.optInt("user_bury") > 0;
            // These reads overwrite earlier ones, so userName ends up taken from "user_name"
            // rather than "screen_name".
            commentInfo.id = jsonObj.optLong("comment_id");
            commentInfo.userId = jsonObj.optLong("user_id");
            commentInfo.replyCount = jsonObj.optInt("reply_count");
            commentInfo.avatarUrl = jsonObj.optString("avatar_url");
            commentInfo.userName = jsonObj.optString("user_name");
            commentInfo.userVerified = jsonObj.optBoolean("user_verified");


            // The blocked and blocking flags are set only when their keys are present, so the
            // CommentUser's own defaults apply otherwise.
            commentInfo.user = new CommentUser(commentInfo.userId);
            if(jsonObj.has("is_blocked")){
                commentInfo.user.setBlocked(JsonHelper.optBoolean(jsonObj,"is_blocked",false));
            }
            if(jsonObj.has("is_blocking")){
                commentInfo.user.setBlocking(JsonHelper.optBoolean(jsonObj,"is_blocking",false));
            }
            this.topComment = commentInfo;
        }
    }

    /**
     * A null argument does nothing. References are shared, not cloned, and the raw JSON strings
     * and labelInfo keep this item's own values.
     */
    public void copyFrom(ArticleItem item) {
        if (item != null) {
            updateFrom((SpipeItem) item);
            this.content = item.content;
            this.groupId = item.groupId;
            this.smallImage = item.smallImage;
            this.largeImage = item.largeImage;
            this.middleImage = item.middleImage;
            this.groupFlags = item.groupFlags;
            this.displayType = item.displayType;
            this.topComment = item.topComment;
            this.godComments = item.godComments;
        }
    }

    @Override
    public boolean isPhony() {
        return phony;
    }

    public boolean isGif() {
        // Example: groupFlags 9 gives 9 & 8 = 8, so the item is a GIF; groupFlags 7 gives 0, so it
        // is not.
        return (groupFlags & 8) > 0;
    }
}
