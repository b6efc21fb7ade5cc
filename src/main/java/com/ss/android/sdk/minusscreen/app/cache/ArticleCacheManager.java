package com.ss.android.sdk.minusscreen.app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.storage.cache.CursorItemReader;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.model.download.DownloadInfo;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import com.ss.android.sdk.minusscreen.model.forum.CardCellRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news module's SQLite cache: the cells of each feed list in order (feed_cell, with the time
 * and kind of the last refresh in feed_category), articles and essays with the user's state
 * (v30_article, v30_essay; favorites are read from there) and fetched article details
 * (article_detail).
 */
public class ArticleCacheManager extends SQLiteOpenHelper {
    private static final String TAG = "ArticleCacheManager";
    private static ArticleCacheManager instance;

    public static final String[] ARTICLE_COLUMNS = {"item_key", "group_id", "item_id", "aggr_type", "behot_time",
            "title", "source", "abstract", "url", "display_url", "display_title", "share_url", "publish_time",
            "comment_count", "digg_count", "bury_count", "repin_count", "user_digg", "user_bury", "user_repin",
            "user_repin_time", "read_timestamp", "ban_comment", "has_image", "has_video", "group_flags",
            "article_type", "article_sub_type", "article_url", "open_url", "image_list", "large_image_json",
            "middle_image_json", "comment_json", "ext_json"};
    public static final String[] ESSAY_COLUMNS = {"item_key", "group_id", "behot_time", "content",
            "large_image_json", "middle_image_json", "group_flags", "display_type", "comment_count",
            "digg_count", "bury_count", "repin_count", "user_digg", "user_bury", "user_repin", "user_repin_time",
            "share_url"};

    private final CursorItemReader articleReader = new ArticleCursorAdapter(this);
    private final CursorItemReader essayReader = new EssayCursorAdapter(this);

    private ArticleCacheManager(Context context) {
        super(context, "ss_article_cache.db", null, 1);
    }

