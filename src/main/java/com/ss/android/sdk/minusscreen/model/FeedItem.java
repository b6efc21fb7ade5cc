package com.ss.android.sdk.minusscreen.model;

import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.model.card.CellModel;
import com.ss.android.sdk.minusscreen.model.forum.CardCellRef;
import com.ss.android.sdk.minusscreen.model.download.DownloadInfo;
import com.ss.android.sdk.minusscreen.model.panel.PanelData;

import com.ss.android.sdk.minusscreen.model.dislike.DislikeReason;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a feed list: its type (0 article, 3 essay, 10 search article, 11 app card, 16 small
 * video, 17 app ad, 25 panel, 30 integral, -1 separator), its key and time, and the model it holds.
 * cellData keeps the cell's JSON as the stream API sent it (plus what was put into it later), so
 * the cache can store the cell and read it back.
 */
public class FeedItem {
    public final int cellType;
    public String category;
    public long behotTime;
    public String key;
    public String itemId;

    public Article article;
    public ArticleItem articleItem;
    public AppAdItem appAd;
    public DownloadInfo downloadInfo;
    public PanelData panelData;

    public long adId;
    public String logExtra;
    public JSONObject cellData;

    /** Sort keys of merged lists (favorites: the repin time). */
    public long primarySortValue;
    public long secondarySortValue;

    public boolean dismissed;
    /** Last-read bar (-1): read too long ago to tell the time, else the time it was read. */
    public boolean lastReadTooEarly;
    public long lastReadTime;
    public boolean lastReadVisible;

    /** Reasons offered when the cell is disliked (filter_words). */
    public List<DislikeReason> filterWords;
    public boolean dislikeEnabled = true;

    public FeedItem(int cellType) {
        this.cellType = cellType;
    }

    public FeedItem(int cellType, String category, long behotTime) {
        this(cellType);
        this.category = category;
        this.behotTime = behotTime;
    }

    public FeedItem(String category, long behotTime, Article article) {
        this(0, category, behotTime);
        setArticle(article);
    }

    public FeedItem(String category, long behotTime, ArticleItem articleItem) {
        this(3, category, behotTime);
        setArticleItem(articleItem);
    }

    private void setArticle(Article a) {
        article = a;
        key = a.getItemKey();
        itemId = String.valueOf(a.mItemId > 0 ? a.mItemId : a.mGroupId);
    }

    private void setArticleItem(ArticleItem ai) {
        articleItem = ai;
        key = ai.getItemKey();
        itemId = String.valueOf(ai.mGroupId);
    }

    /** Articles and essays are the cells whose models the lists share and merge. */
    public boolean isCacheable() {
        return cellType == 0 || cellType == 3;
    }

    public boolean isPanel() {
        return cellType == 25;
    }

    public boolean isValid() {
        switch (cellType) {
            case 0:
            case 10:
            case 16:
                return article != null;
            case 3:
                return articleItem != null;
            case 11:
                return downloadInfo != null;
            case 17:
                return appAd != null;
            case 25:
                return panelData != null;
            default:
                return cellData != null;
        }
    }

    /** An article cell needs a positive group_id. */
    public static boolean extractArticle(FeedItem item, JSONObject json) {
        long groupId = json.optLong("group_id");
        if (groupId <= 0) {
            return false;
        }
        Article a = new Article(groupId, json.optLong("item_id"), json.optInt("aggr_type"));
        a.extractFields(json);
        a.mBehotTime = item.behotTime;
        item.setArticle(a);
        item.cellData = json;
        return true;
    }

    public static boolean extractSearchArticle(FeedItem item, JSONObject json, boolean fromNetwork) {
        return extractArticle(item, json);
    }

    public static boolean extractSmallVideo(FeedItem item, JSONObject json, boolean fromNetwork) {
        return extractArticle(item, json);
    }

