package com.selravel.browser.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selravel.browser.controllers.Controller;
import com.selravel.browser.download.DownloadService;
import com.selravel.browser.download.DownloadTask;
import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.providers.DownloadProviderWrapper;
import com.selravel.browser.ui.activities.DownLoadManagerActivity;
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

import stubserver.StubServer;

/** Web downloads through DownloadItem and the manager, app downloads through DownloadService. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void downloadEndsAsFinishedFileListedInDone() throws Exception {
        final DownloadItem item = start(HOST + "report.bin?size=300000");
        waitFor(() -> done("report.bin"));
        File file = new File(Constants.DOWNLOADPATH, "report.bin");
        assertArrayEquals(served(300000), Files.readAllBytes(file.toPath()));
        assertFalse(new File(Constants.DOWNLOADPATH, "report.bin.tmp").exists());
        assertFalse(Controller.getInstance().getDownloadList().contains(item));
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
    public void failedDownloadStaysRunningWithItsError() throws Exception {
        final DownloadItem item = start("http://nothing.browser.example/lost.bin");
        waitFor(() -> item.getFuture() == null);
        assertEquals(DownloadItem.STATUS_FAIL, item.isStaus());
        assertEquals("HTTP 404", item.getErrorMessage());
        assertTrue(Controller.getInstance().getDownloadList().contains(item));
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
