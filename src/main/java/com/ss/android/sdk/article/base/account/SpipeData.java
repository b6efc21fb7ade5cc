/*
 * Holds the signed-in account state as a process-wide singleton: user profile fields, per-platform
 * bind and selection flags, the endpoint URL constants and a table of action names. init must run
 * before getInstance, and loadState reads the stored preferences once, while saveState writes them
 * back whenever login data changes. Network work runs on UserInfoThread instances that are given
 * the main-looper handler mH, which routes their messages through handleMsg to handleStatesResult,
 * handleStatesError or the logout and bind paths, each ending in host and listener notifications.
 * A session version counter, raised on sign-out and on load, lets handleMsg drop replies from
 * requests sent under an older session.
 */
package com.ss.android.sdk.article.base.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ss.android.common.stats.EventHelper;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.SharedPreferencesCompat;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.CallbackList;
import com.ss.android.sdk.app.user.UserIdTracker;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.account.task.UserInfoThread;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.account.model.SpipeItem;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mH is built on the main looper with this object as its callback, so messages posted to it are
 * handed to handleMsg here.
 */
public class SpipeData implements ItemLoadListener.Callback
{
    /**
     * The index is the action code; slots 0, 14 and 16 hold null, so getActionName returns null
     * for them and the static block below skips them when building ACTION_CODES.
     */
    private static final String[] ACTION_NAMES = {
            null             // 0
            , "digg"           // 1
            , "bury"         // 2
            , "download"     // 3
            , "repin"        // 4
            , "unrepin"      // 5
            , "play"         // 6
            , "share"        // 7
            , "comment"      // 8
            , "dislike"      // 9
            , "undislike"    // 10
            , "share_weixin"        // 11
            , "share_wx_moments"    // 12
            , "share_system"        // 13
            , null                  // 14
            , "share_qq"            // 15
            , null                  // 16
            , "share_qzone"         // 17
            , "like"                // 18
            , "unlike"              // 19
    };
    /**
     * Reverse lookup from name to code, filled once in the static block below; for example
     * "share_qq" maps to 15.
     */
    private static final ConcurrentHashMap<String, Integer> ACTION_CODES = new ConcurrentHashMap<String, Integer>();
    static {
        int length = ACTION_NAMES.length;
        // Starts at 1 because code 0 is the no-action value that getActionCode returns on a miss.
        for (int i = 1; i < length; i++) {
            if (!StringUtils.isEmpty(ACTION_NAMES[i])) {
                ACTION_CODES.put(ACTION_NAMES[i], i);
            }
        }
    }
    public static String getActionName(int action) {
        // Zero, negative codes and codes of 20 or more give null, as do the null slots; for
        // example 4 gives "repin" and 16 gives null.
        return action > 0 && action < ACTION_NAMES.length ? ACTION_NAMES[action] : null;
    }
    
    public static int getActionCode(String action) {
        // A null or unknown name gives 0; the range check then keeps any result within the table,
        // so "dislike" yields 9 and "foo" yields 0.
        Integer actionCode = action == null ? null : ACTION_CODES.get(action);
        int code = actionCode == null ? 0 : actionCode.intValue();
        return code > 0 && code < ACTION_NAMES.length ? code : 0;
    }
    
    // url
    private static String buildIbUrl(String path) {
        // Joins the host prefix with a path that starts with a slash; the two builders differ only
        // in the host they prepend.
        return "http://ib.api.example" + path;
    }
    private static String buildIsubUrl(String path) {
        return "http://isub.api.example" + path;
    }
    /**
     * Endpoint constants are built once at class load, each on the host chosen by its builder.
     */
    public static final String URL_LOGIN = buildIsubUrl("/2/auth/login/v2/");
    public static final String URL_LOGOUT = buildIsubUrl("/2/auth/logout/");
    public static final String URL_SSO_CALLBACK = buildIsubUrl("/2/auth/sso_callback/v2/");
    public static final String URL_USER_INFO = buildIsubUrl("/2/user/info/");
    public static final String URL_USER_LOGOUT= buildIsubUrl("/2/user/logout/");
    public static final String URL_USER_UPDATE = buildIsubUrl("/2/user/update/v2/");
    
    public static final String URL_MODIFY_GENDER = buildIbUrl("/2/essay/zone/modify_gender/");
    public static final String URL_USER_PROFILE = buildIsubUrl("/2/user/profile/v2/");
    public static final String URL_UPLOAD_PHOTO = buildIsubUrl("/2/user/upload_photo/");
    
    public static final String URL_BLOCK_LIST = buildIbUrl("/user/block/list/");
    public static final String URL_FOLLOWED = buildIbUrl("/user/followed/");
    public static final String URL_FOLLOWING = buildIbUrl("/user/following/");
    public static final String URL_SUGGEST_USERS = buildIsubUrl("/2/relation/suggest_users/");
    public static final String URL_PLATFORM_FRIENDS = buildIsubUrl("/2/relation/platform_friends/");
    public static final String URL_RELATION_COUNTS = buildIsubUrl("/2/relation/counts/v2/");
    public static final String URL_BLOCK_CREATE = buildIbUrl("/user/block/create/");
    public static final String URL_BLOCK_CANCEL = buildIbUrl("/user/block/cancel/");
    public static final String URL_FOLLOW = buildIsubUrl("/2/relation/follow/");
    public static final String URL_UNFOLLOW = buildIsubUrl("/2/relation/unfollow/");
    public static final String URL_INVITE = buildIsubUrl("/2/relation/invite/");
    