    /** An essay cell needs a positive group_id. */
    public static boolean extractThread(FeedItem item, JSONObject json) {
        long groupId = json.optLong("group_id");
        if (groupId <= 0) {
            return false;
        }
        ArticleItem ai = new ArticleItem(groupId);
        ai.extractFields(json);
        ai.mBehotTime = item.behotTime;
        item.setArticleItem(ai);
        item.cellData = json;
        return true;
    }

    /** An app ad cell is kept only when the ad is valid. */
    public static boolean extractAppAd(FeedItem item, JSONObject json, boolean fromNetwork) {
        AppAdItem ad = new AppAdItem(json.optInt("display_mode", 1));
        ad.extractFields(json);
        if (!ad.isValid()) {
            return false;
        }
        item.appAd = ad;
        item.adId = ad.id;
        item.itemId = String.valueOf(ad.id);
        item.key = "ad_" + ad.id;
        item.cellData = json;
        return true;
    }

    /** A panel cell needs an id and its data and template urls. */
    public static boolean extractRecommendUser(FeedItem item, JSONObject json) {
        PanelData panel = PanelData.parse(json);
        if (panel == null) {
            return false;
        }
        item.panelData = panel;
        item.itemId = String.valueOf(panel.id);
        item.key = "panel_" + panel.id;
        item.cellData = json;
        return true;
    }

    /** An integral cell needs an id; its JSON is kept for the view. */
    public static boolean extractIntegral(FeedItem item, JSONObject json, boolean fromNetwork) {
        long id = json.optLong("id");
        if (id <= 0) {
            return false;
        }
        item.itemId = String.valueOf(id);
        item.key = "integral_" + id;
        item.cellData = json;
        return true;
    }

    /** Fields any cell may carry: the ad id and log extra of a promoted cell, and its JSON. */
    public static void extractCommonFields(FeedItem item, JSONObject json, boolean fromNetwork) {
        item.adId = json.optLong("ad_id", item.adId);
        item.logExtra = json.optString("log_extra", item.logExtra);
        item.filterWords = DislikeReason.parseList(json.optJSONArray("filter_words"));
        // feed: the row fields
        item.cellId = json.optLong("id", item.cellId);
        item.publishTime = json.optLong("publish_time", item.behotTime);
        item.labelStyle = json.optInt("label_style", item.labelStyle);
        item.source = json.optString("source", item.source);
        item.extraData = json.optString("extra", item.extraData);
        if (item.article != null && item.article.mListFields != null) {
            item.adTrackUrls = item.article.mListFields.adTrackUrls;
            item.clickTrackUrls = item.article.mListFields.adClickTrackUrls;
            item.titleKeywords = item.article.mListFields.highlightTitleMarks;
        }
        if (item.cellData == null) {
            item.cellData = json;
        }
    }

    /** Stores a value in the cell's JSON, so the cache keeps it with the cell. */
    public static void putCellData(FeedItem item, String name, String value) {
        try {
            if (item.cellData == null) {
                item.cellData = new JSONObject();
            }
            item.cellData.put(name, value);
        } catch (JSONException e) {
            Logger.w("FeedItem", "put cell data: " + e);
        }
    }

    public static void putExtra(FeedItem item, String name, String value) {
        putCellData(item, name, value);
    }

    /** Takes over the list fields of a newer copy of the same cell. */
    public static void merge(FeedItem cached, FeedItem newer) {
        if (cached == null || newer == null || cached == newer) {
            return;
        }
        cached.category = newer.category;
        cached.behotTime = newer.behotTime;
        cached.adId = newer.adId;
        cached.logExtra = newer.logExtra;
        cached.cellData = newer.cellData;
    }

    // feed: what the list rows read

