/*
 * Handles a user's actions on the article or essay shown by the host activity: commenting, with a
 * login first when needed; toggling dislike with a timed notice bar; reporting; and refreshing the
 * favor and dislike menu titles. The current item and read time come from the activity when it
 * implements ItemProvider, and toasts go through it when it implements ToastHost. Commenting while
 * logged out stores the request in the pending fields and starts a login through the static
 * LoginCallBack. handleMessage later receives a login bundle, registers LoginStateListener and
 * sends the bind request, and on success the listener calls flushPendingAction to open the stored
 * comment. bindViews must run before performDigg, flushPendingAction or toggleDislike, since they
 * use the views and comment dialog it sets up.
 */
package com.ss.android.sdk.minusscreen.control.action;

import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.ResultCallback;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ToastHost;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.ui.detail.article.ArticleCommentDialog;
import com.ss.android.sdk.minusscreen.ui.detail.article.LoginCallBack;
import com.ss.android.sdk.minusscreen.ui.report.ReportActivity;

import java.lang.ref.WeakReference;

/**
 * 用户对文章的所有操作在这里,并提供自动提示已完成操作功能
 *
 */

public class ArticleActionMenu
{
    /**
     * 用于获取当前item与阅读时间
     */
    public interface ItemProvider
    {
        /**
         * Returns the item acted on; a null item makes most actions return without effect.
         */
        public SpipeItem getItem2();

        /**
         * Passed to the comment dialog as the read offset and to the item operator along with
         * actions.
         */
        public long getReadTime();
    }

    /**
     * Static, so it is shared by every instance; accountLogin sends nothing while it is empty.
     */
    private static String                  source;
    /**
     * Static and shared; without it, performDigg's logged-out path starts no login.
     */
    private static LoginCallBack           loginCallBack;

    /**
     * Set only on the logged-out path of performDigg and replayed by flushPendingAction; reset and
     * a successful flush zero them.
     */
    protected long                         pendingReadOffset = 0L;
    protected long                         pendingReadTime   = 0L;
    protected String                       pendingCategory;

    /**
     * Created in bindViews; the comment methods assume it is non-null.
     */
    protected CommentDialog actionHelper;


    private WeakReference<ProgressDialog> pendingDialogRef;
    private ItemType                      itemType;

    MenuItem                              toolbarFavorItem;
    MenuItem                              overflowFavorItem;
    MenuItem                              dislikeMenuItem;

    View      notifyView;
    View      notifyDivider;
    TextView  notifyText;
    View      notifyCancelLayout;
    TextView  notifyCancel;

    /**
     * -1 means no usable category; it is set whenever the item type has no configured category
     * name.
     */
    int                                   categoryId    = -1;
    String                                categoryName;

    /**
     * Weak reference to the login progress dialog, read by LoginStateListener to dismiss it.
     */
    WeakReference<ProgressDialog>         loginProgressDialogRef;
    /**
     * Null unless the activity implements ToastHost, in which case showToast falls back to a plain
     * text toast.
     */
    private final ToastHost               actionHost;
    BaseArticleActionHelper itemOperator;

    private AppSettings                     appConfig;
    private SpipeData                         accountManager;
    private final Handler                 handler;
    /**
     * One listener instance, so the add in handleMessage and the remove in LoginStateListener
     * refer to the same object.
     */
    final ResultCallback loginListener = new LoginStateListener(this);
    private final Activity                activity;
    private final ItemProvider            itemProvider;
    private String                        eventSource;

    public ArticleActionMenu(Activity activity, ItemType itemType, Handler handler,
                             BaseArticleActionHelper itemOperator, String eventSource)
    {
        this.activity = activity;
        this.itemType = itemType;
        this.handler = handler;
        this.itemOperator = itemOperator;
        appConfig = AppSettings.getInstance();
        accountManager = SpipeData.getInstance();
        this.eventSource = eventSource;
        // Both capabilities are optional; without them, item lookups return null and the read time
        // is 0.
        if (activity instanceof ItemProvider) {
            itemProvider = (ItemProvider) activity;
        } else {
            itemProvider = null;
        }

        if (activity instanceof ToastHost) { // 用于显示各种toast
            actionHost = (ToastHost) activity;
        } else {
            actionHost = null;
        }

        if (this.itemType == ItemType.ARTICLE) {
            categoryId = appConfig.getArticleCategoryId();
            categoryName = appConfig.getArticleCategoryName();
        } else if (this.itemType == ItemType.ESSAY) {
            categoryId = appConfig.getEssayCategoryId();
            categoryName = appConfig.getEssayCategoryName();
        }

        // 无分类名时分类id置为无效值
        if (StringUtils.isEmpty(categoryName)) {
            // This also covers item types other than the two above, whose name stays null.
            categoryId = -1;
        }
    }