    public static final String URL_GET_FAVORITES = buildIsubUrl("/2/data/get_favorites/");
    public static final String URL_GET_COMMENTS = buildIsubUrl("/2/data/v4/get_comments/");
    public static final String URL_GET_ESSAY_COMMENTS = buildIsubUrl("/2/data/get_essay_comments/");
    public static final String URL_ALL_COMMENTS = buildIbUrl("/2/article/v3/all_comments/");
    public static final String URL_NEW_COMMENTS = buildIsubUrl("/2/data/v1/get_new_comments/");
    public static final String URL_TAB_COMMENTS = buildIsubUrl("/article/v1/tab_comments/");
    public static final String URL_POST_MESSAGE = buildIsubUrl("/2/data/post_message/");
    public static final String URL_SHARE_MESSAGE = buildIsubUrl("/2/data/share_message/");
    public static final String URL_ITEM_ACTION = buildIsubUrl("/2/data/item_action/");
    public static final String URL_BATCH_USER_ACTION = buildIsubUrl("/user_data/batch_action/");
    public static final String URL_BATCH_ITEM_ACTION = buildIsubUrl("/2/data/batch_item_action/");
    public static final String URL_COMMENT_ACTION = buildIsubUrl("/2/data/comment_action/");
    public static final String URL_GET_UPDATES = buildIsubUrl("/2/data/get_updates/");
    public static final String URL_APP_SHARE = buildIsubUrl("/2/data/v2/app_share/");
    public static final String URL_DELETE_COMMENT = buildIsubUrl("/2/data/delete_comment/");
    public static final String URL_RECENT_UPDATES = buildIsubUrl("/10/update/recent/");
    public static final String URL_UPDATE_COUNT = buildIsubUrl("/10/update/count/");
    public static final String URL_USER_UPDATE_NOTIFY = buildIsubUrl("/13/update/user/");
    public static final String URL_USER_UPDATE_COUNT = buildIsubUrl("/13/update/user/count/");
    public static final String URL_NOTIFICATIONS = buildIsubUrl("/2/update/notifications/");
    public static final String URL_DELETE_NOTIFICATION = buildIsubUrl("/2/update/delete_notification/");
    
    public static final String URL_DELETE_UGC = buildIbUrl("/2/essay/ugc/delete/");
    public static final String URL_ESSAY_PROFILE = buildIbUrl("/2/essay/profile/");
    public static final String URL_ZONE_USER_PROFILE = buildIbUrl("/2/essay/zone/user/profile/");
    
    /**
     * Set once by init and never cleared; getInstance throws until then.
     */
    private static SpipeData sInstance;

    /** 平台顺序 */
    public static final int[] PLATFORM_ORDER = new int[] { 4, 0, 1, 2, 3, 5 };
    /** 平台名称 */
    public static final String[] PLATFORM_NAMES = new String[] { "sina_weibo"
        , "qq_weibo", "renren_sns", "kaixin_sns"
        , "qzone_sns", "weixin" };

    public static final int[] EMPTY_INTS_FIRST = new int[0];
    public static final int[] EMPTY_INTS_SECOND = new int[0];
    
    // states
    private boolean loggedIn = false;
    
    /**
     * userId stays 0 whenever loggedIn is false; loadState, clearLoginState and handleStatesResult
     * each keep this pairing.
     */
    private long userId = 0;
    private String userName = "";
    private int userGender;
    private String screenName = "";
    private String userDescription = "";
    private int userScore = 0;
    private boolean userVerified;

    private String avatarUrl;

    private boolean initialized;

    /**
     * sessionVersion is raised on each sign-out and on loadState, and requests carry it so
     * handleMsg can ignore replies whose arg2 differs. pendingVersion holds the version of an
     * in-flight refresh and becomes -1 when a reply arrives; lastVersion records the version whose
     * state was last settled.
     */
    private int sessionVersion = 0;
    private int pendingVersion = 0;
    private int lastVersion = 0;
    private long lastRequestTime = 0;
    /**
     * platforms and platformsMirror are one array, as are platformsCache and allPlatforms, while
     * platformsSnapshot is a third; all three hold the same AccountPlatform.DEFAULT object, so a
     * flag set through one is seen through the others.
     */
    private final AccountPlatform[] platforms;
    private final AccountPlatform[] platformsMirror;
    private final AccountPlatform[] platformsCache;
    private final AccountPlatform[] allPlatforms;
    private final AccountPlatform[] platformsSnapshot;
    
    /**
     * Set by checkExpiredPlatforms to the platform it prompts about; null until the first prompt.
     */
    AccountPlatform expiredPlatform = null;
    
