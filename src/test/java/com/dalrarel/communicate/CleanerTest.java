package com.dalrarel.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.widget.TextView;

import com.dalrarel.communicate.net.CommApp;
import com.dalrarel.communicate.net.CommunicateDownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowStatFs;

/** The cleaner's jobs, driven through the broadcasts its manifest receiver listens for. */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {
    private static final String PKG = "com.example.game";
    private Application app;
    private File sd;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
    }

    /** An APK of the package, packed by aapt as a build would. */
    private File apk(String path, String pkg, int versionCode) throws Exception {
        File out = new File(sd, path);
        out.getParentFile().mkdirs();
        File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"" + versionCode + "\"><application/></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return out;
    }

    private File folder(String path) throws Exception {
        File dir = new File(sd, path);
        dir.mkdirs();
        Files.write(new File(dir, "save.dat").toPath(), new byte[100]);
        return dir;
    }

    /**
     * Delivers the broadcast as the system would, to the receivers the manifest's filters name
     * (Robolectric's own delivery drops the filters' data schemes), and runs the service work the
     * receiver starts; returns the other services it started.
     */
    private List<Intent> send(Intent intent) throws Exception {
        List<Intent> others = new ArrayList<>();
        for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(ri.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(CommunicateService.class.getName())) {
                CommunicateService service = Robolectric.buildService(CommunicateService.class, started).create().get();
                service.onHandleIntent(started);
            } else {
                others.add(started);
            }
        }
        return others;
    }

    private static Intent packageIntent(String action, String pkg) {
        return new Intent(action, Uri.parse("package:" + pkg));
    }

    /** The next activity started within a few seconds (the service searches on its own thread). */
    private Intent startedActivity() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void waitGone(File... files) throws Exception {
        for (int i = 0; i < 100 && Arrays.stream(files).anyMatch(File::exists); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void uninstallResidueIsDeletedOnceTheUserChoseSo() throws Exception {
        Intent pref = new Intent(CommunicateReceiver.ACTION_PREF_CHANGE_UNINSTALL);
        pref.putExtra("neverShow", true);
        send(pref);
        File dir = folder(PKG + ".cache");
        File apk = apk("Download/game.apk", PKG, 1);
        File other = apk("Download/other.apk", "com.example.other", 1);

        send(packageIntent(Intent.ACTION_PACKAGE_REMOVED, PKG));
        waitGone(dir, apk);

        assertFalse(dir.exists());
        assertFalse(apk.exists());
        assertTrue(other.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uninstallResidueIsOfferedAndDeletedOnConfirm() throws Exception {
        File dir = folder(PKG);
        File other = folder("com.example.other");

        send(packageIntent(Intent.ACTION_PACKAGE_REMOVED, PKG));
        Intent asked = startedActivity();

        assertEquals(ClearUninstallResidueActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(dir.getAbsolutePath())), asked.getStringArrayListExtra("paths"));
        ClearUninstallResidueActivity screen = Robolectric.buildActivity(ClearUninstallResidueActivity.class, asked).setup().get();
        String message = ((TextView) screen.findViewById(id("message"))).getText().toString();
        assertTrue(message, message.contains(Formatter.formatFileSize(app, 100)));
        screen.findViewById(id("btn_ok")).performClick();
        assertFalse(dir.exists());
        assertTrue(other.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void installedPackagesApkIsOffered() throws Exception {
        File apk = apk("Download/game.apk", PKG, 1);
        apk("Download/other.apk", "com.example.other", 1);

        send(packageIntent(Intent.ACTION_PACKAGE_ADDED, PKG));
        Intent asked = startedActivity();

        assertEquals(ClearApkInstallResidueActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(apk.getAbsolutePath())), asked.getStringArrayListExtra("paths"));
    }

    @Test
    public void lowSpaceBeforeADownloadOffersUselessApksAndGoesOn() throws Exception {
        ShadowStatFs.registerStats(sd, 1000, 10, 10);
        File old = apk("Download/game.apk", PKG, 1);
        File ownNotInstalled = apk("dalrarel/apps/new.apk", "com.example.fresh", 1);
        Intent download = new Intent(CommunicateReceiver.ACTION_DOWNLOAD);
        download.putExtra("size", 5L * 1024 * 1024);

        send(download);
        Intent asked = shadowOf(app).getNextStartedActivity();

        assertEquals(ClearRubbishActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(old.getAbsolutePath())), asked.getStringArrayListExtra("paths"));
        ClearRubbishActivity screen = Robolectric.buildActivity(ClearRubbishActivity.class, asked).setup().get();
        screen.findViewById(id("btn_ok")).performClick();
        assertFalse(old.exists());
        assertTrue(ownNotInstalled.exists());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> CommunicateReceiver.ACTION_GOON_DOWNLOAD.equals(i.getAction())));
    }

    @Test
    public void shortInternalSpaceBeforeAnInstallSuggestsUninstalling() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100);
        Intent install = new Intent(CommunicateReceiver.ACTION_INSTALL);
        install.putExtra("size", 4L * 1024 * 10);
        send(install);
        assertNull(shadowOf(app).getNextStartedActivity());

        install.putExtra("size", 4L * 1024 * 1024);
        send(install);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(UninstallUselessAppActivity.class.getName(), asked.getComponent().getClassName());
        UninstallUselessAppActivity screen = Robolectric.buildActivity(UninstallUselessAppActivity.class, asked).setup().get();
        screen.findViewById(id("btn_ok")).performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void wifiResumesAHeldDownloadFromWhereItBroke() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "0123456789".getBytes(StandardCharsets.US_ASCII);
        List<String> ranges = new ArrayList<>();
        server.createContext("/app.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            ex.getResponseBody().write(body, from, body.length - from);
            ex.close();
        });
        server.start();
        try {
            CommApp task = new CommApp();
            task.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            task.path = new File(sd, "app.apk").getPath();
            Files.write(new File(task.path).toPath(), "0123".getBytes(StandardCharsets.US_ASCII));
            task.bl = 1;
            CommController.getInstance(app).getDownloadTaskHashMap().put("app", task);
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

            Intent started = null;
            for (Intent i : send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
                if (i.getComponent().getClassName().equals(CommunicateDownloadService.class.getName())) {
                    started = i;
                }
            }
            assertNotNull(started);
            Robolectric.buildService(CommunicateDownloadService.class, started).create().startCommand(0, 1);
            for (int i = 0; i < 100 && !task.done; i++) {
                Thread.sleep(50);
            }

            assertEquals("0123456789", new String(Files.readAllBytes(new File(task.path).toPath()), StandardCharsets.US_ASCII));
            assertTrue(task.done);
            assertEquals(Arrays.asList("bytes=4-"), ranges);
        } finally {
            server.stop(0);
            CommController.getInstance(app).getDownloadTaskHashMap().clear();
        }
    }

    @Test
    public void shutdownsAddUpTheRunTime() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        long upTime = SystemClock.elapsedRealtime();
        send(new Intent(Intent.ACTION_SHUTDOWN));
        send(new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(2 * upTime, SPUtil.getLong(app, "f", 0));
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
