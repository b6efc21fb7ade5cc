package com.ss.android.sdk.minusscreen.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.SsNewsApi;
import com.ss.android.sdk.minusscreen.model.CategoryItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.ui.detail.article.DetailActivity;
import com.ss.android.sdk.minusscreen.ui.feed.card.DownloadAdCard;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedItemHolder;
import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeDialog;
import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.Predicate;

/** The news feed as the browser's home page shows it: a support FragmentActivity hosting the SDK's fragment. */
@RunWith(RobolectricTestRunner.class)
public class FeedListTest {
    private static final String FIRST = "新高铁线路下月开通运营";
    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        SsNewsApi.init(app, "test");
        // The SDK keeps the application of its first start; later tests run in new applications.
        UrlRouterActivity.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void forgetTheApplication() {
        UrlRouterActivity.setApplication(null);
    }

    private ArticleRecentFragment open() {
        return open(null);
    }

    private ArticleRecentFragment open(CategoryItem category) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(0x7f7f0001);
        activity.setContentView(root);
        ArticleRecentFragment fragment = (ArticleRecentFragment) SsNewsApi.getNewsFragment(null, category);
        activity.getSupportFragmentManager().beginTransaction().replace(0x7f7f0001, fragment).commitNow();
        return fragment;
    }

    private static void waitFor(ArticleRecentFragment fragment, int size) throws InterruptedException {
        for (int i = 0; i < 500 && fragment.getData().size() < size; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static int id(String name) {
        return ResourcesId.inst().getId("id", name);
    }

    /** The position of the first item that matches. */
    private static int first(List<FeedItem> items, Predicate<FeedItem> match) {
        int position = 0;
        while (!match.test(items.get(position))) {
            position++;
        }
        return position;
    }

    private static View row(ListView list, int dataPosition) {
        int position = list.getHeaderViewsCount() + dataPosition;
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theFeedShowsTheServersArticlesAndOpensOne() throws Exception {
        ArticleRecentFragment fragment = open();
        waitFor(fragment, 1);
        List<FeedItem> items = fragment.getData();
        assertFalse(items.isEmpty());
        assertEquals(FIRST, items.get(0).article.mTitle);
        ListView list = fragment.getListView();
        View first = row(list, 0);
        assertTrue(shows(first, FIRST));

        ((FeedItemHolder) first.getTag()).feedRoot.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("__all__", next.getStringExtra("category"));
    }

    @Test
    public void pullToRefreshBringsNewerArticles() throws Exception {
        waitFor(open(), 20);
        // the list shown next starts from a cache that lacks the two newest articles
        ArticleCacheManager cache = ArticleCacheManager.getInstance(app);
        cache.onItemDisliked(0, "i_6400000000000001", "__all__");
        cache.onItemDisliked(0, "i_6400000000000002", "__all__");
        ArticleRecentFragment fragment = open();
        waitFor(fragment, 1);
        assertEquals("股市早盘震荡 科技板块走强", fragment.getData().get(0).article.mTitle);
        fragment.onPullRefresh();
        idle(100);
        assertEquals(FIRST, fragment.getData().get(0).article.mTitle);
        assertFalse(fragment.isLoading());
    }

    @Test
    public void reachingTheEndLoadsTheNextPage() throws Exception {
        ArticleRecentFragment fragment = open();
        waitFor(fragment, 20);
        int firstPage = fragment.getData().size();
        Thread.sleep(1100); // paging starts at most once a second after a refresh
        ListView list = fragment.getListView();
        int total = list.getAdapter().getCount();
        fragment.onScroll(list, total - 6, 6, total);
        waitFor(fragment, firstPage + 1);
        List<FeedItem> items = fragment.getData();
        assertTrue(items.size() > firstPage);
        assertEquals("智能家居标准发布", items.get(items.size() - 1).article.mTitle);
    }

    @Test
    public void dislikeHidesTheRowAndUndoBringsItBack() throws Exception {
        ArticleRecentFragment fragment = open();
        waitFor(fragment, 2);
        List<FeedItem> data = fragment.getData();
        FeedItem disliked = data.get(data.size() - 1);
        fragment.pendingDislikeItem = disliked;
        fragment.toggleDislike();
        idle(50);
        assertFalse(fragment.getData().contains(disliked));
        fragment.dispatchNotifyAction(2);
        idle(50);
        assertTrue(fragment.getData().contains(disliked));
    }

    @Test
    public void aReasonPickedForADislikeIsSentWithIt() throws Exception {
        ArticleRecentFragment fragment = open();
        waitFor(fragment, 20);
        List<FeedItem> data = fragment.getData();
        int position = first(data, item -> !item.filterWords.isEmpty());
        FeedItem disliked = data.get(position);
        row(fragment.getListView(), position).findViewById(id("jrtt_right_popicon")).performClick();
        DislikeDialog dialog = DislikeManager.getInstance().getCurrentDialog();
        GridView grid = dialog.findViewById(id("jrtt_dislike_item_gridview"));
        TextView reason = (TextView) ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0);
        assertEquals("内容太水", reason.getText().toString());
        reason.performClick();
        dialog.findViewById(id("jrtt_title_ok_btn")).performClick();
        idle(50);
        assertFalse(fragment.getData().contains(disliked));

        String sent = "dislike " + disliked.getGroupId() + " {\"filter_words\":[\"4:1\"]}";
        boolean received = false;
        for (int i = 0; i < 100 && !received; i++) {
            JSONArray actions = new JSONObject(NetworkUtils.executeGet(102400, SpipeData.URL_ITEM_ACTION)).getJSONArray("data");
            for (int j = 0; j < actions.length(); j++) {
                received |= actions.getString(j).endsWith(sent);
            }
            Thread.sleep(20);
        }
        assertTrue(received);
    }

    @Test
    public void withoutANetworkTheFeedSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ArticleCacheManager.getInstance(app).clear(); // the cache outlives a test's application
        ArticleRecentFragment fragment = open();
        idle(100);
        assertTrue(fragment.getData().isEmpty());
        View notify = fragment.getView().findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view"));
        assertEquals(View.VISIBLE, notify.getVisibility());
    }

    @Test
    public void anAppAdCellRenders() throws Exception {
        ArticleRecentFragment fragment = open();
        waitFor(fragment, 1);
        List<FeedItem> items = fragment.getData();
        int position = first(items, item -> item.cellType == 11);
        View card = row(fragment.getListView(), position);
        assertTrue(card.getTag() instanceof DownloadAdCard);
        assertTrue(shows(card, items.get(position).downloadInfo.title));
    }

    @Test
    public void anEssayCellRendersAndADislikeHidesIt() throws Exception {
        ArticleCacheManager.getInstance(app).clear(); // essays read back from the cache carry their reasons
        ArticleRecentFragment fragment = open(new CategoryItem(3, "essay_joke", "段子", null, null, null));
        waitFor(fragment, 1);
        FeedItem essay = fragment.getData().get(0);
        assertEquals(3, essay.cellType);
        assertTrue(shows(row(fragment.getListView(), 0), essay.articleItem.content));
        fragment.pendingDislikeItem = essay;
        fragment.toggleDislike();
        idle(50);
        assertFalse(fragment.getData().contains(essay));
    }
}
