/*
 * Shows the comment list for one item in one of three layouts (NORMAL, DUAL_SECTION or
 * TRIPLE_SECTION), restoring cached state when it can and otherwise loading pages over the
 * network. initViews resolves the item, builds the dialog and the adapter, and decides the first
 * load. Each load builds a CommentRequest and runs it through CommentLoadTask with the shared
 * handler. Results come back to handleMsg as message 1003 or 1004 and are merged by
 * handleCommentResult into commentData. commentData holds the three section lists, the section
 * loading flags and the comment total, and onBackPressed hands it to settings.saveCommentStatus so
 * a later visit can restore it.
 */
package com.ss.android.sdk.article.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.menu.ActionItem;
import com.ss.android.common.menu.ActionMenu;
import com.ss.android.common.util.AppLaunchUtils;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.LifeCycleMonitor;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.account.PlatformAdapter;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.ArticleLayoutHolder;
import com.ss.android.sdk.article.base.app.PreloadCallback;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentList;
import com.ss.android.sdk.article.base.app.comment.CommentLoadTask;
import com.ss.android.sdk.article.base.app.comment.CommentMode;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.app.comment.CommentRequest;
import com.ss.android.sdk.article.base.app.comment.CommentStatus;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for the lifecycle monitor, the load handler, adapter row
 * actions, section load-more, dialog replies and preload callbacks, so all results end up in the
 * methods below.
 */
