/*
 * Background thread that fetches the current user's profile, either directly from
 * SpipeData.URL_USER_INFO or, after a third-party login, from SpipeData.URL_SSO_CALLBACK with the
 * platform credentials as query parameters. run parses the reply with parseUserInfo. On success it
 * sends message 1001 with the UserInfo in obj, platformFlag or 0 in arg1, and the request id in
 * arg2. Every other outcome sends 1002 with a status code in arg1 and the request id in arg2. The
 * handler is used without a null check and must be provided.
 */
package com.ss.android.sdk.article.base.account.task;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.BaseThread;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoThread extends BaseThread {
    final Context appContext;
    final Handler handler;
    final int requestId;
    final boolean isPlatformLogin;
    final String platform;
    final String accessToken;
    final String expiresIn;
    final String uid;
    final String code;
    final int platformFlag;

    /**
     * Plain profile fetch: the platform credential fields stay null and only URL_USER_INFO is
     * requested.
     */
    public UserInfoThread( Context inContext,  Handler inHandler, int inRequestId, int inPlatformFlag) {
        this.appContext = inContext.getApplicationContext();
        this.handler = inHandler;
        this.requestId = inRequestId;
        this.isPlatformLogin = false;
        this.platform = null;
        this.accessToken = null;
        this.expiresIn = null;
        this.uid = null;
        this.code = null;
        this.platformFlag = inPlatformFlag;
    }

    /**
     * Platform-login fetch: the non-empty credentials are encoded into the SSO callback query.
     */
    public UserInfoThread( Context inContext,  Handler inHandler,
            int inRequestId, String inPlatform, String inAccessToken,
            String inExpiresin, String inUid, int inPlatformFlag) {
        this.appContext = inContext.getApplicationContext();
        this.handler = inHandler;
        this.requestId = inRequestId;
        this.isPlatformLogin = true;
        this.platform = inPlatform;
        this.accessToken = inAccessToken;
        this.expiresIn = inExpiresin;
        this.uid = inUid;
        this.code = null;
        this.platformFlag = inPlatformFlag;
    }

    public void run() {
        // Status 18 is reported when the reply is empty, when the message is neither "error" nor
        // "success", or when the error name is not recognized.
        int status = 18;
        try {
            StringBuilder urlBuilder = new StringBuilder();
            if (isPlatformLogin) {
                urlBuilder.append(SpipeData.URL_SSO_CALLBACK);
                // Each value is passed through Uri.encode and empty optional values are left out.
                // For example, platform qzone_sns with token "a b" gives
                // "?platform=qzone_sns&access_token=a%20b".
                urlBuilder.append("?platform=").append(Uri.encode(platform));
                if (!StringUtils.isEmpty(accessToken))
                    urlBuilder.append("&access_token=").append(Uri.encode(accessToken));
                if (!StringUtils.isEmpty(expiresIn))
                    urlBuilder.append("&expires_in=").append(Uri.encode(expiresIn));
                if (!StringUtils.isEmpty(uid))
                    urlBuilder.append("&uid=").append(Uri.encode(uid));
                if (!StringUtils.isEmpty(code))
                    urlBuilder.append("&code=").append(Uri.encode(code));
            } else {
                urlBuilder.append(SpipeData.URL_USER_INFO);
            }
            String result = NetworkUtils.executeGet(4096, urlBuilder.toString());
            if (result != null && result.length() != 0) {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws when message is missing. The catch below then turns that into a
                // status through getErrorStatus.
                String message = jsonObject.getString("message");
                if ("error".equals(message)) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // session_expired gives 105 in both modes. connect_switch gives 111 only for a
                    // platform login.
                    if ("session_expired".equals(dataObj.optString("name"))) {
                        status = 105;
                    } else if (isPlatformLogin && "connect_switch".equals(dataObj.optString("name"))) {
                        status = 111;
                    }
                } else if ("success".equals(message)) {
                    UserInfo user = parseUserInfo(jsonObject.getJSONObject("data"));
                    boolean newPlatform = false;
                    if (isPlatformLogin) {
                        String newPlatformValue = jsonObject.optString("new_platform");
                        // Only the exact string "1" counts as a new platform. A plain fetch always
                        // counts as new, so its arg1 carries platformFlag.
                        newPlatform = "1".equals(newPlatformValue);
                    } else
                        newPlatform = true;
                    Message msg = handler.obtainMessage(1001);
                    msg.obj = user;
                    msg.arg1 = newPlatform ? platformFlag : 0;
                    msg.arg2 = requestId;
                    handler.sendMessage(msg);
                    // Returns early so the failure message at the end is not also sent.
                    return;

                } else {
                    Logger.w("snssdk", (new StringBuilder()).append("user_info status: ").append(message).toString());
                }
            }
        } catch (Throwable e) {
            // Covers network failures and JSON errors, including a missing data object or connects
            // array.
            status = ArticleNavigator.getErrorStatus(appContext, e);
        }
        Message msg = handler.obtainMessage(1002);
        msg.arg1 = status;
        msg.arg2 = requestId;
        handler.sendMessage(msg);
    }

    public static UserInfo parseUserInfo( JSONObject data)
            throws JSONException {
        UserInfo user = new UserInfo();
        user.name = data.optString("name");
        user.gender = data.optInt("gender");
        user.screenName = data.optString("screen_name");
        user.description = data.optString("description");
        user.isGenerated = data.optBoolean("is_generated");
        user.avatarUrl = data.optString("avatar_url");
        // A missing user_id becomes 0.
        user.userId = data.optLong("user_id", 0L);
        user.isVerified = data.optBoolean("user_verified");
        // connects is required: getJSONArray throws when it is absent, and the whole parse fails.
        JSONArray connects = data.getJSONArray("connects");
        int count = connects.length();
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            JSONObject connJson = connects.getJSONObject(i);
            String name = connJson.getString("platform");
            // Entries with an empty platform name are skipped. When a name repeats, put keeps the
            // last entry.
            if (name != null && name.length() != 0) {
                AccountPlatform item = new AccountPlatform(name, 0, 0);
                item.nickname = connJson.optString("platform_screen_name");
                item.avatarUrl = connJson.optString("profile_image_url");
                item.openId = connJson.optString("platform_uid");
                long expiresIn = connJson.optLong("expires_in");
                // expires_in is in seconds and is turned into an absolute time in milliseconds.
                // For example, now = 1,000,000 and expires_in = 3600 give 1,000,000 + 3,600,000 =
                // 4,600,000. A value of 0 or a missing one leaves expireTime unset.
                if (expiresIn > 0) {
                    item.expireTime = now + 1000L * expiresIn;
                }
                item.expiresIn = expiresIn;
                user.connects.put(name, item);
            }
        }
        JSONObject avObj = data.optJSONObject("media");
        // media is optional, and the media fields keep their defaults when it is absent.
        if (avObj != null) {
            user.mediaAvatarUrl = avObj.optString("avatar_url");
            user.mediaId = avObj.optLong("id");
            user.mediaName = avObj.optString("name");
        }
        return user;
    }

    /**
     * Plain holder for the parsed profile. connects is created in the constructor and is keyed by
     * platform name.
     */
    public static class UserInfo {
        public final Map<String, AccountPlatform> connects;
        public String name;
        public int gender;
        public String screenName;
        public String description;
        public boolean isGenerated;
        public String avatarUrl;
        public long userId;
        public boolean isVerified;
        public long mediaId;
        public String mediaAvatarUrl;
        public String mediaName;

        public UserInfo() {
            connects = new HashMap<String, AccountPlatform>();
        }
    }
}