    /**
     * Copied from each successful state reply without counting as a data change, and not written
     * by saveState.
     */
    private boolean bindFlag;
    private long pgcMediaId = 0;
    private String pgcAvatarUrl = "";
    private String pgcName = "";
    
    /**
     * Held weakly so that setting an item does not keep it alive; getItem returns null once it has
     * been collected.
     */
    protected WeakReference<SpipeItem> item;

    /**
     * Receive the success flag and message resource id from notifyLoginResult.
     */
    private CallbackList<ResultCallback> loginListeners = new CallbackList<ResultCallback>();
    /**
     * Receive bind outcomes from notifyBindResult, including the key of the platform that failed.
     */
    private CallbackList<MessageCallback> bindListeners = new CallbackList<MessageCallback>();
    /**
     * Created on the main looper; it is passed to every UserInfoThread started here as the target
     * for its replies.
     */
    protected final ItemLoadListener mH = new ItemLoadListener(Looper.getMainLooper(), this);

    // session
    long statesTime = 0;
    
    final ArticleHost host;
    final Context context;
    
    private SpipeData(Context context, ArticleHost host) {
        // Keeps the application context rather than the one passed in, since the singleton
        // outlives any single activity.
        this.context = context.getApplicationContext();
        this.host = host;

        this.initialized = false;
        
        // Every array starts with the shared AccountPlatform.DEFAULT object, so all of them
        // observe the same login, bound and selected flags.
        platforms = new AccountPlatform[] { AccountPlatform.DEFAULT };
        platformsMirror = platforms;
        platformsCache = new AccountPlatform[] { AccountPlatform.DEFAULT };
        allPlatforms = platformsCache;
        platformsSnapshot = new AccountPlatform[] { AccountPlatform.DEFAULT };
    }
    
    public static void init(Context context, ArticleHost host) {
    
        // Only the first call creates the instance; later calls keep it and ignore their
        // arguments. There is no locking around this null check, so calls must not race.
        if (sInstance == null) {
            sInstance = new SpipeData(context, host);
        }
        
        if (Logger.debug()) {
            Logger.d("Process", " SpipeData = " + sInstance.toString() + " pid = " + android.os.Process.myPid());
        }
    }
    
    public static SpipeData getInstance() {
    
        // Throws IllegalStateException until init has run.
        if (sInstance == null) {
            throw new IllegalStateException("SpipeData not inited");
        }
        return sInstance;
    }
    
    // 登录状态listener
    public void addLoginListener(ResultCallback callback) {
    
        loginListeners.add(callback);
    }
    
    public void removeLoginListener(ResultCallback callback) {
    
        loginListeners.remove(callback);
    }
    
    public AccountPlatform[] getAllPlatforms() {
    
        return allPlatforms;
    }
    
    public List<AccountPlatform> getLoggedInPlatforms() {
        
        // Returns a new list, empty when signed out, of the allPlatforms entries whose loggedIn
        // flag is set.
        List<AccountPlatform> result = new ArrayList<AccountPlatform>();
        if (loggedIn) {
            for (AccountPlatform platform : allPlatforms) {
                if (platform.loggedIn) {
                    result.add(platform);
                }
            }
        }
        return result;
    }
    
    public AccountPlatform[] getPlatforms(boolean paramBoolean)
    {
        // Signed out gives a new empty array regardless of the argument.
        if (!(this.loggedIn)) {
            return new AccountPlatform[0];
          }
      
          // With true, only logged-in entries are copied into a new array; with false,
          // platformsSnapshot itself is returned, so a caller that writes to it changes this
          // object's state.
          if (paramBoolean) {
            List localArrayList = new ArrayList<AccountPlatform>();
            for (AccountPlatform localPlatform : this.platformsSnapshot) {
              if (localPlatform.loggedIn != true)
                continue;
              localArrayList.add(localPlatform);
            }
            return (AccountPlatform[])localArrayList.toArray(new AccountPlatform[localArrayList.size()]);
        }
        return this.platformsSnapshot;
    }
    
    public void setItem(SpipeItem item) {
    
        // null clears the reference rather than wrapping a null.
        if (item == null) {
            this.item = null;
        } else {
            this.item = new WeakReference<SpipeItem>(item);
        }
    }
    
    public SpipeItem getItem() {
    
        return this.item != null ? this.item.get() : null;
    }
    
    // 只会触发绑定操作
    int getPlatformFlag(boolean paramBoolean, String platformKey)
    {
        // Returns 0 when the flag argument is false, the key is empty, or no platform matches;
        // otherwise it returns 0x80 combined with the matching index.
        int i = 0;
        if ((!(paramBoolean)) || (StringUtils.isEmpty(platformKey)))
            return i;
      
        int j=-1;
        for (int k = 0; k < allPlatforms.length; ++k) {
            // A key matches when it equals a platform key or starts with it, and the first match
            // in allPlatforms order wins.
            if ((this.allPlatforms[k].key.equals(platformKey)) || (platformKey.startsWith(this.allPlatforms[k].key))) {
                j = k;
                break;
            }
        }
        if (j >= 0) {
            // Masking keeps the index in the low four bits so it never reaches the 0x80 marker
            // bit; index 0 gives 0x80, or 128, and index 2 gives 0x82.
            j &= 0xF;
            i = 0x80 | j;
        }
        return i;
      }
    
