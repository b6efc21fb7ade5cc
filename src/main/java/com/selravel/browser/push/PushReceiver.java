/*
 * Handles push SDK callbacks. It saves the registration token to settings and logs an encoded
 * copy, and forwards each pass-through message body to CommonService. When the user opens a
 * notification whose receive type is 4, it parses a JSON array of single-key objects into type,
 * class, package, url and id. It then opens an app component, a page in MainActivity or a VIEW
 * intent. The type 2 and type 3 paths return early, and every other path hands the event on to the
 * base onEvent.
 */
package com.selravel.browser.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.service.CommonService;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.utils.Logger;
import com.selravel.browser.utils.PackageUtil;
import com.selravel.browser.utils.SettingInfo;
import com.selravel.browser.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushReceiver extends PushEventReceiver{
    /**
     * Simple class name, used as the log tag when the raw pushMsg is dumped.
     */
    private String Tag = getClass().getSimpleName();
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        // Saves the token in the shared settings object right away, so later readers of pushTag
        // see the latest registration.
        SettingInfo.getInstance().pushTag = token;
        SettingInfo.getInstance().save();

        // The statistics log gets the token passed through Util.encryptString with the current
        // time in milliseconds as the second argument, not the raw token; String.valueOf turns a
        // null token into the text null.
        String strToken = Util.encryptString(String.valueOf(token),String.valueOf(System.currentTimeMillis()));
        StatisticsUtil.addHaweiPushTokenLog(strToken);
        Log.e("H","获取token和belongId成功，belongId = " + belongId);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try{
            // Decodes the payload as UTF-8; a null msg throws here and the catch only prints it.
            String content = new String(msg, "UTF-8");
            Bundle args = new Bundle();
            args.putString("message", content);
            CommonService.actionCommonService(context, "h", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        try{
            if (Event.NOTIFICATION_OPENED.equals(event)) {
                String s = "收到通知附加消息： " + extras.toString();
                // getInt returns 0 when receiveType is missing, so such notifications go straight
                // to the base handler.
                int receiveType = extras.getInt("receiveType");
                int  notifyId = extras.getInt("pushNotifyId", 0);
                if (receiveType == 4) {
                    int type = 0;
                    String cls = null;
                    String pkg = null;
                    String url = null;
                    long id = 0;

                    String pushMsg = extras.getString("pushMsg");
                    Logger.d(Tag,pushMsg);

                    JSONArray sJsonArray = new JSONArray(pushMsg);
                    for (int i = 0; i < sJsonArray.length(); i ++) {
                        JSONObject sJsonObject = sJsonArray.getJSONObject(i);
                        if (sJsonObject.has("type")) {
                            type = sJsonObject.getInt("type");
                        } else if (sJsonObject.has("class")) {
                            cls = sJsonObject.getString("class");
                        } else if (sJsonObject.has("package")) {
                            pkg = sJsonObject.getString("package");
                        } else if (sJsonObject.has("url")) {
                            url = sJsonObject.getString("url");
                        } else if (sJsonObject.has("id")) {
                            id = sJsonObject.getLong("id");
                        }
                    }

                    // Type 1 launches the named component when pkg is installed, otherwise it
                    // opens url through Util.openUrl; any type other than 1, 2 or 3 opens nothing.
                    if (type == 1) {
                        if(PackageUtil.isInstalledApk(pkg)){
                            ComponentName component = new ComponentName(pkg, cls);
                            Intent sIntent = new Intent();
                            sIntent.setComponent(component);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a
                            // receiver context, not from an activity.
                            sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(sIntent);
                            StatisticsUtil.addPushOpenAppLog(0, pkg);
                        }else{
                            Util.openUrl(context, url);
                        }
                    } else if (type == 2) {
                        // Type 2 logs the open with push id -1, opens url inside MainActivity, and
                        // returns before super.onEvent.
                        StatisticsUtil.addPushOpenUrlLog(-1, url);
                        MainActivity.actionMainActivity(context, url);
                        return;
                    } else if (type == 3) {
                        Intent sIntent = new Intent(Intent.ACTION_VIEW);
                        sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sIntent.setData(Uri.parse(url));
                        // With no package, the VIEW intent goes to whatever handles the URI and is
                        // logged as a URL open; with a package, it is pinned to that app and
                        // logged as an app open.
                        if (TextUtils.isEmpty(pkg)) {
                            StatisticsUtil.addPushOpenUrlLog(-1, url);
                        } else {
                            sIntent.setPackage(pkg);
                            StatisticsUtil.addPushOpenAppLog(0, pkg);
                        }
                        context.startActivity(sIntent);
                        return;
                    }
                }
            } else if (Event.PLUGINRSP.equals(event)) {
                final int tokenRspResult = extras.getInt("reportType", -1);
                final boolean isReportSuccess = extras.getBoolean("isReportSuccess", false);
            }
            // Reached for every event except the type 2 and 3 opens, so the base class still sees
            // other events and type 1 opens.
            super.onEvent(context, event, extras);
        } catch (Exception e) {
            // A JSON parse error or a failed activity start still passes the event to the base
            // class.
            e.printStackTrace();
            super.onEvent(context, event, extras);
        }

    }
}
