/*
 * Turns taps on feed items into actions. reportClick logs pause and gif-play taps as
 * "list_content" events, naming each from the tap type and the list type. openEssayDetail opens
 * the essay screen in essay mode, and share builds a text message and sends it through a system
 * chooser or the static shareCallBack. Repin taps go to FavoriteRepinHelper and favor removals to
 * the optional FeedActionListener. Call setCategory and setListType before any logging so events
 * carry the right sub-tab and "source", while detailMode, fixed at construction, picks the share
 * event name.
 */
package com.ss.android.sdk.minusscreen.control;

import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import android.app.Activity;
import android.content.Intent;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.ArticleHost;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.FavoriteRepinHelper;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.ui.detail.article.ShareCallBack;
import com.ss.android.sdk.minusscreen.ui.detail.essay.EssayDetailActivity;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedActionViews;

import org.json.JSONObject;

/**
 * Helper class to respond for click events from UI
 */
public class FeedActionController implements FeedActionViews.FeedActionListener {

    /**
     * Non-null only when the activity passed in implements ArticleHost; otherwise null.
     */
    final ArticleHost host;
    final FavoriteRepinHelper itemActionHandler;
    AppContext hostContext;
    AppSettings appConfig;

    Activity activity;
    /**
     * Last item passed to share, read by logShareEvent for the group id; it is set even when that
     * share then stops for empty content.
     */
    ArticleItem currentItem;

    private final boolean essayMode;

    private FeedActionListener favorListener;
    private int position;
    /**
     * Built at most once by getLogExtras and then reused, so a later setCategory does not change
     * its "source".
     */
    private JSONObject logExtras;
    /**
     * Static, so one callback is shared by every controller; when it is null, share falls back to
     * the system chooser.
     */
    private static ShareCallBack shareCallBack;
    private String category = "";
    /**
     * Picks the sub-tab in reportClick: 1 gives channel or headline, 2 favor and 3 search; -1 and
     * any other value log nothing.
     */
    private int listType = -1;
    private SpipeData accountManager;
    private boolean detailMode = false;
    private int requestCodeBase;
    private String shareEventName = null;
    private BaseArticleActionHelper actionHelper;

    public FeedActionController(Activity activity, AppContext hostContext,
                                int position, boolean isEssay, boolean detailMode) {
        // Passes a null listener, so onFavorRemoved never notifies anyone for controllers made
        // this way.
        this(activity, null, hostContext, position, isEssay, detailMode);
    }

    public FeedActionController(Activity activity, FeedActionListener favorListener, AppContext hostContext,
                                int position, boolean isEssay, boolean detailMode) {
        this.activity = activity;
        this.favorListener = favorListener;
        this.hostContext = hostContext;

        appConfig = AppSettings.getInstance();
        accountManager = SpipeData.getInstance();
        this.position = position;
        this.itemActionHandler = new FavoriteRepinHelper(this.activity, this.hostContext,
           appConfig, true);
        this.essayMode = isEssay;
        actionHelper = new BaseArticleActionHelper(activity, AppSettings.getInstance(), null, null);
        this.detailMode = detailMode;
        requestCodeBase = detailMode ? 200 : 201;
        // Detail screens log shares as "detail_share" and lists as "list_share".
        shareEventName = detailMode ? "detail_share" : "list_share";

        if (activity instanceof ArticleHost) {
            host = (ArticleHost) activity;
        } else {
            host = null;
        }
    }

    /**
     * True when the category is anything other than "__all__", including empty; reportClick maps
     * true to "channel" and false to "headline".
     */
    private boolean isAllCategory() {
        return  (!"__all__".equals(category));
    }

    /**
     * Builds the event label as a prefix from the tap type plus a sub-tab from listType. For
     * example, type 1, listType 1 and category "__all__" give "play_gif_headline". A type other
     * than 0 or 1, or a listType outside 1 to 3, leaves a part empty and no event is sent.
     */
    public void reportClick(int type) {
        String name = "";
        String subTabType = "";
        switch (type) {
            case 0:
                name = "pause_";
                break;
            case 1:
                name = "play_gif_";
                break;
            default:
                break;
        }
        if (!StringUtils.isEmpty(name)) {
            switch (listType) {
                case 1:
                    if (isAllCategory())
                        subTabType = "channel";
                    else
                        subTabType = "headline";
                    break;
                case 2:
                    subTabType = "favor";
                    break;
                case 3:
                    subTabType = "search";
                    break;
                default:
                    break;
            }
            if (!StringUtils.isEmpty(subTabType)) {
                EventLogger.onEvent(activity, "list_content", name + subTabType);
            }
        }
    }

