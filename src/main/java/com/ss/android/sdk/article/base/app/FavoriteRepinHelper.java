/*
 * Handles favoriting ("repin") an item, with optional sharing to the user's logged-in social
 * platforms. doFavorite uses host preferences and login state to pick one of three paths: share at
 * once, ask through a dialog whose buttons are ShareConfirmListener and ShareCancelListener, or
 * show a login hint. sendRepin gathers logged-in platforms other than "qzone_sns" and starts an
 * ItemActionTask. Its result returns through the ItemLoadListener into handleMsg, which shows a
 * success toast naming the channels or maps error codes to messages and account refresh or logout.
 * pendingItem and pendingId keep a deferred item that onMenuAction can send later.
 */
package com.ss.android.sdk.article.base.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;

import com.ss.android.common.app.UiComponent;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.task.ItemActionTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoriteRepinHelper implements ItemLoadListener.MessageCallback {
    final Context context;
    final UiComponent app;
    final boolean showSuccessToast;
    final SpipeData accountManager;
    /**
     * Wraps this helper, so task results sent to the listener come back through handleMsg.
     */
    final ItemLoadListener callback = new ItemLoadListener(this);
    final ArticleHost host;
    /**
     * Set by repinOrDefer when no platform is logged in; onMenuAction reads them but never clears
     * them.
     */
    long pendingId;
    SpipeItem pendingItem;
    /**
     * Platform snapshot taken at construction, minus "qzone_sns"; getSharedChannelNames reads
     * login state from these entries.
     */
    AccountPlatform[] accounts;

    public FavoriteRepinHelper(Context context, UiComponent app, ArticleHost host, boolean showSuccess) {
        this.context = context;
        this.app = app;
        this.host = host;
        this.showSuccessToast = showSuccess;
        accountManager = SpipeData.getInstance();
        filterAccounts(accountManager.getAllPlatforms());
    }

    private void filterAccounts(AccountPlatform[] ret) {
        // Arrays.asList is fixed-size, so the entries are copied into an ArrayList before
        // removing.
        List<AccountPlatform> originList = new ArrayList<AccountPlatform>(Arrays.asList(ret));
        // Scans from the end and stops after the first match, so only the last "qzone_sns" entry
        // is dropped.
        for (int i = originList.size() - 1; i >= 0; i--) {
            if ("qzone_sns".equals(originList.get(i).key)) {
                originList.remove(i);
                break;
            }
        }
        accounts = new AccountPlatform[originList.size()];
        accounts = originList.toArray(accounts);
    }

    public boolean favorite(SpipeItem item, long adId) {
        return doFavorite(item, adId, false);
    }

    /**
     * Acts only for a non-null item whose mUserRepin is set, and returns true only when a dialog
     * was shown here.
     */
    public boolean doFavorite(SpipeItem item, long adId, boolean force) {
        if (item != null && item.mUserRepin) {

            // With share-on-favorite already on, the item is sent at once if any platform is
            // logged in (repinOrDefer then sends directly), else the favor dialog asks; either way
            // false is returned.
            if (host.isShareWhenFavor()) {
                EventLogger.onEvent(context, "xiangping", "favorite_forward");
                if (accountManager.hasAnyLoggedPlatform()) {
                    repinOrDefer(item, adId, true, false);
                } else {
                    showFavorDialog(item, adId);
                }
                return false;
            } else if (!force || accountManager.isLoggedIn()) {
                if (!host.isShareFavorHintShown()) {
                    host.setShareFavorHintShown(context, true);
                    showFavorDialog(item, adId);
                } else {
                    return false;
                }
            } else {
                // A forced call while logged out shows the login hint once; later calls return
                // false.
                if (!host.isLoginFavorHintShown()) {
                    host.setLoginFavorHintShown(true);
                    showLoginHint(host, context);
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void repin(SpipeItem item) {
        diggOrBury(item, 0);
    }

    public void diggOrBury(SpipeItem item, long adId) {
        if (item == null || (item.mUserDigg || item.mUserBury)) {
            return;
        }
    }

    /**
     * Sends the item kept by repinOrDefer: 1005 gives checkDialog and igg both false, so the
     * action is "comment" with type 0. 1004 gives "repin", and 1006 gives "digg" or "bury"; both
     * use type 101. Unknown ids return false.
     */
    public boolean onMenuAction(int id) {
        if (pendingItem == null)
            return false;
        if (id == 1005) {
            sendRepin(pendingItem, pendingId, false, false);
        } else if (id == 1004) {
            sendRepin(pendingItem, pendingId, true, false);
        } else if (id == 1006) {
            sendRepin(pendingItem, pendingId, false, true);
        } else {
            return false;
        }

        return true;
    }

    /**
     * The positive button turns sharing on and sends the item; the negative button turns the
     * share-when-favorite setting off.
     */
    void showFavorDialog(SpipeItem item, long adId) {
        AlertDialog.Builder builder = host.createDialogBuilder(context);
        builder.setMessage(ResourcesId.inst().getId("string", "jrtt_ss_hint_share_when_favor"));
        builder.setPositiveButton(
                ResourcesId.inst().getId("string", "jrtt_ss_label_share_when_favor_confirm"),
                new ShareConfirmListener(this, item, adId));
        builder.setNegativeButton(
                ResourcesId.inst().getId("string", "jrtt_ss_label_share_when_favor_cancel"),
                new ShareCancelListener(this));
        builder.show();
    }

    /**
     * Both buttons only close the dialog: the positive one has a no-op listener and the negative
     * one has none.
     */
    public static void showLoginHint(ArticleHost host, Context context) {
        AlertDialog.Builder builder = host.createDialogBuilder(context);
        builder.setTitle(ResourcesId.inst().getId("string", "jrtt_tip"));
        builder.setMessage(ResourcesId.inst().getId("string", "jrtt_ss_hint_login_when_favor"));
        builder.setPositiveButton(
                ResourcesId.inst().getId("string", "jrtt_ss_hint_login_when_favor_confirm"), new EmptyClickListener());
        builder.setNegativeButton(
                ResourcesId.inst().getId("string", "jrtt_ss_hint_login_when_favor_cancel"), null);
        builder.show();
    }

    /**
     * With no logged-in platform the item is only remembered, replacing any earlier pending item.
     */
    void repinOrDefer(SpipeItem item, long adId, boolean checkDialog, boolean igg) {
        if (accountManager.hasAnyLoggedPlatform()) {
            sendRepin(item, adId, checkDialog, igg);
        } else {
            pendingItem = item;
            pendingId = adId;
        }
    }

    void sendRepin(final SpipeItem item, final long adId, boolean checkDialog, boolean igg) {
        if (item != null && accountManager != null) {
            // Nothing is sent unless the account is logged in and at least one non-qzone platform
            // is logged in.
            if (!accountManager.isLoggedIn())
                return;
            List<String> platforms = new ArrayList<String>();
            AccountPlatform[] allPlatforms = accountManager.getAllPlatforms();
            for (AccountPlatform p : allPlatforms) {
                if (p.loggedIn && !"qzone_sns".equals(p.key)) {
                    platforms.add(p.key);
                }
            }

            if (platforms.isEmpty()) {
                return;
            }
            // checkDialog gives "repin"; otherwise igg gives "bury" when the item is already
            // buried, else "digg"; with neither flag the action is "comment".
            String actionName = checkDialog ? "repin" : (igg ? (item.mUserBury ? "bury" : "digg")
                    : "comment");
            boolean more = checkDialog || igg;
            int errorMessage = 0;
            // When offline the request is dropped; only a plain comment action (more false) shows
            // the failure toast.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                errorMessage = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_no_connection");
                if (!more) {
                    showToast(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"),
                            errorMessage);
                }
                return;
            }
            // 101 marks a share sent along with a repin, digg or bury
            int type = more ? 101 : 0;
            new ItemActionTask(context,
                    callback,
                    platforms,
                    null,
                    item,
                    adId,
                    actionName,
                    true,
                    type, 0L).send();

            // One analytics event per platform after the send starts; for example, platforms "a"
            // and "b" log "a_share" and "b_share".
            for (String p : platforms) {
                if (p != null)
                    EventLogger.onEvent(context, "xiangping", p + "_share");
            }
        }
    }

    void showToast(int icon, int message) {
        ViewUtils2.showToast(context, message);
    }

    @Override
    public void handleMsg(Message msg) {
        // Results arriving after the view is no longer valid are ignored.
        if (!app.isViewValid()) {
            return;
        }

        // An arg2 of 101 marks a repin, digg or bury result, as opposed to a plain comment.
        boolean more = msg.arg2 == 101;
        switch (msg.what) {
            // 1009 is success: the toast needs an active UI, and an arg1 of 108 with a CommentInfo
            // payload triggers the expired-platform check.
            case 1009:
                if (!app.isActive())
                    return;
                showSendResult(more);

                CommentInfo info = null;
                if (msg.obj instanceof CommentInfo)
                    info = (CommentInfo) msg.obj;
                if (info != null && accountManager != null && msg.arg1 == 108)
                    accountManager.checkExpiredPlatforms(info.expiredPlatform, context);
                break;
            case 1010:
                showSendFailure(msg, more);
                break;
        }
    }

    /**
     * Maps arg1 to a message: 12, 14 and 15 are connection, timeout and network errors. 108
     * refreshes accounts and checks the expired platforms named in a String payload, while 105
     * logs out; both report an expired session. The toast appears only while active and only for
     * plain comment actions.
     */
    void showSendFailure(Message msg, boolean more) {
        int error;
        switch (msg.arg1) {
            case 12:
                error = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_no_connection");
                break;
            case 14:
                error = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_network_timeout");
                break;
            case 15:
                error = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_network_error");
                break;
            case 108:
                if (accountManager != null) {
                    accountManager.refresh(context);

                    if (msg.obj != null && msg.obj instanceof String) {
                        accountManager.checkExpiredPlatforms((String) msg.obj, context);
                    }
                }
                error = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_session_expire");
                break;
            case 105:
                if (accountManager != null)
                    accountManager.logout();
                error = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_session_expire");
                break;
            default:
                error = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_unknown");
                break;
        }

        if (app.isActive() && !more)
            showToast(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"), error);
    }

    /**
     * Display labels of logged-in platforms, in the order of the accounts snapshot.
     */
    ArrayList<String> getSharedChannelNames() {
        ArrayList<String> channels = new ArrayList<String>();
        for (AccountPlatform p : accounts) {
            if (p.loggedIn && !"qzone_sns".equals(p.key)) {
                channels.add(context.getString(p.labelRes));
            }
        }
        return channels;
    }

    void showSendResult(boolean more) {
        if (app == null || !app.isActive())
            return;
        ArrayList<String> channels = getSharedChannelNames();
        // Results for repin, digg or bury are shown only when the constructor enabled success
        // toasts.
        if (more && !this.showSuccessToast)
            return;
        if (channels.isEmpty()) {
            ViewUtils2.showToast(context,
                    ResourcesId.inst().getId("string", "jrtt_ss_send_success"));
        } else {
            // For channels A, B and C, the buffer becomes A, delimiter, B, delimiter, C, and it is
            // passed into the success pattern through String.format.
            StringBuffer buffer = new StringBuffer();
            buffer.append(channels.get(0));
            for (int i = 1; i < channels.size(); i++) {
                buffer.append(context.getString(ResourcesId.inst().getId("string", "jrtt_ss_send_success_delimiter")));
                buffer.append(channels.get(i));
            }
            String formatStr = context.getString(ResourcesId.inst().getId("string", "jrtt_ss_send_success_pattern"));

            String message = String.format(formatStr, buffer);
            ViewUtils2.showToast(context, message);
        }
    }

    // feed

    /** A result for the helper itself; it starts no screen for a result, so it takes none. */
    public boolean handleActivityResult(int requestCode) {
        return false;
    }
}
