package com.ss.android.sdk.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.ArticleSdkBase;
import com.ss.android.sdk.article.base.account.ConnectStore;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.minusscreen.app.AdsAppActivity;
import com.ss.android.sdk.minusscreen.app.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news module's base screens: the in-app browser and the router of the module's links. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {
    /** The module's start as the SDK core does it (settings host, account state, scheme id). */
    public static class TestSdk extends ArticleSdkBase {
        public TestSdk(Context context) {
            super(context, "test", null, null);
            ConnectStore.setPlatform("13");
        }

        @Override public int getAid() { return 13; }
        @Override public String getAppName() { return "news"; }
        @Override public String getVersionName() { return "1.0"; }
        @Override public int getVersionCode() { return 1; }
        @Override protected ArticleHost createHost() { return new AppSettings(this); }
    }

    @Before
    public void start() {
        new TestSdk(RuntimeEnvironment.getApplication());
    }

    @Test
    public void browserLoadsTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .setData(Uri.parse("http://www.feed.example/a/1"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("http://www.feed.example/a/1", shadowOf(findWebView(activity)).getLastLoadedUrl());
        assertEquals("浏览", ((TextView) activity.findViewById(ResourcesId.inst().getId("id", "jrtt_title"))).getText().toString());
    }

    private static WebView findWebView(BrowserActivity activity) {
        android.view.ViewGroup frame = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_browser_fragment"));
        return (WebView) frame.getChildAt(0);
    }

    @Test
    public void routerOpensTheScreenAModuleLinkNames() {
        Context app = RuntimeEnvironment.getApplication();
        // the host's application, as MyApp's news init sets it (the SDK keeps one per process)
        com.ss.android.sdk.article.base.activity.UrlRouterActivity.setApplication(RuntimeEnvironment.getApplication());
        AdsAppActivity router = Robolectric.buildActivity(AdsAppActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sslocal://detail?groupid=5&item_id=6&aggr_type=1&gd_label=click_minus_screen"))).setup().get();
        Intent detail = shadowOf(router).getNextStartedActivity();
        assertEquals("com.ss.android.sdk.minusscreen.ui.detail.article.DetailActivity", detail.getComponent().getClassName());
        assertEquals(5, detail.getLongExtra("group_id", 0));
        assertEquals(6, detail.getLongExtra("item_id", 0));
        assertTrue(router.isFinishing());

        router = Robolectric.buildActivity(AdsAppActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("snssdk13://webview?url=http%3A%2F%2Fwww.feed.example%2Fa%2F2%3Fq%3D1%252B1&title=T"))).setup().get();
        Intent browser = shadowOf(router).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://www.feed.example/a/2?q=1%2B1"));
        assertEquals("T", browser.getStringExtra("title"));

        // the module's links reach the router through the manifest
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://detail?groupid=5")).setPackage(app.getPackageName());
        assertEquals(AdsAppActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostTokenSignsInAndLogoutEndsTheSession() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SpipeData account = SpipeData.getInstance();
        account.logout();
        account.sendBindRequest(app, AccountPlatform.DEFAULT.key, "token42", "3600", "uid42");
        for (int i = 0; i < 100 && !account.isLoggedIn(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(account.isLoggedIn());
        assertTrue(account.getUserId() > 0);
        assertEquals(1, account.getLoggedInPlatforms().size());
        account.refresh(app); // still under way when the user signs out: its answer comes too late
        account.logout();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(account.isLoggedIn());
        assertEquals(0, account.getUserId());
        assertTrue(account.getLoggedInPlatforms().isEmpty());
    }
}
