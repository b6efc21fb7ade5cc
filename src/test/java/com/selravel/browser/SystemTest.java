package com.selravel.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selravel.browser.providers.StatisticsWrapper;
import com.selravel.browser.push.PushReceiver;
import com.selravel.browser.service.CommonService;
import com.selravel.browser.service.TZLService;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.utils.Constants;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The notification-bar panel, push messages, system events and the statistics upload. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Runs the main looper until the notification is posted (the HTTP answers come on other threads). */
    private Notification await(int id) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(nm).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("notification " + id, shadowOf(nm).getNotification(id));
        return shadowOf(nm).getNotification(id);
    }

    private static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    private void runCommonService(Intent intent) {
        Robolectric.buildIntentService(CommonService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelShowsTheServersShortcutsAndATapOpensOne() throws Exception {
        Robolectric.buildService(TZLService.class).create();
        Notification n = await(200);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View panel = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("新闻", text(panel, R.id.tv_1));
        assertEquals("天气", text(panel, R.id.tv_4));
        assertTrue(text(panel, R.id.tzl_title).length() > 0);
        assertEquals(0, ((ViewGroup) panel.findViewById(R.id.ll_5)).getChildCount());

        panel.findViewById(R.id.iv_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://video.browser.example/", opened.getStringExtra(Constants.TZL_EXTRA_URL));
        // a tap beside the icon, on the shortcut's row, opens it too
        panel.findViewById(R.id.ll_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://video.browser.example/", shadowOf(app).getNextStartedActivity().getStringExtra(Constants.TZL_EXTRA_URL));
    }

    @Test
    public void pushMessagesPostTheirNotificationAndATapOpensWhatTheyName() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.reader";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = game.packageName;
        main.activityInfo.name = game.packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, main);
        shadowOf(app).clearStartedServices();

        // umeng's custom message and Huawei's pass-through message both go to CommonService "h"
        UMessage umeng = new UMessage();
        umeng.custom = "{\"type\":1,\"id\":11,\"title\":\"早报\",\"content\":\"今日要闻\",\"data\":\"http://news.browser.example/a\"}";
        ((MyApp) app).messageHandler.dealWithCustomMessage(app, umeng);
        shadowOf(Looper.getMainLooper()).idle();
        runCommonService(shadowOf(app).getNextStartedService());
        new PushReceiver().onPushMsg(app, ("{\"type\":2,\"id\":12,\"title\":\"阅读\",\"content\":\"打开应用\",\"data\":\""
                + game.packageName + "\"}").getBytes(StandardCharsets.UTF_8), new Bundle());
        runCommonService(shadowOf(app).getNextStartedService());
        for (String m : new String[] {
                "{\"type\":7,\"id\":13,\"title\":\"游戏\",\"content\":\"点击下载\",\"data\":\"http://apps.apphost.example/game.apk\"}",
                "{\"type\":8,\"id\":14,\"title\":\"专题\",\"content\":\"大图\",\"data\":\"http://news.browser.example/b\"}",
                "{\"type\":9,\"id\":15,\"title\":\"\",\"content\":\"\",\"data\":\"http://news.browser.example/c\"}" }) {
            Bundle args = new Bundle();
            args.putString("message", m);
            runCommonService(CommonService.actionCommonServiceIntent(app, "h", args));
        }

        View v = await(10011).contentView.apply(app, new FrameLayout(app));
        assertEquals("早报", text(v, R.id.push_title));
        assertEquals("今日要闻", text(v, R.id.push_content));
        v = await(10013).contentView.apply(app, new FrameLayout(app));
        assertNotNull(v.findViewById(R.id.push_download));
        assertNotNull(await(10014).bigContentView);
        assertEquals("新消息", String.valueOf(await(10015).tickerText));

        runCommonService(shadowOf(await(10011).contentIntent).getSavedIntent());
        assertEquals(Uri.parse("http://news.browser.example/a"), shadowOf(app).getNextStartedActivity().getData());
        runCommonService(shadowOf(await(10012).contentIntent).getSavedIntent());
        assertEquals(game.packageName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        runCommonService(shadowOf(await(10015).contentIntent).getSavedIntent());
        assertEquals(Uri.parse("http://news.browser.example/c"), shadowOf(app).getNextStartedActivity().getData());
        String logs = StatisticsWrapper.getLogs();
        assertTrue(logs, logs.contains("4103_") && logs.contains("_12_com.example.reader;"));
    }

    @Test
    public void packageAddedForADownloadedAppRecordsTheInstall() throws Exception {
        File apk = new File(app.getFilesDir(), "reader.apk");
        byte[] sf = "Signature-Version: 1.0\n".getBytes(StandardCharsets.UTF_8);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/CERT.SF"));
            zip.write(sf);
        }
        CRC32 crc = new CRC32();
        crc.update(sf);
        String[] pkgs = { "com.example.reader", "com.example.pushed" };
        for (String pkg : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = apk.getPath();
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ContentValues row = new ContentValues();
        row.put("pck", pkgs[0]);
        row.put("type", 2);
        app.getContentResolver().insert(Constants.DOWNLOAD_URI, row);
        row = new ContentValues();
        row.put("pkg", pkgs[1]);
        row.put("type", "7");
        row.put("pushid", 21L);
        app.getContentResolver().insert(Uri.parse("content://com.selravel.browser.widget/download"), row);

        for (String pkg : pkgs) {
            // to the receivers the manifest's filters name, as the system would (Robolectric's own
            // delivery drops the filters' data schemes)
            Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
            for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
                ((BroadcastReceiver) Class.forName(ri.activityInfo.name).newInstance()).onReceive(app, added);
            }
        }
        String logs = StatisticsWrapper.getLogs();
        String hex = Long.toHexString(crc.getValue());
        assertTrue(logs, logs.matches("4022_\\d+_com\\.example\\.reader_" + hex + ";4107_\\d+_21_com\\.example\\.pushed_" + hex + ";"));
    }

    @Test
    public void aLoggedActionReachesTheServerInTheFiveHourUpload() throws Exception {
        runCommonService(CommonService.actionCommonServiceIntent(app, "a", null));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(5 * 3600 * 1000L, alarm.getIntervalMs());

        com.selravel.browser.log.StatisticsUtil.addOpenAD("http://ad.browser.example/x");
        runCommonService(shadowOf(alarm.operation).getSavedIntent());
        String uploaded = "";
        for (int i = 0; i < 100 && !uploaded.contains("4001_"); i++) {
            Thread.sleep(100);
            try (InputStream in = new URL(com.selravel.browser.net.HttpController.UPLOAD_LOG_URL).openStream()) {
                uploaded = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertTrue(uploaded, uploaded.matches("(?s).*\"4001_\\d+_http://ad\\.browser\\.example/x\".*"));
        for (int i = 0; i < 50 && !StatisticsWrapper.getLogs().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("", StatisticsWrapper.getLogs());
    }
}
