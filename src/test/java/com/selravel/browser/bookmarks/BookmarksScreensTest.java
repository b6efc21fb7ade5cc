package com.selravel.browser.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.db.GridViewListDB;
import com.selravel.browser.model.items.BookmarkItem;
import com.selravel.browser.model.items.HistoryItem;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.ui.activities.AddBookmarkActivity;
import com.selravel.browser.ui.activities.BookmarkConfigureActivity;
import com.selravel.browser.ui.activities.BookmarksHistoryManagerActivity;
import com.selravel.browser.ui.dialog.CustomAddBookmarkDialog;
import com.selravel.browser.utils.Constants;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The bookmark and history screens, driven as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    /** Runs the main looper until the screen's worker threads have handed back their result. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int count(ListView list) {
        return list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    private static int position(ListView list, String url) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (url.equals(item instanceof BookmarkItem ? ((BookmarkItem) item).mUrl : ((HistoryItem) item).getUrl())) {
                return i;
            }
        }
        throw new AssertionError(url + " not listed");
    }

    private static void tap(ListView list, String url) {
        int i = position(list, url);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
    }

    private static String resultUrl(Activity a) {
        assertTrue(a.isFinishing());
        return shadowOf(a).getResultIntent().getStringExtra("EXTRA_ID_URL");
    }

    private void visit(String title, String url, long date) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("url", url);
        v.put("date", date);
        cr.insert(Constants.HISTORYS_URI, v);
    }

    private BookmarksHistoryManagerActivity manager() {
        return Robolectric.setupActivity(BookmarksHistoryManagerActivity.class);
    }

    @Test
    public void openingABookmarkOrAFolderRow() throws Exception {
        BookmarksProviderWrapper.setAsBookmarkFolder(cr, "工作", 0, true, "");
        BookmarksProviderWrapper.setAsBookmark(cr, -1, "邮件", "http://mail.example", true, "工作");
        BookmarksHistoryManagerActivity a = manager();
        ListView list = a.findViewById(R.id.listview);
        // the folder and the default bookmark the screen adds
        await(() -> count(list) == 2);
        list.performItemClick(null, 0, 0);
        await(() -> count(list) == 1);
        tap(list, "http://mail.example");
        assertEquals("http://mail.example", resultUrl(a));
    }

    @Test
    public void deletingTheSelectedBookmarks() throws Exception {
        BookmarksProviderWrapper.setAsBookmark(cr, -1, "甲", "http://a.example", true, "");
        BookmarksProviderWrapper.setAsBookmark(cr, -1, "乙", "http://b.example", true, "");
        BookmarksHistoryManagerActivity a = manager();
        ListView list = a.findViewById(R.id.listview);
        await(() -> count(list) == 3);
        a.findViewById(R.id.tv_1).performClick();
        tap(list, "http://a.example");
        tap(list, "http://b.example");
        View row = list.getAdapter().getView(position(list, "http://a.example"), null, list);
        assertTrue(((CheckBox) row.findViewById(R.id.cb_selected)).isChecked());
        a.findViewById(R.id.tv_2).performClick();
        confirm();
        await(() -> count(list) == 1);
        assertFalse(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://a.example", -1, ""));
        assertFalse(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://b.example", -1, ""));
        assertEquals(a.getString(R.string.edit), ((TextView) a.findViewById(R.id.tv_1)).getText().toString());
    }

    private AddBookmarkActivity add(String title, String url, String folder) {
        Intent i = new Intent(app, AddBookmarkActivity.class).putExtra("EXTRA_ID_BOOKMARK_ID", -1)
                .putExtra("EXTRA_ID_BOOKMARK_TITLE", title).putExtra("EXTRA_ID_BOOKMARK_URL", url)
                .putExtra("EXTRA_ID_BOOKMARK_FOLDER", folder);
        return Robolectric.buildActivity(AddBookmarkActivity.class, i).setup().get();
    }

    @Test
    public void addingABookmarkAtTheTopInAFolderAndInANewFolder() {
        BookmarksProviderWrapper.setAsBookmarkFolder(cr, "工作", 0, true, "");

        AddBookmarkActivity top = add("新闻", "http://news.example", "");
        top.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
        assertTrue(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://news.example", -1, ""));

        AddBookmarkActivity inFolder = add("邮件", "http://mail.example", "工作");
        inFolder.findViewById(R.id.tv_save).performClick();
        assertTrue(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://mail.example", -1, "工作"));

        AddBookmarkActivity inNew = add("地图", "http://map.example", null);
        inNew.findViewById(R.id.tv_position).performClick();
        ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // default folder, 工作, then "create new folder"
        assertEquals(3, folders.getAdapter().getCount());
        folders.performItemClick(null, 2, 2);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("旅行");
        confirm();
        assertTrue(((TextView) inNew.findViewById(R.id.tv_position)).getText().toString().endsWith("旅行"));
        inNew.findViewById(R.id.tv_save).performClick();
        assertTrue(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://map.example", -1, "旅行"));
    }

    @Test
    public void addingToTheHomeGridStoresTheSiteAndTellsTheHomePage() {
        AddBookmarkActivity a = add("视频", "http://video.example", null);
        ((RadioButton) a.findViewById(R.id.rb_often_use_bookmark)).setChecked(true);
        a.findViewById(R.id.tv_save).performClick();
        assertTrue(new GridViewListDB(app).checkDBUrlisExist("http://video.example"));
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AddBookmarkActivity.addBookMarkAction, sent.getAction());
        assertFalse(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://video.example", -1, ""));
    }

    @Test
    public void addingFromTheMenuDialogAsBookmarkOrOnTheHomeGrid() {
        Activity page = Robolectric.setupActivity(Activity.class);
        new CustomAddBookmarkDialog(page, "论坛", "http://bbs.example").findViewById(R.id.rb_normal_bookmark).performClick();
        assertTrue(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://bbs.example", -1, ""));
        new CustomAddBookmarkDialog(page, "音乐", "http://music.example").findViewById(R.id.rb_often_use_bookmark).performClick();
        assertTrue(new GridViewListDB(app).checkDBUrlisExist("http://music.example"));
        assertFalse(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://music.example", -1, ""));
        // a caller's title and message show on the dialog
        CustomAddBookmarkDialog titled = new CustomAddBookmarkDialog(page, "新闻", "http://news.example")
                .setTitleMsg(R.string.book_mark).setMessage("http://news.example");
        assertEquals(app.getString(R.string.book_mark), ((TextView) titled.findViewById(R.id.title)).getText().toString());
        assertEquals("http://news.example", ((TextView) titled.findViewById(R.id.content)).getText().toString());
    }

    private ListView historyPage(BookmarksHistoryManagerActivity a) {
        a.findViewById(R.id.rl_right_index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.lk_history_expandlist);
    }

    @Test
    public void openingAVisitedPage() throws Exception {
        visit("天气", "http://weather.example", 1000);
        BookmarksHistoryManagerActivity a = manager();
        ListView list = historyPage(a);
        await(() -> count(list) == 1);
        tap(list, "http://weather.example");
        assertEquals("http://weather.example", resultUrl(a));
    }

    @Test
    public void deletingOneVisitAndClearingAll() throws Exception {
        visit("天气", "http://weather.example", 1000);
        visit("新闻", "http://news.example", 2000);
        BookmarksHistoryManagerActivity a = manager();
        ListView list = historyPage(a);
        await(() -> count(list) == 2);
        int i = position(list, "http://news.example");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item1).performClick();
        await(() -> count(list) == 1);
        assertEquals("http://weather.example", BookmarksProviderWrapper.getAllHistory(cr).get(0).getUrl());

        a.findViewById(R.id.tv_2).performClick();
        confirm();
        await(() -> count(list) == 0);
        assertEquals(0, BookmarksProviderWrapper.getAllHistory(cr).size());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void exportThenImportGivesTheBookmarksBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BookmarksProviderWrapper.setAsBookmarkFolder(cr, "工作", 0, true, "");
        BookmarksProviderWrapper.setAsBookmark(cr, -1, "邮件", "http://mail.example", true, "工作");
        BookmarksProviderWrapper.setAsBookmark(cr, -1, "新闻", "http://news.example", true, "");
        visit("天气", "http://weather.example", 1000);
        BookmarkConfigureActivity a = Robolectric.setupActivity(BookmarkConfigureActivity.class);

        a.findViewById(R.id.tv_output_bookmark).performClick();
        confirm();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        BookmarksProviderWrapper.clearHistoryAndOrBookmarks(cr, true, true);

        a.findViewById(R.id.tv_input_bookmark).performClick();
        ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://mail.example", -1, "工作"));
        assertTrue(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://news.example", -1, ""));
        assertEquals(1, BookmarksProviderWrapper.getAllBookmarkFolders(cr).size());
        assertEquals("http://weather.example", BookmarksProviderWrapper.getAllHistory(cr).get(0).getUrl());
    }

    @Test
    public void clearingOnlyBookmarksKeepsTheHistory() throws Exception {
        BookmarksProviderWrapper.setAsBookmark(cr, -1, "新闻", "http://news.example", true, "");
        visit("天气", "http://weather.example", 1000);
        BookmarkConfigureActivity a = Robolectric.setupActivity(BookmarkConfigureActivity.class);
        a.findViewById(R.id.tv_clear_bookmarks).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_item_2).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(BookmarksProviderWrapper.checkBookmarkIsExist(cr, "http://news.example", -1, ""));
        assertEquals(1, BookmarksProviderWrapper.getAllHistory(cr).size());
    }
}
