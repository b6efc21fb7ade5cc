package com.ss.android.sdk.minusscreen.model.detail;

import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.model.RepinUser;
import com.ss.android.sdk.minusscreen.model.AppAdItem;
import com.ss.android.sdk.minusscreen.model.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * What the information endpoint tells about an article beside its content: counters and the
 * user's state, related news and video, labels, savers, ads and a forum link.
 */
public class ItemCardModel {
    public final long groupId;
    public final long itemId;
    public long fetchTime;
    public String webviewTrackKey;
    public String context;
    public String script;
    public boolean banComment;
    public boolean deleted;
    public boolean isActivity;
    public int flags;

    public final List<Article> relatedNews = new ArrayList<>();
    public String relatedVideoOpenPageUrl;
    public String relatedVideoTitle;
    public boolean relatedVideoShowIcon;
    public String relatedVideoOuterSchema;
    public long relatedVideoGroupId;
    public long relatedVideoItemId;
    public int relatedVideoAggrType;
    public String relatedVideoSectionTitle;
    public ImageInfo relatedVideoLargeImage;

    public int repinUserCount;
    public final List<RepinUser> repinUsers = new ArrayList<>();
    public final List<LabelItem> labels = new ArrayList<>();

    public boolean userDigg;
    public boolean userBury;
    public int diggCount;
    public int buryCount;
    public int repinCount;
    public int commentCount;
    public boolean userLike;
    public int likeCount;
    public String likeDesc;
    public boolean infoFlagBit0;
    public boolean infoFlagBit1;
    public boolean infoFlagBit2;
    public String shareUrl;
    public String displayUrl;
    public String displayTitle;
    public String actionDesc;
    public String linkText;
    public String linkUrl;

    public TextLinkAd textLinkAd;
    public BannerAd bannerAd;
    public ImageAd imageAd;
    public AppAdItem appAd;
    // detail: a further image ad slot; the information endpoint sends none
    public ImageAd extraAd;

    public boolean hasForumLink;
    public String forumLinkText;
    public String forumLinkUrl;

    public ItemCardModel(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
    }
}
