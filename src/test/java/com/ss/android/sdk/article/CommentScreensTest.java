package com.ss.android.sdk.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.CommentActivity;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.model.CommentInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The comment screen against the replacement server: the list, writing a comment, digg. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {
    private static final long GROUP = 6400000000000001L;
    private final SpipeItem item = new SpipeItem(ItemType.ARTICLE, GROUP, GROUP, 1); // the account holds it weakly

    @Before
    public void start() {
        new ArticleScreensTest.TestSdk(RuntimeEnvironment.getApplication());
        SpipeData.getInstance().setItem(item);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void signIn() throws Exception {
        final SpipeData account = SpipeData.getInstance();
        account.sendBindRequest(RuntimeEnvironment.getApplication(), AccountPlatform.DEFAULT.key, "token7", "3600", "uid7");
        waitFor(account::isLoggedIn);
    }

    /** Opens the screen and waits for the server's first page. */
    private static CommentActivity open() throws Exception {
        final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
        final ListView list = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));
        waitFor(() -> list.getAdapter().getCount() > 1);
        return activity;
    }

    private static CommentPanel panel(CommentActivity activity) {
        ListView list = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));
        return (CommentPanel) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static int find(CommentPanel panel, String text) {
        for (int i = 0; i < panel.getCount(); i++) {
            CommentInfo c = panel.getItemAt(i);
            if (c != null && text.equals(c.text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void postedCommentShowsAndComesBackFromTheServer() throws Exception {
        signIn();
        CommentActivity activity = open();
        assertTrue(find(panel(activity), "希望早点开通。") >= 0);

        activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_comment")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_share_text"));
        edit.setText(new String(new char[450]).replace('\0', 'a'));
        assertEquals(400, edit.length()); // comments are kept within 400 characters
        edit.setText("好消息");
        dialog.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_share_btn")).performClick();
        final CommentPanel panel = panel(activity);
        waitFor(() -> find(panel, "好消息") >= 0);
        assertFalse(dialog.isShowing());

        // a new screen reads it from the server
        assertTrue(find(panel(open()), "好消息") >= 0);
    }

    @Test
    public void diggRaisesTheCountOnceHereAndOnTheServer() throws Exception {
        signIn();
        CommentActivity activity = open();
        ListView list = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));
        CommentPanel panel = panel(activity);
        int position = find(panel, "以后回家方便多了。");
        final CommentInfo comment = panel.getItemAt(position);
        int before = comment.diggCount;
        shadowOf(list).populateItems();
        View row = list.getChildAt(position);
        TextView count = row.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_count"));
        row.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_layout")).performClick();
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // a second tap is refused
        row.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_layout")).performClick();
        assertEquals(before + 1, comment.diggCount);

        final int[] onServer = {0};
        waitFor(() -> {
            CommentInfo fresh = panel(open()).getItemAt(find(panel(open()), "以后回家方便多了。"));
            onServer[0] = fresh.diggCount;
            return fresh.userDigg;
        });
        assertEquals(before + 1, onServer[0]);
    }

    @Test
    public void signedOutUserCannotComment() throws Exception {
        SpipeData.getInstance().logout();
        CommentActivity activity = open();
        activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_comment")).performClick();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof CommentDialog);
        }
    }
}