    public void sendBindRequest(Context context, String key, String token, String code, String ticket) {
        // The flag and the current sessionVersion go to a new UserInfoThread together with the
        // credentials, and the thread reports back through mH.
        int flag = getPlatformFlag(true, key);
        new UserInfoThread(context, mH, sessionVersion, key, token, code, ticket, flag).start();
    }
    
    public void refresh(Context context) {
        // Marks the current version as pending before the fetch starts; the reply is applied only
        // if no sign-out has raised sessionVersion in the meantime.
        pendingVersion = sessionVersion;
        fetchSession(context, sessionVersion, 0);
    }
    
    public void logout() {
        // Clears local state and always posts 1000 to mH, which then reports success to the host
        // and listeners; no request is sent from here.
        clearLoginState(true);
    }
    
    void clearLoginState(boolean sendMessage) {
    
        // The reset runs only when signed in, so repeated calls do not raise sessionVersion twice,
        // but the message is still posted whenever sendMessage is true.
        if (loggedIn) {
            loggedIn = false;
            userId = 0;
            // The tracker is told the id is now 0.
            UserIdTracker.setUserId(userId);

            userName = "";
            userGender = 0;
            screenName = "";
            userDescription = "";
            userScore = 0;
            userVerified = false;

            // Raising the version makes any reply still in flight for the old session fail the
            // arg2 check in handleMsg; pending and last are aligned to it so nothing is left
            // waiting.
            ++sessionVersion;
            pendingVersion = sessionVersion;
            lastVersion = sessionVersion;
            
            // Reset before saving, so saveState writes empty bound and selected lists, since it
            // lists only logged-in platforms.
            for (AccountPlatform platform : allPlatforms) {
                platform.loggedIn = false;
            }
            
            saveState(context);
        }
        
        if (sendMessage) {
            // Posted rather than called directly, so listeners hear about it later on the main
            // looper, after this method has returned.
            mH.sendEmptyMessage(1000);
        }
    }
    
    private void fetchSession(Context context, int version, int errorTime) {
    
        // The request time is recorded before the thread is started.
        lastRequestTime = System.currentTimeMillis();
        new UserInfoThread(context, mH, version, errorTime).start();
    }

    @Override
    public void handleMsg(Message message) {
        // Cases are keyed on message.what as posted by worker threads or by clearLoginState; any
        // other code is ignored.
        switch (message.what) {
            case 1000:
                // arg1 carries an error message resource when logout failed
                if (message.arg1 > 0) {
                    // A positive arg1 is reported as a failure message resource; the 0 that
                    // sendEmptyMessage leaves in arg1 means success.
                    notifyLoginResult(false, message.arg1);
                    break;
                }
                notifyLoginResult(true, 0);
                break;
            case 1001:
                // arg2 is the session version the request was sent in; a sign-out since makes it stale
                if (message.arg2 != sessionVersion) {
                    break;
                }
                // Settles this version and clears the pending marker before applying the reply.
                lastVersion = sessionVersion;
                pendingVersion = -1;
                handleStatesResult(message);
                break;
            case 1002:
                // Same stale-session guard as 1001; lastVersion is not moved here, only by error
                // 105 inside handleStatesError.
                if (message.arg2 != sessionVersion) {
                    break;
                }
                pendingVersion = -1;
                handleStatesError(message);
                break;
            case 1007:
                if (message.obj instanceof String) {
                    // A string payload replaces both userName and screenName, and success is
                    // reported even without one; nothing is saved here, so the name reaches
                    // storage only on the next saveState.
                    screenName = userName = (String) message.obj;
                }
                notifyBindResult(true, 0, null);
                break;
            case 1008: {
                // A non-string payload is passed on as a null platform key.
                String errorPlatformKey = message.obj instanceof String ? (String) message.obj : null;
                notifyBindResult(false, message.arg1, errorPlatformKey);
                break;
            }
            case 1017:
                // Goes through logout, so the 1000 it posts is later reported as success.
                logout();
                break;
            case 1018:
                handleLogoutError(message.arg1);
                break;
            default:
                break;
        }
    }

    void handleLogoutError(int errorCode) {
        int messageRes;
        // Codes 12, 14 and 15 pick the no-connection, timeout and network-error strings, and any
        // other code picks the unknown-failure string.
        switch (errorCode) {
            case 12:
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_logout_fail_no_connection");
                break;
            case 14:
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_logout_fail_network_timeout");
                break;
            case 15:
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_logout_fail_network_error");
                break;
            default:
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_logout_fail_unknown");
                break;
        }
        // Always reported as a failure, with the chosen string resource id as the message.
        notifyLoginResult(false, messageRes);
    }
    
