/*
 * Models one feed list article, built from a server JSON object and read by many small predicates.
 * extractFields fills the fields, clearing image and single-comment state first and keeping the
 * raw JSON text of nested parts (images, comment, comment list, entity marks, media, video
 * details) next to their parsed forms. appendExtraData packs a subset of fields into the mExtJson
 * string and parseExtraData reads the same keys back, so the pair round-trips those fields through
 * one string. updateItemFields merges a fresher copy of the same item into this one. Most display
 * and loading decisions (web view, preload, display type, video, picture set) come from bits of
 * mGroupFlags combined with mArticleType.
 */
package com.ss.android.sdk.minusscreen.model;

import android.net.Uri;

import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.model.CommentUser;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.model.TrackUrlUtils;
import com.ss.android.sdk.minusscreen.model.detail.PictureDetailItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * list item
 */
public class Article extends SpipeItem {
    public static final String TAG = "Article";

    /**
     * 30 * 1000 ms, which is 30 seconds.
     */
    public static final long RELOAD_WEB_TRY_INTERVAL = 30 * 1000l;

    /**
     * 300 * 60 * 1000 = 18,000,000 ms, which is 5 hours; the long suffix keeps the product in long
     * arithmetic.
     */
    public static final long RELOAD_WEB_INTERVAL = 300 * 60 * 1000l;

    public static final int ENTITY_STYLE_NORMAL = 1;
    public static final int ENTITY_STYLE_LIKE_BTN = 2;

    public final static String RECOMMEND_REASON = "reason";

    public static final int GT_NORML = 0;
    public static final int GT_TOPIC = 1;

    /**
     * Values for mPreloadWeb, which needPreloadWeb checks; any other value, including the default
     * 0, means no web preload.
     */
    public static final int PRELOAD_ALWAYS = 1;
    public static final int PRELOAD_WIFI = 2;

    public static final int FLAGS_ARTICLE_TYPE = 1;
    public static final int FLAGS_PICTURE_ARTICLE = 65536; //0x10000

    public static final int TYPE_LOCAL = 0;
    /**
     * Values of mArticleType; isWebType also needs a non-empty mArticleUrl before it treats an
     * item as web.
     */
    public static final int TYPE_WEB = 1;
    public static final int TYPE_UNKNOWN = -1;

    public static final int TIP_MASK_HOT = 1;
    public static final int TIP_MASK_RECOMMEND = 2;
    public static final int TIP_MASK_FIRST = 8;
    public static final int TIP_MASK_EXCLU = 16;

    public static final int VIDEO_BYTEDANCE_SP = 0;
    public static final int VIDEO_LETV_SP = 1;

    /**
     * Plain fields below are filled by extractFields from server JSON; those paired with a ...Json
     * or ...Str string keep the raw text that the parsed value came from.
     */
    public String mAbstract;
    public String mAppSchema;
    public int mArticleSubType;

    public String mArticleAltUrl;

    public int mArticleType; //0 = local, 1 = web
    public String mArticleUrl;
    public String mCity;

    // comment
    public CommentInfo mComment;
    public String mCommentJson;
    public List<CommentInfo> mCommentList;
    public String mCommentListJson;

    public boolean mDeleted = false;
    public String mDisplayTitle;
    public String mDisplayUrl;

    public long mEntityId;

    /**
     * Flattened start/end pairs built by parseEntityMarks, for example [0, 2, 5, 8] for two marks;
     * null when the marks are absent or rejected.
     */
    public int[] mEntityMarks;
    /**
     * Raw entity_mark array text, kept so appendExtraData can write it into mExtJson and
     * parseExtraData can rebuild mEntityMarks from it.
     */
    private String mEntityMarksJson; //需要额外存储，用原字符串进行保存
    public String mEntityText;
    public String mEntityWord;
    public String mEntityScheme;
    public int mEntityStyle;
    public int mEntityFollowed;

    /**
     * Serialised extra fields, produced by appendExtraData and consumed by parseExtraData;
     * clearTmpFields sets it to null.
     */
    public String mExtJson;
    public int mGallaryFlag;
    public int mGallaryImageCount;

    public boolean mHasImage;
    public boolean mHasVideo;
    public int mHot;
    public List<ImageInfo> mImageInfoList;
    /**
     * Raw image_list array text; set only when parseImageList finds at least one image, otherwise
     * "" after extractFields.
     */
    public String mImageList;

    public String mKeywords;

    public ImageInfo mLargeImage;
    // image
    public String mLargeImageJson;
    public ImageInfo mMiddleImage;
    public String mMiddleImageJson;

    public String mOpenPageUrl;

    public String mOpenUrl;

    public String mPgcName;
    public MediaItem mPgcUser;
    public String mPgcUserStr;
    public List<PictureDetailItem> mPictureDetailItemList;
    public long mPublishTime;

    // topic items
    public int mGroupType = GT_NORML;
    /**
     * Compared against a given version by isNewVersionTopic when mGroupType is GT_TOPIC.
     */
    public long mItemVersion = 0;
    public long mSubjectGroupId = 0; // 专题的group id

    /**
     * needPreloadContent asks for a content preload only for non-web items while this stays false.
     */
    public boolean mContentLoaded = false;

    // time to update web type content
    public long mWebTypeLoadTime = 0;

    // time to try update web type content with no tc
    public long mWebTypeTryLoadTime = 0;

    // time to update web from tc
    public long mWebTcLoadTime = 0;

