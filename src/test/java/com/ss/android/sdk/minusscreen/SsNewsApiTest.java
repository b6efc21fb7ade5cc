package com.ss.android.sdk.minusscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.CategoryItem;
import com.ss.android.sdk.minusscreen.ui.feed.ArticleRecentFragment;

import com.ss.android.sdk.minusscreen.control.feed.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.control.feed.FeedRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The SDK facade: init, the feed fragment, and the headless article list (server, then cache). */
@RunWith(RobolectricTestRunner.class)
public class SsNewsApiTest {
    /** The titles of the replacement server's all-category feed, newest first. */
    private static final String FIRST = "新高铁线路下月开通运营";
    private static final String SECOND = "新款手机发布";

    /** The SDK keeps the application of its first start; later tests run in new applications. */
    @Before
    public void useThisApplication() {
        UrlRouterActivity.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void forgetTheApplication() {
        UrlRouterActivity.setApplication(null);
    }

    @Test
    public void initFiresTheCallbackAndGivesTheFeed() throws Exception {
        // The SDK is a process-wide singleton that earlier tests may have made; start afresh.
        Field instance = MinusScreenSdkCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final boolean[] done = {false};
        SsNewsApi.init(RuntimeEnvironment.getApplication(), "test", new ISsNewsSdkCallback() {
            public Application getApplication() {
                return RuntimeEnvironment.getApplication();
            }

            public Map<String, CategoryItem> getCategoryMap() {
                return null;
            }

            public IResourceCallBack getResourceCallBack() {
                return null;
            }

            public boolean needMultiCategory() {
                return true;
            }

            public void sdkInitComplete() {
                done[0] = true;
            }
        }, false);
        assertTrue(done[0]);
        assertTrue(SsNewsApi.getNewsFragment(null) instanceof ArticleRecentFragment);
    }

    private static List<Article> query(Context app, int count) throws InterruptedException {
        final List<Article> got = new ArrayList<>();
        final boolean[] answered = {false};
        SsNewsApi.queryArticleList(app, (success, articles) -> {
            answered[0] = true;
            if (articles != null) {
                got.addAll(articles);
            }
        }, count);
        for (int i = 0; i < 500 && !answered[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(answered[0]);
        return got;
    }

    @Test
    public void articleListComesFromTheServerThenFromTheCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SsNewsApi.init(app, "test");
        List<Article> first = query(app, 5);
        assertFalse(first.isEmpty());
        assertEquals(FIRST, first.get(0).mTitle);
        assertTrue(first.get(1).mTitle.startsWith(SECOND));
        // later calls start from the newest cached row, so each answers as many rows as asked
        assertEquals(3, query(app, 3).size());
        assertEquals(3, query(app, 3).size());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        List<Article> again = query(app, 5);
        assertEquals(FIRST, again.get(0).mTitle);
        List<String> cached = new ArrayList<>();
        for (Article a : again) {
            cached.add(a.mTitle);
        }
        for (Article a : first) {
            assertTrue(cached.contains(a.mTitle));
        }
    }

    /** The stream reply as the list reads it, served on loopback in place of the stream endpoint. */
    private static FeedRequest parse(String reply, boolean[] ok) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            FeedRequest request = new FeedRequest(1, "parse_" + reply.hashCode(), false, 0L, 0L, 20, false, false,
                    "test", null);
            ok[0] = ArticleQueryThread.queryArticles(RuntimeEnvironment.getApplication(), request);
            return request;
        } finally {
            if (port == null) {
                System.clearProperty("http.proxyPort");
            } else {
                System.setProperty("http.proxyPort", port);
            }
            server.stop(0);
        }
    }

    @Test
    public void streamParsingRules() throws Exception {
        SsNewsApi.init(RuntimeEnvironment.getApplication(), "test");
        boolean[] ok = new boolean[1];
        parse("{\"message\":\"error\",\"data\":[]}", ok);
        assertFalse(ok[0]);

        FeedRequest page = parse("{\"message\":\"success\",\"has_more\":true,\"data\":["
                + "{\"cell_type\":0,\"group_id\":11,\"item_id\":11,\"behot_time\":300,\"title\":\"a\"},"
                + "{\"cell_type\":99,\"group_id\":12,\"behot_time\":200},"
                + "{\"cell_type\":0,\"group_id\":13,\"item_id\":13,\"behot_time\":100,\"title\":\"b\"}]}", ok);
        assertTrue(ok[0]);
        assertTrue(page.hasMore);
        assertEquals(2, page.items.size());
        assertEquals("a", page.items.get(0).article.mTitle);
        assertEquals("b", page.items.get(1).article.mTitle);

        assertFalse(parse("{\"message\":\"success\",\"has_more\":false,\"data\":[]}", ok).hasMore);
    }
}