    /**
     * Applies a user info reply: a non-positive user id signs out locally, while a positive one
     * copies every changed field and the per-platform connections. dataChanged records whether
     * anything differed, so saveState runs only then; the result is always reported. For example,
     * a reply for an already signed-in user whose fields all match leaves dataChanged false and
     * skips the save.
     */
    public void handleStatesResult(Message message) {
    
        // Recorded even when the payload turns out to be unusable.
        statesTime = System.currentTimeMillis();

        boolean success = false;
        // Default failure message, kept when the payload is not a UserInfo.
        int messageRes = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_unknown");
        boolean dataChanged = false;
        
        final Object obj = message.obj;
        if (!(obj instanceof UserInfoThread.UserInfo)) {
            messageRes = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_unknown");
        } else {
            UserInfoThread.UserInfo info = (UserInfoThread.UserInfo) obj;
            long userId = info.userId;
            String userName = info.name;
            int gender = info.gender;
            String screenName = info.screenName;
            String description = info.description;
            String avatar = info.avatarUrl;
            boolean verified = info.isVerified;
            Map<String, AccountPlatform> connects = info.connects;

            // A non-positive id is treated as no signed-in user: the profile fields, including
            // avatarUrl, are cleared, but sessionVersion and platform flags are left alone.
            // success stays false, so listeners get a failure with the unknown-state message.
            if (userId <= 0) {
                if (loggedIn) {
                    loggedIn = false;
                    this.userId = 0;
                    
                    this.userName = "";
                    userGender = 0;
                    this.screenName = "";
                    this.avatarUrl = "";
                    userDescription = "";
                    userScore = 0;
                    userVerified = false;

                    dataChanged = true;
                }
            } else {
                // Captured before loggedIn flips, so the platform loop below can tell a fresh
                // sign-in from a refresh of an existing one.
                boolean lastLoginState = loggedIn;
                
                if (!loggedIn) {
                    loggedIn = true;
                    
                    dataChanged = true;
                    
                    try {
                        // Any throwable, such as CookieSyncManager not having been created yet, is
                        // swallowed so the state update still runs.
                        CookieSyncManager.getInstance().sync();
                    } catch (Throwable t) {
                    }
                }
    
                // Each field is compared before assignment so that only real changes set
                // dataChanged; string fields are compared with StringUtils.equal.
                if (this.userId != userId) {
                    this.userId = userId;
                    UserIdTracker.setUserId(userId);
                    dataChanged = true;
                }
                
                if (!StringUtils.equal(this.userName, userName)) {
                    this.userName = userName;
                    dataChanged = true;
                }
                
                if (!StringUtils.equal(this.screenName, screenName)) {
                    this.screenName = screenName;
                    dataChanged = true;
                }
                
                if (this.userGender != gender) {
                    this.userGender = gender;
                    dataChanged = true;
                }
                
                if (!StringUtils.equal(this.userDescription, description)) {
                    this.userDescription = description;
                    dataChanged = true;
                }
                
                if (!StringUtils.equal(this.avatarUrl, avatar)) {
                    this.avatarUrl = avatar;
                    dataChanged = true;
                }
                
                if (this.userVerified != verified) {
                    this.userVerified = verified;
                    dataChanged = true;
                }

                /** PGC status process start */
                if (!StringUtils.equal(this.pgcAvatarUrl, info.mediaAvatarUrl)) {
                    this.pgcAvatarUrl = info.mediaAvatarUrl;
                    dataChanged = true;
                }

                if (!StringUtils.equal(this.pgcName, info.mediaName)) {
                    this.pgcName = info.mediaName;
                    dataChanged = true;
                }

                if (this.pgcMediaId != info.mediaId) {
                    this.pgcMediaId = info.mediaId;
                    dataChanged = true;
                }

                // Overwritten on every successful reply and never counted as a change.
                this.bindFlag = info.isGenerated;
                /** PGC status process end */

                for (AccountPlatform platform : platforms) {
                    // Each platform starts logged out and is marked again only if the reply's
                    // connects map has its key; on a fresh sign-in bound and selected are cleared
                    // first, and that counts as a change only if one of them was set.
                    platform.loggedIn = false;
                    if (!lastLoginState) {
                        if (platform.bound || platform.selected) {
                            dataChanged = true;
                        }
                        // 原来未登录 默认都未授权
                        platform.bound = false;
                        platform.selected = false;
                    }
                    // connects is keyed by platform key; a hit copies the connection's nickname,
                    // ids, tokens and avatar onto the local entry.
                    AccountPlatform connect = connects.get(platform.key);
                    if (connect != null) {
                        platform.loggedIn = true;
                        platform.nickname = connect.nickname;
                        platform.openId = connect.openId;
                        platform.accessToken = connect.accessToken;
                        platform.tokenSecret = connect.tokenSecret;
                        platform.avatarUrl = connect.avatarUrl;
                        if (!lastLoginState) {
                            // 原来未登录 已登录后默认授权
                            // add qzone sns selected be false
                            if (!(platform.bound && platform.selected) ) {
                                dataChanged = true;
                            }

                            // On a fresh sign-in every connected platform except qzone_sns becomes
                            // bound and selected; qzone_sns keeps the false values set above, yet
                            // still marks dataChanged through the check just before.
                            if(!"qzone_sns".equals(platform.key)) {
                                platform.bound = true;
                                platform.selected = true;
                            }
                        }
                        // -1 marks a platform confirmed by this reply; saveState stores only
                        // positive times, and checkExpiredPlatforms treats -1 as needing a prompt.
                        platform.expireTime = -1;
                    }
                }
                
                success = true;
                // On success the message is the reply's arg1 rather than the unknown-failure
                // default.
                messageRes = message.arg1;
                // 确保登录状态与用户ID保持一致
                loggedIn = true;
            }
        }
        
        if (dataChanged) {
            // Persists only when some field actually changed.
            saveState(context);
        }
        
        this.notifyLoginResult(success, messageRes);
    }
    