    public static void setSource(String source)
    {
        ArticleActionMenu.source = source;
    }

    public static void setLoginCallBack(LoginCallBack loginCallBack)
    {
        ArticleActionMenu.loginCallBack = loginCallBack;
    }

    public void onStart()
    {

    }

    public void bindViews()
    {
        Activity host = activity;
        // The dialog gets the host as its reply listener only if the host implements that
        // interface.
        actionHelper = new ArticleCommentDialog(host, true);
        if(actionHelper != null && host instanceof CommentDialog.CommentReplyListener){
            actionHelper.setReplyListener((CommentDialog.CommentReplyListener)host);
        }

        // 填充"屏蔽提示"插件
        notifyView = host.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view"));
        notifyDivider = host.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_divider"));
        notifyText = (TextView)host.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_text"));
        notifyCancel = (TextView)host.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_cancel"));
        notifyCancelLayout = host.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_cancel_layout"));
        if(notifyCancel != null){
            // The cancel text in the notice bar flips the dislike state back through
            // toggleDislike.
            notifyCancel.setOnClickListener(new DislikeClickListener(this));
        }
    }

    public void setNotifyVisible(boolean isAllItemNegCheck)
    {
        if(actionHelper != null) {
            actionHelper.setSelectAll(isAllItemNegCheck);
        }
    }

    public boolean hasLoginCallback()
    {
        // The field is static, so a callback set through any instance counts.
        return loginCallBack != null;
    }

    /**
     * 已登录时弹出评论框, 未登录时发起登录
     *
     * @param isStick 决定评论框的模式
     */
    public void performDigg(String category, long readTime, boolean isStick)
    {
        // 清空标记
        pendingCategory = null;
        pendingReadTime = 0;
        pendingReadOffset = 0;
        // The read offset is taken now, even if login happens later, so the replayed comment uses
        // the offset at the time of the tap.
        long readOffset = getCurrentReadTime();
        if (accountManager.isLoggedIn()) {
            SpipeItem spipeItem = getCurrentItem();
            if (spipeItem == null) {
                return;
            }

            // isStick selects comment mode 1, otherwise 2; both values go straight to the dialog.
            actionHelper.setCommentMode(isStick ? 1 : 2);
            actionHelper.showCommentInGroup(spipeItem, readOffset, category, readTime);
        } else {
            pendingCategory = category;
            pendingReadTime = readTime;
            pendingReadOffset = readOffset;
            if (loginCallBack != null) {
                // The same code that handleMessage handles with a login bundle is passed along
                // with the handler.
                loginCallBack.doLogin(handler, 1061);
            }

        }
    }

    /**
     * @return true 存在，可以把事件拦下
     */
    public boolean flushPendingAction()
    {
        // Returns true whenever the provider has an item, even if nothing was shown because the
        // user is logged out or the dialog is already open.
        SpipeItem spipeItem = getCurrentItem();
        if (spipeItem == null) {
            return false;
        }
        if (accountManager.isLoggedIn() && !actionHelper.isShowing()) {
            // Replays the stored category, read time and offset, then clears them so that one
            // login opens the comment once.
            actionHelper.showCommentInGroup(spipeItem, pendingReadOffset, pendingCategory, pendingReadTime);
            pendingCategory = null;
            pendingReadTime = 0;
            pendingReadOffset = 0;
        }
        return true;
    }

    public void prepareMenu(Menu menu)
    {
    }

