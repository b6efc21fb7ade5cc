package com.selravel.browser.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.widget.ListView;

import com.selravel.browser.AppSession;
import com.selravel.browser.R;
import com.selravel.browser.ShadowWebIconDatabase;

import com.selravel.browser.controllers.Controller;
import com.selravel.browser.download.DownloadService;
import com.selravel.browser.download.DownloadTask;
import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.providers.DownloadProviderWrapper;
import com.selravel.browser.ui.activities.DownLoadManagerActivity;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.fragment.DownLoadedFragment;
import com.selravel.browser.utils.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Web downloads from a page link, through DownloadItem and the manager; app downloads through DownloadService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class DownloadsTest {
    private static final String HOST = "http://download.browser.example/files/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        StubServer.ensureStarted();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bytes the replacement server sends for a file of this size. */
    private static byte[] served(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) ((i * 7L + i / 251) & 0xff);
        }
        return b;
    }

    private DownloadItem start(String url) {
        DownloadItem item = new DownloadItem(app, url);
        Controller.getInstance().addToDownload(item);
        item.startDownload();
        return item;
    }

    private boolean done(String name) {
        for (DownloadItem d : DownloadProviderWrapper.queryDownload(app.getContentResolver())) {
            if (name.equals(d.getFileName())) {
                return true;
            }
        }
        return false;
    }

    private void network(int type) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The download listener of the browser's page, as the WebView calls it for a link it can't show. */
    private DownloadListener page() throws Exception {
        AppSession.awaitNewsModule();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        return shadowOf(main.mTab.webview).getDownloadListener();
    }

    @Test
    public void aPagesDownloadLinkEndsAsFinishedFileListedInDone() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        DownloadListener page = page();
        ActivityController<DownLoadManagerActivity> manager = Robolectric.buildActivity(DownLoadManagerActivity.class).setup();
        ListView doneList = manager.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        page.onDownloadStart(HOST + "report.bin?size=300000", "", null, "application/octet-stream", 300000);
        waitFor(() -> doneList.getAdapter().getCount() == 1);
        assertEquals("report.bin", ((DownloadItem) doneList.getAdapter().getItem(0)).getFileName());
        assertArrayEquals(served(300000), Files.readAllBytes(new File(Constants.DOWNLOADPATH, "report.bin").toPath()));
        assertFalse(new File(Constants.DOWNLOADPATH, "report.bin.tmp").exists());
        manager.pause().stop().destroy();
    }

    @Test
    public void theSameLinkAsksBeforeReplacingAndAnotherOfTheSameNameGetsANumber() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        DownloadListener page = page();
        page.onDownloadStart(HOST + "same.bin?size=1000", "", null, "", 1000);
        waitFor(() -> done("same.bin"));
        page.onDownloadStart(HOST + "same.bin?size=1000", "", null, "", 1000);
        assertFalse(Controller.getInstance().downLoadingMap.containsKey(HOST + "same.bin?size=1000"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        waitFor(() -> done("same.bin"));
        assertEquals(1, DownloadProviderWrapper.queryDownload(app.getContentResolver()).size());

        page.onDownloadStart(HOST + "same.bin?size=2000", "", null, "", 2000);
        waitFor(() -> done("same(1).bin"));
        assertEquals(1000, new File(Constants.DOWNLOADPATH, "same.bin").length());
        assertEquals(2000, new File(Constants.DOWNLOADPATH, "same(1).bin").length());
    }

    @Test
    public void onMobileDataADownloadStartsAfterTheUsersConfirmAndOnlyWithStorage() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        DownloadListener page = page();
        String url = HOST + "mobile.bin?size=1000";
        page.onDownloadStart(url, "", null, "", 1000);
        assertFalse(Controller.getInstance().downLoadingMap.containsKey(url));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.lk_sdNoExist), ShadowToast.getTextOfLatestToast());
        assertFalse(Controller.getInstance().downLoadingMap.containsKey(url));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.onDownloadStart(url, "", null, "", 1000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> done("mobile.bin"));
    }

    @Test
    public void pausedDownloadStaysRunningAndResumesToTheSameBytes() throws Exception {
        final DownloadItem item = start(HOST + "movie.bin?size=200000&rate=100000");
        waitFor(() -> item.getmReadLength() > 0);
        item.pauseDownLoad();
        long read = item.getmReadLength();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadItem.STATUS_PAUSE, item.isStaus());
        assertTrue(Controller.getInstance().getDownloadList().contains(item));
        assertFalse(done("movie.bin"));
        assertTrue(read < 200000);

        item.startDownload();
        waitFor(() -> done("movie.bin"));
        assertArrayEquals(served(200000), Files.readAllBytes(new File(Constants.DOWNLOADPATH, "movie.bin").toPath()));
    }

    @Test
    public void aPageDownloadPausesWhenTheNetworkGoesAndGoesOnOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        DownloadListener page = page();
        String url = HOST + "cut.bin?size=300000&rate=50000";
        page.onDownloadStart(url, "", null, "", 300000);
        DownloadItem item = Controller.getInstance().downLoadingMap.get(url);
        waitFor(() -> item.getmReadLength() > 0);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long end = System.currentTimeMillis() + 3500; // the screen looks again after 3 s
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(DownloadItem.STATUS_PAUSE, item.isStaus());
        network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> done("cut.bin"));
        assertArrayEquals(served(300000), Files.readAllBytes(new File(Constants.DOWNLOADPATH, "cut.bin").toPath()));
    }

    @Test
    public void failedDownloadStaysRunningWithItsErrorAlsoWhileTheManagerIsOpen() throws Exception {
        DownLoadManagerActivity manager = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().visible().get();
        assertEquals(2, manager.getSupportFragmentManager().getFragments().size());
        final DownloadItem item = start("http://nothing.browser.example/lost.bin");
        waitFor(() -> item.getFuture() == null);
        assertEquals(DownloadItem.STATUS_FAIL, item.isStaus());
        assertEquals("HTTP 404", item.getErrorMessage());
        assertTrue(Controller.getInstance().getDownloadList().contains(item));
    }

    @Test
    public void anUnfinishedDownloadComesBackUnderItsOwnNameOnTheNextStart() throws Exception {
        DownloadItem item = new DownloadItem(app, HOST + "kept.bin?size=1000");
        item.setFileName("kept(1).bin"); // as a second download of the name gets
        DownloadProviderWrapper.insertUnfinishDownload(app.getContentResolver(), java.util.List.of(item)); // as the exit stores it
        page(); // the next start
        assertEquals("kept(1).bin", Controller.getInstance().getDownloadList().get(0).getFileName());
        Controller.getInstance().getDownloadList().clear(); // the controller outlives the test
    }

    @Test
    public void deletingWithTheFileRemovesFileAndRow() throws Exception {
        start(HOST + "old.bin?size=1000");
        waitFor(() -> done("old.bin"));
        ActivityController<DownLoadManagerActivity> shown = Robolectric.buildActivity(DownLoadManagerActivity.class).setup();
        DownLoadManagerActivity manager = shown.get();
        DownLoadedFragment page = (DownLoadedFragment) manager.getSupportFragmentManager().getFragments().get(0);
        page.selectAll(true);
        page.deleteData(true);
        assertFalse(new File(Constants.DOWNLOADPATH, "old.bin").exists());
        assertFalse(done("old.bin"));
        assertEquals(0, page.getSize());
        // its pages stop hearing download events, as when the user leaves the manager
        shown.pause().stop().destroy();
    }

    @Test
    public void appDownloadTaskReachesFinish() throws Exception {
        DownloadTask task = new DownloadTask();
        task.downloadUrl = "http://apps.apphost.example/app/demo.apk?size=50000";
        task.pkg = "com.example.demo";
        task.title = "demo";
        DownloadService.addDownloadTask(app, DownloadTask.TYPE_LAUNCHER, task);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        waitFor(() -> DownloadTask.getDownloadTask(app, DownloadTask.TYPE_LAUNCHER, "com.example.demo").state
                == DownloadTask.STATE_FINISH);
        assertEquals(50000, new File(Constants.DOWNLOADPATH, "com.example.demo.apk").length());
        assertEquals("com.example.demo.apk", shadowOf(app).getNextStartedActivity().getData().getLastPathSegment());
    }
}
