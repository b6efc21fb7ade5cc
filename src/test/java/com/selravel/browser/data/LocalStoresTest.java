package com.selravel.browser.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.selravel.browser.db.GridViewListDB;
import com.selravel.browser.db.LauncherProvider;
import com.selravel.browser.entity.HotWebInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stores that need no running app: app-download rows, preload rows, home-grid tiles. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadTaskRowsGoThroughTheWidgetProvider() {
        Uri uri = Uri.parse("content://com.selravel.browser.widget/download");
        ContentValues row = new ContentValues();
        row.put("type", 7);
        row.put("pkg", "org.example.app");
        row.put("pushid", 3);
        row.put("state", 1);
        assertTrue(context.getContentResolver().insert(uri, row).toString().startsWith(uri + "/"));
        String where = "type = ? and pkg = ?";
        String[] args = { "7", "org.example.app" };
        ContentValues done = new ContentValues();
        done.put("state", 5);
        assertEquals(1, LauncherProvider.update(context, uri, done, where, args));
        assertEquals(1, LauncherProvider.count(context, uri, "state < ?", new String[] { "6" }));
        assertEquals(0, LauncherProvider.count(context, uri, "state < ?", new String[] { "4" }));
        Cursor c = LauncherProvider.query(context, uri, new String[] { "state" }, where, args, null);
        c.moveToFirst();
        assertEquals(5, c.getInt(0));
        LauncherProvider.closeCursor(c);
        assertEquals(1, LauncherProvider.delete(context, uri, where, args));
    }

    @Test
    public void preloadRowsKeepTheirIcon() {
        Uri uri = Uri.parse("content://com.selravel.browser.widget/preload");
        ContentValues row = new ContentValues();
        row.put("packageName", "org.example.pre");
        row.put("icon", new byte[] { 1, 2, 3 });
        context.getContentResolver().insert(uri, row);
        Cursor c = context.getContentResolver().query(uri, new String[] { "packageName", "icon" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("org.example.pre", c.getString(0));
        assertEquals(3, c.getBlob(1).length);
        c.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownWidgetTableIsRefused() {
        context.getContentResolver().query(Uri.parse("content://com.selravel.browser.widget/other"), null, null, null, null);
    }

    @Test
    public void homeGridTileAddedListedAndDeleted() {
        GridViewListDB db = new GridViewListDB(context);
        HotWebInfo site = new HotWebInfo();
        site.id = 9;
        site.title = "示例";
        site.url = "http://www.example.org";
        site.type = 2;
        db.addWebInfo(site, false, true);
        List<HotWebInfo> tiles = db.getWebInfoList();
        assertEquals(1, tiles.size());
        assertEquals("http://www.example.org", tiles.get(0).url);
        assertEquals(2, tiles.get(0).type);
        assertTrue(tiles.get(0).isnotweb);
        db.deleteWebInfo(tiles.get(0));
        assertEquals(0, db.getWebInfoList().size());
    }
}