    public void applyTheme()
    {
        Activity host = activity;
        Resources res = host.getResources();
        boolean isNightMode = appConfig.isNightMode();

        if (notifyView != null && notifyCancel != null) {
            // Each drawable or color id is passed through NightModeManager with the current night
            // mode before use.
            ViewUtils2.setViewBackground(notifyView, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_bg_notify"), isNightMode));
            ViewUtils2.setViewBackground(notifyDivider, NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_notify_view_divider"), isNightMode));
            notifyText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_list_notify_text"), isNightMode)));
            notifyCancel.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_list_notify_text"), isNightMode)));
        }
    }

    private SpipeItem getCurrentItem()
    {
        return itemProvider != null ? itemProvider.getItem2() : null;
    }

    /**
     * Falls back to 0 when the host is not an ItemProvider.
     */
    private long getCurrentReadTime()
    {
        long readTime = itemProvider != null ? itemProvider.getReadTime() : 0;
        return readTime;
    }

    private void reportEvent(String tag)
    {
        EventLogger.onEvent(activity, eventSource, tag);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showToast(int iconId, int textId)
    {
        // isDestroyed needs API 17, hence the TargetApi mark; no toast is shown for a destroyed
        // activity.
        if (!activity.isDestroyed()) {
            if (actionHost != null) {
                actionHost.showToast(iconId, textId);
            }else{
                // 此处保险处理
                ViewUtils2.showToast(activity, textId);
            }
        }
    }

    /**
     * 处理消息
     *
     * @param msg
     * @return 是否处理
     */
    public boolean handleMessage(Message msg)
    {
        boolean handled = false;
        boolean needDismissDialog = false;
        boolean nightMode = appConfig.isNightMode();
        int iconId =  0;
        int messageId = 0;
        switch (msg.what) {
        case 100: {
            if (notifyView != null) {
                // Code 100 is the delayed message from toggleDislike that hides the notice bar
                // after 5 s.
                notifyView.setVisibility(View.GONE);
            }
            handled = true;
        }
            break;
        case 1035: {
            // 1035 and 1034 show the fail and ok toasts, with icons resolved for night mode, and
            // ask for the pending dialog to be dismissed below.
            needDismissDialog = true;
            iconId = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"),
                    nightMode);
            messageId = ResourcesId.inst().getId("string", "jrtt_toast_report_fail");
            showToast(iconId, messageId);
            handled = true;
        }
            break;
        case 1034: {
            iconId = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_ok"),
                    nightMode);
            messageId = ResourcesId.inst().getId("string", "jrtt_toast_report_ok");
            showToast(iconId, messageId);
            needDismissDialog = true;
            handled = true;

        }
            break;
        case 1061: {
            try {
                // The listener is registered before the message object is checked, so it stays
                // registered even when no Bundle arrives, until a login result removes it.
                SpipeData.getInstance().addLoginListener(loginListener);
                Object obj = msg.obj;
                if (obj instanceof Bundle) {
                    Bundle bundle = ((Bundle) obj);
                    String token = bundle.getString("access_token");
                    String expiresIn = bundle.getString("expires_in");
                    String userId = bundle.getString("uid");

                    ProgressDialog progressDialog = ArticleNavigator.createProgressDialog(activity, appConfig.isNightMode());
                    progressDialog.setMessage(activity.getString(ResourcesId.inst().getId("string", "jrtt_info_is_logining")));
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Only a weak reference is kept, so LoginStateListener dismisses the dialog
                    // only if it still exists.
                    loginProgressDialogRef = new WeakReference<ProgressDialog>(progressDialog);
                    if (loginProgressDialogRef != null) {
                        ProgressDialog loginProgressDialog = loginProgressDialogRef.get();
                        if (loginProgressDialog != null && !loginProgressDialog.isShowing()) {
                            loginProgressDialog.show();
                        }
                    }

                    // Sends the token, expiry and user id together with the static source.
                    accountLogin(token, expiresIn, userId);
                }
            } catch (Throwable e) {
                // do nothing
            }

            // Any failure in this branch is swallowed, and the message still counts as handled.
            handled = true;
        }
            break;

        // Any other code returns false so the caller can handle it.
        default:
            break;
        }

        // 需要弹出progressDialog的自动关闭
        if (needDismissDialog && pendingDialogRef != null) {
            // Applies only to the two toast codes; a dialog already closed or collected is
            // skipped.
            ProgressDialog dialog = pendingDialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        return handled;
    }

    void accountLogin(String token, String expiresIn, String userId)
    {
        // Requires a non-empty static source, set through setSource.
        if (activity != null && !TextUtils.isEmpty(source)) {
            accountManager.sendBindRequest(activity, source, token, expiresIn, userId);
        }
    }

    /**
     * 切换屏蔽状态
     */
    public void toggleDislike()
    {
        SpipeItem spipeItem = getCurrentItem();
        if(spipeItem == null){
            return;
        }
        long readTime = getCurrentReadTime();
        // The action code is picked from the state before the flip; for example, an item not yet
        // disliked sends 9 and logs report_dislike.
        int actionType = spipeItem.mUserDislike ? 10 : 9;
        if (!spipeItem.mUserDislike) {
            reportEvent("report_dislike");
        }
        spipeItem.mUserDislike = !spipeItem.mUserDislike;
        itemOperator.handleItemAction(actionType, spipeItem, readTime);

        // 屏蔽后弹出提示,提示5s自动隐藏
        handler.removeMessages(100);
        if(!spipeItem.mUserDislike) {// 取消屏蔽则隐藏提示
            notifyView.setVisibility(View.GONE);
        }else{
            // 显示提醒
            int textId =  accountManager.isLoggedIn() ?
                    ResourcesId.inst().getId("string", "jrtt_toast_dislike_success") :
                    ResourcesId.inst().getId("string", "jrtt_toast_dislike_success_anonymous");
            notifyText.setText(textId);
            notifyView.setVisibility(View.VISIBLE);
            // Rescheduled on each dislike; together with the earlier removeMessages, a notice
            // shown again gets its full 5 s.
            handler.sendEmptyMessageDelayed(100, 5000L);
        }
    }

    /**
     * 刷新popupMenu内所有项目
     */
    public void refreshMenus()
    {
        // Updates the dislike title first, then the favor icons and titles; resetView does
        // nothing.
        updateDislikeMenu();
        updateFavorMenu();
        resetView();
    }

    /**
     * 跟新“收藏”操作图标
     */
    public void updateFavorMenu()
    {
        SpipeItem spipeItem = getCurrentItem();
        // Returns without change unless the item and both favor menu items exist; both items
        // always get the same icon and title.
        if (spipeItem == null || toolbarFavorItem == null || overflowFavorItem == null) {
            return;
        }
        if (spipeItem.mUserRepin) {
            toolbarFavorItem.setIcon(ResourcesId.inst().getId("drawable", "jrtt_mz_favicon_on_toolbar"));
            toolbarFavorItem.setTitle(ResourcesId.inst().getId("string", "jrtt_detail_menu_unfavor"));
            overflowFavorItem.setIcon(ResourcesId.inst().getId("drawable", "jrtt_mz_favicon_on_toolbar"));
            overflowFavorItem.setTitle(ResourcesId.inst().getId("string", "jrtt_detail_menu_unfavor"));
        } else {
            toolbarFavorItem.setIcon(ResourcesId.inst().getId("drawable", "jrtt_mz_favicon_toolbar"));
            toolbarFavorItem.setTitle(ResourcesId.inst().getId("string", "jrtt_detail_menu_favor"));
            overflowFavorItem.setIcon(ResourcesId.inst().getId("drawable", "jrtt_mz_favicon_toolbar"));
            overflowFavorItem.setTitle(ResourcesId.inst().getId("string", "jrtt_detail_menu_favor"));
        }
    }

    /**
     * 刷新屏蔽按钮
     */
    private void updateDislikeMenu()
    {
        SpipeItem spipeItem = getCurrentItem();
        // 跟新"屏蔽"
        if (spipeItem == null || dislikeMenuItem == null) {
            return;
        }
        // The title offers the opposite of the current state.
        if (spipeItem.mUserDislike) {
            dislikeMenuItem.setTitle(ResourcesId.inst().getId("string", "jrtt_detail_feedback_item_undislike"));
        } else {
            dislikeMenuItem.setTitle(ResourcesId.inst().getId("string", "jrtt_detail_feedback_item_dislike"));
        }
    }

    private void resetView()
    {
    }

    /**
     * 打开举报界面
     */
    public void openReport()
    {
        if(getCurrentItem() != null) {
            reportEvent("report_button");
            // Two events are logged per open, then the report page opens with no source, so no
            // report extra is recorded.
            reportEvent("report");
            reportCurrentItem();
        }
    }

    private void reportCurrentItem()
    {
        SpipeItem item = getCurrentItem();
        openReportPage(item, null);
    }

    /**
     * 转移到举报界面
     *
     * @param spipeItem
     * @param itemFrom  来源类型
     */
    public void openReportPage(SpipeItem spipeItem, String itemFrom)
    {
        // A null item makes the call do nothing.
        if (spipeItem != null) {
            if (!StringUtils.isEmpty(itemFrom)) {
                // 记录来源
                appConfig.setReportExtra(itemFrom);
            }
            Intent intent = new Intent(activity, ReportActivity.class);
            intent.putExtra("group_id", spipeItem.mGroupId);
            intent.putExtra("item_id",  spipeItem.mItemId);
            intent.putExtra("aggr_type", spipeItem.mAggrType);
            if (itemType == ItemType.ESSAY) {
                // Essays add report_type 2; articles send no report_type.
                intent.putExtra("report_type", 2);
            }
            UrlRouterActivity.startActivitySafely(activity, intent);
        }
    }

    /** The host account's shown name, as the account platforms show it. */
    public static void setPlatformName(String name) {
        AccountPlatform.setPlatformName(name);
    }

    // detail
    /** Drops a comment that waits for a login, so it does not carry over to the next page. */
    public void reset()
    {
        pendingCategory = null;
        pendingReadTime = 0;
        pendingReadOffset = 0;
    }
}
