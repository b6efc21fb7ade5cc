package com.selravel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selravel.browser.AppSession;
import com.selravel.browser.R;
import com.selravel.browser.ShadowWebIconDatabase;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.ui.activities.CardManageActivity;
import com.selravel.browser.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Card manager: a card closed on the home page is added back, and the home page shows it again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class CardManageTest {

    private static ActivityController<CardManageActivity> open(String infoJson) {
        InfoBean bean = new Gson().fromJson("{\"data\":{\"info\":" + infoJson + "}}", InfoBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardManageActivity.class);
        intent.putExtra("data", bean.data);
        return Robolectric.buildActivity(CardManageActivity.class, intent).setup().visible();
    }

    /** The home page's row of the card in slot {@code slot}, as the list shows it. */
    private static View homeRow(ListView home, int slot) throws Exception {
        home.setSelection(home.getHeaderViewsCount() + slot);
        AppSession.settle(300);
        return home.getChildAt(home.getHeaderViewsCount() + slot - home.getFirstVisiblePosition());
    }

    @Test
    public void reEnablingAClosedCardBringsItBackOnTheHomePage() throws Exception {
        AppSession.awaitNewsModule();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppSession.settle(3000);
        ListView home = main.mTab.navigateWebPage.list;
        View card = homeRow(home, 1);
        assertEquals("今日要闻", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        card.findViewById(R.id.ib_threedots).performClick();
        card.findViewById(R.id.tv_close).performClick();
        assertNull(homeRow(home, 1).findViewById(R.id.tv_title));

        // the screen lists every card but the first; the server's card 101 is 今日要闻
        ActivityController<CardManageActivity> manager = open(
                "[{\"title\":\"首页\",\"ms_id\":100,\"card_type\":\"shfw\"},"
                + "{\"title\":\"今日要闻\",\"ms_id\":101,\"card_type\":\"mrtt\"}]");
        ListView list = manager.get().findViewById(R.id.card_list);
        TextView status = list.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals(manager.get().getString(R.string.not_add), status.getText().toString());
        status.performClick();
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_status).isEnabled());
        manager.pause().stop().destroy();
        AppSession.settle(300);

        TextView back = homeRow(home, 1).findViewById(R.id.tv_title);
        assertEquals("今日要闻", back == null ? null : back.getText().toString());
    }

    @Test
    public void anEmptyCardListOpensEmpty() {
        ListView list = open("[]").get().findViewById(R.id.card_list);
        assertEquals(0, list.getAdapter().getCount());
    }
}
