/*
 * Reacts to connectivity changes, package installs, removals and changes, device shutdown, and
 * this package's own download, install and preference actions. Connectivity changes resume stored
 * download tasks and start CommunicateDownloadService. Package events may record an install log
 * line, then hand the package name and label to CommunicateService and remove a shortcut with that
 * label. The download and install actions forward a size to CommunicateService under the same
 * action string. Preference actions and shutdown write values through SPUtil. Any exception is
 * caught and printed, so a bad intent never escapes onReceive.
 */
package com.dalrarel.communicate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalrarel.communicate.db.CommunicateDB;
import com.dalrarel.communicate.net.CommApp;
import com.dalrarel.communicate.net.CommNetworkStatus;
import com.dalrarel.communicate.net.CommStatisticUtil;
import com.dalrarel.communicate.net.CommunicateDownloadService;
import com.selravel.browser.utils.Crc32Util;

import java.util.HashMap;
import java.util.Map;

public class CommunicateReceiver extends BroadcastReceiver {
    public static final String ACTION_DOWNLOAD = "com.dalrarel.communicate.ACTION_DOWNLOAD";
    public static final String ACTION_INSTALL = "com.dalrarel.communicate.ACTION_INSTALL";

    public static final String ACTION_PREF_CHANGE_UNINSTALL = "com.dalrarel.communicate.ACTION_PREF_CHANGE_UNINSTALL";
    public static final String ACTION_PREF_CHANGE_INSTALL = "com.dalrarel.communicate.ACTION_PREF_CHANGE_INSTALL";
    public static final String ACTION_PREF_CHANGE_RUBBISH = "com.dalrarel.communicate.ACTION_PREF_CHANGE_RUBBISH";
    private static final String TAG = "CommunicateReceiver";

    public static final String ACTION_GOON_DOWNLOAD = "com.dalrarel.communicate.ACTION_GOON_DOWNLOAD";
    public static final String ACTION_GOON_INSTALLED = "com.dalrarel.communicate.ACTION_GOON_INSTALLED";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            Log.i(TAG, "intent=" + intent);

            // Tasks come from CommController's shared map, so resuming here acts on the same task
            // objects the rest of the app holds.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                HashMap<String, CommApp> taskHashMap = CommController.getInstance(context)
                        .getDownloadTaskHashMap();
                for (Map.Entry<String, CommApp> entry : taskHashMap.entrySet()) {
                    // Entries whose bl field is 0 are left untouched.
                    if (entry.getValue().bl == 0) {
                        continue;
                    }

                    // Downloads resume only when getNetWorkState() returns 1. For any other state
                    // they stay paused until a later connectivity broadcast.
                    if (CommNetworkStatus.getInstance(context).getNetWorkState() == 1) {
                        entry.getValue().continueDownload();
                    }
                }
                // The download service is started on every connectivity change, including when no
                // task resumed.
                Intent sintent = new Intent(context, CommunicateDownloadService.class);
                context.startService(sintent);
                return;
            } else if ((Intent.ACTION_PACKAGE_CHANGED.equals(action))
                    || (Intent.ACTION_PACKAGE_REMOVED.equals(action))
                    || (Intent.ACTION_PACKAGE_ADDED.equals(action))) {
                System.out.println("onReceive：" + action);
                // For package broadcasts, the intent data is a package: URI, and the
                // scheme-specific part is the bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                // Component-level changes carry EXTRA_CHANGED_COMPONENT_NAME and are ignored, so
                // enabling or disabling a single component does not trigger the handling below.
                if (intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_CHANGED_COMPONENT_NAME)) {
                    return;
                } else if (packageName != null && packageName.length() != 0) {
                    String title = "";
                    String crc = "";
                    // Title and crc stay empty if the package can no longer be looked up, as after
                    // a removal. The install log and the shortcut title then fall back to that
                    // empty state.
                    try {
                        PackageManager pm = context.getPackageManager();
                        title = pm.getPackageInfo(packageName, 0).applicationInfo.loadLabel(pm)
                                .toString();
                        crc = Crc32Util.getApkFileSFCrc32(pm.getApplicationInfo(packageName, 0).sourceDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(crc)) {
                        // A return value of "-1" from the finished-record query means no install
                        // log is written. Any other value is passed on as the statistic type.
                        String statistictype = CommunicateDB.getInstance(context).query("finished", packageName, crc);
                        if (!"-1".equals(statistictype)) {
                            CommStatisticUtil.addInstallLog(context, statistictype, packageName);
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("packageName", packageName);
                    bundle.putString("title", title);

                    if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        // An update sends a removal with EXTRA_REPLACING set before the matching
                        // add. Skipping it means an update is handled only as an install, not as
                        // an uninstall.
                        if (!replacing) {
                            CommunicateService.actionCommonService(context, CommunicateService.ACTION_APP_UNINSTALL, bundle);
                        }
                    } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        CommunicateService.actionCommonService(context, CommunicateService.ACTION_APP_INSTALL, bundle);
                    }
                    // This runs for added, removed and changed packages alike, with an empty title
                    // when the label lookup failed.
                    CommUtil.deleteShortCut(context, title);
                }
            } else if (ACTION_DOWNLOAD.equals(action)) {
                // A missing size extra becomes 0. CommunicateService treats a size of 0 as unknown
                // and falls back to a fixed 50 MB threshold.
                long size = intent.getLongExtra("size", 0);

                Bundle sBundle = new Bundle();
                sBundle.putLong("size", size);
                // The receiver's own action string doubles as the service action, and
                // CommunicateService dispatches on it directly.
                CommunicateService.actionCommonService(context, CommunicateReceiver.ACTION_DOWNLOAD, sBundle);
            } else if (ACTION_INSTALL.equals(action)) {
                long size = intent.getLongExtra("size", 0);

                Bundle sBundle = new Bundle();
                sBundle.putLong("size", size);
                CommunicateService.actionCommonService(context, CommunicateReceiver.ACTION_INSTALL, sBundle);
            } else if (ACTION_PREF_CHANGE_INSTALL.equals(action)) {
                // The value stored under "b" is read by CommunicateService to choose between
                // deleting leftover APKs after an install and asking first. Likewise "a" covers
                // uninstall leftovers and "c" covers unused APKs.
                SPUtil.put(context, "b", intent.getBooleanExtra("neverShow", false));
            } else if (ACTION_PREF_CHANGE_UNINSTALL.equals(action)) {
                SPUtil.put(context, "a", intent.getBooleanExtra("neverShow", false));
            } else if (ACTION_PREF_CHANGE_RUBBISH.equals(action)) {
                SPUtil.put(context, "c", intent.getBooleanExtra("neverShow", false));
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                // Uptime since this boot is added to the stored total. For example, a stored
                // 3,600,000 ms plus 1,800,000 ms of uptime stores 5,400,000 ms.
                long currRuntimeCount = SPUtil.getLong(context, "f", 0);
                SPUtil.put(context, "f", SystemClock.elapsedRealtime() + currRuntimeCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
