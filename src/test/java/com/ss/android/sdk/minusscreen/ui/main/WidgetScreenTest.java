package com.ss.android.sdk.minusscreen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.minusscreen.SsNewsApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The widget screen: up to 10 of the server's articles, and the offline notice without a network. */
@RunWith(RobolectricTestRunner.class)
public class WidgetScreenTest {
    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        SsNewsApi.init(app, "test");
    }

    private static View view(WidgetActivity activity, String id) {
        return activity.findViewById(ResourcesId.inst().getId("id", id));
    }

    private static void waitForLoad(WidgetActivity activity) throws InterruptedException {
        View progress = view(activity, "jrtt_progress");
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void listsUpToTenOfTheServersArticles() throws Exception {
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        waitForLoad(activity);
        ListView list = (ListView) view(activity, "jrtt_listview");
        int count = list.getAdapter().getCount();
        assertTrue(count > 0 && count <= 10);
        assertEquals(activity.articles.get(0).mTitle, ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(ResourcesId.inst().getId("id", "jrtt_item_title"))).getText().toString());
        assertEquals(View.GONE, view(activity, "jrtt_notify_view").getVisibility());
    }

    @Test
    public void withoutANetworkTheNoticeShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        waitForLoad(activity);
        assertEquals(View.VISIBLE, view(activity, "jrtt_notify_view").getVisibility());
    }
}
