package com.ss.android.sdk.minusscreen.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.ArticleScreensTest;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.ui.search.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The search input's dropdown: the server's suggestions while typing, the search history while empty. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest implements SuggestionAdapter.SuggestionListener {
    private final List<String> events = new ArrayList<>();
    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        new ArticleScreensTest.TestSdk(app);
    }

    private static List<String> filter(SuggestionAdapter adapter, String text) throws InterruptedException {
        final boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        for (int i = 0; i < 400 && !done[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[0]);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void typingShowsTheServersSuggestionsForTheKeyword() throws Exception {
        List<String> rows = filter(new SuggestionAdapter(app, 0, this), "高");
        assertTrue(rows.contains("高铁"));
        for (String row : rows) {
            assertTrue(row, row.contains("高"));
        }
    }

    @Test
    public void anEmptyInputShowsTheHistoryNewestFirstWithAClearRow() throws Exception {
        ArticleCacheManager cache = ArticleCacheManager.getInstance(app);
        cache.addSearchHistory(0, "高铁", 1000);
        cache.addSearchHistory(0, "足球", 2000);
        cache.addSearchHistory(0, "高铁", 3000);
        cache.addSearchHistory(2, "股市", 4000);
        SuggestionAdapter adapter = new SuggestionAdapter(app, 0, this);
        assertEquals(List.of("高铁", "足球", ""), filter(adapter, ""));
        assertTrue(events.contains("history_explore"));
        View clear = adapter.getView(2, null, new FrameLayout(app));
        assertEquals("清除搜索历史", ((TextView) clear.findViewById(ResourcesId.inst().getId("id", "jrtt_content")))
                .getText().toString());

        cache.clearSearchHistory(0);
        assertEquals(0, filter(new SuggestionAdapter(app, 0, this), "").size());
        assertEquals(List.of("股市", ""), filter(new SuggestionAdapter(app, 2, this), ""));
    }

    @Override public void onKeywordSelected(String keyword) { }
    @Override public void onHistoryEmpty() { }
    @Override public void onClearHistory() { }
    @Override public void onTrackEvent(String event) { events.add(event); }
}