    void notifyLoginResult(boolean success, int message) {
    
        // The host is told first and one event is logged, then each non-null login listener is
        // called in order, all on the caller's thread.
        host.onLoginResult(success, message);
        EventHelper.onEvent(ArticleHost.LOGIN_EVENT, ArticleHost.LOGIN_EVENT);

        for (ResultCallback callback : loginListeners) {
            if (callback != null) {
                callback.onResult(success, message);
            }
        }
    }
    
    void notifyBindResult(boolean success, int message, String errorPlatformKey) {
        // Null entries are skipped; listeners run in list order on the caller's thread.
        for (MessageCallback callback : bindListeners) {
            if (callback != null) {
                callback.onResult(success, message, errorPlatformKey);
            }
        }
    }
    
    /**
     * Maps the error code in arg1 to a message resource and always reports failure. Only 105
     * changes state: it settles lastVersion and signs out locally without posting 1000, so
     * listeners get the expiry message and no separate success notice.
     */
    protected void handleStatesError(Message message) {
    
        boolean success = false;
        int messageRes = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_unknown");
        int errorCode = message.arg1;
        switch (errorCode) {
            case 15:
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_network_error");
                break;
            case 105:
                // Set before clearLoginState, which then raises sessionVersion and aligns
                // lastVersion to the new value.
                lastVersion = sessionVersion;
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_session_expire");
                // 退出登录
                clearLoginState(false);
                break;
            case 12:
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_no_connection");
                break;
            case 111:
                // 该社交账号已被绑定到其他账户
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_bind_account");
                break;
            case 14:
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_network_timeout");
                break;
            case 18:
                messageRes = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_unknown");
                break;
            default:
                break;
        }
        
        this.notifyLoginResult(success, messageRes);
    }
    
    public boolean isPlatformLoggedIn(String platformKey) {
        boolean loggedIn = false;
        // Checks only the platforms array, by exact key and only while signed in; an empty key
        // gives false.
        if (this.loggedIn && !StringUtils.isEmpty(platformKey)) {
            for (AccountPlatform platform : platforms) {
                if (platform.loggedIn && platform.key.equals(platformKey)) {
                    loggedIn = true;
                    break;
                }
            }
        }
        return loggedIn;
    }
    
    public boolean hasAnyLoggedPlatform() {
    
        boolean loggedIn = false;
        // False when signed out, whatever the platform flags say; otherwise true on the first
        // logged-in entry of allPlatforms.
        if (this.loggedIn) {
            for (AccountPlatform platform : allPlatforms) {
                if (platform.loggedIn) {
                    loggedIn = true;
                    break;
                }
            }
        }
        return loggedIn;
    }
    
    public boolean isLoggedIn() {
    
        return loggedIn;
    }
    
    public long getUserId() {
    
        return userId;
    }
    