    /** Ad style of an article cell (0 none, 3 image ad card) and its level (3: shows as an ad). */
    public int adStyle;
    public int adLevel;
    public List<String> adTrackUrls;
    public List<String> clickTrackUrls;
    /** The cell's "extra" sent back with a dislike. */
    public String extraData;
    public ItemData itemData;
    public DownloadAd downloadAd;
    public CallActionItem callActionAd;
    public ShopItem shopAd;
    public long cellId;
    public ImageInfo sourceIcon;
    public String sourceName;
    public String source;
    public int labelStyle;
    public long publishTime;
    /** When the row was read (seconds); a read title shows dimmed. */
    public long pendingTime;
    public long readTime;
    public long repinId;
    public int repinStatus;
    public ImageInfo loveImage;
    public boolean compactMode;
    public int displayType;
    /** Highlighted ranges of the title, the abstract and other texts: start, length pairs. */
    public int[] titleKeywords;
    public int[] abstractKeywords;
    public int[] keywords;
    public int pgcCount;
    public String commentLabel;
    public boolean removed;
    /** The next row brings its own divider (a card or the last-read bar), so this one hides its. */
    public boolean hideDivider;
    /** Card cell (17): its title, its rows (articles or cells) and its header and footer links. */
    public String title;
    public String subTitle;
    public int styleType;
    public boolean hideBottom;
    public boolean hasFooter;
    public String footerText;
    public String openUrl;
    public String linkUrl;
    public String dataJson;
    public List<FeedItem> articles;
    public List<CellModel> cells;
    public List<CardCellRef> cellRefs;
    public List<AdItem> adList;

    public long getId() {
        if (panelData != null) {
            return panelData.id;
        }
        return getGroupId();
    }

    public long getGroupId() {
        if (article != null) {
            return article.mGroupId;
        }
        return articleItem != null ? articleItem.mGroupId : 0;
    }

    public long getCardId() {
        return cellId;
    }

    public String getCategory() {
        return category;
    }

    public long getAdId() {
        return adId;
    }

    /** 3 for an ad, else the item type of the cell's model (1 article, 2 essay). */
    public int getItemType() {
        if (adId > 0) {
            return 3;
        }
        return articleItem != null ? 2 : 1;
    }

    /** Cells whose dislike removes them from the cache. */
    public static boolean isCacheType(int cellType) {
        return cellType == 0 || cellType == 3 || cellType == 17 || cellType == 25;
    }

    /** Cells whose dislike is reported to the server. */
    public static boolean isDislikeLogType(int cellType) {
        return cellType == 0 || cellType == 3 || cellType == 9 || cellType == 17 || cellType == 27 || cellType == 30;
    }

    public boolean hasArticle() {
        return cellType == 0 && article != null;
    }

    /** An article cell (what the detail page opens) or a card of articles (what the card marks read). */
    public boolean isArticle() {
        return hasArticle() || articles != null && !articles.isEmpty();
    }

    public boolean hasPanel() {
        return cellType == 25 && panelData != null;
    }

    /** The user tapped the row: it shows as read from now on. */
    public void onClicked() {
        setReadTimestamp(System.currentTimeMillis());
    }

    public void setReadTimestamp(long time) {
        readTime = time;
        if (article != null) {
            article.mReadTimestamp = time;
        }
    }

    /** Marks the cell removed when its article was deleted (a detail page found it gone). */
    public void checkState() {
        if (article != null && article.mDeleted) {
            removed = true;
        }
    }

    public boolean isCompactMode() {
        return displayType == 1;
    }

    public boolean isVideoFeed() {
        return article != null && article.mHasVideo;
    }

    public boolean hasRecommendReason() {
        return article != null && article.mRecommendReason != null && !article.mRecommendReason.isEmpty();
    }

    public boolean isRecommendItem() {
        return labelStyle == 1;
    }

    public boolean isHot() {
        return labelStyle == 2;
    }

    public boolean isSourceHidden() {
        return displayType == 2;
    }

    public boolean isSourceVisible() {
        return !isSourceHidden();
    }

    /** isSourceVisible under the name its callers use. */
    public boolean showSource() {
        return isSourceVisible();
    }

    public boolean hasSourceLabel() {
        return pgcCount > 0;
    }

    public boolean isLabelVisible() {
        return article != null && article.mListFields != null && article.mListFields.label != null
                && !article.mListFields.label.isEmpty();
    }

    public boolean hasCommentCount() {
        return article != null && article.mCommentCount > 0;
    }
}