    public int mPreloadWeb = 0; // 不要预加载网页
    public boolean mDirectPlay;
    public boolean mShowPgcSubscibe;
    public int mVideoWatchCount;
    public ImageInfo mVideoImageInfo;

    public String mVid;
    public int mVideoDuration;

    public String mVideoAdTrackUrlStr;
    public List<String> mVideoAdTrackUrls;

    public String mSource;

    public String mSrcUrl;

    public String mTitle;

    public String mSubjectLabel;

    public String mTcHeadText;

    public List<String> mTagList;

    @Deprecated
    public ListFields mListFields;

    public String mRecommendReason;

    public int mNatantLevel = 0;

    // 标志是否需要屏蔽ua
    // 是否有视频等
    public int mGroupFlags = 0;

    public static final int GROUP_FLAG_MASK_VIDEO = 1;
    public static final int GROUP_FLAG_MASK_RELATED_SHOW_IMAGE = 0x20;
    public static final int GROUP_FLAG_MASK_NO_COMMENT = 0x1 << 12;
    // 0x1000: display comment or not
    public static final int GROUP_FLAG_MASK_INVISIBLE = 0x1 << 13; // 0x2000: display or not
    public static final int GROUP_FLAG_VIDEO_SP = 0x1 << 16;
    public static final int GROUP_FLAG_PICTURE_ARTICLE = 0x1 << 17; //0x20000 标志图集

    /**
     * 0x7 << 12 is 0x7000, covering bits 12 to 14, which are the NO_COMMENT, INVISIBLE and LITE
     * bits; isNatant tests it as a whole.
     */
    public static final int GROUP_FLAG_MASK_DISPLAYTYPE = 0x7 << 12;
    public static final int GROUP_FLAG_MASK_LITE = 0x1 << 14;

    public JSONObject mWapHeaders;

    //是否已经被召回，>0 表示被召回
    @Deprecated
    public int mRebackFlag;

    private String mVideoDetailInfoStr;

    public static final int DISPLAY_TYPE_NORMAL = 0;
    public static final int DISPLAY_TYPE_NO_COMMENT = 1;

    public static final int DISPLAY_TYPE_INVISIBLE = 2;

    @Deprecated
    public static final int DISPLAY_TYPE_LITE = 3;

    public static final int GROUP_FLAG_VIDEO_LIST_PLAY = 0x1 << 15; // 视频是否能列表页播放


    public static final int GROUP_FLAG_MASK_TC = 0x1 << 4;

    public static final int GROUP_FLAG_MASK_WAP = 0x1 << 2;
    public static final int GROUP_FLAG_MASK_UA = 0x1 << 7;
    public static final int GROUP_FLAG_VIDEO_ARTICLE = 0x1 << 6;

    public static final int GROUP_FLAG_MASK_HALF_CLOSE = 0x1 << 8;

    public static final String KEY_TAGS = "tags";
    public static final String KEY_VIDEO_DETAIL_INFO = "video_detail_info";
    public static final String KEY_DIRECT_PLAY = "direct_play";
    public static final String KEY_VIDEO_AD_CLICK_TRACK_URLS = "ad_video_click_track_urls";
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_VIDEO_DURATION = "video_duration";
    public static final String KEY_PGC_NAME = "media_name";
    public static final String KEY_ENTITY_STYLE = "entity_style";
    public static final String KEY_ENTITY_ID = "entity_id";
    public static final String KEY_ENTITY_WORD = "entity_word";
    public static final String KEY_ENTITY_TEXT = "entity_text";
    public static final String KEY_ENTITY_MARK = "entity_mark";
    public static final String KEY_ENTITY_FOLLOWED = "entity_followed";
    public static final String KEY_ENTITY_SCHEME = "entity_scheme";
    public static final String KEY_WAP_HEADER = "wap_headers";

    //召回字段是否被召回，没有该字段或者为 0，则视为不被召回
    public static final String KEY_REBACK_FLAG = "reback_flag";

    public static final String KEY_OUTER_SCHEMA = "outer_schema";
    public static final String KEY_OPEN_PAGE_URL = "open_page_url";


    /**
     * Item id wins when positive: groupId 7 with itemId 0 gives "g_7", while itemId 9 gives "i_9"
     * whatever the group id; getItemKey builds the same format from this item's own ids.
     */
    public static String buildKey(long groupId, long itemId) {
        return itemId > 0 ? "i_" + String.valueOf(itemId) : "g_" + String.valueOf(groupId);
    }

    @Override
    public String getItemKey() {
        return mItemId > 0 ?
                "i_" + mItemId :
                "g_" + mGroupId;
    }

    /**
     * Id of the single comment parsed from "comment", or 0 when there is none.
     */
    @Override
    public long getTopCommentId() {
        return mComment != null ? mComment.id : 0;
    }

