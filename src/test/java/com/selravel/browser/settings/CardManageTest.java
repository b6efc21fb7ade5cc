package com.selravel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selravel.browser.R;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.ui.activities.CardManageActivity;
import com.selravel.browser.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Card manager: a closed card is added back, and the screen tells the home page on leaving. */
@RunWith(RobolectricTestRunner.class)
public class CardManageTest {

    private static ActivityController<CardManageActivity> open(String infoJson) {
        InfoBean bean = new Gson().fromJson("{\"data\":{\"info\":" + infoJson + "}}", InfoBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardManageActivity.class);
        intent.putExtra("data", bean.data);
        return Robolectric.buildActivity(CardManageActivity.class, intent).setup();
    }

    @Test
    public void reEnablingAClosedCardMarksItAddedAndReportsItsId() {
        SharedPreferenceUtil.saveBooleanData(RuntimeEnvironment.getApplication(), "12isClosed", true);
        ActivityController<CardManageActivity> controller = open(
                "[{\"title\":\"头条\",\"ms_id\":3,\"card_type\":\"mrtt\"},"
                + "{\"title\":\"小说\",\"ms_id\":12,\"card_type\":\"rqxs\"},"
                + "{\"title\":\"游戏\",\"ms_id\":14,\"card_type\":\"xyx\"}]");
        ListView list = controller.get().findViewById(R.id.card_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TextView status = row.findViewById(R.id.tv_status);
        assertEquals(controller.get().getString(R.string.not_add), status.getText().toString());
        assertTrue(status.isEnabled());
        assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_status).isEnabled());

        status.performClick();
        assertFalse(SharedPreferenceUtil.getBooleanData(RuntimeEnvironment.getApplication(), "12isClosed", true));
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_status).isEnabled());

        controller.destroy();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.selravel.browser.cardmanagedestroy", last.getAction());
        assertEquals("12", last.getStringArrayListExtra("ids").get(0));
    }

    @Test
    public void anEmptyCardListOpensEmpty() {
        ListView list = open("[]").get().findViewById(R.id.card_list);
        assertEquals(0, list.getAdapter().getCount());
    }
}