    public static synchronized ArticleCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ArticleCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable("v30_article", ARTICLE_COLUMNS));
        db.execSQL(createTable("v30_essay", ESSAY_COLUMNS));
        db.execSQL("CREATE TABLE feed_cell (category TEXT, cell_key TEXT, cell_type INTEGER, behot_time INTEGER,"
                + " cell_json TEXT, PRIMARY KEY (category, cell_key))");
        db.execSQL("CREATE TABLE feed_category (category TEXT PRIMARY KEY, top INTEGER, refresh_time INTEGER)");
        db.execSQL("CREATE TABLE article_detail (item_key TEXT PRIMARY KEY, content TEXT, etag TEXT,"
                + " image_detail TEXT, thumb_image TEXT, fetch_time INTEGER, expire_time INTEGER)");
        db.execSQL("CREATE TABLE search_history (channel INTEGER, keyword TEXT, time INTEGER, PRIMARY KEY (channel, keyword))");
    }

    private static String createTable(String name, String[] columns) {
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(name).append(" (item_key TEXT PRIMARY KEY");
        for (int i = 1; i < columns.length; i++) {
            sb.append(", ").append(columns[i]);
        }
        return sb.append(")").toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- feed lists

    /**
     * Stores a page of a list. A page from the top of the list (isTop) replaces the list; any other
     * page replaces the cells of its time range. joined[0] tells whether the list held cells
     * before. Articles and essays of the page are saved with their state.
     */
    public synchronized void saveCategory(List<FeedItem> items, String category, long minBehotTime, long maxBehotTime,
                                          boolean isTop, boolean[] joined) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (joined != null && joined.length > 0) {
                joined[0] = count(db, "feed_cell", "category = ?", category) > 0;
            }
            if (isTop) {
                db.delete("feed_cell", "category = ?", new String[]{category});
            } else {
                db.delete("feed_cell", "category = ? AND behot_time BETWEEN ? AND ?", new String[]{category,
                        String.valueOf(Math.min(minBehotTime, maxBehotTime)),
                        String.valueOf(Math.max(minBehotTime, maxBehotTime))});
            }
            for (FeedItem item : items) {
                if (item.key == null || item.cellData == null) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("category", category);
                v.put("cell_key", item.key);
                v.put("cell_type", item.cellType);
                v.put("behot_time", item.behotTime);
                v.put("cell_json", item.cellData.toString());
                db.insertWithOnConflict("feed_cell", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            ContentValues meta = new ContentValues();
            meta.put("category", category);
            meta.put("top", isTop ? 1 : 0);
            meta.put("refresh_time", System.currentTimeMillis());
            db.insertWithOnConflict("feed_category", null, meta, SQLiteDatabase.CONFLICT_REPLACE);
            saveModels(db, items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Up to count cells of a list, newest first, older than behotTime when it is positive.
     * top[0] tells whether the list was stored from its top, refreshTime[0] when it was stored.
     */
    public synchronized List<FeedItem> queryCategory(long behotTime, int count, String category, boolean[] top,
                                                     long[] refreshTime) {
        SQLiteDatabase db = getReadableDatabase();
        List<FeedItem> items = new ArrayList<>();
        String where = behotTime > 0 ? "category = ? AND behot_time < ?" : "category = ?";
        String[] args = behotTime > 0 ? new String[]{category, String.valueOf(behotTime)} : new String[]{category};
        Cursor c = db.query("feed_cell", new String[]{"cell_type", "behot_time", "cell_json"}, where, args,
                null, null, "behot_time DESC", count > 0 ? String.valueOf(count) : null);
        try {
            while (c.moveToNext()) {
                FeedItem item = readCell(c.getInt(0), category, c.getLong(1), c.getString(2));
                if (item != null) {
                    items.add(item);
                }
            }
        } finally {
            c.close();
        }
        Cursor m = db.query("feed_category", new String[]{"top", "refresh_time"}, "category = ?",
                new String[]{category}, null, null, null);
        try {
            boolean found = m.moveToFirst();
            if (top != null && top.length > 0) {
                top[0] = found && m.getInt(0) > 0;
            }
            if (refreshTime != null && refreshTime.length > 0) {
                refreshTime[0] = found ? m.getLong(1) : 0;
            }
        } finally {
            m.close();
        }
        return items;
    }

    /** The stored cell of a list under its key, or null. */
    public synchronized FeedItem queryCell(String key, String category, int cellType) {
        Cursor c = getReadableDatabase().query("feed_cell", new String[]{"behot_time", "cell_json"},
                "category = ? AND cell_key = ? AND cell_type = ?",
                new String[]{category, key, String.valueOf(cellType)}, null, null, null);
        try {
            return c.moveToFirst() ? readCell(cellType, category, c.getLong(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    /** Cells are read back through the same rules the stream response is parsed with. */
    private static FeedItem readCell(int cellType, String category, long behotTime, String json) {
        try {
            JSONObject o = new JSONObject(json);
            FeedItem item = new FeedItem(cellType, category, behotTime);
            boolean ok;
            switch (cellType) {
                case 0:
                case 10:
                case 16:
                    ok = FeedItem.extractArticle(item, o);
                    break;
                case 3:
                    ok = FeedItem.extractThread(item, o);
                    break;
                case 17:
                    ok = FeedItem.extractAppAd(item, o, false);
                    break;
                case 11:
                    item.downloadInfo = new DownloadInfo(o.optLong("group_id"));
                    item.downloadInfo.parse(o);
                    item.key = String.valueOf(item.downloadInfo.groupId);
                    ok = item.downloadInfo.groupId > 0;
                    break;
                case 25:
                    ok = FeedItem.extractRecommendUser(item, o);
                    if (ok) {
                        item.panelData.templateHtml = o.optString("template_html");
                        item.panelData.lastTimestamp = o.optLong("last_timestamp");
                        item.panelData.dataFlag = Boolean.parseBoolean(o.optString("data_flag"));
                        String data = o.optString("data");
                        item.panelData.data = data.isEmpty() ? null : new JSONObject(data);
                    }
                    break;
                case 30:
                    ok = FeedItem.extractIntegral(item, o, false);
                    break;
                default:
                    ok = false;
            }
            if (!ok) {
                return null;
            }
            FeedItem.extractCommonFields(item, o, false);
            return item;
        } catch (JSONException e) {
            Logger.w(TAG, "bad cached cell: " + e);
            return null;
        }
    }

    public synchronized void clearCategory(String category) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("feed_cell", "category = ?", new String[]{category});
        db.delete("feed_category", "category = ?", new String[]{category});
    }

    public synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : new String[]{"feed_cell", "feed_category", "v30_article", "v30_essay", "article_detail"}) {
            db.delete(table, null, null);
        }
    }

    // ---- articles and essays

    /** Saves the articles and essays of the cells (search results, details). */
    public synchronized void saveItems(List<FeedItem> items) {
        saveModels(getWritableDatabase(), items);
    }

    private void saveModels(SQLiteDatabase db, List<FeedItem> items) {
        for (FeedItem item : items) {
            if (item.article != null) {
                saveArticle(db, item.article);
            } else if (item.articleItem != null) {
                saveEssay(db, item.articleItem);
            }
        }
    }

    public synchronized void saveArticles(List<Article> articles) {
        SQLiteDatabase db = getWritableDatabase();
        for (Article a : articles) {
            saveArticle(db, a);
        }
    }

    public synchronized void saveArticleItems(List<ArticleItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        for (ArticleItem ai : items) {
            saveEssay(db, ai);
        }
    }

    public synchronized void deleteItem(SpipeItem item) {
        SQLiteDatabase db = getWritableDatabase();
        String[] key = {item.getItemKey()};
        db.delete("v30_article", "item_key = ?", key);
        db.delete("v30_essay", "item_key = ?", key);
        db.delete("feed_cell", "cell_key = ?", key);
        db.delete("article_detail", "item_key = ?", key);
    }

    /**
     * The saved articles and essays older than maxRepinTime (when positive), most recently saved
     * first, at most count.
     */
    public synchronized List<FeedItem> queryFavorites(long maxRepinTime, int count) {
        List<FeedItem> items = new ArrayList<>();
        for (CursorItemReader reader : new CursorItemReader[]{articleReader, essayReader}) {
            String where = maxRepinTime > 0 ? "user_repin = 1 AND user_repin_time < CAST(? AS INTEGER)" : "user_repin = 1";
            String[] args = maxRepinTime > 0 ? new String[]{String.valueOf(maxRepinTime)} : null;
            Cursor c = getReadableDatabase().query(reader.getTableName(), reader.getColumns(), where, args,
                    null, null, "user_repin_time DESC", count > 0 ? String.valueOf(count) : null);
            try {
                while (c.moveToNext()) {
                    SpipeItem spipeItem = reader.readItem(c);
                    FeedItem item = spipeItem instanceof Article
                            ? new FeedItem("", spipeItem.mBehotTime, (Article) spipeItem)
                            : new FeedItem("", spipeItem.mBehotTime, (ArticleItem) spipeItem);
                    item.primarySortValue = spipeItem.mUserRepinTime;
                    items.add(item);
                }
            } finally {
                c.close();
            }
        }
        Collections.sort(items, new ModelComparator(0));
        return count > 0 && items.size() > count ? new ArrayList<>(items.subList(0, count)) : items;
    }

    private void saveArticle(SQLiteDatabase db, Article a) {
        a.appendExtraData();
        Object[] values = {a.getItemKey(), a.mGroupId, a.mItemId, a.mAggrType, a.mBehotTime, a.mTitle, a.mSource,
                a.mAbstract, a.mSrcUrl, a.mDisplayUrl, a.mDisplayTitle, a.mShareUrl, a.mPublishTime, a.mCommentCount,
                a.mDiggCount, a.mBuryCount, a.mRepinCount, a.mUserDigg, a.mUserBury, a.mUserRepin, a.mUserRepinTime,
                a.mReadTimestamp, a.mBanComment, a.mHasImage, a.mHasVideo, a.mGroupFlags, a.mArticleType,
                a.mArticleSubType, a.mArticleUrl, a.mOpenUrl, a.mImageList, a.mLargeImageJson, a.mMiddleImageJson,
                a.mCommentJson, a.mExtJson};
        db.insertWithOnConflict("v30_article", null, toValues(ARTICLE_COLUMNS, values), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void saveEssay(SQLiteDatabase db, ArticleItem e) {
        Object[] values = {e.getItemKey(), e.mGroupId, e.mBehotTime, e.content, e.largeImageJson, e.middleImageJson,
                e.groupFlags, e.displayType, e.mCommentCount, e.mDiggCount, e.mBuryCount, e.mRepinCount, e.mUserDigg,
                e.mUserBury, e.mUserRepin, e.mUserRepinTime, e.mShareUrl};
        db.insertWithOnConflict("v30_essay", null, toValues(ESSAY_COLUMNS, values), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ContentValues toValues(String[] columns, Object[] values) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            Object o = values[i];
            if (o instanceof Boolean) {
                v.put(columns[i], (Boolean) o ? 1 : 0);
            } else if (o instanceof Number) {
                v.put(columns[i], ((Number) o).longValue());
            } else {
                v.put(columns[i], (String) o);
            }
        }
        return v;
    }

    /** An article from a row of ARTICLE_COLUMNS. */
    public Article readArticle(Cursor c) {
        Article a = new Article(c.getLong(1), c.getLong(2), c.getInt(3));
        a.mBehotTime = c.getLong(4);
        a.mTitle = c.getString(5);
        a.mSource = c.getString(6);
        a.mAbstract = c.getString(7);
        a.mSrcUrl = c.getString(8);
        a.mDisplayUrl = c.getString(9);
        a.mDisplayTitle = c.getString(10);
        a.mShareUrl = c.getString(11);
        a.mPublishTime = c.getLong(12);
        a.mCommentCount = c.getInt(13);
        a.mDiggCount = c.getInt(14);
        a.mBuryCount = c.getInt(15);
        a.mRepinCount = c.getInt(16);
        a.mUserDigg = c.getInt(17) > 0;
        a.mUserBury = c.getInt(18) > 0;
        a.mUserRepin = c.getInt(19) > 0;
        a.mUserRepinTime = c.getLong(20);
        a.mReadTimestamp = c.getLong(21);
        a.mBanComment = c.getInt(22) > 0;
        a.mHasImage = c.getInt(23) > 0;
        a.mHasVideo = c.getInt(24) > 0;
        a.mGroupFlags = c.getInt(25);
        a.mArticleType = c.getInt(26);
        a.mArticleSubType = c.getInt(27);
        a.mArticleUrl = c.getString(28);
        a.mOpenUrl = c.getString(29);
        try {
            String images = c.getString(30);
            if (images != null && !images.isEmpty()) {
                a.parseImageList(new org.json.JSONArray(images));
            }
            String large = c.getString(31);
            if (large != null && !large.isEmpty()) {
                a.mLargeImage = com.ss.android.sdk.article.base.model.ImageInfo.fromJson(
                        new org.json.JSONArray(large).optJSONObject(0), true);
                a.mLargeImageJson = large;
            }
            String middle = c.getString(32);
            if (middle != null && !middle.isEmpty()) {
                a.mMiddleImage = com.ss.android.sdk.article.base.model.ImageInfo.fromJson(new JSONObject(middle), false);
                a.mMiddleImageJson = middle;
            }
            String comment = c.getString(33);
            if (comment != null && !comment.isEmpty()) {
                a.parseComment(new JSONObject(comment));
                a.mCommentJson = comment;
            }
        } catch (JSONException e) {
            Logger.w(TAG, "bad cached article: " + e);
        }
        a.mExtJson = c.getString(34);
        a.parseExtraData();
        return a;
    }

    /** An essay from a row of ESSAY_COLUMNS. */
    public ArticleItem readEssay(Cursor c) {
        ArticleItem e = new ArticleItem(c.getLong(1));
        e.mBehotTime = c.getLong(2);
        e.content = c.getString(3);
        try {
            String large = c.getString(4);
            if (large != null && !large.isEmpty()) {
                e.largeImage = com.ss.android.sdk.article.base.model.ImageInfo.fromJson(new JSONObject(large), true);
                e.largeImageJson = large;
            }
            String middle = c.getString(5);
            if (middle != null && !middle.isEmpty()) {
                e.middleImage = com.ss.android.sdk.article.base.model.ImageInfo.fromJson(new JSONObject(middle), true);
                e.middleImageJson = middle;
            }
        } catch (JSONException ex) {
            Logger.w(TAG, "bad cached essay: " + ex);
        }
        e.groupFlags = c.getInt(6);
        e.displayType = c.getInt(7);
        e.mCommentCount = c.getInt(8);
        e.mDiggCount = c.getInt(9);
        e.mBuryCount = c.getInt(10);
        e.mRepinCount = c.getInt(11);
        e.mUserDigg = c.getInt(12) > 0;
        e.mUserBury = c.getInt(13) > 0;
        e.mUserRepin = c.getInt(14) > 0;
        e.mUserRepinTime = c.getLong(15);
        e.mShareUrl = c.getString(16);
        return e;
    }

    // ---- article details

    /** Stores a fetched detail; it is fresh for maxAge seconds from fetchTime. */
    public synchronized void saveDetail(long groupId, long itemId, int aggrType, String content, String eTag,
                                        String imageDetailJson, String thumbImageJson, long fetchTime, long maxAge) {
        String key = Article.buildKey(groupId, itemId);
        ContentValues v = new ContentValues();
        v.put("item_key", key);
        v.put("content", content);
        v.put("etag", eTag);
        v.put("image_detail", imageDetailJson);
        v.put("thumb_image", thumbImageJson);
        v.put("fetch_time", fetchTime);
        v.put("expire_time", fetchTime + maxAge * 1000L);
        getWritableDatabase().insertWithOnConflict("article_detail", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        ArticleHost.setItemTimestamp(key, fetchTime / 1000L);
    }

    /** After a 304: the stored detail is fresh again for maxAge seconds from time. */
    public synchronized void updateDetailExpireTime(long groupId, long itemId, int aggrType, String eTag, long time,
                                                    long maxAge) {
        ContentValues v = new ContentValues();
        if (eTag != null) {
            v.put("etag", eTag);
        }
        v.put("expire_time", time + maxAge * 1000L);
        getWritableDatabase().update("article_detail", v, "item_key = ?",
                new String[]{Article.buildKey(groupId, itemId)});
    }

    // ---- search history (search)

    /** Records a searched keyword of a channel; searching it again moves it to the top. */
    public synchronized void addSearchHistory(int channel, String keyword, long time) {
        ContentValues v = new ContentValues();
        v.put("channel", channel);
        v.put("keyword", keyword);
        v.put("time", time);
        getWritableDatabase().insertWithOnConflict("search_history", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The channel's latest searched keywords, newest first, at most limit. */
    public synchronized List<String> queryHistory(int channel, int limit) {
        List<String> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("search_history", new String[]{"keyword"}, "channel = ?",
                new String[]{String.valueOf(channel)}, null, null, "time DESC", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void removeSearchHistory(int channel, String keyword) {
        getWritableDatabase().delete("search_history", "channel = ? AND keyword = ?",
                new String[]{String.valueOf(channel), keyword});
    }

    public synchronized void clearSearchHistory(int channel) {
        getWritableDatabase().delete("search_history", "channel = ?", new String[]{String.valueOf(channel)});
    }

    private static long count(SQLiteDatabase db, String table, String where, String arg) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, new String[]{arg});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    // feed

    /** Keeps the item's new state after an action of the user (digg, bury, repin, dislike). */
    public void onActionPerformed(int action, long time, SpipeItem item) {
        saveItem(item);
    }

    /** Keeps the item's state once the server has taken the action (its counts may have changed). */
    public void onActionSynced(int action, long time, SpipeItem item, boolean failed) {
        saveItem(item);
    }

    private synchronized void saveItem(SpipeItem item) {
        if (item instanceof Article) {
            saveArticle(getWritableDatabase(), (Article) item);
        } else if (item instanceof ArticleItem) {
            saveEssay(getWritableDatabase(), (ArticleItem) item);
        }
    }

    /** getInstance under the name its callers use. */
    public static ArticleCacheManager loadState(Context context) {
        return getInstance(context);
    }

    public synchronized void saveArticle(Article article) {
        saveArticle(getWritableDatabase(), article);
    }

    /** saveArticle and saveItems under the names their callers use. */
    public void updateArticle(Article article) {
        saveArticle(article);
    }

    public synchronized void updateArticleItem(ArticleItem item) {
        saveEssay(getWritableDatabase(), item);
    }

    public void saveFeedItems(List<FeedItem> items) {
        saveItems(items);
    }

    /** Stores the cell again (its JSON, e.g. a panel's data or a card's read rows) with its model. */
    public synchronized void updateFeedItem(FeedItem item) {
        if (item == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (item.key != null && item.cellData != null) {
            ContentValues v = new ContentValues();
            v.put("cell_type", item.cellType);
            v.put("cell_json", item.cellData.toString());
            db.update("feed_cell", v, "cell_key = ? AND cell_type = ?",
                    new String[]{item.key, String.valueOf(item.cellType)});
        }
        saveModels(db, Collections.singletonList(item));
    }

    /** updateFeedItem under the names its callers use. */
    public void update(FeedItem item) {
        updateFeedItem(item);
    }

    public void saveCard(FeedItem card) {
        updateFeedItem(card);
    }

    /** A disliked cell leaves the stored list of its category. */
    public synchronized void onItemDisliked(int cellType, String key, String category) {
        if (key == null || category == null) {
            return;
        }
        getWritableDatabase().delete("feed_cell", "category = ? AND cell_key = ? AND cell_type = ?",
                new String[]{category, key, String.valueOf(cellType)});
    }

    /** The stored body of the article, or null; an expired one only when allowExpired. */
    public synchronized DetailModel getArticleDetail(Article article, boolean allowExpired) {
        Cursor c = getReadableDatabase().query("article_detail", new String[]{"content", "fetch_time", "expire_time",
                "image_detail"}, "item_key = ?", new String[]{Article.buildKey(article.mGroupId, article.mItemId)},
                null, null, null);
        try {
            if (!c.moveToFirst() || (!allowExpired && c.getLong(2) < System.currentTimeMillis())) {
                return null;
            }
            DetailModel detail = new DetailModel();
            detail.groupId = article.mGroupId;
            detail.itemId = article.mItemId;
            detail.aggrType = article.mAggrType;
            detail.content = c.getString(0);
            detail.fetchTime = c.getLong(1);
            detail.imageDetailJson = c.getString(3);
            if (detail.imageDetailJson != null && !detail.imageDetailJson.isEmpty()) {
                try {
                    detail.imageList = ImageInfo.parseImageList(new JSONArray(detail.imageDetailJson), false);
                } catch (JSONException ignored) {
                }
            }
            return detail;
        } finally {
            c.close();
        }
    }

    /** Keeps a forum a card refers to. */
    public synchronized void saveForum(CardCellRef forum) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS forum (id INTEGER PRIMARY KEY, name TEXT, avatar TEXT)");
        ContentValues v = new ContentValues();
        v.put("id", forum.id);
        v.put("name", forum.forumName);
        v.put("avatar", forum.forumAvatar);
        db.insertWithOnConflict("forum", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Records when the article's web page was preloaded, and whether that worked. */
    public synchronized void updateWebTcLoadTime(long groupId, long itemId, long time, boolean success) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS web_preload (item_key TEXT PRIMARY KEY, load_time INTEGER, success INTEGER)");
        ContentValues v = new ContentValues();
        v.put("item_key", Article.buildKey(groupId, itemId));
        v.put("load_time", time);
        v.put("success", success ? 1 : 0);
        db.insertWithOnConflict("web_preload", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // detail: counts the article page learns

    /** The comment count the comment list reported for a stored article. */
    public synchronized void updateCommentCount(long groupId, long itemId, int count) {
        ContentValues v = new ContentValues();
        v.put("comment_count", count);
        getWritableDatabase().update("v30_article", v, "item_key = ?", new String[]{Article.buildKey(groupId, itemId)});
    }

    /** The counts and the user's state that the information endpoint gave for a stored article. */
    public synchronized void updateArticleInfo(ItemCardModel info) {
        ContentValues v = new ContentValues();
        if (info.diggCount >= 0) {
            v.put("digg_count", info.diggCount);
        }
        if (info.buryCount >= 0) {
            v.put("bury_count", info.buryCount);
        }
        if (info.repinCount >= 0) {
            v.put("repin_count", info.repinCount);
        }
        if (info.commentCount >= 0) {
            v.put("comment_count", info.commentCount);
        }
        v.put("user_digg", info.userDigg);
        v.put("user_bury", info.userBury);
        v.put("ban_comment", info.banComment);
        getWritableDatabase().update("v30_article", v, "item_key = ?", new String[]{Article.buildKey(info.groupId, info.itemId)});
    }
}