    /**
     * Runs the base class parse first, then reads this class's keys; the large image must be
     * parsed before video_detail_info because parseVideoDetailInfo falls back to mLargeImage.
     */
    @Override
    public void extractFields(JSONObject object) {
        super.extractFields(object);
        mSource = object.optString("source");
        mTitle = object.optString("title");

        mSrcUrl = object.optString("url");
        mDisplayUrl = object.optString("display_url");
        mDisplayTitle = object.optString("display_title");
        mCity = object.optString("city");
        mKeywords = object.optString("keywords");
        mPublishTime = object.optLong("publish_time");
        mHot = object.optInt("hot");
        mHasImage = object.optBoolean("has_image");
        mHasVideo = object.optBoolean("has_video");
        mAbstract = object.optString("abstract");

        mGallaryImageCount = object.optInt("gallary_image_count");
        mGallaryFlag = object.optInt("gallary_flag");

        // mPgcUserStr is set only when parsing yields a media item, so a rejected media_info
        // leaves the previous string in place.
        JSONObject media = object.optJSONObject("media_info");
        mPgcUser = MediaItem.parseMedia(media);
        if (mPgcUser != null) {
            mPgcUserStr = media.toString();
        }

        // Cleared before parsing so an object without image_list, or one whose parse fails, leaves
        // no images from an earlier parse; failures are only logged.
        mImageList = "";
        mImageInfoList = null;
        if (object.has("image_list")) {
            try {
                parseImageList(object.optJSONArray("image_list"));
            } catch (Exception e) {
                Logger.v(TAG, "parse image_list exception: " + e);
            }
        }

        // Same reset as for images; any failure in the comment object is swallowed and leaves
        // mComment null.
        mCommentJson = "";
        mComment = null;
        if (object.has("comment")) {
            try {
                JSONObject commentObj = object.getJSONObject("comment");
                parseComment(commentObj);
                if (mComment != null) {
                    mCommentJson = commentObj.toString();
                }
            } catch (Exception e) {
                //ignore
            }
        }

        // Unlike the single comment, the list is not reset first, so an absent key, a list with no
        // valid entries or a failing parse keeps the earlier mCommentList.
        if (object.has("comments")) {
            try {
                parseCommentList(object.getJSONArray("comments"));
            } catch (JSONException e) {
                Logger.throwException(e);
            }
        }

        mLargeImageJson = "";
        mLargeImage = null;
        // Only the first entry becomes mLargeImage, but the whole array text is kept as
        // mLargeImageJson; an empty array leaves both cleared.
        if (object.has("large_image_list")) {
            try {
                JSONArray array = object.getJSONArray("large_image_list");
                if (array.length() > 0) {
                    mLargeImage = ImageInfo.fromJson(array.getJSONObject(0), true);
                    if (mLargeImage != null) {
                        mLargeImageJson = array.toString();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        mMiddleImageJson = "";
        mMiddleImage = null;
        if (object.has("middle_image")) {
            try {
                JSONObject jo = object.getJSONObject("middle_image");
                mMiddleImage = ImageInfo.fromJson(jo, false);
                if (mMiddleImage != null) {
                    mMiddleImageJson = jo.toString();
                }
            } catch (Exception e) {
                // ignore
            }
        }

        mGroupType = object.optInt("group_type");
        mSubjectLabel = object.optString("subject_label");
        mItemVersion = object.optLong("item_version");
        mSubjectGroupId = object.optLong("subject_group_id");

        mArticleType = object.optInt("article_type");
        mArticleSubType = object.optInt("article_sub_type");
        mArticleUrl = object.optString("article_url");
        mArticleAltUrl = object.optString("article_alt_url");
        mPreloadWeb = object.optInt("preload_web");
        // Any positive ban_comment value counts as banned; absent reads as 0, so not banned.
        mBanComment = object.optInt("ban_comment") > 0;

        mNatantLevel = object.optInt("natant_level");

        mEntityStyle = object.optInt(KEY_ENTITY_STYLE);
        mEntityId = object.optLong(KEY_ENTITY_ID);
        mEntityWord = object.optString(KEY_ENTITY_WORD);
        mEntityText = object.optString(KEY_ENTITY_TEXT);
        // The raw array text is stored even when parseEntityMarks later rejects it, so the string
        // can be non-null while mEntityMarks is null.
        JSONArray entityArr = object.optJSONArray(KEY_ENTITY_MARK);
        if (entityArr != null) {
            mEntityMarksJson = entityArr.toString();
        } else {
            mEntityMarksJson = null;
        }
        // A JSONException here skips the assignment, leaving mEntityMarks from a previous parse.
        try {
            mEntityMarks = parseEntityMarks(entityArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEntityFollowed = object.optInt(KEY_ENTITY_FOLLOWED);
        mEntityScheme = object.optString(KEY_ENTITY_SCHEME);

        mGroupFlags = object.optInt("group_flags");
        mTcHeadText = object.optString("tc_head_text");

        mOpenUrl = object.optString("open_url");
        mAppSchema = object.optString(KEY_OUTER_SCHEMA);
        mOpenPageUrl = object.optString(KEY_OPEN_PAGE_URL);

        // Set before video_detail_info is parsed, because parseVideoDetailInfo uses this value as
        // the default when the nested object has no video_id.
        mVid = object.optString(KEY_VIDEO_ID);
        mVideoDuration = object.optInt(KEY_VIDEO_DURATION);

        // Both like fields change only when the key is present, so a response without them keeps
        // the current state.
        if (object.has("user_like")) {
            mUserLike = object.optBoolean("user_like");
        }

        if (object.has("like_count")) {
            mLikeCount = object.optInt("like_count");
        }
        // get ad video track url list
        try {
            // getJSONArray throws when the key is missing or not an array, so the catch below
            // skips this block and the previous track URLs stay.
            JSONArray jsonArray = object.getJSONArray(KEY_VIDEO_AD_CLICK_TRACK_URLS);
            if (jsonArray != null) {
                // One-element array used as an out slot; its first entry is read back into
                // mVideoAdTrackUrlStr after the call.
                String[] str = new String[1];
                mVideoAdTrackUrls = TrackUrlUtils.parseUrlList(jsonArray,
                        str);
                mVideoAdTrackUrlStr = str[0];
            }
        } catch (JSONException ignored) {
            // ignore it
        }
        mPgcName = object.optString(KEY_PGC_NAME);

        mRecommendReason = object.optString(RECOMMEND_REASON);

        // A new ListFields on every parse, so list-only values never carry over; highlight marks
        // go through the same checks as entity marks and any failure leaves them unset.
        mListFields = new ListFields();

        try {
            JSONObject highlightJson = object.optJSONObject("highlight");
            if (highlightJson != null) {
                mListFields.highlightTitleMarks = Article.parseEntityMarks(highlightJson.optJSONArray("title"));
                mListFields.highlightAbstractMarks = Article.parseEntityMarks(highlightJson.optJSONArray("abstract"));
            }
        } catch (Exception e) {
        }
        mListFields.tip = object.optInt("tip");
        mListFields.adId = object.optLong("ad_id");
        mListFields.adLabel = object.optString("ad_label");
        // The same temp slot is reused for the click track URLs below, after adTrackUrl has taken
        // its value.
        String[] temp = new String[1];
        // Impression track URLs come from the first of ad_track_url_list, ad_track_url and
        // ad_track that is present.
        Object obj = object.opt("ad_track_url_list");
        if (obj == null) {
            obj = object.opt("ad_track_url");
        }
        if (obj == null) {
            obj = object.opt("ad_track");
        }
        mListFields.adTrackUrls = TrackUrlUtils.parseUrlList(obj, temp);
        mListFields.adTrackUrl = temp[0];
        obj = object.opt("ad_click_track_url_list");
        if (obj == null) {
            obj = object.opt("ad_click_track_url");
        }
        mListFields.adClickTrackUrls = TrackUrlUtils.parseUrlList(obj, temp);
        mListFields.adClickTrackUrl = temp[0];
        mListFields.goDetailCount = object.optLong("go_detail_count", 0);
        mListFields.label = object.optString("label");
        mListFields.labelStyle = object.optInt("label_style");

        // Absent reback_flag keeps the current value rather than resetting it to 0.
        if (object.has(KEY_REBACK_FLAG)) {
            mRebackFlag = object.optInt(KEY_REBACK_FLAG);
        }

        if (object.has(KEY_TAGS)) {
            try {
                JSONArray tags = object.optJSONArray(KEY_TAGS);
                // The list is created before tags.length() runs, so a tags value that is not an
                // array throws into the catch and leaves an empty list.
                mTagList = new ArrayList<String>();

                int len = tags.length();
                for (int idx = 0; idx < len; idx ++) {
                    String tag = tags.optString(idx);
                    if (tag != null) {
                        mTagList.add(tag);
                    }
                }
            } catch (Exception e) {
                // ignore it
            }
        }


        // The raw text is kept so appendExtraData can store it and parseExtraData can parse it
        // again later.
        JSONObject videoDetailInfo = object.optJSONObject(KEY_VIDEO_DETAIL_INFO);
        if (videoDetailInfo != null) {
            parseVideoDetailInfo(videoDetailInfo);
            mVideoDetailInfoStr = videoDetailInfo.toString();
        }

        if (object.has(KEY_WAP_HEADER)) {
            try {
                mWapHeaders = object.optJSONObject(KEY_WAP_HEADER);
            } catch (Exception e) {
                // ignore it
            }
        }

    }

    /**
     * Fills video fields from a video_detail_info object; mVid keeps its current value unless the
     * object has its own video_id, and the cover image falls back to mLargeImage when the object
     * has no usable detail_video_large_image.
     */
    private void parseVideoDetailInfo(JSONObject videoDetailInfoJson) {
        if (videoDetailInfoJson != null) {
            mVid = videoDetailInfoJson.optString(KEY_VIDEO_ID, mVid);
            mDirectPlay = JsonHelper.optBoolean(videoDetailInfoJson,
                    KEY_DIRECT_PLAY, false);

            mShowPgcSubscibe = JsonHelper.optBoolean(videoDetailInfoJson, "show_pgc_subscribe",
                    false);

            mVideoWatchCount = videoDetailInfoJson.optInt("video_watch_count");
            try {
                mVideoImageInfo = ImageInfo.fromJson(videoDetailInfoJson
                                .optJSONObject("detail_video_large_image"),
                        true);
            } catch (Exception e) {
                // ignore it
            }
            if (mVideoImageInfo == null && mLargeImage != null) {
                mVideoImageInfo = mLargeImage;
            }
        }
    }

    /**
     * Needs a non-empty video id and a cover image with positive width and height; a fallback
     * large image with zero size fails this.
     */
    public boolean isVideoInfoValid() {
        return !StringUtils.isEmpty(mVid) && mVideoImageInfo != null && mVideoImageInfo.mWidth > 0
                && mVideoImageInfo.mHeight > 0;
    }

    public Article(long gId, long iId, int aggrType) {
        super(ItemType.ARTICLE, gId, iId, aggrType);
    }

    /**
     * Turns [[start, length], ...] into flat [start, end, ...] pairs, for example [[0,2],[5,3]]
     * gives [0,2,5,8]. Returns null for a null or empty array, more than 10 marks, any entry not
     * exactly two long, an entry with length of 0 or less, or one starting before the previous
     * end, so [[0,4],[3,2]] is rejected. Entries that are not arrays or ints throw JSONException.
     */
    private static int[] parseEntityMarks(JSONArray arr) throws JSONException {
        if (arr == null || arr.length() <= 0) {
            return null;
        }
        int arrLength = arr.length();
        // 标记个数不能超过10条
        if (arrLength > 10) {
            return null;
        }
        int[] marks = new int[2*arrLength];
        int preMarkEnd = 0;
        int internalCursor = 0;
        for (int cursor = 0; cursor < arrLength; cursor++) {
            JSONArray subArr = arr.getJSONArray(cursor);
            if (subArr.length() != 2) {
                return null;
            }
            int markStart = subArr.getInt(0);
            int markLength = subArr.getInt(1);
            int markEnd = markStart + markLength;
            if (markStart < preMarkEnd || markEnd <= markStart) {
                return null;
            }
            marks[internalCursor] = markStart;
            marks[internalCursor+1] = markEnd;
            preMarkEnd = markEnd;
            internalCursor +=2;
        }
        return marks;
    }

    // comment
    public static CommentInfo parseCommentStatic(JSONObject object) {
        CommentInfo comment = new CommentInfo();
        comment.id = object.optLong("comment_id", 0);
        if (comment.id <= 0) {
            return null;
        }
        comment.fromFriend = object.optInt("from_friend", 0) > 0;
        comment.groupId = object.optLong("group_id");
        comment.createTime = object.optLong("create_time");
        comment.userId = object.optLong("user_id");
        comment.userName = object.optString("screen_name");
        comment.avatarUrl = object.optString("avatar_url");
        comment.text = object.optString("text");
        comment.diggCount = object.optInt("digg_count");
        comment.buryCount = object.optInt("bury_count");
        comment.userDigg = object.optInt("user_digg") > 0;
        comment.userBury = object.optInt("user_bury") > 0;

        comment.id = object.optLong("comment_id");
        comment.replyCount = object.optInt("reply_count");
        comment.userId = object.optLong("user_id");
        comment.avatarUrl = object.optString("avatar_url");
        comment.userName = object.optString("user_name");
        comment.userVerified = object.optBoolean("user_verified");

        // 评论用户对象
        comment.user = new CommentUser(comment.userId);
        if (object.has("is_blocked")) {
            comment.user.setBlocked(JsonHelper.optBoolean(object, "is_blocked", false));
        }
        if (object.has("is_blocking")) {
            comment.user.setBlocking(JsonHelper.optBoolean(object, "is_blocking", false));
        }

        return comment;
    }

    public void parseComment(JSONObject object) {
        mComment = parseCommentStatic(object);
    }

    /**
     * A null or empty array changes nothing; otherwise invalid entries are skipped and the list
     * and its raw text are replaced only when at least one valid comment remains. A non-object
     * entry throws and leaves the old list.
     */
    public void parseCommentList(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return;
        }
        try {
            List<CommentInfo> nl = new ArrayList<CommentInfo>();
            final int len = array.length();
            for (int i = 0; i < len; i ++) {
                JSONObject jo = array.getJSONObject(i);
                CommentInfo info = parseCommentStatic(jo);
                if (info != null) {
                    nl.add(info);
                }
            }
            if (nl.size() > 0) {
                mCommentList = nl;
                mCommentListJson = array.toString();
            }
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }

    /**
     * Replaces the images and their raw text only when the array yields at least one image; parse
     * errors propagate to the caller.
     */
    public void parseImageList(JSONArray array) throws JSONException {
        List<ImageInfo> newInfoList = parseImageInfoList(array);
        if (!newInfoList.isEmpty()) {
            mImageList = array.toString();
            mImageInfoList = newInfoList;
        }
    }

    /**
     * Entries that ImageInfo.fromJson turns into null are left out, so the result may be shorter
     * than the array or empty.
     */
    private List<ImageInfo> parseImageInfoList(JSONArray array) throws JSONException {
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        final int arrLen = array.length();
        ImageInfo info = null;
        for (int i = 0; i < arrLen; i ++) {
            JSONObject json = array.getJSONObject(i);
            info = ImageInfo.fromJson(json, false);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Web type needs both TYPE_WEB and a non-empty article URL; a web article without a URL counts
     * as local.
     */
    public boolean isWebType() {
        return mArticleType == TYPE_WEB && !StringUtils.isEmpty(mArticleUrl);
    }

    /**
     * Requires the TC bit (0x10) and a non-empty head text on top of being a web type.
     */
    public boolean getTransformWeb() {
        return isWebType() &&
            (mGroupFlags & GROUP_FLAG_MASK_TC) > 0 && !StringUtils.isEmpty(mTcHeadText);
    }

    /**
     * Web type plus the WAP bit (0x4).
     */
    public boolean shouldOpenWithWebView() {
        return isWebType() &&
                (mGroupFlags & GROUP_FLAG_MASK_WAP) > 0;
    }

    /**
     * Checks only the type and sub-type, so unlike isWebType it does not require an article URL.
     */
    public boolean supportJs() {
        return mArticleType == TYPE_WEB
                && mArticleSubType == 1;
    }

    public boolean isNewVersionTopic(long itemVer) {
        // only for multi-version topics
        return mGroupType == GT_TOPIC && itemVer != mItemVersion;
    }

    /**
     * Web type plus the UA bit (0x80).
     */
    public boolean forbidModiyUA() {
        return isWebType() && (mGroupFlags & GROUP_FLAG_MASK_UA) > 0;
    }

    /**
     * Local items only, and only until mContentLoaded is set.
     */
    public boolean needPreloadContent() {
        return !isWebType() && !mContentLoaded;
    }

    /**
     * Needs a web item, a preload setting of ALWAYS or WIFI, and a known connected network. Then
     * PRELOAD_ALWAYS gives true on any network and PRELOAD_WIFI only on WIFI, both only while
     * mWebTcLoadTime is 0 or less; for example PRELOAD_WIFI on a mobile network gives false.
     */
    public boolean needPreloadWeb(NetworkUtils.NetworkType networkType, boolean wifiPreloadWebAllows) {
        if (isWebType()
            && (mPreloadWeb == PRELOAD_ALWAYS || mPreloadWeb == PRELOAD_WIFI)
            && networkType != null
            && networkType != NetworkUtils.NetworkType.NONE) {
            return (mWebTcLoadTime <= 0
                    && (mPreloadWeb == PRELOAD_ALWAYS
                    || networkType == NetworkUtils.NetworkType.WIFI));
        }
        return false;
    }

    /**
     * True when any of bits 12 to 14 is set, for example flags 0x4000 (LITE), or when mNatantLevel
     * is exactly 2.
     */
    public boolean isNatant() {
        return (mGroupFlags & GROUP_FLAG_MASK_DISPLAYTYPE) != 0 ||
            mNatantLevel == 2;
    }

    /**
     * The literal 1 is the GROUP_FLAG_MASK_VIDEO bit, so either has_video or that flag marks a
     * video.
     */
    public boolean hasVideo() {
        return mHasVideo || (mGroupFlags & 1) > 0;
    }

    public boolean hasTopic() {
        return mGroupType == GT_TOPIC || isForumOpenUrl();
    }

    /**
     * True only when the open URL parses to a host of exactly "forum"; an empty URL gives false
     * without parsing.
     */
    private boolean isForumOpenUrl() {
        if (StringUtils.isEmpty(mOpenUrl)) {
            return false;
        }
        Uri uri = Uri.parse(mOpenUrl);
        if (uri != null && "forum".equals(uri.getHost())) {
            return true;
        }
        return false;
    }

    public boolean showRelatedImage() {
        return (mGroupFlags & GROUP_FLAG_MASK_RELATED_SHOW_IMAGE) > 0;
    }

    /**
     * 根据 group_flags 返回列表页的显示类型：
     * DISPLAY_TYPE_NO_COMMENT、DISPLAY_TYPE_INVISIBLE 或 DISPLAY_TYPE_NORMAL
     */
    public int getDisplayType() {
        // NO_COMMENT is checked first, so flags 0x3000 with both bits set give
        // DISPLAY_TYPE_NO_COMMENT; the LITE bit alone falls through to NORMAL.
        if ((mGroupFlags & GROUP_FLAG_MASK_NO_COMMENT) > 0) {
            return DISPLAY_TYPE_NO_COMMENT;
        } else if ((mGroupFlags & GROUP_FLAG_MASK_INVISIBLE) > 0) {
            return DISPLAY_TYPE_INVISIBLE;
        } else {
            return DISPLAY_TYPE_NORMAL;
        }
    }
    public boolean isListPlay() {
        return (mGroupFlags & GROUP_FLAG_VIDEO_LIST_PLAY) > 0;
    }

    /**
     * Bit 16 (0x10000) selects VIDEO_LETV_SP; without it the result is VIDEO_BYTEDANCE_SP.
     */
    public int getVideoSp() {
        return ((mGroupFlags & GROUP_FLAG_VIDEO_SP) > 0) ? VIDEO_LETV_SP : VIDEO_BYTEDANCE_SP;
    }

    /**
     * Copies a fresher copy of the same item into this one after updateBaseFields. Most fields are
     * overwritten, but the abstract changes only when the source has one, the comment ban can only
     * be switched on, and the web load time only moves forward. Fields not copied here, such as
     * mTagList, mCity, mHot and mListFields, keep their values.
     */
    public void updateItemFields(Article article) {
        if (article == null || article == this) {
            return;
        }

        updateBaseFields(article);

        // base fields
        mSource = article.mSource;
        mTitle = article.mTitle;
        mSrcUrl = article.mSrcUrl;
        mPublishTime = article.mPublishTime;
        if (!StringUtils.isEmpty(article.mAbstract)) {
            mAbstract = article.mAbstract;
        }

        // image
        mImageInfoList = article.mImageInfoList;
        mPictureDetailItemList = article.mPictureDetailItemList;
        mLargeImage = article.mLargeImage;
        mMiddleImage = article.mMiddleImage;

        // others
        mComment = article.mComment;
        if (article.mBanComment) {
            mBanComment = article.mBanComment;
        }
        mCommentList = article.mCommentList;
        mArticleType = article.mArticleType;
        mArticleSubType = article.mArticleSubType;
        mArticleUrl = article.mArticleUrl;
        mArticleAltUrl = article.mArticleAltUrl;
        mPreloadWeb = article.mPreloadWeb;
        mDisplayUrl = article.mDisplayUrl;
        mDisplayTitle = article.mDisplayTitle;

        // topic items
        mGroupType = article.mGroupType;
        mItemVersion = article.mItemVersion;
        mSubjectGroupId = article.mSubjectGroupId;
        mNatantLevel = article.mNatantLevel;
        mGroupFlags = article.mGroupFlags;

        mTcHeadText = article.mTcHeadText;

        mOpenUrl = article.mOpenUrl;
        mOpenPageUrl = article.mOpenPageUrl;
        mAppSchema = article.mAppSchema;

        mVid = article.mVid;
        mVideoDuration = article.mVideoDuration;
        // extra json
        mRecommendReason = article.mRecommendReason;
        mPgcName = article.mPgcName;
        mPgcUserStr = article.mPgcUserStr;
        mPgcUser = article.mPgcUser;
        mCommentList = article.mCommentList;
        mCommentListJson = article.mCommentListJson;

        if (article.mWebTypeLoadTime > mWebTypeLoadTime) {
            mWebTypeLoadTime = article.mWebTypeLoadTime;
        }

        mDirectPlay = article.mDirectPlay;
        mVideoWatchCount = article.mVideoWatchCount;
        mShowPgcSubscibe = article.mShowPgcSubscibe;
        mVideoImageInfo = article.mVideoImageInfo;
        mGallaryFlag = article.mGallaryFlag;
        mGallaryImageCount = article.mGallaryImageCount;

        mEntityStyle = article.mEntityStyle;
        mEntityFollowed = article.mEntityFollowed;
        mEntityId = article.mEntityId;
        mEntityWord = article.mEntityWord;
        mEntityText = article.mEntityText;
        mEntityMarks = article.mEntityMarks;
        mEntityMarksJson = article.mEntityMarksJson;
        mEntityScheme = article.mEntityScheme;
        mWapHeaders = article.mWapHeaders;
    }

    /**
     * Drops the raw JSON strings and list-only fields; with mExtJson null, parseExtraData does
     * nothing until appendExtraData builds it again.
     */
    public void clearTmpFields() {
        mLargeImageJson = null;
        mMiddleImageJson = null;
        mCommentJson = null;
        mListFields = null;
        mExtJson = null;
    }

    /**
     * Reads the keys written by appendExtraData back into fields. Unlike extractFields, a missing
     * key resets its field to the default "" or 0. The comment list and video details are parsed
     * in their own try blocks, but a malformed media_info aborts the remaining fields.
     */
    public void parseExtraData() {
        if (!StringUtils.isEmpty(mExtJson)) {
            try {
                JSONObject jsonObj = new JSONObject(mExtJson);

                // Read before the video details below, since parseVideoDetailInfo uses mVid as its
                // default; its image fallback uses whatever mLargeImage holds at this point.
                mVid = jsonObj.optString(KEY_VIDEO_ID);
                mVideoDuration = jsonObj.optInt(KEY_VIDEO_DURATION);
                mVideoAdTrackUrlStr = jsonObj.optString(KEY_VIDEO_AD_CLICK_TRACK_URLS);
                // Unlike extractFields, this uses the string form stored by appendExtraData rather
                // than a JSON array.
                mVideoAdTrackUrls = TrackUrlUtils.parseUrlList(mVideoAdTrackUrlStr);
                mImpressionTimestamp = jsonObj.optLong("impression_timestamp");
                mPgcName = jsonObj.optString(KEY_PGC_NAME);
                mRecommendReason = jsonObj.optString(RECOMMEND_REASON);
                mUserLike = jsonObj.optBoolean("user_like");
                mLikeCount = jsonObj.optInt("like_count");
                mPgcUserStr = jsonObj.optString("media_info");
                mGallaryImageCount = jsonObj.optInt("gallary_image_count");
                mGallaryFlag = jsonObj.optInt("gallary_flag");
                if (!StringUtils.isEmpty(mPgcUserStr)) {
                    mPgcUser = MediaItem.parseMedia(new JSONObject(mPgcUserStr));
                }

                mEntityStyle = jsonObj.optInt(KEY_ENTITY_STYLE);
                mEntityId = jsonObj.optLong(KEY_ENTITY_ID);
                mEntityWord = jsonObj.optString(KEY_ENTITY_WORD);
                mEntityText = jsonObj.optString(KEY_ENTITY_TEXT);
                mEntityMarksJson = jsonObj.optString(KEY_ENTITY_MARK);
                // optString never returns null here, so the empty-string check is the one that
                // skips parsing; a parse error leaves the previous marks.
                if (mEntityMarksJson != null && mEntityMarksJson.length() > 0) {
                    try {
                        mEntityMarks = parseEntityMarks(new JSONArray(mEntityMarksJson));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mEntityFollowed = jsonObj.optInt(KEY_ENTITY_FOLLOWED);
                mEntityScheme = jsonObj.optString(KEY_ENTITY_SCHEME);
                mCommentListJson = jsonObj.optString("comments");
                if (!StringUtils.isEmpty(mCommentListJson)) {
                    try {
                        parseCommentList(new JSONArray(mCommentListJson));
                    } catch (JSONException e) {
                        Logger.throwException(e);
                    }
                }

                mVideoDetailInfoStr = jsonObj.optString(KEY_VIDEO_DETAIL_INFO);
                if (!StringUtils.isEmpty(mVideoDetailInfoStr)) {

                    try {
                        parseVideoDetailInfo(new JSONObject(mVideoDetailInfoStr));
                    } catch (JSONException e) {
                        Logger.throwException(e);
                    }
                }


                mWapHeaders = jsonObj.optJSONObject(KEY_WAP_HEADER);


            } catch (JSONException e) {
                Logger.d(TAG, "exception in parseExtraData : " + e.toString());
            }
        }
    }

    /**
     * Builds mExtJson from the fields that parseExtraData reads back. org.json's put with a null
     * value removes the key, so null strings and null headers are simply left out. Video details
     * are written only when present, and on a JSONException mExtJson keeps its earlier value.
     */
    public void appendExtraData() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(KEY_VIDEO_ID, mVid);
            jsonObj.put(KEY_VIDEO_DURATION, mVideoDuration);

            jsonObj.put(KEY_VIDEO_AD_CLICK_TRACK_URLS, mVideoAdTrackUrlStr);

            jsonObj.put("impression_timestamp", mImpressionTimestamp);
            jsonObj.put(KEY_PGC_NAME, mPgcName);
            jsonObj.put(RECOMMEND_REASON, mRecommendReason);
            jsonObj.put("user_like", mUserLike);
            jsonObj.put("like_count", mLikeCount);
            jsonObj.put("comments", mCommentListJson);
            jsonObj.put("media_info", mPgcUserStr);
            jsonObj.put("gallary_image_count", mGallaryImageCount);
            jsonObj.put("gallary_flag", mGallaryFlag);

            if (!StringUtils.isEmpty(mVideoDetailInfoStr)) {
                jsonObj.put(KEY_VIDEO_DETAIL_INFO, mVideoDetailInfoStr);
            }

            jsonObj.put(KEY_ENTITY_STYLE, mEntityStyle);
            jsonObj.put(KEY_ENTITY_ID, mEntityId);
            jsonObj.put(KEY_ENTITY_WORD, mEntityWord);
            jsonObj.put(KEY_ENTITY_TEXT, mEntityText);
            jsonObj.put(KEY_ENTITY_MARK, mEntityMarksJson);
            jsonObj.put(KEY_ENTITY_FOLLOWED, mEntityFollowed);
            jsonObj.put(KEY_ENTITY_SCHEME, mEntityScheme);
            jsonObj.put(KEY_WAP_HEADER, mWapHeaders);

            mExtJson = jsonObj.toString();
        } catch (JSONException e) {
            Logger.d(TAG, "exception in appendExtraData : " + e.toString());
        }
    }

    /**
     * Requires a large image as well as the video and list-play (0x8000) bits.
     */
    public boolean isListPlayVideoItem() {
        return mLargeImage != null && hasVideo() && isListPlay();
    }

    /**
     * Tries the middle image first, then the first image in the list with a non-empty URL, then
     * the large image; the result can still be empty.
     */
    public String getSharedImageUrl() {
        String imageUrl = ImageInfo.getUrlFromImageInfo(mMiddleImage, false);
        if (StringUtils.isEmpty(imageUrl) && mImageInfoList != null
                && mImageInfoList.size() > 0) {
            for (ImageInfo imageInfo : mImageInfoList) {
                imageUrl = ImageInfo.getUrlFromImageInfo(imageInfo, false);
                if (!StringUtils.isEmpty(imageUrl)) {
                    break;
                }
            }
        }
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = ImageInfo.getUrlFromImageInfo(mLargeImage, false);
        }
        return imageUrl;
    }

    /**
     * List-page values rebuilt by each extractFields call and dropped by clearTmpFields; the
     * highlight arrays use the flat start/end format from parseEntityMarks.
     */
    public static class ListFields {
        public int tip;

        public List<String> adTrackUrls;
        public List<String> adClickTrackUrls;
        public String adTrackUrl;
        public String adClickTrackUrl;
        public String adLabel;

        public int[] highlightTitleMarks;
        public int[] highlightAbstractMarks;

        public long adId;

        public long goDetailCount;

        public String label;
        public int labelStyle;
    }

    /**
     * Values of 0 or less are ignored, so they can never clear an impression that is already
     * recorded.
     */
    public void setImpressionTimestamp(long ts) {
        if (ts > 0) {
            if (Logger.debug()) {
                Logger.d(TAG, "set impression : gid = " + mGroupId + ", iid = " + mItemId
                        + ", aggr_type = " + mAggrType + ", title = " + mTitle + ", ts = " + ts);
            }
            mImpressionTimestamp = ts;
        }
    }

    /**
     * An item counts as seen once it has either a read or an impression time.
     */
    public boolean hasImpression() {
        return mReadTimestamp > 0 || mImpressionTimestamp > 0;
    }

    public boolean isReback() {
        return mRebackFlag > 0;
    }

    /**
     * Picture-set bit 17 (0x20000) on a local article; isWebPictureArticle checks the same bit on
     * a web article.
     */
    public boolean isPictureArticle() {
        return ((mGroupFlags & GROUP_FLAG_PICTURE_ARTICLE) > 0)
                && mArticleType == 0;
    }

    public boolean isWebPictureArticle() {
        return ((mGroupFlags & GROUP_FLAG_PICTURE_ARTICLE) > 0)
                && mArticleType == 1;
    }

    /**
     * Only TYPE_LOCAL (0) and TYPE_WEB (1) are valid; TYPE_UNKNOWN and anything else are not.
     */
    public static boolean isArticleTypeValid(int articleType) {
        return articleType == 0 || articleType == 1;
    }

    /**
     * Needs a non-null list with at least one picture item.
     */
    public boolean isPictureInfoValid() {
        return mPictureDetailItemList != null && mPictureDetailItemList.size() > 0;
    }

}
