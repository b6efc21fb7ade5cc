/*
 * Dispatches system and app broadcasts. On boot it starts the common and widget services, and on
 * shutdown it adds the uptime to a stored runtime total. On connectivity changes it notifies both
 * services, starts download tasks on Wi-Fi, and starts BrowserService once total runtime passes
 * eight days. Package installs are credited to the source that downloaded them and logged with a
 * checksum. The widget download provider is checked first, with the download type stored by
 * DownloadProviderWrapper as the fallback. Two custom actions trigger update and preload checks
 * through CommonService.
 */
package com.selravel.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selravel.browser.download.DownloadService;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.net.NetworkStatus;
import com.selravel.browser.providers.DownloadProviderWrapper;
import com.selravel.browser.service.BrowserService;
import com.selravel.browser.service.CommonService;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.Crc32Util;
import com.selravel.browser.utils.Logger;
import com.selravel.browser.utils.SPUtil;
import com.selravel.browser.utils.SettingInfo;
import com.selravel.browser.widget.CommonWidgetService;

public class SystemReceiver extends BroadcastReceiver {
    /**
     * Custom action strings that the receiver maps to CommonService requests, so senders must use
     * these exact values.
     */
    public static final String ACTION_CHECK_SOFT_UPDATE_AUTO = "com.selravel.browser.checkSoftUpdateAuto";

