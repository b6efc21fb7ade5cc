package com.selravel.browser.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selravel.browser.bean.Histroy;
import com.selravel.browser.model.items.BookmarkItem;
import com.selravel.browser.model.items.HistoryItem;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.providers.SearchHistoryProviderWrapper;
import com.selravel.browser.providers.StatisticsWrapper;
import com.selravel.browser.utils.Constants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browser data provider, driven through the wrappers the screens call. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDataTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void bookmarksLiveInTheirFolder() {
        BookmarksProviderWrapper.setAsBookmarkFolder(cr, "工作", 0, true, "");
        BookmarksProviderWrapper.setAsBookmark(cr, -1, "示例", "http://a.example", true, "工作");
        assertTrue(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://a.example", -1, "工作"));
        assertFalse(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://a.example", -1, ""));
        Cursor c = BookmarksProviderWrapper.getStockBookmarks(cr, "工作", 3, false);
        assertTrue(c.moveToFirst());
        assertEquals("http://a.example", c.getString(c.getColumnIndex("url")));
        c.close();
        BookmarkItem folder = BookmarksProviderWrapper.getBookmarkFolderByName(cr, "工作");
        assertEquals(1, BookmarksProviderWrapper.getAllBookmarkFolders(cr).size());
        BookmarksProviderWrapper.deleteBookmark(cr, folder);
        assertEquals(0, BookmarksProviderWrapper.getStockBookmarks(cr, "工作", 3, false).getCount());
    }

    @Test
    public void historyNewestFirstDeletedAndCleared() {
        for (int i = 1; i <= 2; i++) {
            ContentValues v = new ContentValues();
            v.put("title", "页" + i);
            v.put("url", "http://h" + i + ".example");
            v.put("date", i * 1000L);
            cr.insert(Constants.HISTORYS_URI, v);
        }
        BookmarksProviderWrapper.setAsBookmark(cr, -1, "留", "http://keep.example", true, "");
        List<HistoryItem> history = BookmarksProviderWrapper.getAllHistory(cr);
        assertEquals("http://h2.example", history.get(0).getUrl());
        BookmarksProviderWrapper.deleteHistoryRecord(cr, history.get(0).getId());
        assertEquals(1, BookmarksProviderWrapper.getAllHistory(cr).size());
        BookmarksProviderWrapper.clearHistoryAndOrBookmarks(cr, true, false);
        assertEquals(0, BookmarksProviderWrapper.getAllHistory(cr).size());
        assertTrue(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://keep.example", -1, ""));
    }

    @Test
    public void insertAnswersWithARowOfTheSameTable() {
        for (Uri table : new Uri[] { Constants.HISTORYS_URI, Constants.DOWNLOAD_URI,
                Uri.parse("content://com.selravel.browser.providers.bookmarkscontentprovider/search_historys") }) {
            ContentValues v = new ContentValues();
            v.put(table.getLastPathSegment().equals("search_historys") ? "search_text" : "url", "x");
            assertTrue(cr.insert(table, v).toString().startsWith(table + "/"));
        }
    }

    @Test
    public void searchHistoryMovesRepeatsToTheTopAndKeepsFifty() throws InterruptedException {
        SearchHistoryProviderWrapper.addSearchHistoyText(cr, "天气");
        Thread.sleep(2); // the provider stamps with the real clock
        SearchHistoryProviderWrapper.addSearchHistoyText(cr, "新闻");
        Thread.sleep(2);
        SearchHistoryProviderWrapper.addSearchHistoyText(cr, "天气");
        List<Histroy> list = SearchHistoryProviderWrapper.getHistroyList(cr);
        assertEquals(2, list.size());
        assertEquals("天气", list.get(0).Title);
        for (int i = 0; i < 55; i++) {
            Thread.sleep(2);
            SearchHistoryProviderWrapper.addSearchHistoyText(cr, "词" + i);
        }
        list = SearchHistoryProviderWrapper.getHistroyList(cr);
        assertEquals(50, list.size());
        assertEquals("词54", list.get(0).Title);
        assertEquals("词5", list.get(49).Title);
    }

    @Test
    public void statisticsLogKeepsEventsAndOneRowPerSingleKey() {
        StatisticsWrapper.addLog(4001, false, false, "a_b", "c d");
        StatisticsWrapper.addLog(4109, true, false, "t1");
        StatisticsWrapper.addLog(4109, true, false, "t2");
        String logs = StatisticsWrapper.getLogs();
        assertTrue(logs, logs.matches("4001_\\d+_ab_cd;4109_\\d+_t2;"));
    }
}