    /** Loads the stored account state from preferences, once. */
    public void loadState(Context context) {
        // The flag makes every later call a no-op, so state changed in memory is never overwritten
        // by the older stored copy.
        if (this.initialized) {
            return;
        }
    
        this.initialized = true;

        SharedPreferences prefs = context.getSharedPreferences("com.ss.spipe_setting",
                Context.MODE_PRIVATE);
        
        loggedIn = prefs.getBoolean("is_login", false);
        userId = prefs.getLong("user_id", 0);
        userName = prefs.getString("user_name", "");
        userGender = prefs.getInt("user_gender", 0);
        screenName = prefs.getString("screen_name", "");
        userVerified = prefs.getBoolean("user_verified", false);
        avatarUrl = prefs.getString("avatar_url", "");
        userDescription = prefs.getString("user_description", "");
        userScore = prefs.getInt("user_score", 0);

        // Repairs inconsistent stored pairs: logged in with no id becomes signed out, and signed
        // out with an id drops the id; for example is_login true with user_id 0 loads as signed
        // out.
        if (loggedIn && userId <= 0) {
            loggedIn = false;
            userId = 0;
        } else if (!loggedIn && userId > 0) {
            userId = 0;
        }
        
        // Starts a new session version so replies to requests sent before the load are ignored.
        ++sessionVersion;

        // Bound, selected and expiry data share one try block, so malformed expire_platforms JSON
        // throws before either list is read and leaves all those flags as they were.
        try {
            HashMap<String, String> platformMap = new HashMap<String, String>();
            String platformsStr = prefs.getString("platforms", null);
            String selectedPlatformsStr = prefs.getString("publish_selected_platforms", null);
            String expirePlatformsStr = prefs.getString("expire_platforms", null);
            JSONObject expirePlatforms;
            if (StringUtils.isEmpty(expirePlatformsStr)) {
                expirePlatforms = new JSONObject();
            } else {
                expirePlatforms = new JSONObject(expirePlatformsStr);
            }

            if (!StringUtils.isEmpty(platformsStr)) {
                // Stored as comma-separated keys matched by exact equality; platforms missing from
                // the list keep their current flags rather than being cleared.
                String[] platforms = platformsStr.split(",");
                if (platforms != null && platforms.length > 0) {
                    for (String platform : platforms) {
                        platformMap.put(platform, platform);
                    }
                    for (AccountPlatform platform : allPlatforms) {
                        if (platformMap.containsKey(platform.key)) {
                            platform.bound = true;
                        }
                        // isNull is true for absent keys, so only stored entries are read; optLong
                        // falls back to -1 when the value cannot be read as a long.
                        if (!expirePlatforms.isNull(platform.key)) {
                            platform.expireTime = expirePlatforms.optLong(platform.key, -1);
                        }
                    }
        
                }
            }

            // The map is reused for the selected list, so it is cleared first to stop bound keys
            // from marking platforms as selected.
            platformMap.clear();
            if (!StringUtils.isEmpty(selectedPlatformsStr)) {
                String[] platforms = selectedPlatformsStr.split(",");
                if (platforms != null && platforms.length > 0) {
                    for (String platform : platforms) {
                        platformMap.put(platform, platform);
                    }
                    for (AccountPlatform platform : allPlatforms) {
                        if (platformMap.containsKey(platform.key)) {
                            platform.selected = true;
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            Logger.d("account_sdk", "load selection exception: " + e);
        }

        // A separate try block, so a failure here cannot undo the bound and selected flags read
        // above.
        try {
            HashMap<String, String> platformMap = new HashMap<String, String>();
            String showedStr = prefs.getString("showed_platforms", null);
            if (!StringUtils.isEmpty(showedStr)) {
                String[] platforms = showedStr.split(",");
                if (platforms != null && platforms.length > 0) {
                    for (String platform : platforms) {
                        // Values are null because only containsKey is consulted.
                        platformMap.put(platform, null);
                    }
                    for (AccountPlatform platform : allPlatforms) {
                        if (platformMap.containsKey(platform.key)) {
                            platform.showed = true;
                        }
                    }

                }
            }

        } catch (Exception e) {
            Logger.d("account_sdk", "load showed platform exception: " + e);
        }



        AccountPlatform platform;
        // Platform login flags are never restored from storage; they stay false until a state
        // reply sets them.
        for (int i = 0; i < platforms.length; ++i) {
            platform = platforms[i];
            platform.loggedIn = false;
        }
        
        String session = prefs.getString("session", null);
        Logger.d("account_sdk", "loadSession: " + (StringUtils.isEmpty(session) ? "none" : "present"));
        // A stored session is moved into the WebView cookie store and then removed from
        // preferences, so the move happens once per stored value.
        if (!StringUtils.isEmpty(session)) {
            // migrate the legacy stored session into a webview cookie
            CookieManager cookieManager = CookieManager.getInstance();
            // This cookie object only carries the expiry date; CookieManager receives the header
            // string built below instead.
            BasicClientCookie cookie = new BasicClientCookie("sessionid", session);
            cookie.setDomain(".api.example");
    
            final SimpleDateFormat cookieValueDateFormat = new SimpleDateFormat(
                    "EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
            cookieValueDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // One day is 86,400,000 ms, so the expiry lies 30 days, or 2,592,000,000 ms, ahead.
            final long oneDay = 24 * 3600 * 1000L;
            final int maxAge = 30;
            Date expiryDate = new Date(System.currentTimeMillis() + (oneDay * maxAge));
            cookie.setExpiryDate(expiryDate);
    
            final StringBuilder cookieValue = new StringBuilder();
            cookieValue.append("sessionid=").append(session);
            cookieValue.append("; Domain=").append(".api.example");
            cookieValue.append("; expires=").append(cookieValueDateFormat.format(expiryDate));
            // Max-Age is in seconds: 2,591,999 is one second under the 2,592,000 seconds in 30
            // days.
            cookieValue.append("; Max-Age=").append(2591999);
            cookieManager.setCookie("http://i.api.example/", cookieValue.append("; Path=/").toString());
            
            // Removed with apply, which writes asynchronously.
            final SharedPreferences.Editor ed = prefs.edit();
            ed.remove("session");
            SharedPreferencesCompat.apply(ed);
        }
        
        if (userId > 0) {
            // After the repair above, userId is positive only when loggedIn is true, so only a
            // signed-in id reaches the tracker.
            UserIdTracker.setUserId(userId);
        }
    }
    
    /** Saves the account state to preferences. */
    public void saveState(Context context) {
    
        // Each list joins keys from allPlatforms with commas and no trailing separator, so two
        // qualifying platforms keyed a and b give "a,b"; the bound and selected lists take only
        // logged-in platforms.
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (AccountPlatform platform : allPlatforms) {
            if (platform.loggedIn && platform.bound) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    stringBuilder.append(",");
                }
                stringBuilder.append(platform.key);
            }
        }
        String platformsStr = stringBuilder.toString();

        stringBuilder = new StringBuilder();
        isFirst = true;
        for (AccountPlatform platform : allPlatforms) {
            if (platform.loggedIn && platform.selected) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    stringBuilder.append(",");
                }
                stringBuilder.append(platform.key);
            }
        }
        String selectedPlatformsStr = stringBuilder.toString();

        stringBuilder = new StringBuilder();
        isFirst = true;
        for (AccountPlatform platform : allPlatforms) {
            // The shown list ignores login state.
            if (platform.showed) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    stringBuilder.append(",");
                }
                stringBuilder.append(platform.key);
            }
        }
        String showedStr = stringBuilder.toString();

