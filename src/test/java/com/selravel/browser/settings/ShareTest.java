package com.selravel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.ui.activities.ShareListActivity;
import com.selravel.browser.utils.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/** Share: the menu's sharePage lists the apps that take text, "more" opens the full list. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Activity withTextApps(int count) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < count; i++) {
            ComponentName app = new ComponentName("org.example.app" + i, "org.example.app" + i + ".Share");
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, filter);
        }
        return activity;
    }

    @Test
    public void shareListsTheAppsThatTakeTextAndSendsTheUrl() {
        Activity activity = withTextApps(2);
        ApplicationUtils.sharePage(activity, "示例", "http://example.com/a");
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gv_share);
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(grid).performItemClick(1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.app1", sent.getComponent().getPackageName());
        assertEquals("http://example.com/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void moreThanSevenAppsEndInMoreWhichListsThemAll() {
        Activity activity = withTextApps(9);
        ApplicationUtils.sharePage(activity, "示例", "http://example.com/b");
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        assertEquals(8, grid.getAdapter().getCount());
        TextView more = grid.getAdapter().getView(7, null, grid).findViewById(R.id.tv_name);
        assertEquals(activity.getString(R.string.more_share), more.getText().toString());

        shadowOf(grid).performItemClick(7);
        Intent all = shadowOf(activity).getNextStartedActivity();
        ShareListActivity list = Robolectric.buildActivity(ShareListActivity.class, all).setup().get();
        ListView lv = list.findViewById(R.id.lv_share);
        assertEquals(9, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(8);
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals("org.example.app8", sent.getComponent().getPackageName());
        assertEquals("http://example.com/b", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(list.isFinishing());
    }
}
