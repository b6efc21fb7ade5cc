package com.ss.android.sdk.minusscreen.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.ArticleScreensTest;
import com.ss.android.sdk.minusscreen.ui.report.ReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The report screen: pick a reason, "other" needs text, the report is posted and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {
    @Before
    public void start() {
        new ArticleScreensTest.TestSdk(RuntimeEnvironment.getApplication());
    }

    private static ReportActivity open(long groupId) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ReportActivity.class).putExtra("report_type", 0).putExtra("group_id", groupId)
                .putExtra("item_id", groupId);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private static View option(ReportActivity activity, String label) {
        LinearLayout options = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_report_options"));
        for (int i = 0; i < options.getChildCount(); i++) {
            View v = options.getChildAt(i);
            TextView text = v.findViewById(ResourcesId.inst().getId("id", "jrtt_option_text"));
            if (label.equals(text.getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no option " + label);
    }


    /** The text of the result toast (a PopupToast dialog) once the screen has closed. */
    private static String resultOf(ReportActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        Dialog toast = ShadowDialog.getLatestDialog();
        return ((TextView) toast.findViewById(ResourcesId.inst().getId("id", "jrtt_text"))).getText().toString();
    }

    @Test
    public void otherNeedsTextThenTheReportIsSent() throws Exception {
        ReportActivity activity = open(6400000000000001L);
        View other = option(activity, "其他");
        EditText content = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_content"));
        assertEquals(View.GONE, content.getVisibility());

        other.performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(activity.rightText.isEnabled());
        activity.rightText.performClick();
        assertEquals("请填写举报理由", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // after the refusal a filled-in report still goes out
        content.setText("标题与内容不符");
        assertTrue(activity.rightText.isEnabled());
        activity.rightText.performClick();
        assertEquals("举报成功", resultOf(activity));
    }

    @Test
    public void aReasonIsNeededAndTheServerRefusesAnUnknownArticle() throws Exception {
        ReportActivity activity = open(6400000000000002L);
        activity.rightText.performClick();
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        option(activity, "广告").performClick();
        activity.rightText.performClick();
        assertEquals("举报成功", resultOf(activity));

        ReportActivity unknown = open(999999);
        option(unknown, "广告").performClick();
        unknown.rightText.performClick();
        assertEquals("举报失败", resultOf(unknown));
    }
}