        JSONObject expirePlatforms = new JSONObject();
        for (AccountPlatform platform : allPlatforms) {
            // Only positive expiry times are stored, so entries with -1 or 0 are left out and
            // loadState keeps those platforms' expireTime unchanged.
            if (platform.expireTime > 0) {
                try {
                    expirePlatforms.put(platform.key, platform.expireTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        final SharedPreferences.Editor ed = context.getSharedPreferences("com.ss.spipe_setting",
                Context.MODE_PRIVATE).edit();

        ed.putString("platforms", platformsStr);
        ed.putString("publish_selected_platforms", selectedPlatformsStr);
        ed.putString("expire_platforms", expirePlatforms.toString());
        ed.putString("showed_platforms", showedStr);
        
        // Drops any leftover session key, the same key loadState migrates into a cookie.
        ed.remove("session");

        // Profile fields are written on every save, even when signed out, so cleared values
        // overwrite the stored ones.
        ed.putBoolean("is_login", loggedIn);
        ed.putLong("user_id", userId);
        ed.putString("user_name", userName);
        ed.putInt("user_gender", userGender);
        ed.putString("screen_name", screenName);
        ed.putBoolean("user_verified", userVerified);
        ed.putString("avatar_url", avatarUrl);
        ed.putString("user_description", userDescription);
        ed.putInt("user_score", userScore);

        /** PGC save*/
        ed.putLong("pgc_mediaid", pgcMediaId);
        ed.putString("pgc_avatar_url", pgcAvatarUrl);
        ed.putString("pgc_name", pgcName);
        /** PGC save END */

        SharedPreferencesCompat.apply(ed);
    }

    /**
     * Shows at most one dialog, for the first platform in allPlatforms order whose key is in the
     * comma list and that qualifies, then stops. A listed platform qualifies when its expireTime
     * is -1, when it is sina_weibo, or when more than 1,296,000,000 ms, which is 15 days, have
     * passed since expireTime; an expireTime 16 days old qualifies and one 14 days old does not.
     */
    public void checkExpiredPlatforms(String platforms, Context context) {
        if (StringUtils.isEmpty(platforms) || context == null) {
            return;
        }
        String[] platformKeys = platforms.split(",");
        if (platformKeys != null) {
            for (AccountPlatform platform : allPlatforms) {
                boolean hasAccount = false;
                for (String platformKey : platformKeys) {
                    if (platform.key.equals(platformKey)) {
                        if (platform.expireTime == -1) {
                            hasAccount = true;
                            expiredPlatform = platform;
                        } else if ("sina_weibo".equals(platform.key)) {
                            hasAccount = true;
                            expiredPlatform = platform;
                        } else if (System.currentTimeMillis() - platform.expireTime > 1296000000L) {
                            hasAccount = true;
                            expiredPlatform = platform;
                        }
                        // Keys are matched exactly, and the inner loop stops at the first equal
                        // key whether or not that platform qualifies.
                        break;
                    }
                }
                // The stored application context supplies the platform label, while the passed
                // context is used for the dialog builder and the message text.
                if (hasAccount && this.context != null) {
                    String name = this.context.getString(platform.labelRes);
    
                    AlertDialog.Builder builder;
                    builder = host.createAlertBuilder(context);
                    builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_expire_platform_dlg_ok"), new DismissClickListener(this));
                    builder.setNegativeButton(
                            ResourcesId.inst().getId("string", "jrtt_expire_platform_dlg_cancel"),
                            new ConfirmClickListener(this));
                    // The content string is a format whose single argument is the platform label.
                    builder.setMessage(String.format(
                            context.getString(ResourcesId.inst().getId("string", "jrtt_expire_platform_dlg_content")), name));
                    builder.show();
                    // Stops after the first dialog so one call never stacks several prompts.
                    break;
                }
            }
        }
    }
}
