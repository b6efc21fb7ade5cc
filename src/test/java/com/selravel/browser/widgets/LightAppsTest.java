package com.selravel.browser.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.selravel.browser.R;
import com.selravel.browser.fasticon.DBManager;
import com.selravel.browser.fasticon.Fasturl;
import com.selravel.browser.fasticon.ThirdActivity;
import com.selravel.browser.fasticon2.ListFastIconActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 轻应用: the server's web apps, adding one as a home-screen shortcut, opening one. */
@RunWith(RobolectricTestRunner.class)
public class LightAppsTest {

    /** users.db's helper is kept in a static; each test has a new application and data folder. */
    @Before
    public void freshDatabase() throws Exception {
        Field helper = DBManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** Runs the main looper until done holds (the screens answer from background threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent shortcutRequest() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void addingALightAppRecordsItAndRequestsItsShortcut() throws Exception {
        ListFastIconActivity activity = Robolectric.buildActivity(ListFastIconActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_fast);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("示例小说", ((Fasturl) list.getAdapter().getItem(0)).getTitle());

        list.getAdapter().getView(0, null, list).findViewById(R.id.item_fast_bt).performClick();
        waitFor(() -> shortcutRequest() != null);
        Intent request = shortcutRequest();
        assertEquals("示例小说", request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("http://book.example/", opens.getDataString());
        assertNotNull(request.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        assertEquals("示例小说", DBManager.query2(DBManager.getInstance(activity)).get(0).getTitle());
        assertTrue(((Fasturl) list.getAdapter().getItem(0)).getMark());

        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://music.example/", open.getStringExtra("fromurl"));

        // the launcher here keeps no shortcut, so the next visit drops the record and the mark
        ListView again = Robolectric.buildActivity(ListFastIconActivity.class).setup().get().findViewById(R.id.lv_fast);
        waitFor(() -> again.getAdapter().getCount() == 3);
        assertTrue(DBManager.query2(DBManager.getInstance(activity)).isEmpty());
        assertFalse(((Fasturl) again.getAdapter().getItem(0)).getMark());
    }
}
