package com.ss.android.sdk.minusscreen.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.sdk.minusscreen.SsNewsApi;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.ui.detail.article.DetailActivity;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedItemHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The news search screen: the native result list for a keyword, history, tap opens the article. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchScreenTest {
    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        SsNewsApi.init(app, "test");
    }

    private static int articles(ListView list) {
        int n = 0;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            n += adapter.getItem(i) instanceof FeedItem ? 1 : 0;
        }
        return n;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aKeywordListsTheServersMatchingArticlesAndRecordsTheSearch() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("keyword", "高铁")).setup().get();
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search_fragment");
        ListView list = (ListView) ((PullToRefreshListView) fragment.getView().findViewById(
                ResourcesId.inst().getId("id", "jrtt_listview"))).getRefreshableView();
        waitFor(() -> articles(list) > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FeedItem) {
                String text = ((FeedItem) item).article.mTitle + ((FeedItem) item).article.mAbstract;
                assertTrue(text, text.contains("高铁"));
            }
        }
        assertEquals("高铁", ArticleCacheManager.getInstance(app).queryHistory(0, 5).get(0));

        // a tap opens the article's detail page
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof FeedItem)) {
            row++;
        }
        ((FeedItemHolder) list.getAdapter().getView(row, null, list).getTag()).feedRoot.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("list_type", 0));
        // the detail page gets the result list under the search list type
        assertEquals(articles(list), AppSettings.getInstance().getListData(3, null).items.size());
    }

    @Test
    public void theEmptyScreenShowsHotWordsAndClearingTheHistoryEmptiesIt() throws Exception {
        ArticleCacheManager.getInstance(app).addSearchHistory(0, "足球", 1);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search_fragment");
        android.view.ViewGroup hotWords = fragment.getView().findViewById(ResourcesId.inst().getId("id", "jrtt_hotword_layout"));
        waitFor(() -> hotWords.getChildCount() > 0);
        assertEquals(View.VISIBLE, hotWords.getVisibility());
        fragment.onClearHistory();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ArticleCacheManager.getInstance(app).queryHistory(0, 5).isEmpty());
        assertEquals(View.VISIBLE, fragment.searchTipLayout.getVisibility());
    }
}
