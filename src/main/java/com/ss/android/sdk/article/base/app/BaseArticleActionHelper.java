package com.ss.android.sdk.article.base.app;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;

import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.account.model.ActionParams;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.account.task.ActionThread;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;

import java.util.List;

/**
 * Sends the user's actions on an item (1 digg, 2 bury, 4 repin, 5 unrepin, 9/10 dislike and undo,
 * ...) to the item action endpoint and keeps the item's new state in the cache. With the digg and
 * bury views given, it shows the new state and the counts the server answers.
 */
public class BaseArticleActionHelper implements ItemLoadListener.Callback {
    protected final Context context;
    protected final AppSettings appSettings;
    protected final ItemLoadListener handler = new ItemLoadListener(this);
    protected final ArticleCacheManager actionManager;
    protected final TextView diggTextView;
    protected final TextView buryTextView;
    /** The item of the last action. */
    protected SpipeItem item;

    public BaseArticleActionHelper(Context context, AppSettings appSettings, TextView diggTextView,
                                   TextView buryTextView) {
        this(context, appSettings, false, diggTextView, buryTextView);
    }

    /** The flag is the callers' display option; the helper does not tell the two apart. */
    public BaseArticleActionHelper(Context context, AppSettings appSettings, boolean flag,
                                   TextView diggTextView, TextView buryTextView) {
        this.context = context;
        this.appSettings = appSettings;
        this.diggTextView = diggTextView;
        this.buryTextView = buryTextView;
        this.actionManager = ArticleCacheManager.getInstance(context);
    }

    /** Sends the action on the item; adId names the ad the item came with (0 for none). */
    public void onItemAction(int action, SpipeItem item, long adId) {
        sendActionToAccounts(action, item, adId, null);
    }

    /** onItemAction under the names its callers use. */
    public void sendAction(int action, SpipeItem item, long adId) {
        onItemAction(action, item, adId);
    }

    public void sendItemAction(int action, SpipeItem item, long adId) {
        onItemAction(action, item, adId);
    }

    public void postAction(int action, SpipeItem item, long adId) {
        onItemAction(action, item, adId);
    }

    public void handleItemAction(int action, SpipeItem item, long adId) {
        onItemAction(action, item, adId);
    }

    /** sendActionToAccounts under the name its callers use. */
    public void sendItemAction(int action, SpipeItem item, long adId, List<AccountPlatform> accounts) {
        sendActionToAccounts(action, item, adId, accounts);
    }

    /** As onItemAction, shared to the given logged-in platforms. */
    public void sendActionToAccounts(int action, SpipeItem item, long adId, List<AccountPlatform> accounts) {
        if (item == null) {
            return;
        }
        this.item = item;
        actionManager.onActionPerformed(action, System.currentTimeMillis(), item);
        if (action == 1 || action == 2) {
            updateTextView(action == 1 ? diggTextView : buryTextView, action == 1);
            updateCounts();
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            new ActionThread(context, handler, SpipeData.getActionName(action), item.mGroupId, item, adId,
                    accounts, 2).start();
        }
    }

    /** Shows the view's new state after a digg (true) or a bury. */
    protected void updateTextView(TextView view, boolean isDigg) {
        if (view != null) {
            view.setSelected(true);
        }
    }

    protected void updateCounts() {
        if (item == null) {
            return;
        }
        if (diggTextView != null) {
            diggTextView.setText(String.valueOf(item.mDiggCount));
        }
        if (buryTextView != null) {
            buryTextView.setText(String.valueOf(item.mBuryCount));
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what != 1005 || !(msg.obj instanceof ActionParams)) {
            return;
        }
        ActionParams params = (ActionParams) msg.obj;
        SpipeItem done = params.item;
        if (done == null || !params.success) {
            return;
        }
        if (params.diggCount >= 0) {
            done.mDiggCount = params.diggCount;
        }
        if (params.buryCount >= 0) {
            done.mBuryCount = params.buryCount;
        }
        if (params.repinCount >= 0) {
            done.mRepinCount = params.repinCount;
        }
        if (params.commentCount >= 0) {
            done.mCommentCount = params.commentCount;
        }
        actionManager.onActionSynced(SpipeData.getActionCode(params.actionName), System.currentTimeMillis(), done, false);
        if (done == item) {
            updateCounts();
        }
    }
}
