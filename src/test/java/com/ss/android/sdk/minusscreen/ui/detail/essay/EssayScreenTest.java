package com.ss.android.sdk.minusscreen.ui.detail.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.minusscreen.SsNewsApi;
import com.ss.android.sdk.minusscreen.model.CategoryItem;
import com.ss.android.sdk.minusscreen.ui.detail.article.ArticleCommentDialog;
import com.ss.android.sdk.minusscreen.ui.detail.article.DetailScreenTest;
import com.ss.android.sdk.minusscreen.ui.feed.ArticleRecentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The essay screen opened from the essay feed, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EssayScreenTest {
    @Before
    public void start() {
        SsNewsApi.init(RuntimeEnvironment.getApplication(), "test");
        UrlRouterActivity.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void forgetTheApplication() {
        UrlRouterActivity.setApplication(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens a row of the essay feed as the user does and starts the essay page it asks for. */
    private static EssayDetailActivity openEssay(int row) throws Exception {
        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(feed);
        root.setId(0x7f7f0001);
        feed.setContentView(root);
        ArticleRecentFragment fragment = (ArticleRecentFragment) SsNewsApi.getNewsFragment(null,
                new CategoryItem(3, "essay_joke", "段子", null, null, null));
        feed.getSupportFragmentManager().beginTransaction().replace(0x7f7f0001, fragment).commitNow();
        waitFor(() -> fragment.getData().size() > 1);
        ListView list = fragment.getListView();
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(EssayDetailActivity.class, next).setup().get();
    }

    @Test
    public void anEssayShowsItsTextAndImageAndDiggRaisesTheCount() throws Exception {
        // the second essay has an image
        EssayDetailActivity activity = openEssay(1);
        ListView page = (ListView) activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));
        View essay = page.getAdapter().getView(0, null, page);
        View votes = page.getAdapter().getView(1, null, page);

        TextView content = (TextView) essay.findViewById(ResourcesId.inst().getId("id", "jrtt_essay_content"));
        assertEquals("妈妈问我想吃什么，我说随便，结果她真的做了一桌随便。", content.getText().toString());
        ImageView image = (ImageView) essay.findViewById(ResourcesId.inst().getId("id", "jrtt_essay_image"));
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        TextView digg = (TextView) votes.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_digg_text"));
        assertEquals("260", digg.getText().toString());
        votes.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_digg")).performClick();
        assertEquals("261", digg.getText().toString());
    }

    /** The listed comments as "author: text". */
    private static List<String> comments(EssayDetailActivity activity) {
        ListView page = (ListView) activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            if (page.getAdapter().getItem(i) instanceof CommentInfo) {
                CommentInfo comment = (CommentInfo) page.getAdapter().getItem(i);
                texts.add(comment.userName + ": " + comment.text);
            }
        }
        return texts;
    }

    @Test
    public void anEssayShowsItsComments() throws Exception {
        EssayDetailActivity activity = openEssay(0);
        waitFor(() -> !comments(activity).isEmpty());
        // the hot section over the recent one
        assertEquals(List.of("阿红: 哈哈哈，太真实了。", "阿红: 哈哈哈，太真实了。"), comments(activity));

        // a comment's pop icon opens its digg/bury/reply pop-up; reply opens the comment box
        ListView page = (ListView) activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));
        int row = 0;
        while (!(page.getAdapter().getItem(row) instanceof CommentInfo)) {
            row++;
        }
        page.getAdapter().getView(row, null, page).findViewById(ResourcesId.inst().getId("id", "jrtt_popicon")).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(ResourcesId.inst().getId("id", "jrtt_comment_layout")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ArticleCommentDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPostedCommentIsListedUnderTheUserWhenTheEssayOpensAgain() throws Exception {
        SpipeData account = SpipeData.getInstance();
        account.sendBindRequest(RuntimeEnvironment.getApplication(), "sina_weibo", "9001", null, "9001");
        waitFor(account::isLoggedIn);
        // not the essay whose comment list the test above reads
        EssayDetailActivity activity = openEssay(1);
        activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_comment")).performClick();
        DetailScreenTest.publish("自习室几点关门？");
        waitFor(() -> comments(activity).contains("小明: 自习室几点关门？"));

        EssayDetailActivity again = openEssay(1);
        waitFor(() -> comments(again).contains("小明: 自习室几点关门？"));
        account.logout();
    }
}