    public static final String ACTION_CHECK_PRELOAD = "com.selravel.browser.checkPreload";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            CommonService.actionCommonService(context, "a");
            CommonWidgetService.actionCommonService(context, "a");
        }else if(Intent.ACTION_SHUTDOWN.equals(action)){
            long currRuntimeCount = SettingInfo.getInstance().runtimeCount;
            // elapsedRealtime counts from boot, so adding it at shutdown builds up uptime across
            // boots; save() keeps the total once the process dies.
            SettingInfo.getInstance().runtimeCount = currRuntimeCount + SystemClock.elapsedRealtime();
            SettingInfo.getInstance().save();
        }else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Both services are notified on every connectivity change, whether or not the device
            // is connected.
            CommonService.actionCommonService(context, "c");
            CommonWidgetService.actionCommonService(context, "t");
            if (NetworkStatus.getInstance().isConnected()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("now", false);
                bundle.putBoolean("fromConnectivity", true);

            }
            // WIFI状态下开启下载任务
            if(NetworkStatus.getInstance().isWiFiConnected()){
                DownloadService.actionDownloadService(context, "h");
            }

            // The threshold is 1000*60*60*24*8 ms, that is 691,200,000 ms or eight days; the l
            // suffix keeps the product in long arithmetic. The stored total leaves out the current
            // boot, so the current uptime is added here: 5 days stored plus 4 days uptime gives 9
            // days and starts BrowserService.
            if(SettingInfo.getInstance().getRuntimeCount() + SystemClock.elapsedRealtime() > 1000l*60*60*24*8){
                Intent i = new Intent(context, BrowserService.class);
                context.startService(i);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.endsWith(action)) {
            String packageName = intent.getDataString();
            if(packageName != null && packageName.contains(":")){
                // The data string has the form package:name, so everything after the first colon
                // is taken as the package name.
                packageName = packageName.subSequence(packageName.indexOf(":") + 1, packageName.length()).toString();
                PackageManager sPackageManager = context.getPackageManager();
                try{
                    // The checksum is computed from the installed APK at sourceDir; if the package
                    // is already gone, getApplicationInfo throws and the outer catch prints it.
                    String crc32 = Crc32Util.getApkFileSFCrc32(sPackageManager.getApplicationInfo(packageName,0).sourceDir);
                    Uri uri = Uri.parse("content://com.selravel.browser.widget/download");
                    // Looks up this package's rows in the widget download provider; only the first
                    // row is read.
                    Cursor cursor = context.getContentResolver().query(uri, new String[] { "pkg", "type", "pushid" }, "pkg=?", new String[] { packageName }, null);
                    if(cursor != null && cursor.moveToNext()){
                        try {
                            // Column 1 holds the type as text; a non-numeric value throws, finally
                            // still closes the cursor, and the outer catch prints the error.
                            int type = Integer.valueOf(cursor.getString(1));
                            long pushid = cursor.getLong(2);
                            // Type 7 is logged as a push install with the row's push id; any other
                            // type goes to the widget statistics log along with that type.
                            if(type == 7){
                                StatisticsUtil.addPushInstallLog(pushid, packageName, crc32);
                            } else{
                                com.selravel.browser.widget.log.StatisticsUtil.getInstance(context).addAppInstallLog(packageName, crc32,Integer.valueOf(cursor.getString(1)));
                            }
                        } finally {
                            cursor.close();
                        }
                    }else {
                        // This branch runs for both a null and an empty cursor, so the cursor is
                        // closed only when it exists.
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Fallback attribution: the download type stored for this package,
                        // returned as text.
                        String downType = DownloadProviderWrapper.queryDownloadIsExist(context.getContentResolver(), packageName);
                        // For the package in Constants.fasticon_app_pkgname, ad identifiers saved
                        // under the package name plus the MODE_DATE_* suffixes are copied into the
                        // static Constants fields, overwriting what they held before. Keys that
                        // were never saved give empty strings. open_type and status are then set,
                        // and PostUtil.postRequst(0, 0, 0) is called.
                        if (Constants.fasticon_app_pkgname.equals(packageName)){
                            String posid = SPUtil.getInstant(context).getString(packageName+"MODE_DATE_POS_ID","").toString();
                            String channel = SPUtil.getInstant(context).getString(packageName+"MODE_DATE_CHANNAEL_ID","").toString();
                            String id = SPUtil.getInstant(context).getString(packageName+"MODE_DATE_ID","").toString();
                            String matid = SPUtil.getInstant(context).getString(packageName+"MODE_DATE_MAT_ID","").toString();
                            Constants.posid = posid;
                            Constants.channelid = channel;
                            Constants.adid = id;
                            Constants.matid = matid;
                            Constants.open_type = 2;
                            Constants.app_pkgname = packageName;
                            Constants.status = 3;
                            PostUtil.postRequst(0, 0,0);
                        }

                        // Maps the type to a log call: 1 is a recommend install and 2 a plain
                        // install. 3, 4, 5 and 6 are ad installs with codes 4030, 2, 4031 and 4;
                        // 9, 10 and 11 each have their own log, and other values log nothing.
                        // Since downType is non-empty here, "1".endsWith(downType) holds only for
                        // exactly "1", so 10 and 11 go on to their equals checks.
                        if(!TextUtils.isEmpty(downType)){
                            // 推荐数据
                            if("1".endsWith(downType)){
                                StatisticsUtil.addRecommendInstall(packageName,crc32);
                                //广告数据
                            }else if("3".endsWith(downType)){
                                StatisticsUtil.addAdInstall(packageName,crc32,4030);
                            }else if("2".endsWith(downType)){
                                StatisticsUtil.addInstall(packageName,crc32);
                            }else if("4".endsWith(downType)){
                                StatisticsUtil.addAdInstall(packageName,crc32,2);
                            }else if("5".endsWith(downType)){
                                StatisticsUtil.addAdInstall(packageName,crc32,4031);
                            }else if("6".endsWith(downType)){
                                StatisticsUtil.addAdInstall(packageName,crc32,4);
                            }else if("9".endsWith(downType)){
                                StatisticsUtil.addDownLoadAPKInstall(packageName,crc32);
                            }else if("10".equals(downType)){
                                StatisticsUtil.addHotDownLoadAPKInstall(packageName, crc32);
                            }else if("11".equals(downType)){
                                StatisticsUtil.addGuDingDownLoadAPKInstall(packageName, crc32);
                            }
                        }

                        // Debug line showing the stored type, the sourceDir checksum and a second
                        // checksum looked up by package name.
                        Logger.d("SystemReceiver",downType + "   " + crc32 + "  " + Crc32Util.getApkFileSfCrc32ByPkgName(context,packageName));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(ACTION_CHECK_SOFT_UPDATE_AUTO.equals(action)) {
            CommonService.actionCommonService(context, "j");
        }else if(ACTION_CHECK_PRELOAD.equals(action)){
            CommonService.actionCommonService(context, "aa");
        }

    }

    /**
     * Sends an APK download to CommonWidgetService under request s, passing package, title, URL
     * and type as Bundle extras.
     */
    private void downloadApp(Context context,String title, String apkUrl, int type, String pkg) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", pkg);
        bundle.putString("title", title);
        bundle.putString("apkurl", apkUrl);
        bundle.putInt("type", type);
        CommonWidgetService.actionCommonService(context, "s", bundle);
    }

}
