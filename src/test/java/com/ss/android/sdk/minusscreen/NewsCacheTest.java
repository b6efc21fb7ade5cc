package com.ss.android.sdk.minusscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stream cells as the list parses them, and the feed cache the headless list reads first. */
@RunWith(RobolectricTestRunner.class)
public class NewsCacheTest {
    private static FeedItem cell(long groupId, long behot) throws Exception {
        JSONObject json = new JSONObject().put("group_id", groupId).put("item_id", groupId + 1000)
                .put("title", "t" + groupId).put("behot_time", behot)
                .put("large_image_list", new org.json.JSONArray()
                        .put(new JSONObject().put("uri", "a").put("url", "http://p.feed.example/image/a"))
                        .put(new JSONObject().put("uri", "b")))
                .put("comment", new JSONObject().put("comment_id", 7).put("screen_name", "s").put("user_name", "u"));
        FeedItem item = new FeedItem(0, "__widget__", behot);
        assertTrue(FeedItem.extractArticle(item, json));
        return item;
    }

    @Test
    public void articleCellParsing() throws Exception {
        FeedItem item = cell(5, 100);
        assertEquals("i_1005", item.key);
        assertEquals("http://p.feed.example/image/a", item.article.mLargeImage.getUrls().get(0));
        assertEquals("u", item.article.mComment.userName);
        assertFalse(FeedItem.extractArticle(new FeedItem(0, "c", 1), new JSONObject().put("title", "no id")));
    }

    @Test
    public void categoryPagesKeepOrderAndRanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArticleCacheManager cache = ArticleCacheManager.getInstance(context);
        List<FeedItem> top = new ArrayList<>();
        top.add(cell(3, 300));
        top.add(cell(2, 200));
        boolean[] joined = new boolean[1];
        cache.saveCategory(top, "__widget__", 300, 200, true, joined);
        assertFalse(joined[0]);
        List<FeedItem> older = new ArrayList<>();
        older.add(cell(1, 100));
        cache.saveCategory(older, "__widget__", 100, 100, false, joined);
        assertTrue(joined[0]);

        boolean[] fromTop = new boolean[1];
        long[] refreshTime = new long[1];
        List<FeedItem> read = cache.queryCategory(0, 10, "__widget__", fromTop, refreshTime);
        assertEquals(3, read.size());
        assertEquals("t3", read.get(0).article.mTitle);
        assertEquals("t1", read.get(2).article.mTitle);
        assertEquals("u", read.get(1).article.mComment.userName);
        assertFalse(fromTop[0]);
        assertTrue(refreshTime[0] > 0);
        // paging: older than 200, at most one
        List<FeedItem> page = cache.queryCategory(200, 1, "__widget__", fromTop, refreshTime);
        assertEquals(1, page.size());
        assertEquals(100, page.get(0).behotTime);
        // a new top page replaces the list
        List<FeedItem> fresh = new ArrayList<>();
        fresh.add(cell(4, 400));
        cache.saveCategory(fresh, "__widget__", 400, 400, true, joined);
        read = cache.queryCategory(0, 10, "__widget__", fromTop, refreshTime);
        assertEquals(1, read.size());
        assertTrue(fromTop[0]);
        cache.clearCategory("__widget__");
        assertTrue(cache.queryCategory(0, 10, "__widget__", null, null).isEmpty());
        assertNull(cache.queryCell("i_1004", "__widget__", 0));
    }

    @Test
    public void favouritesPageByTheirRepinTime() throws Exception {
        ArticleCacheManager cache = ArticleCacheManager.getInstance(RuntimeEnvironment.getApplication());
        List<Article> saved = new ArrayList<>();
        for (long time : new long[]{100, 200}) {
            Article article = new Article(time, time, 0);
            article.mUserRepin = true;
            article.mUserRepinTime = time;
            saved.add(article);
        }
        cache.saveArticles(saved);
        assertEquals(200, cache.queryFavorites(0, 10).get(0).primarySortValue);
        // the next page holds only those saved before the last one shown
        List<FeedItem> older = cache.queryFavorites(200, 10);
        assertEquals(1, older.size());
        assertEquals(100, older.get(0).primarySortValue);
    }
}