public class CommentActivity extends TitleBarActivity implements
LifeCycleMonitor.Callback, ItemLoadListener.Callback, CommentPanel.ItemActionListener, CommentPanel.LoadMoreListener, CommentDialog.CommentReplyListener, PreloadCallback {
    /**
     * Optional customisation hook from settings. When it is null, initViews falls back to a plain
     * CommentDialog and CommentPanel.
     */
    protected CommentFactory commentFactory = null;

    /**
     * Placeholder with group id 0. initViews replaces it with a status keyed by the resolved
     * item's group id before anything reads it.
     */
    protected CommentStatus commentData = new CommentStatus(0L);
    /**
     * Alias of one of commentData's lists, not a separate copy: secondaryState in normal mode,
     * tertiaryState otherwise. Main-list pages are appended to it.
     */
    protected CommentList currentList = new CommentList();

    protected SpipeData accountManager;
    protected SpipeItem item;
    /**
     * Set from the cached status flag, from item.mBanComment or from a successful response. It
     * disables the write view and hides the repost action.
     */
    protected boolean commentBanned = false;
    protected boolean shouldShowHint = true;
    protected boolean fromFakeItem = false;
    /**
     * Defaults to three sections. The intent can switch it to DUAL_SECTION, and NORMAL is checked
     * throughout.
     */
    protected CommentMode commentMode = CommentMode.TRIPLE_SECTION;
    protected boolean hasCachedComments = false;
    /**
     * True only when commentMode is NORMAL. It selects secondaryState as currentList and cancels
     * an in-flight main load when a new comment is posted.
     */
    protected boolean normalMode;
    protected int selectedPosition = -1;
    /**
     * Comment whose action menu was last opened. Digg, bury and repost handlers consume it and
     * then clear it.
     */
    protected com.ss.android.sdk.article.base.model.CommentInfo pendingComment = null;
    protected boolean useSwipe = false;
    protected boolean useAnim = false;

    // Request ids used to drop stale results: main list, top section and bottom section.
    protected int moreRequestId = 0;
    protected int topRequestId = 0;
    protected int bottomRequestId = 0;
    protected boolean dirty = false;
    protected CommentDialog commentDialog;
    protected LifeCycleMonitor lifeCycleMonitor;
    /**
     * True while a main-list request is outstanding. requestMoreComments returns early while it is
     * set, so at most one main load runs at a time.
     */
    protected boolean loadingMore;

    protected boolean needsFirstLoad;

    /**
     * Held weakly so that the delayed hideHintRunnable does not keep a dismissed dialog reachable.
     */
    WeakReference<Dialog> hintDialog;
    private String extraJson;
    protected ListView listView;

    protected TextView writeCommentView;

    protected FooterHolder footerHolder;

    protected CommentPanel commentAdapter;
    protected View sofaView;
    protected View emptyView;
    protected ProgressBar progressBar;
    // Closes the slide hint dialog if it is still showing.
    final Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (hintDialog != null) {
                Dialog dialog = hintDialog.get();
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };
    /**
     * Handed to every CommentLoadTask so results arrive as messages to handleMsg. It also posts
     * the hint timeout, which onDestroy removes.
     */
    protected final ItemLoadListener handler = new ItemLoadListener(this);

    /**
     * The ids 1, 2 and 3 given to these items are the action values CommentMenuListener maps to
     * digg, bury and repost.
     */
    protected ActionItem diggAction;
    protected ActionItem buryAction;
    protected ActionItem repostAction;
    protected ActionMenu.Listener actionMenuListener;
    protected TextView moreText;
    private boolean returnedFromLogin;

    public void logAction(String label) {
        EventLogger.logEvent(this, getPageName(), label);
    }

    protected String getPageName() {
        return "comment";
    }

    @Override
    protected int getLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_activity");
    }

    @Override
    protected boolean isSwipeEnabled() {
        return useSwipe;
    }

    protected CommentFactory createFactory() {
        return this.settings.createCommentFactory(this);
    }

    @Override
    protected void initViews() {
        // Defaults used when there is no intent: a group id of -1 means no item is requested from
        // the intent.
        boolean allowImage = true;
        long groupId = -1L;
        long itemId = 0L;
        int aggrType = 0;
        ItemType itemType = ItemType.ARTICLE;
 
        Intent intent = getIntent();
        // The display flags are read before super.initViews, so useSwipe already holds its intent
        // value while the base class sets up.
        if (intent != null) {
            allowImage = intent.getBooleanExtra("allow_network_image", true);
            this.useSwipe = intent.getBooleanExtra("use_swipe", false);
            this.useAnim = intent.getBooleanExtra("use_anim", false);
        }

        super.initViews();

        this.commentFactory = createFactory();
 
        this.accountManager = SpipeData.getInstance();
        this.item = this.accountManager.getItem();
 
        if (intent != null) {
            this.fromFakeItem = false;
            groupId = intent.getLongExtra("intent_fake_groupid", -1L);
            itemId = intent.getLongExtra("intent_fake_item_id", 0L);
            aggrType = intent.getIntExtra("intent_fake_aggr_type", 0);
            // A missing item type extra defaults to the value 4 before it is mapped through
            // ItemType.fromValue.
            itemType = ItemType.fromValue(intent.getIntExtra("intent_fake_itemtype", 4));
            this.extraJson = intent.getStringExtra("gd_ext_json");
            if (intent.getBooleanExtra("use_dual_mode", false)) {
                this.commentMode = CommentMode.DUAL_SECTION;
            }
        }
        // A new item is resolved only when the intent carries a positive group id and the shared
        // item is missing or differs in group id or type. For example, a shared item with group 5
        // and an intent with group 7 resolves a new item for group 7.
        if ((groupId > 0L) && ((this.item == null) || (this.item.mGroupId != groupId) || (this.item.mItemType != itemType)) && (itemType != null)) {
            RelatedArticleInfo rai = new RelatedArticleInfo(groupId, itemId, aggrType);
            this.item = this.settings.resolveItem(rai, itemType);
        }
 
        // Without an item there is nothing to show. Returning here skips all view setup, so the
        // views and the adapter stay null.
        if (this.item == null) {
            finish();
            return;
        }

        JSONObject extra = null;
        // Malformed JSON is treated as if no extra data had been given, so the enter events are
        // still logged.
        if (!StringUtils.isEmpty(this.extraJson)) {
            try {
                extra = new JSONObject(this.extraJson);
            } catch (Exception e) {
                extra = null;
            }
        }
        EventLogger.logEvent(this, "enter_comment", null, this.item.mGroupId, 0L, extra);
        EventLogger.logEvent(this, getPageName(), "enter", 0L, 0L, extra);

        this.lifeCycleMonitor = new LifeCycleMonitor(this, this);

        this.shouldShowHint = true;
        this.normalMode = false;
        if (this.commentMode == CommentMode.NORMAL) {
            this.normalMode = true;
        }

        this.loadingMore = false;
 
        this.needsFirstLoad = true;
        // A dialog from the factory is preferred. A null factory or a null result falls back to
        // the default dialog, so commentDialog is never null past this point.
        if (this.commentFactory != null) {
            this.commentFactory.attachActivity(this);
            this.commentDialog = this.commentFactory.createManager(this);
        }
        if (this.commentDialog == null) {
            this.commentDialog = new CommentDialog(this);
        }
        this.commentDialog.setReplyListener(this);
 
        LayoutInflater inflater = LayoutInflater.from(this);
        // Reuses the title bar's progress indicator for load progress.
        this.progressBar = this.rightProgress;

        this.writeCommentView = (TextView)findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_comment"));
        this.writeCommentView.setOnClickListener(new CommentWriteClickListener(this));

        setSofaClickListener(this.sofaView);

        this.diggAction = new ActionItem(1, getString(ResourcesId.inst().getId("string", "jrtt_ss_action_digg")), null);
        this.buryAction = new ActionItem(2, getString(ResourcesId.inst().getId("string", "jrtt_ss_action_bury")), null);
        this.repostAction = new ActionItem(3, getString(ResourcesId.inst().getId("string", "jrtt_ss_action_repost")), null);
        this.actionMenuListener = new CommentMenuListener(this);

        // Forced on after the intent was read, so isSwipeEnabled returns true and a back press
        // that does not relaunch the app always plays the slide transition.
        this.useSwipe = true;
 
        this.commentData = new CommentStatus(this.item.mGroupId);
        this.hasCachedComments = false;
        // Cached lists are copied in through setList, so the activity's lists are different
        // objects from the cached ones. The cached digged flag becomes the ban state.
        CommentStatus tmpList = this.settings.getCachedCommentStatus(this.item);
        if (tmpList != null) {
            if (Logger.debug()) {
                Logger.d("CommentActivity", new StringBuilder().append("get cached comments: ").append(this.item.mGroupId).toString());
            }
            this.commentBanned = tmpList.digged;
            this.hasCachedComments = true;
            this.commentData.selectedPosition = tmpList.selectedPosition;
            setList(this.commentData.primaryState, tmpList.primaryState);
            setList(this.commentData.secondaryState, tmpList.secondaryState);
            setList(this.commentData.tertiaryState, tmpList.tertiaryState);
        }
        if (this.item.mBanComment) {
            this.commentBanned = true;
        }

        // A negative total means none was restored from the cache, so the item's own comment count
        // is used instead.
        if (this.commentData.selectedPosition < 0) {
            this.commentData.selectedPosition = this.item.mCommentCount;
        }
        if (this.normalMode) {
            this.currentList = this.commentData.secondaryState;
        } else {
            this.currentList = this.commentData.tertiaryState;
        }

        if (this.commentFactory != null) {
            this.commentAdapter = this.commentFactory.createAdapter(this, this.commentMode, this);
        } else {
            this.commentAdapter = new CommentPanel(this, null, this.commentMode);
        }
        this.commentAdapter.setLoadMoreListener(this);
        this.commentAdapter.setItem(this.item);
         
        this.listView = (ListView)findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));

        View footerView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_ss_new_comment_footer"), this.listView, false);
        View ll = footerView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_footer_content"));
        this.footerHolder = new FooterHolder(ll);
        this.moreText = ((TextView)footerView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_more")));
         
        this.listView.addFooterView(footerView, null, false);
        setupFooter();

        // The sections handed to the adapter depend on the mode: the normal list always, the hot
        // list in dual and triple modes, and the friend list only in triple mode.
        this.commentAdapter.setNormalList(this.currentList.items);
        if (this.commentMode != CommentMode.NORMAL) {
            this.commentAdapter.setHotList(this.commentData.secondaryState.items);
        }
        if (this.commentMode == CommentMode.TRIPLE_SECTION) {
            this.commentAdapter.setFriendList(this.commentData.primaryState.items);
        }

        // Starts both section footers with no error. hasMore and the loading flags come from
        // commentData.
        updateFooterCounts(0, 0);
        // A total of 0 is not pushed, leaving the adapter's default in place.
        if (this.commentData.selectedPosition > 0) {
            this.commentAdapter.setTotalCount(this.commentData.selectedPosition);
        }
         
        this.commentAdapter.setDataSourceEnabled(allowImage);

        registerLifeCycleMonitor(this.commentAdapter);

        this.commentAdapter.attachListView(this.listView);

        this.listView.setAdapter(this.commentAdapter);
        this.listView.setRecyclerListener(this.commentAdapter);
        this.listView.setOnScrollListener(new CommentScrollListener(this));
        this.listView.setOnItemClickListener(new CommentItemClickListener(this));

        this.footerHolder.reset();

        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        // Picks the first load. Triple mode without a cache fetches all sections at once, and with
        // a cache shows the empty view if all three lists are empty. The other modes load only
        // when the current list is empty and the known total is not 0. For example, dual mode with
        // an empty list and a total of 12 starts a request.
        if (this.commentMode == CommentMode.TRIPLE_SECTION) {
            if (!this.hasCachedComments) {
                requestMoreComments();
            }
            else if ((this.commentData.primaryState.items.isEmpty()) &&
                    (this.commentData.secondaryState.items.isEmpty()) &&
                    (this.commentData.tertiaryState.items.isEmpty())) {
                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (this.currentList.items.isEmpty()) {
            if (this.commentData.selectedPosition == 0) {
                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }
            else {
                requestMoreComments();
            }
        }

        updateWriteEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.fromFakeItem && this.shouldShowHint) {
        }
        // The hint is decided only on the first resume. Marking it shown on ArticleHost before
        // display keeps other instances from showing it again. It is dismissed after 8000 ms
        // unless the user cancels it first.
        if (this.shouldShowHint) {
            this.shouldShowHint = false;
            ArticleHost host = ArticleHost.getInstance();
            if (!host.isHintShown()) {
                host.setHintShown(true);
                Dialog dialog = new Dialog(this, ResourcesId.inst().getId("style", "jrtt_slide_hint_dialog"));
                dialog.setContentView(ResourcesId.inst().getId("layout", "jrtt_comment_hint"));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setGravity(17);
                dialog.show();
                this.hintDialog = new WeakReference<>(dialog);
                this.handler.postDelayed(this.hideHintRunnable, 8000L);
            }
        }
        if (this.lifeCycleMonitor != null) {
            this.lifeCycleMonitor.resume();
        }
        this.returnedFromLogin = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.lifeCycleMonitor != null)
            this.lifeCycleMonitor.pause();
    }

    @Override
    protected int getTitleStyle()
    {
        return this.settings.isTitleLightStyle() ? 0 : 1;
    }

    @Override
    protected int getWindowBgColor() {
        return ResourcesId.inst().getId("color", "jrtt_ss_comment_window_bg");
    }

    @Override
    protected int getWindowBgColorNight() {
        return ResourcesId.inst().getId("color", "jrtt_ss_comment_window_bg_night");
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // The footer is recoloured only for style 0. The default colour is applied after the
        // factory hook, so it replaces any text colour that hook sets.
        if (this.titleBarStyle == 0) {
            if (this.commentFactory != null) {
                this.commentFactory.applyFooterTheme(this.nightMode, this.moreText);
            }
 
            int colorRes = this.nightMode ? ResourcesId.inst().getId("color", "jrtt_list_footer_text_night") : ResourcesId.inst().getId("color", "jrtt_list_footer_text");
            if (this.moreText != null) {
                this.moreText.setTextColor(getResources().getColor(colorRes));
            }
 
            this.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the global night setting and refreshes the theme, but only while the activity is
     * active. Otherwise the call does nothing.
     */
    public void toggleNightMode() {
        if (isActive()) {
            boolean isNightModeToggled = this.settings.isNightMode();
            this.settings.setNightMode(!isNightModeToggled);
            tryRefreshTheme();
        }
    }

    /**
     * Must be called again whenever commentBanned changes, because the view's enabled state and
     * hint text are set only here.
     */
    protected void updateWriteEnabled() {
        this.writeCommentView.setEnabled(!this.commentBanned);
        if (this.commentBanned) {
            this.writeCommentView.setText(ResourcesId.inst().getId("string", "jrtt_ss_ban_comment_hint"));
        }
        else
            this.writeCommentView.setText(ResourcesId.inst().getId("string", "jrtt_ss_write_comment_hint"));
    }

    /**
     * Inserts a newly posted comment at the top of the visible list without reloading. Destroyed
     * activities, a missing item and empty text are ignored.
     */
    @Override
    public void onCommentPosted(CommentInfo comment)
    {
        if ((isDestroyed2()) || (this.item == null)) {
            return;
        }
        if ((comment == null) || (StringUtils.isEmpty(comment.text))) {
            return;
        }
 
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
 
        // tertiaryState always gets the comment. In NORMAL mode secondaryState, which is
        // currentList there, gets it too.
        this.commentData.tertiaryState.items.add(0, comment);
        if (this.commentMode == CommentMode.NORMAL) {
            this.commentData.secondaryState.items.add(0, comment);
        }
        // The total only grows. For example, with a total of 3 and 4 loaded items after the
        // insert, both the status and the item become 4.
        if (this.commentData.selectedPosition < this.currentList.items.size()) {
            this.commentData.selectedPosition = this.currentList.items.size();
            this.item.mCommentCount = this.commentData.selectedPosition;
        }
 
        // A main load in flight was built for the old offsets. Bumping moreRequestId makes
        // handleCommentResult drop its result, and clearing loadingMore allows a fresh request.
        if (this.normalMode && this.loadingMore) {
            this.moreRequestId += 1;
            this.loadingMore = false;
        }
        this.commentAdapter.notifyDataSetChanged();
 
        if (this.commentMode != CommentMode.TRIPLE_SECTION)
            this.listView.setSelection(0);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending hint timeout before teardown, so the runnable does not run after the
        // activity is destroyed.
        this.handler.removeCallbacks(this.hideHintRunnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 12 the comment dialog is reopened, but only when logged in and the
        // dialog is not already up. If pendingComment was set, its share text and id prefill the
        // dialog, and it is then cleared either way.
        if (requestCode == 12) {
            if ((this.item != null) && (this.accountManager.isLoggedIn()) && (!this.commentDialog.isShowing())) {
                long cid = 0L;
                String shareText = null;
                if (this.pendingComment != null) {
                    shareText = this.pendingComment.buildShareText(this.accountManager);
                    cid = this.pendingComment.id;
                }
                this.commentDialog.showComment(this.item, shareText, cid);
                this.pendingComment = null;
            }
        }
        else if (PlatformAdapter.isRepeatBindError(requestCode, resultCode, data)) {
            this.returnedFromLogin = true;
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * pendingComment is cleared first so a later dialog is not taken as a reply. The dialog opens
     * only for a logged-in user when comments are allowed.
     */
    protected void onWriteCommentClick()
    {
        this.pendingComment = null;
        if ((this.item == null) || (this.commentBanned)) {
            return;
        }
        EventLogger.logEvent(this, "xiangping", "write_comment");
        if (this.accountManager.isLoggedIn())
            this.commentDialog.showComment(this.item, null, 0L);
    }

    /**
     * Pages one section in triple mode, and only after the full first load has filled
     * hasCachedComments. top pages primaryState with list type 3, and the other case pages
     * secondaryState with list type 1.
     */
    @Override
    public void onLoadMore(boolean top)
    {
        if ((isDestroyed2()) ||
                (this.commentMode != CommentMode.TRIPLE_SECTION) ||
                (!this.hasCachedComments)) {
            return;
        }
        // An empty section has nothing to page, and a set section flag means a load is already
        // running for it.
        if (top) {
            if ((this.commentData.primaryState.items.isEmpty()) || (this.commentData.sectionFlags[0]))
                return;
        }
        else if ((this.commentData.secondaryState.items.isEmpty()) || (this.commentData.sectionFlags[1])) {
            return;
        }

        int nTopError = 0;
        int nBottomError = 0;
        // Without a network no request is sent. Error 12 is shown in that section's footer
        // instead.
        if (!NetworkUtils.isNetworkAvailable(this))
            if (top)
                nTopError = 12;
            else
                nBottomError = 12;
        else {
            // Bumping the section's own request id makes any older result for that section stale.
            int reqId = top ? (this.topRequestId += 1) : (this.bottomRequestId += 1);
            // The next page starts at the section's total. For example, a total of 20 requests
            // items 20 to 39.
            int startPos = top ? this.commentData.primaryState.total : this.commentData.secondaryState.total;
            int listType = top ? 3 : 1;
            // The guard above allows only triple mode here, so this flag is always true in this
            // method.
            boolean dualSection = this.commentMode == CommentMode.TRIPLE_SECTION;
            if (top)
                this.commentData.sectionFlags[0] = true;
            else {
                this.commentData.sectionFlags[1] = true;
            }
            CommentRequest request = new CommentRequest(reqId, this.item, listType, startPos, 20, 0L, dualSection);
            new CommentLoadTask(this, this.handler, request).startLoad();
        }

        // Runs for both outcomes, so the footer shows either the new loading flag or the offline
        // error.
        updateFooterCounts(nTopError, nBottomError);
        this.commentAdapter.notifyDataSetChanged();
    }

    /**
     * Pushes both sections' hasMore, loading and error state to the adapter. Errors are not
     * stored, so the next call with zeros clears them.
     */
    void updateFooterCounts(int nTopError, int nBottomError) {
        boolean isLoadingTop = this.commentData.sectionFlags[0];
        boolean isLoadingBottom = this.commentData.sectionFlags[1];
        this.commentAdapter.setSectionState(this.commentData.primaryState.hasMore, isLoadingTop, nTopError, this.commentData.secondaryState.hasMore, isLoadingBottom, nBottomError);
    }

    private boolean showMoreEvent = true;

    protected void setShowMoreEvent(boolean showMoreEvent) {
        this.showMoreEvent = showMoreEvent;
    }

    /**
     * Requests the next page of the main list. The request is tagged with a new moreRequestId so
     * older main results are ignored.
     */
    void requestMoreComments() {
        if (this.loadingMore) {
            return;
        }
        this.loadingMore = true;
        this.progressBar.setVisibility(View.VISIBLE);
        if (this.showMoreEvent) {
            EventLogger.logEvent(this, "xiangping", "more_comment");
        }
        this.footerHolder.showLoading();

        int nCount = this.currentList.total;

        this.moreRequestId += 1;

        // The top comment id is sent as the cursor only for the first page, when the list total is
        // still 0.
        long nCursor = 0L;
        if ((nCount == 0) && 
                (this.item != null)) {
            nCursor = this.item.getTopCommentId();
        }

        // List type by mode: NORMAL uses 1 or 2 depending on normalMode, DUAL_SECTION uses -1, and
        // triple mode uses 2 once cached and -2 before that.
        int nListType = 1;
        if (this.commentMode == CommentMode.NORMAL) {
            nListType = this.normalMode ? 1 : 2;
        }
        else if (this.commentMode == CommentMode.DUAL_SECTION)
            nListType = -1;
        else if (this.hasCachedComments) {
            nListType = 2;
        }
        else {
            // First load in triple mode fetches all sections at once
            nListType = -2;
            // A full -2 load always starts from offset 0, whatever total the tertiary list holds.
            nCount = 0;
        }
        boolean dualSection = this.commentMode == CommentMode.TRIPLE_SECTION;
        CommentRequest request = new CommentRequest(this.moreRequestId, this.item, nListType, nCount, 20, nCursor, dualSection);
        new CommentLoadTask(this, this.handler, request).startLoad();
    }

    @Override
    public void handleMsg(Message message)
    {
        // Results that arrive after the views are gone are dropped.
        if (!isViewValid()) {
            return;
        }
        boolean isSucceed = false;
        // Only 1003 (success) and 1004 (failure) are handled. Any other message is ignored, as is
        // a payload that is not a CommentRequest.
        switch (message.what)
        {
        default:
            return;
        case 1003:
            isSucceed = true;
            break;
        case 1004:
            isSucceed = false;
            break;
        }
        if ((message.obj instanceof CommentRequest)) {
            handleCommentResult(isSucceed, (CommentRequest)message.obj);
        }
    }

    /**
     * Replaces the contents of to with those of from. A null from just empties to and keeps its
     * old total. total is raised to at least the item count, so 5 items with a total of 3 gives 5.
     * An empty list never reports more.
     */
    void setList(CommentList to, CommentList from) {
        to.items.clear();
        if (from != null) {
            to.items.addAll(from.items);
            to.hasMore = from.hasMore;
            to.total = from.total;
        }
        if (to.total < to.items.size()) {
            to.total = to.items.size();
        }
        if (to.items.isEmpty())
            to.hasMore = false;
    }

    /**
     * Appends the items ArticleNavigator.diff returns for the two lists. When it returns none,
     * hasMore is cleared so the section stops paging. total still grows by offset, so a total of
     * 20 with a count of 20 becomes 40.
     */
    void appendList(CommentList to, CommentList from, int offset)
    {
        List addList = ArticleNavigator.diff(to.items, from.items);
        if (!addList.isEmpty()) {
            to.items.addAll(addList);
            to.hasMore = from.hasMore;
        }
        else {
            to.hasMore = false;
        }
        to.total += offset;
    }

    /**
     * Each result is checked against the request id of its channel: the top or bottom section in
     * triple mode, or the main list otherwise. A mismatch returns without touching any state,
     * leaving the newer request's flags in place.
     */
    public void handleCommentResult(boolean success, CommentRequest request)
    {
        if ((this.item == null) || (request == null)) {
            return;
        }
        if ((this.commentMode == CommentMode.TRIPLE_SECTION) && (request.listType == 3)) {
            if (this.topRequestId != request.requestId) {
                return;
            }
            this.commentData.sectionFlags[0] = false;
        }
        else if ((this.commentMode == CommentMode.TRIPLE_SECTION) && (request.listType == 1)) {
            if (this.bottomRequestId != request.requestId) {
                return;
            }
            this.commentData.sectionFlags[1] = false;
        }
        else {
            if (this.moreRequestId != request.requestId) {
                return;
            }
            this.loadingMore = false;
        }
        // The shared progress bar is hidden for any accepted result, even while another channel is
        // still loading.
        this.progressBar.setVisibility(View.GONE);
        if (!success) {
            // Section failures are shown in that section's footer. Main-list failures go to
            // footerHolder, which maps codes 12, 16 and 14 to network, server and timeout errors.
            if ((this.commentMode == CommentMode.TRIPLE_SECTION) && ((request.listType == 3) || (request.listType == 1))) {
                int nTopError = 0;
                int nBottomError = 0;
                if (request.listType == 3)
                    nTopError = request.errorCode;
                else {
                    nBottomError = request.errorCode;
                }
                updateFooterCounts(nTopError, nBottomError);
                this.commentAdapter.notifyDataSetChanged();
            }
            else {
                this.footerHolder.reset();
                switch (request.errorCode)
                {
                case 12:
                    this.footerHolder.showNetworkError();
                    break;
                case 16:
                    this.footerHolder.showServerError();
                    break;
                case 14:
                    this.footerHolder.showTimeout();
                    break;
                default:
                    this.footerHolder.showError();
                    break;
                }
            } }
        else {
            int count;
            // A response can set the ban but never lift it. The ban is copied to the item and to
            // the status flag that saveCommentStatus persists.
            if (request.banned) {
                this.commentBanned = request.banned;
            }
            if ((this.commentBanned) && (this.item != null)) {
                this.item.mBanComment = true;
            }
            updateWriteEnabled();
            this.commentData.digged = this.commentBanned;

            this.commentAdapter.setHasMore(request.hasMore);

            boolean processed = false;
            if (this.commentMode == CommentMode.TRIPLE_SECTION) {
                processed = true;
                // A full load replaces all three sections. A non-negative total becomes the
                // comment total, but never less than the tertiary size, so a total of 3 with 5
                // items gives 5.
                if (request.listType == -2) {
                    setList(this.commentData.primaryState, request.primaryList);
                    setList(this.commentData.secondaryState, request.secondaryList);
                    setList(this.commentData.tertiaryState, request.tertiaryList);
                    if (request.total >= 0) {
                        this.commentData.selectedPosition = request.total;
                        if (this.commentData.selectedPosition < this.commentData.tertiaryState.items.size()) {
                            this.commentData.selectedPosition = this.commentData.tertiaryState.items.size();
                        }
                        if (this.item != null) {
                            this.item.mCommentCount = this.commentData.selectedPosition;
                        }
                    }
                    this.hasCachedComments = true;

                    // In triple mode currentList is tertiaryState, so its hasMore decides between
                    // the "more" footer and the empty-state check.
                    if (!this.currentList.hasMore) {
                        this.footerHolder.reset();
                        if ((this.commentData.primaryState.items.isEmpty()) &&
                                (this.commentData.secondaryState.items.isEmpty()) &&
                                (this.commentData.tertiaryState.items.isEmpty())) {
                            if (this.emptyView != null) {
                                this.emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        this.footerHolder.showMore();
                    }
                } else if (request.listType == 3) {
                    appendList(this.commentData.primaryState, request.primaryList, request.count);
                } else if (request.listType == 1) {
                    appendList(this.commentData.secondaryState, request.secondaryList, request.count);
                } else {
                    processed = false;
                }
            }
            if (processed) {
                updateFooterCounts(0, 0);
                this.commentAdapter.notifyDataSetChanged();
            }
            else {
                this.footerHolder.reset();
                // The fetch time is recorded once, at the first main-list result, and kept
                // afterwards.
                if (this.commentData.fetchTime <= 0L) {
                    this.commentData.fetchTime = System.currentTimeMillis();
                }

                // The list total tracks the server offset, so offset 20 with count 20 gives 40
                // even when some returned items were already present.
                this.currentList.total = (request.offset + request.count);
                count = this.currentList.items.size();
                CommentList list;
                if (request.listType == 1)
                    list = request.secondaryList;
                else {
                    list = request.tertiaryList;
                }
                // An empty page ends paging, and the total becomes the number of items already
                // loaded.
                if ((list == null) || (list.items.isEmpty())) {
                    this.item.mCommentCount = count;
                    this.currentList.hasMore = false;
                    this.commentData.selectedPosition = count;
                    if ((this.commentData.primaryState.items.isEmpty()) &&
                            (this.commentData.secondaryState.items.isEmpty()) && 
                            (this.commentData.tertiaryState.items.isEmpty())) {
                        if (this.emptyView != null) {
                            this.emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    // In dual mode the first page also carries the hot section, which replaces
                    // secondaryState.
                    if ((this.commentMode == CommentMode.DUAL_SECTION) && (request.offset == 0) && (request.secondaryList != null) && (!request.secondaryList.items.isEmpty())) {
                        setList(this.commentData.secondaryState, request.secondaryList);
                    }

                    List addList = ArticleNavigator.diff(this.currentList.items, list.items);
                    this.currentList.items.addAll(addList);
                    count = this.currentList.items.size();
                    this.currentList.hasMore = list.hasMore;
                    // The total is the larger of the loaded count and the server total. When the
                    // server total does not exceed what is loaded, paging stops: 40 loaded with a
                    // total of 35 gives 40 and no more, while a total of 100 gives 100 and keeps
                    // the page's hasMore.
                    if (request.total > count)
                        count = request.total;
                    else {
                        this.currentList.hasMore = false;
                    }
                    this.commentAdapter.setTotalCount(count);
                    this.commentData.selectedPosition = count;
                    this.item.mCommentCount = count;
                    if (this.currentList.hasMore) {
                        this.footerHolder.showMore();
                    }
                    this.commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Empty hook that initViews calls once, after the footer is added to the list.
     */
    public void setupFooter()
    {
    }

    /**
     * Consumes pendingComment after the digg or bury menu choice. A digg only refreshes that row's
     * view, while a bury updates the adapter's data and redraws the whole list.
     */
    public void handleDiggResult(boolean isDigg) {
        if (this.pendingComment != null) {
            if (isDigg)
                logAction("digg_menu");
            else {
                logAction("bury_menu");
            }
            CommentInfo comment = this.pendingComment;
            this.pendingComment = null;
            if (isDigg)
                this.commentAdapter.refreshItemView(comment, this.listView);
            else {
                this.commentAdapter.handleDiggOrBury(comment, isDigg);
                this.commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the dialog prefilled with the comment's share text and its id. pendingComment is kept
     * if the user is not logged in.
     */
    public void handleRepost() {
        if ((this.pendingComment != null) && (this.item != null)) {
            logAction("repost_menu");
            CommentInfo comment = this.pendingComment;
            if (this.accountManager.isLoggedIn()) {
                String text = comment.buildShareText(this.accountManager);
                this.commentDialog.showComment(this.item, text, comment.id);
                this.pendingComment = null;
            }
        }
    }

    /**
     * Opens the action menu for the row at position. Out-of-range positions and rows that are not
     * comments are ignored, and pendingComment is set only for a real comment.
     */
    void showCommentMenu(View header, int position) {
        if (this.commentAdapter == null) {
            return;
        }
        if ((position < 0) || (position >= this.commentAdapter.getCount())) {
            return;
        }

        this.settings.markCommentViewed(this, true);

        Object content = this.commentAdapter.getItemAt(position);
        CommentInfo comment = null;
        if ((content instanceof CommentInfo))
            comment = (CommentInfo)content;
        if (comment == null) {
            return;
        }

        logAction("click_comment");

        this.pendingComment = comment;

        String diggLabel = null;
        String buryLabel = null;
        // Labels reflect the user's existing vote and are format strings filled with the current
        // digg and bury counts.
        if (comment.userDigg) {
            diggLabel = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_digg_exist"));
            buryLabel = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_bury"));
        }
        else if (comment.userBury) {
            diggLabel = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_digg"));
            buryLabel = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_bury_exist"));
        }
        else {
            diggLabel = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_digg"));
            buryLabel = getString(ResourcesId.inst().getId("string", "jrtt_ss_action_bury"));
        }

        this.diggAction.setTitle(String.format(diggLabel, new Object[] { Integer.valueOf(comment.diggCount) }));
        this.buryAction.setTitle(String.format(buryLabel, new Object[] { Integer.valueOf(comment.buryCount) }));

        ActionMenu acm = new ActionMenu(this);
        acm.addItem(this.diggAction);
        acm.addItem(this.buryAction);
        // Repost is offered only when comments are not banned.
        if (!this.commentBanned) {
            acm.addItem(this.repostAction);
        }
        acm.setListener(this.actionMenuListener);

        acm.showAt(header);
    }

    @Override
    protected void goBack()
    {
        logAction("back_button");

        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // The status is saved before the finishing check, so repeated back presses still persist
        // it.
        this.settings.saveCommentStatus(this.item, this.commentData);

        if (isFinishing()) {
            return;
        }

        Intent newIntent = null;
        // When this is the last activity in its task, the app's launch intent is started after
        // finishing, so the user lands back in the app. The slide transition is used only when no
        // relaunch happens.
        if (isTaskRoot()) {
            String packageName = getPackageName();
            newIntent = AppLaunchUtils.getLaunchIntent(this, packageName);
        }

        finish();
 
        if (newIntent != null) {
            startActivity(newIntent);
        }
        else if ((this.useAnim) || (this.useSwipe))
            overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_left"), ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
    }

    @Override
    public void showToastById(int type, int resId)
    {
        showCustomToast(type, getString(resId));
    }

    public ArticleLayoutHolder getFooterHolder() {
        return this.footerHolder;
    }
    @Override
    public void onItemClicked(CommentInfo comment, View view, int pos) {
    }

    /**
     * A null view is ignored.
     */
    public void setSofaClickListener(View sofaView)
    {
        if (sofaView != null)
            sofaView.setOnClickListener(new CommentSofaClickListener(this));
    }

    /**
     * Tapping the footer requests the next page of the main list.
     */
    private class FooterHolder extends ArticleLayoutHolder
    {
        public FooterHolder(View v)
        {
            super(v);
        }

        @Override
        protected void onFooterClick() {
            CommentActivity.this.requestMoreComments();
        }
    }

    /**
     * Customisation hooks. initViews calls attachActivity, then createManager, then createAdapter.
     * applyTheme calls applyFooterTheme before setting the default footer colour.
     */
    public static abstract interface CommentFactory
    {
        public abstract void attachActivity(Activity activity);

        public abstract CommentDialog createManager(Activity activity);

        public abstract CommentPanel createAdapter(Context context, CommentMode mode, CommentPanel.ItemActionListener listener);

        public abstract void applyFooterTheme(boolean night, TextView textView);
    }
}