    public void setListType(int type) {
        this.listType = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    protected void logShareEvent(String service) {
        if (!StringUtils.isEmpty(shareEventName) && activity != null) {
            // Falls back to group id 0 when no item has been shared yet.
            long groupId = (currentItem != null) ? currentItem.mGroupId : 0;
            EventLogger.onEvent(activity, shareEventName, service, groupId, 0, getLogExtras());
        }
    }

    /**
     * Returns null while the category is empty and nothing has been built yet; once built, the
     * same object is returned on every later call.
     */
    private JSONObject getLogExtras() {
        if (logExtras == null && !StringUtils.isEmpty(category)) {
            logExtras = new JSONObject();

            try {
                logExtras.put("source", category);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return logExtras;
    }

    /**
     * Does nothing unless the controller was made in essay mode, and also when item or activity is
     * null.
     */
    public void openEssayDetail(ArticleItem item) {
        if (!essayMode)
            return;
        if (item != null && activity != null) {
            boolean allowNetworkImage = appConfig.isNetworkImageAllowed(activity);
            // Stores the item as pending in the settings and account singletons before starting
            // the detail activity.
            appConfig.setPendingGroupId(item.mGroupId);
            appConfig.setPendingItem(item);
            accountManager.setItem(item);

            Intent intent;
            intent = new Intent(activity, EssayDetailActivity.class);
            intent.putExtra("allow_network_image", allowNetworkImage);
            intent.putExtra("use_swipe", true);
            intent.putExtra("use_anim", true);
            intent.putExtra("category", category);

            UrlRouterActivity.startActivitySafely(activity, intent);
            // Animation ids are looked up by resource name at run time through ResourcesId.
            activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
        }

    }

    /**
     * Returns early for a null item or empty content; otherwise it logs a "share_sms" event first
     * and then sends the text.
     */
    public void share( ArticleItem item) {
        if (item == null)
            return;
        currentItem = item;
        if (StringUtils.isEmpty(item.content))
            return;

        logShareEvent("share_sms");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String content = item.content != null ? item.content : "";
        String thumbExtra;
        // The photo tip is added only when the item has a large image; otherwise an empty string
        // fills that slot of the format.
        if (item.largeImage != null) {
            thumbExtra = activity.getString(ResourcesId.inst().getId("string", "jrtt_share_photo_tip"));
        } else {
            thumbExtra = "";
        }
        String shareUrl = item.getShareUrlWithFrom("android_share", null);
        // The format string takes three values in order: content, photo tip and share URL.
        String shareText = String.format(activity.getString(ResourcesId.inst().getId("string", "jrtt_detail_share")), content, thumbExtra, shareUrl);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");

        if(shareCallBack == null){
            Intent chooserIntent = Intent.createChooser(intent,
                activity.getResources().getString(ResourcesId.inst().getId("string", "jrtt_title_share")));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Any Throwable from starting the chooser is caught and ignored, after the share
                // event has already been logged.
                UrlRouterActivity.startActivitySafely(activity, chooserIntent);
            } catch (Throwable t) {
            }
        } else {
            // share type 0: plain text, 1: web page
            if (shareCallBack.getShareType() == 0) {
                shareCallBack.doShare(activity.getString(ResourcesId.inst().getId("string", "jrtt_app_name")), shareText);
            } else if (1 == shareCallBack.getShareType()) {
                // Type 1 passes the content as the title and the same share URL twice; a share
                // type other than 0 or 1 sends nothing.
                String title = item.content;
                String webUrl = item.getShareUrlWithFrom("android_share", null);
                shareCallBack.doShare(activity.getString(ResourcesId.inst().getId("string", "jrtt_app_name")), title, webUrl, shareUrl);
            }
        }
    }

    @Override
    public void onRepinClick(ArticleItem item) {
        if(item != null) {
            // Repin is skipped silently when the settings turn it off.
            if (appConfig.isRepinEnabled()) {
                itemActionHandler.repin(item);
            }
        }
    }

    public void onFavorRemoved(FeedItem item, boolean stateChanged)
    {
        // The listener is told only when the item wraps an article and a listener was supplied.
        if (item != null && item.article != null && favorListener != null)
            favorListener.onDeleteFavorClick(item);
    }
}
