package com.selravel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import com.selravel.browser.R;
import com.selravel.browser.ShadowWebIconDatabase;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.service.TZLService;
import com.selravel.browser.ui.activities.ConfigureActivity;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.activities.UpdateAlertDialog;
import com.selravel.browser.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The settings screen's jobs, from the screen, with the replacement server as the portal. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class SettingsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until done() holds or the time is up, so that server answers arrive. */
    private static void settle(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** A tap, then the main looper runs: butterknife's listeners take the next tap only after that. */
    private static void click(android.view.View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConfigureActivity settings() {
        return Robolectric.buildActivity(ConfigureActivity.class).setup().get();
    }

    @Test
    public void desktopUserAgentReachesTheBrowsersWebView() throws Exception {
        com.selravel.browser.AppSession.awaitNewsModule();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2000, () -> false);
        ConfigureActivity settings = settings();
        click(settings.findViewById(R.id.tv_ua)); // the row's label opens the choice as the row does
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.ll_ua_options).getVisibility());
        click(settings.findViewById(R.id.tv_Computer));
        settle(500, () -> false);
        assertEquals(Constants.USER_AGENT_DESKTOP, main.mTab.webview.getSettings().getUserAgentString());

        click(settings.findViewById(R.id.rl_ua));
        click(settings.findViewById(R.id.tv_Phone));
        settle(500, () -> false);
        assertTrue(!Constants.USER_AGENT_DESKTOP.equals(main.mTab.webview.getSettings().getUserAgentString()));
    }

    @Test
    public void theNotificationBarSwitchTurnedOffKeepsThePanelFromTheNextStart() throws Exception {
        click(settings().findViewById(R.id.rl_tongzhitishi));
        Robolectric.buildService(TZLService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        settle(2000, () -> shadowOf(nm).getNotification(200) != null);
        assertNull(shadowOf(nm).getNotification(200));
    }

    @Test
    public void clearingHistoryThroughTheDialogEmptiesIt() throws Exception {
        BookmarksProviderWrapper.updateHistory(app.getContentResolver(), "示例", "http://www.portal.browser.example/", "http://www.portal.browser.example/");
        assertEquals(1, BookmarksProviderWrapper.getAllHistory(app.getContentResolver()).size());
        ConfigureActivity settings = settings();
        click(settings.findViewById(R.id.tv_qingchushuju));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        GridView options = dialog.findViewById(R.id.gv_options);
        shadowOf(options).performItemClick(0);
        click(dialog.findViewById(R.id.tv_makesure));
        settle(3000, () -> BookmarksProviderWrapper.getAllHistory(app.getContentResolver()).isEmpty());
        assertEquals(0, BookmarksProviderWrapper.getAllHistory(app.getContentResolver()).size());
    }

    private void runningVersion(int code) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = code;
        info.setLongVersionCode(code);
    }

    @Test
    public void updateCheckOffersANewerVersionAndSaysCurrentForTheSame() throws Exception {
        // the manifest's version: shown in the footer, sent with the check
        ConfigureActivity settings = settings();
        assertTrue(((android.widget.TextView) settings.findViewById(R.id.tv_version)).getText().toString().endsWith("V1.0"));
        click(settings.findViewById(R.id.tv_check_version));
        settle(5000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertNotNull(offer);
        assertEquals(UpdateAlertDialog.class.getName(), offer.getComponent().getClassName());
        UpdateAlertDialog alert = Robolectric.buildActivity(UpdateAlertDialog.class, offer).setup().get();
        assertEquals(offer.getStringExtra("updateInfo"), ((android.widget.TextView) alert.findViewById(R.id.content)).getText().toString());
        // 确定 downloads the package; only this app signed with its key goes to the installer
        java.io.File download = new java.io.File(Constants.DOWNLOADPATH, "browser-2.apk");
        PackageInfo release = new PackageInfo();
        release.packageName = app.getPackageName();
        release.signatures = new android.content.pm.Signature[] { new android.content.pm.Signature("0a0b0c") };
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(download.getPath(), release);
        click(alert.findViewById(R.id.tv_ensure));
        settle(5000, () -> download.length() == 1 << 20);
        settle(500, () -> false);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = release.signatures;
        alert = Robolectric.buildActivity(UpdateAlertDialog.class, offer).setup().get();
        click(alert.findViewById(R.id.tv_ensure));
        settle(5000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);

        runningVersion(2);
        ShadowToast.reset();
        click(settings.findViewById(R.id.tv_check_version));
        settle(5000, () -> ShadowToast.getLatestToast() != null);
        assertEquals(settings.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
