package com.ss.android.sdk.minusscreen.ui.detail.article;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.app.LargeImageDialog;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.sdk.minusscreen.SsNewsApi;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.ui.feed.ArticleRecentFragment;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedItemHolder;
import com.ss.android.sdk.minusscreen.ui.report.ReportActivity;
import com.ss.android.sdk.minusscreen.ui.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The article detail page opened from the feed's first row, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    private static final String TITLE = "新高铁线路下月开通运营";

    @Before
    public void start() {
        SsNewsApi.init(RuntimeEnvironment.getApplication(), "test");
        UrlRouterActivity.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void forgetTheApplication() {
        UrlRouterActivity.setApplication(null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static int id(String name) {
        return ResourcesId.inst().getId("id", name);
    }

    private static DetailActivity openFirstArticle() throws Exception {
        return openArticle(0);
    }

    /** Opens a row of the feed as the user does and starts the detail page it asks for. */
    private static DetailActivity openArticle(int row) throws Exception {
        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(feed);
        root.setId(0x7f7f0001);
        feed.setContentView(root);
        ArticleRecentFragment fragment = (ArticleRecentFragment) SsNewsApi.getNewsFragment(null, null);
        feed.getSupportFragmentManager().beginTransaction().replace(0x7f7f0001, fragment).commitNow();
        waitFor(() -> !fragment.getData().isEmpty());
        ListView list = fragment.getListView();
        ((FeedItemHolder) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).getTag()).feedRoot.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        ShadowWebView web = shadowOf(activity.viewHolder.webView);
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    /** The texts of the listed comments, or "author: text" with authors. */
    private static List<String> comments(DetailActivity activity, boolean authors) {
        List<String> texts = new ArrayList<>();
        ArticleCommentAdapter adapter = activity.viewHolder.pageStats;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentInfo) {
                CommentInfo comment = (CommentInfo) adapter.getItem(i);
                texts.add(authors ? comment.userName + ": " + comment.text : comment.text);
            }
        }
        return texts;
    }

    private static List<String> comments(DetailActivity activity) {
        return comments(activity, false);
    }

    @Test
    public void anArticleShowsItsContentWithRelatedArticlesAndComments() throws Exception {
        DetailActivity activity = openFirstArticle();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.viewHolder.webView).getLastLoadDataWithBaseURL();
        assertTrue(page.baseUrl.startsWith("file:///android_asset/article/?item_id=6400000000000001"));
        assertTrue(page.data.contains("<p>全长三百公里的新高铁线路将于下月开通运营。</p>"));
        assertTrue(page.data.contains("<div class=\"title\">" + TITLE + "</div>"));
        assertTrue(page.data.contains("<span class=\"src\">示例日报</span>"));
        assertTrue(page.data.contains("origin_src=\"http://p.feed.example/image/blue.png\""));
        // the style and scripts the page names are the app's assets
        for (String asset : new String[] {"android.css", "android.js", "TTBridge.js"}) {
            assertTrue(page.data.contains("\"" + asset + "\""));
            activity.getAssets().open("article/" + asset).close();
        }
        assertEquals(TITLE, ((TextView) activity.findViewById(id("jrtt_info_title"))).getText().toString());

        // the information call brings the related articles, the comment call the comments
        ArticleDetailBinder header = activity.viewHolder.detailInfo;
        waitFor(() -> header.relatedNews.getChildCount() > 0 && !comments(activity).isEmpty());
        assertEquals(View.VISIBLE, header.relatedNewsLayout.getVisibility());
        RelatedArticleViewHolder related = (RelatedArticleViewHolder) header.relatedNews.getChildAt(0).getTag();
        assertEquals("足球联赛：主队三比一逆转取胜", related.titleView.getText().toString());
        // the hot section (most dugg first) over the recent one (newest first)
        assertEquals(List.of("以后回家方便多了。", "希望早点开通。", "票价多少？", "票价多少？", "以后回家方便多了。", "希望早点开通。"),
                comments(activity));
    }

    @Test
    public void aSearchResultOpensTheTappedArticle() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", "科技")).setup().get();
        Fragment fragment = search.getSupportFragmentManager().findFragmentByTag("search_fragment");
        ListView list = (ListView) ((PullToRefreshListView) fragment.getView().findViewById(id("jrtt_listview"))).getRefreshableView();
        List<Integer> rows = new ArrayList<>();
        waitFor(() -> {
            rows.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof FeedItem) {
                    rows.add(i);
                }
            }
            return rows.size() > 1;
        });
        FeedItem second = (FeedItem) list.getAdapter().getItem(rows.get(1));
        ((FeedItemHolder) list.getAdapter().getView(rows.get(1), null, list).getTag()).feedRoot.performClick();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(second.article.mGroupId, activity.article.mGroupId);
    }

    @Test
    public void aTapOnAnImageOpensTheImageViewer() throws Exception {
        DetailActivity activity = openFirstArticle();
        WebView web = activity.viewHolder.webView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bytedance://large_image?url=http://p.feed.example/image/blue.png&index=0");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LargeImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // opened again (from the stored page), an article's images are all in the viewer
        openArticle(1);
        DetailActivity again = openArticle(1);
        shadowOf(again.viewHolder.webView).getWebViewClient().shouldOverrideUrlLoading(again.viewHolder.webView,
                "bytedance://large_image?url=http://p.feed.example/image/blue.png&index=1");
        android.view.ViewGroup viewer = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("2/3", ((android.widget.TextView) viewer.getChildAt(2)).getText().toString());
    }

    @Test
    public void likeRaisesTheCount() throws Exception {
        DetailActivity activity = openFirstArticle();
        ArticleDetailBinder header = activity.viewHolder.detailInfo;
        waitFor(() -> header.itemCard != null);
        TextView count = (TextView) header.likeLayout.findViewById(id("jrtt_detail_like_text"));
        int before = Integer.parseInt(count.getText().toString());
        header.likeLayout.performClick();
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        assertTrue(count.isSelected());
    }

    /** Writes and publishes a comment in the open comment box; the first post asks to turn interactive comments on. */
    public static void publish(String text) {
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(id("jrtt_ss_share_text"))).setText(text);
        box.findViewById(id("jrtt_publish_btn")).performClick();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void signingInFromTheCommentBarPostsACommentListedUnderTheUser() throws Exception {
        SpipeData account = SpipeData.getInstance();
        account.logout();
        // another article than the one whose comment list the first test reads
        DetailActivity activity = openArticle(1);
        waitFor(() -> !comments(activity).isEmpty());

        // signed out, the comment bar signs in through the host (MyApp) and then opens the box
        activity.findViewById(id("jrtt_write_comment_layout")).performClick();
        waitFor(() -> account.isLoggedIn() && ShadowDialog.getLatestDialog() instanceof ArticleCommentDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        publish("周末带孩子去看书");
        waitFor(() -> comments(activity, true).contains("老张: 周末带孩子去看书"));

        DetailActivity again = openArticle(1);
        waitFor(() -> comments(again, true).contains("老张: 周末带孩子去看书"));

        // the user's own comment deleted is no longer listed when the article opens again
        ArticleCommentAdapter adapter = again.viewHolder.pageStats;
        int row = 0;
        while (!(adapter.getItem(row) instanceof CommentInfo && ((CommentInfo) adapter.getItem(row)).text.equals("周末带孩子去看书"))) {
            row++;
        }
        adapter.getView(row, null, again.viewHolder.listView).findViewById(id("jrtt_delete")).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Thread.sleep(500); // the request in the background
        DetailActivity third = openArticle(1);
        waitFor(() -> !comments(third).isEmpty());
        assertFalse(comments(third).contains("周末带孩子去看书"));
        account.logout();
    }

    @Test
    public void aLoadedCommentOpensTheReplyBoxAndItsTextShares() throws Exception {
        SpipeData account = SpipeData.getInstance();
        account.sendBindRequest(RuntimeEnvironment.getApplication(), "sina_weibo", "9001", null, "9001");
        waitFor(account::isLoggedIn);
        DetailActivity activity = openFirstArticle();
        waitFor(() -> !comments(activity).isEmpty());
        // 阿红's comment (the signed-in user's own come first)
        ArticleCommentAdapter adapter = activity.viewHolder.pageStats;
        int row = 0;
        while (!(adapter.getItem(row) instanceof CommentInfo && ((CommentInfo) adapter.getItem(row)).userName.equals("阿红"))) {
            row++;
        }
        adapter.getView(row, null, activity.viewHolder.listView).findViewById(id("jrtt_popicon")).performClick();
        ArticleCommentDialog dialog = (ArticleCommentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("//@阿红:以后回家方便多了。", ((EditText) dialog.findViewById(id("jrtt_ss_share_text"))).getText().toString());
        dialog.dismiss();
        // signed out, the reply box opens with the quote once the sign-in is through
        account.logout();
        android.webkit.CookieManager.getInstance().removeAllCookies(null); // and the server's session with it
        adapter.getView(row, null, activity.viewHolder.listView).findViewById(id("jrtt_popicon")).performClick();
        waitFor(() -> account.isLoggedIn() && dialog.isShowing());
        assertEquals("//@阿红:以后回家方便多了。", ((EditText) dialog.findViewById(id("jrtt_ss_share_text"))).getText().toString());
        dialog.dismiss();
        // a tap on the comment's text shares it
        adapter.getView(row, null, activity.viewHolder.listView).findViewById(id("jrtt_ss_content")).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("以后回家方便多了。"));
        account.logout();
    }

    @Test
    public void theImageProviderAnswersAnArticleImageAndThePageShowsIt() throws Exception {
        DetailActivity activity = openFirstArticle();
        ShadowWebView web = shadowOf(activity.viewHolder.webView);
        // with the provider declared the page's script loads the images through it
        assertFalse(web.getLastLoadDataWithBaseURL().data.contains("image_detail"));
        Uri uri = Uri.parse("content://" + DetailActivity.loadImageUrl + "/image?url="
                + Uri.encode("http://p.feed.example/image/blue.png") + "&group_id=" + activity.article.mGroupId + "&index=0&ad=0");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/images/blue.png")), in.readAllBytes());
        }
        waitFor(() -> "image_load_cb(0, false, false)".equals(web.getLastEvaluatedJavascript()));
    }

    @Test
    public void favouriteFromTheToolBarReachesTheServerAndShows() throws Exception {
        DetailActivity activity = openFirstArticle();
        View favor = activity.findViewById(id("jrtt_favor_layout"));
        favor.performClick();
        assertTrue(favor.isSelected());
        String groupId = String.valueOf(activity.article.mGroupId);
        // the same device's favourites on the server now hold the article
        waitFor(() -> {
            try {
                return NetworkUtils.executeGet(102400, ApiUrls.FAVORITES_URL).contains(groupId);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void theToolBarSharesAndReportsTheArticle() throws Exception {
        DetailActivity activity = openFirstArticle();
        activity.findViewById(id("jrtt_repost_layout")).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(TITLE));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.article.mShareUrl));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).matches("(?s).* http://\\S+$")); // the app's link last

        activity.findViewById(id("jrtt_report_layout")).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(activity.article.mGroupId, report.getLongExtra("group_id", 0));
    }

    @Test
    public void theDisplaySettingsReachThePage() throws Exception {
        DetailActivity activity = openFirstArticle();
        ShadowWebView web = shadowOf(activity.viewHolder.webView);
        activity.findViewById(id("jrtt_top_more_title")).performClick();
        MoreTitleDialog dialog = (MoreTitleDialog) ShadowDialog.getLatestDialog();
        ListView rows = (ListView) dialog.findViewById(id("jrtt_detail_more_title_lv"));
        rows.getAdapter().getView(2, null, rows).findViewById(id("jrtt_rb_font_size_large")).performClick();
        assertEquals(" TouTiao.setFontSize('xl')", web.getLastEvaluatedJavascript());
        ((CompoundButton) rows.getAdapter().getView(0, null, rows).findViewById(id("jrtt_night_mode_switch"))).setChecked(true);
        assertEquals(" TouTiao.setDayMode(0)", web.getLastEvaluatedJavascript());

        // the next page opens with them
        String page = shadowOf(openArticle(1).viewHolder.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<meta name=\"font_size\" content=\"xl\" >"));
        assertTrue(page.contains("<meta name=\"night_mode\" content=\"1\" >"));
    }

    @Test
    public void theAddressBarOpensTheTypedAddressWithTheKeyboardsActionKey() throws Exception {
        DetailActivity activity = openFirstArticle();
        activity.findViewById(id("jrtt_address_edit")).performClick();
        EditText address = (EditText) ShadowDialog.getLatestDialog().findViewById(id("jrtt_address_edit"));
        address.setText("www.feed.example/a/9");
        // the keyboard sends the action its field asks for
        address.onEditorAction(address.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.feed.example/a/9", browser.getDataString());
    }
}
