package com.ss.android.sdk.minusscreen.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeDialog;
import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Disliking a feed cell: the reasons the stream sent are offered, picked, and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class FeedDislikeTest {
    private static int id(String name) {
        return ResourcesId.inst().getId("id", name);
    }

    @Test
    public void dislikeDialogPicksReasonsAndConfirms() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ResourcesId.init(activity, null);
        FeedItem item = new FeedItem(0, "__all__", 100);
        item.key = "cell_1";
        FeedItem.extractCommonFields(item, new JSONObject("{\"filter_words\":[{\"id\":\"1:2\",\"name\":\"看过了\"},"
                + "{\"id\":\"2:3\",\"name\":\"内容太水\",\"is_selected\":false}]}"), true);
        boolean[] confirmed = {false};
        DislikeManager.getInstance().showDislike(activity, new View(activity), item, false,
                dialog -> { }, () -> confirmed[0] = true);
        DislikeDialog dialog = DislikeManager.getInstance().getCurrentDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(id("jrtt_dislike_dialog_title"));
        TextView ok = dialog.findViewById(id("jrtt_title_ok_btn"));
        assertEquals("不感兴趣", ok.getText().toString());

        GridView grid = dialog.findViewById(id("jrtt_dislike_item_gridview"));
        assertEquals(2, grid.getAdapter().getCount());
        TextView reason = (TextView) ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0);
        assertEquals("内容太水", reason.getText().toString());
        reason.performClick();
        assertTrue(item.filterWords.get(1).selected);
        assertEquals("已选1个理由", title.getText().toString());
        assertEquals("确定", ok.getText().toString());

        ok.performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
