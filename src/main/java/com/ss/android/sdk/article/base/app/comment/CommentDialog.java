/*
 * Shows a full-screen editor for writing a comment or a share post about one item, which can also
 * go to selected logged-in share platforms. showComment and showCommentInGroup store the target
 * ids and the starting text, swapping in a saved draft when commentMode is 1 or 2. The text goes
 * straight into the field, or waits in pendingText until onCreate has built the views. submit
 * checks item, login, content and network, covers the dialog and starts a PostCommentTask, whose
 * outcome arrives in onPostSuccess or onPostError. Drafts are written on dismiss by saveDraft and
 * cleared by submit.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ss.android.common.util.HashUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.DialogShowDismissListener;
import com.ss.android.sdk.article.base.app.DialogStateListener;
import com.ss.android.sdk.article.base.app.PlatformShareDialog;
import com.ss.android.sdk.article.base.app.PreloadCallback;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.task.PostCommentTask;

import java.util.ArrayList;
import java.util.Iterator;

public class CommentDialog extends PlatformShareDialog {
    /**
     * Chooses share over comment: the title, the action sent to the server, the success toast and
     * the per-platform share events all depend on it.
     */
    final boolean isShare;
    String lastText = null;
    protected View titleBar;
    protected TextView titleView;
    protected EditText editText;
    protected View sendButton;
    protected View backButton;
    /**
     * Caps the text: setEditText cuts longer text to this length, the counter counts down from it,
     * and onCreate builds the length filter from it.
     */
    protected int maxLength = 400;
    /**
     * While true a LengthFilter keeps typing within maxLength. Without it typing can pass
     * maxLength, and the counter stops at 0.
     */
    protected boolean limitEnabled = true;
    protected TextView limitText;
    protected View overlayView;
    /** False keeps the share-platform table out of the dialog. */
    protected boolean platformLayoutEnabled = true;
    /** The theme the dialog last applied, read from the settings each time it shows. */
    protected boolean nightMode;
    /**
     * Set in init; shows the keyboard when the dialog appears and hides it on cancel and on
     * submit.
     */
    InputMethodManager inputMethodManager;
    /**
     * Covers the dialog while a post runs; cancelComment treats a visible cover as a request in
     * flight.
     */
    View coverView;
    CommentReplyListener replyListener;
    CommentSubmitListener submitListener;
    /**
     * Set only when the owner activity implements PreloadCallback; otherwise toasts go through
     * ViewUtils2.
     */
    PreloadCallback toastHost;
    View repostLayout;
    SpipeItem item;
    /**
     * Holds the commentGroupId argument: a positive value gives the repost title, keys reply
     * drafts and is passed to PostCommentTask and the submit listener.
     */
    long groupId = 0L;
    /**
     * Holds the repost group id argument; showComment passes 0.
     */
    long itemId = 0L;
    /**
     * One-shot flag: onDialogShown uses it for the next show only, then clears it.
     */
    boolean selectAll = false;
    /**
     * Text waiting for onCreate when showCommentDialog runs before the views exist.
     */
    String pendingText = null;
    /**
     * Stored as a CommentMode ordinal: 1 (DUAL_SECTION) keeps comment drafts and 2
     * (TRIPLE_SECTION) keeps reply drafts; 0 and any other value keep none.
     */
    private int commentMode = CommentMode.NORMAL.ordinal();
    private DialogStateListener dialogStateListener = new CommentDialogStateListener(this);
    private ArticleHost settings;

    public CommentDialog(Activity owner, boolean shareMode) {
        super(owner, ResourcesId.inst().getId("style", "jrtt_ss_comment_panel"));
        this.isShare = shareMode;
        this.settings = ArticleHost.getInstance();
        if (owner instanceof PreloadCallback) {
            this.toastHost = (PreloadCallback) owner;
        }

        // One listener serves both events, so onDialogShown runs on each show and saveDraft on
        // each dismiss.
        DialogShowDismissListener listener = new DialogShowDismissListener(this.dialogStateListener);
        this.setOnShowListener(listener);
        this.setOnDismissListener(listener);
    }

    public CommentDialog(Activity owner) {
        this(owner, false);
    }

    // Drafts are stored as "<hashed id>---<text>".
    protected void saveDraft() {
        if (this.commentMode != CommentMode.NORMAL.ordinal()) {
            String content = null;
            if (this.editText != null) {
                content = this.editText.getText().toString();
            }

            // Empty text saves nothing and leaves commentMode unchanged; after a save the mode
            // drops to NORMAL, so no further draft is kept or restored until setCommentMode is
            // called again.
            if (!StringUtils.isEmpty(content)) {
                switch (this.commentMode) {
                    case 1:
                        // Comment drafts are keyed by the item's group id, so item must be set in
                        // this mode.
                        String groupIdStr = String.valueOf(this.item.mGroupId);
                        groupIdStr = HashUtils.hash(groupIdStr);
                        this.settings.setCommentDraft(groupIdStr + "---" + content);
                        break;
                    case 2:
                        // Reply drafts are keyed by the groupId field, not by the item.
                        String itemIdStr = String.valueOf(this.groupId);
                        itemIdStr = HashUtils.hash(itemIdStr);
                        this.settings.setReplyDraft(itemIdStr + "---" + content);
                }

                this.commentMode = CommentMode.NORMAL.ordinal();
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_dialog");
    }

    @Override
    public int getPlatformItemLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_platform_item");
    }

    @Override
    protected void init(Activity owner) {
        super.init(owner);
        this.inputMethodManager = (InputMethodManager) owner.getSystemService("input_method");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is MATCH_PARENT, so the dialog fills the window in both directions.
        this.getWindow().setLayout(-1, -1);
        this.getWindow().setSoftInputMode(5);
        this.overlayView = this.findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_overlay"));
        this.coverView = this.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_header_cover"));
        this.editText = (EditText) this.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_share_text"));
        this.limitText = (TextView) this.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_limit_text"));
        this.titleBar = this.findViewById(ResourcesId.inst().getId("id", "jrtt_title_bar"));
        this.sendButton = this.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_share_btn"));
        this.backButton = this.titleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_back"));
        this.titleView = (TextView) this.findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
        this.repostLayout = this.findViewById(ResourcesId.inst().getId("id", "jrtt_repost_layout"));
        if (this.isShare) {
            this.titleView.setText(ResourcesId.inst().getId("string", "jrtt_ss_title_share_dialog"));
        } else {
            this.titleView.setText(ResourcesId.inst().getId("string", "jrtt_ss_title_comment_dialog"));
        }

        this.backButton.setOnClickListener(new CommentCancelClickListener(this));
        this.sendButton.setOnClickListener(new CommentSendClickListener(this));
        // The filter is built once here, so changing limitEnabled or maxLength after onCreate does
        // not change it.
        if (this.limitEnabled) {
            this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        }

        this.editText.addTextChangedListener(new CommentTextWatcher(this));

        // A failure or an empty hint from settings leaves the layout's own hint in place.
        try {
            ArticleHost settings = ArticleHost.getInstance();
            String comment_et_hint = settings.getCommentHint();
            if (!StringUtils.isEmpty(comment_et_hint)) {
                this.editText.setHint(comment_et_hint);
            }
        } catch (Exception ignored) {
            ;
        }

        this.updateSendButton();
        // The cover swallows every touch, so while it is visible the text and buttons beneath
        // cannot be used.
        this.coverView.setOnTouchListener(new CommentTouchBlocker(this));
        this.bindPlatforms();
        // Applies text queued by showCommentDialog before the views existed; null becomes an empty
        // field.
        this.setEditText(this.pendingText);
        this.pendingText = null;
    }

    /** Applies nightMode to the dialog's own views; subclasses colour theirs. */
    protected void refreshTheme() {
        if (this.overlayView != null) {
            this.overlayView.setVisibility(this.nightMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Always true here; an override returning false keeps onDialogShown from changing the
     * overlay's visibility.
     */
    protected boolean isLimitVisible() {
        return true;
    }

    protected void onDialogShown() {
        ArticleHost settings = ArticleHost.getInstance();
        // 8 and 0 are View.GONE and View.VISIBLE, so the overlay shows only in night mode.
        int mode = 8;
        if (settings.isNightMode()) {
            mode = 0;
        }

        if (this.isLimitVisible() && this.overlayView != null) {
            this.overlayView.setVisibility(mode);
        }
        // refreshTheme runs only when the night setting differs from the theme last applied.
        if (this.nightMode != settings.isNightMode()) {
            this.nightMode = settings.isNightMode();
            this.refreshTheme();
        }

        if (this.editText != null) {
            this.editText.requestFocus();
            // The cursor goes to the end of the text, or to 0 when selectAll is set; for example,
            // 12 characters put it at 12.
            int selection = 0;
            if (!StringUtils.isEmpty(this.editText.getText().toString())) {
                selection = this.editText.getText().length();
            }

            this.editText.setSelection(this.selectAll ? 0 : selection);
            this.inputMethodManager.showSoftInput(this.editText, 0);
        }

        // The comment title is chosen again on each show because onCreate sets it only once: a
        // positive groupId gives the repost title.
        if (!this.isShare && this.titleView != null) {
            if (this.groupId > 0L) {
                this.titleView.setText(ResourcesId.inst().getId("string", "jrtt_ss_title_comment_dialog_repost"));
            } else {
                this.titleView.setText(ResourcesId.inst().getId("string", "jrtt_ss_title_comment_dialog"));
            }
        }

        this.selectAll = false;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    void cancelComment() {
        long groupId = 0L;
        if (this.item != null) {
            groupId = this.item.mGroupId;
        }

        EventLogger.onEvent(this.context, "comment", "write_cancel", groupId, 0L);
        // While the cover is visible a post is running, so the cancel is logged but the dialog
        // stays open.
        if (this.coverView.getVisibility() != View.VISIBLE) {
            this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            this.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        // The event is logged after the base handling, even when the dialog is not cancelable and
        // stays open.
        super.onBackPressed();
        long groupId = 0L;
        if (this.item != null) {
            groupId = this.item.mGroupId;
        }

        EventLogger.onEvent(this.context, "comment", "write_cancel", groupId, 0L);
    }

    public void showComment(SpipeItem item, String draft, long commentGroupId) {
        // Plain comment: the repost group id is 0.
        this.showCommentInGroup(item, 0L, draft, commentGroupId);
    }

    public void showCommentInGroup(SpipeItem item, long repostGroupId, String draft, long commentGroupId) {
        this.showCommentDialog("comment", item, repostGroupId, draft, commentGroupId);
    }

    private void showCommentDialog(String action, SpipeItem item, long groupId, String draft, long commentGroupId) {
        // groupId must be set before restoreDraft, which reads it for reply drafts; the groupId
        // parameter goes into itemId and commentGroupId into groupId.
        this.groupId = commentGroupId;
        this.itemId = groupId;
        this.item = item;
        // Cleared so that text queued by an earlier call cannot override this one.
        this.pendingText = null;
        // A null editText means onCreate has not run yet, so the text waits in pendingText.
        if (this.editText != null) {
            draft = this.restoreDraft(draft, item);
            this.setEditText(draft);
        } else {
            this.pendingText = this.restoreDraft(draft, item);
        }

        this.show();
    }

    private String restoreDraft(String draft, SpipeItem item) {
        // A stored draft replaces the given one only when its prefix is the hash of the matching
        // id plus "---": for group 123, a stored hash("123") + "---hello" yields "hello".
        // Otherwise, and in any other mode, the given draft is returned unchanged.
        switch (this.commentMode) {
            case 1:
                if (item != null) {
                    long itemGroupId = item.mGroupId;
                    String commentContent = this.settings.getCommentDraft();
                    String groupIdStr = String.valueOf(itemGroupId);
                    groupIdStr = HashUtils.hash(groupIdStr);
                    if (!StringUtils.isEmpty(commentContent) && commentContent.startsWith(groupIdStr + "---")) {
                        draft = commentContent.substring((groupIdStr + "---").length());
                    }
                }
                break;
            case 2:
                String _commentContent = this.settings.getReplyDraft();
                String _itemIdStr = String.valueOf(this.groupId);
                _itemIdStr = HashUtils.hash(_itemIdStr);
                if (!StringUtils.isEmpty(_commentContent) && _commentContent.startsWith(_itemIdStr + "---")) {
                    draft = _commentContent.substring((_itemIdStr + "---").length());
                }
        }

        return draft;
    }

    /**
     * Takes a CommentMode ordinal; set it before showing so that restoreDraft and saveDraft use
     * the right draft slot.
     */
    public void setCommentMode(int mode) {
        this.commentMode = mode;
    }

    void bindPlatforms() {
        if (!this.platformLayoutEnabled) {
            return;
        }
        // When the layout has a repost view, that view is hidden and no platform table is built.
        if (this.repostLayout != null) {
            this.repostLayout.setVisibility(View.GONE);
        } else {
            TableLayout table = (TableLayout) this.findViewById(ResourcesId.inst().getId("id", "jrtt_platform_layout"));
            table.setStretchAllColumns(true);
            AccountPlatform[] platforms = this.accountPlatforms;
            TableRow tr = new TableRow(this.getContext());
            int i = 0;

            // Five platforms per table row.
            for (AccountPlatform platform : platforms) {
                // A row is closed before each sixth item, so 7 platforms give rows of 5 and 2.
                if (i % 5 == 0 && i > 0) {
                    table.addView(tr, new TableLayout.LayoutParams(-1, -2));
                    tr = new TableRow(this.getContext());
                }

                tr.addView(platformAdapter.createView(i, platform, tr));
                ++i;
            }

            // Adds the last, possibly partial row; an empty platform list adds no row.
            if (tr.getChildCount() > 0) {
                table.addView(tr, new TableLayout.LayoutParams(-1, -2));
            }
        }

    }

    @Override
    public void onPlatformsChanged() {
        this.updateSendButton();
    }

    public void setReplyListener(CommentReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    private void setEditText(String text) {
        // null becomes empty and longer text is cut: with the default maxLength, 450 characters
        // keep the first 400.
        if (text == null) {
            text = "";
        }

        if (text.length() > this.maxLength) {
            text = text.substring(0, this.maxLength);
        }

        this.editText.setText(text);
        this.updateLimitText();
    }

    protected void updateLimitText() {
        // Remaining count: with maxLength 400 and 120 characters it shows 280.
        int current = this.maxLength - this.editText.getText().length();
        if (current < 0) {
            current = 0;
        }

        this.limitText.setText(String.valueOf(current));
        this.updateSendButton();
    }

    // Sending is possible with text or with at least one logged-in, selected platform.
    void updateSendButton() {
        boolean enable = true;
        // With no item the button stays disabled, whatever the text.
        if (this.item != null) {
            enable = false;

            for (AccountPlatform platform : this.accountPlatforms) {
                if (platform.loggedIn && platform.selected) {
                    enable = true;
                    break;
                }
            }

            // Whitespace-only text does not count.
            boolean hasText = this.editText.getText().toString().trim().length() > 0;
            if (hasText) {
                enable = true;
            }

            this.sendButton.setEnabled(enable);
        } else {
            this.sendButton.setEnabled(false);
        }

    }

    @Override
    protected void onPostSuccess(Message msg) {
        // Restores the dialog after the post; the text is cleared before dismiss so that the
        // dismiss listener's saveDraft has nothing to save.
        this.setCancelable(true);
        this.coverView.setVisibility(View.GONE);
        this.editText.setText("");
        this.updateSendButton();
        if (this.isShowing()) {
            this.dismiss();
        }

        // Only shares get a success toast.
        if (this.isShare) {
            if (this.toastHost != null) {
                this.toastHost.showToastById(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_ok"), ResourcesId.inst().getId("string", "jrtt_ss_post_ok"));
            } else {
                ViewUtils2.showToast(this.context, ResourcesId.inst().getId("string", "jrtt_ss_post_ok"), 17);
            }
        }

        if (msg.obj != null) {
            CommentInfo comment = null;
            if (msg.obj instanceof CommentInfo) {
                comment = (CommentInfo) msg.obj;
            }

            // arg1 108 refreshes the account and passes the comment's expiredPlatform value to
            // checkExpiredPlatforms.
            if (msg.arg1 == 108 && this.accountManager != null) {
                this.accountManager.refresh(this.context);
                if (comment != null && this.accountManager != null) {
                    this.accountManager.checkExpiredPlatforms(comment.expiredPlatform, this.context);
                }
            }

            try {
                // Exceptions from the reply listener are swallowed so they do not escape the
                // message handling.
                if (this.replyListener != null && comment != null) {
                    this.replyListener.onCommentPosted(comment);
                }
            } catch (Exception ignored) {
                ;
            }
        }

    }

    @Override
    protected void onPostError(int msg) {
        // 105 resets platforms and logs out, and 108 resets them and refreshes the account; every
        // code then re-enables the dialog and shows a failure toast.
        if (msg == 105) {
            this.resetPlatforms();
            if (this.accountManager != null) {
                this.accountManager.logout();
            }
        } else if (msg == 108) {
            this.resetPlatforms();
            if (this.accountManager != null) {
                this.accountManager.refresh(this.context);
            }
        }

        this.setCancelable(true);
        this.coverView.setVisibility(View.GONE);
        this.updateSendButton();
        if (this.toastHost != null) {
            this.toastHost.showToastById(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"), ResourcesId.inst().getId("string", "jrtt_ss_post_fail"));
        } else {
            ViewUtils2.showToast(this.context, ResourcesId.inst().getId("string", "jrtt_ss_post_fail"), 17);
        }

    }

    @Override
    protected void handleOtherMessage(Message msg) {
        // Only message 1010 with arg1 108 and a String payload is handled; the string goes to
        // checkExpiredPlatforms.
        if (msg.what == 1010 && msg.arg1 == 108 && msg.obj != null && msg.obj instanceof String && this.accountManager != null) {
            this.accountManager.checkExpiredPlatforms((String) msg.obj, this.context);
        }

    }

    public void submit() {
        // Without an item there is nothing to post, so the dialog just closes.
        if (this.item == null) {
            this.dismiss();
        } else {
            // A user who is not logged in gets a toast, and the dialog stays open.
            if (!this.accountManager.isLoggedIn()) {
                ViewUtils2.showToast(this.context, ResourcesId.inst().getId("string", "jrtt_ss_error_not_login"), 17);
            } else {
                if (!this.isShare) {
                    ;
                }

                boolean isShare = this.isShare;
                String text = this.editText.getText().toString();
                if (text != null) {
                    text = text.trim();
                }

                boolean emptyInput = text == null || text.length() == 0;
                ArrayList<String> platforms = new ArrayList<>();
                if (this.accountManager.isLoggedIn()) {
                    for (AccountPlatform platform : this.accountPlatforms) {
                        if (platform.loggedIn && platform.selected) {
                            platforms.add(platform.key);
                        }
                    }
                }

                // A post needs non-blank text or a selected logged-in platform, mirroring the rule
                // in updateSendButton.
                if (platforms.isEmpty() && emptyInput) {
                    ViewUtils2.showToast(this.context, ResourcesId.inst().getId("string", "jrtt_ss_error_no_content_or_platform"), 17);
                } else if (!NetworkUtils.isNetworkAvailable(this.context)) {
                    ViewUtils2.showToast(this.context, ResourcesId.inst().getId("string", "jrtt_ss_comment_error_no_network"), 17);
                } else {
                    // Hides the keyboard, shows the touch-blocking cover and blocks cancel until
                    // onPostSuccess or onPostError restores them.
                    this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
                    this.coverView.setVisibility(View.VISIBLE);
                    this.setCancelable(false);
                    String action;
                    if (this.isShare) {
                        action = "share";
                    } else {
                        action = "comment";
                    }

                    // The task gets this dialog's handler along with item, itemId and groupId.
                    PostCommentTask request = new PostCommentTask(this.context, this.handler, platforms, text, this.item, this.itemId, action, this.isShare, 0, this.groupId);
                    request.execute();
                    String eventAction;
                    // One event per selected platform: an unrecognised key reuses the previous
                    // platform's action name, or an empty one for the first.
                    if (this.isShare) {
                        EventLogger.onEvent(this.context, "xiangping", "write_confirm");
                        eventAction = "";
                        Iterator<String> statId = platforms.iterator();

                        while (statId.hasNext()) {
                            String platform = statId.next();
                            if (platform != null) {
                                if ("sina_weibo".equals(platform)) {
                                    eventAction = "share_sina_weibo";
                                } else if ("qq_weibo".equals(platform)) {
                                    eventAction = "share_tweibo";
                                } else if ("renren_sns".equals(platform)) {
                                    eventAction = "share_renren_sns";
                                } else if ("kaixin_sns".equals(platform)) {
                                    eventAction = "share_kaixin";
                                }

                                EventLogger.onEvent(this.context, "comment_share", eventAction, this.item.mGroupId, 0L);
                            }
                        }
                    } else {
                        EventLogger.onEvent(this.context, "xiangping", "write_confirm");
                    }

                    // Called once the request starts, before its result is known.
                    if (this.submitListener != null) {
                        this.submitListener.onSubmit(action, platforms, this.item.mGroupId, this.groupId);
                    }

                    // The stored draft is cleared at once, but the text stays in the field; if the
                    // post fails and the dialog is then dismissed, saveDraft stores it again while
                    // commentMode is still 1 or 2.
                    this.clearDraft();
                }
            }

        }
    }

    private void clearDraft() {
        if (this.settings != null) {
            // Clears only the slot for the current mode and leaves commentMode as it is.
            switch (this.commentMode) {
                case 1:
                    this.settings.setCommentDraft((String) null);
                    break;
                case 2:
                    this.settings.setReplyDraft((String) null);
            }
        }

    }

    /**
     * Told about each submission as soon as its request starts.
     */
    public interface CommentSubmitListener {
        void onSubmit(final String action, final ArrayList<String> platforms, final long groupId, final long commentGroupId);
    }

    /**
     * Receives the posted comment from onPostSuccess when the reply carries a CommentInfo.
     */
    public interface CommentReplyListener {
        void onCommentPosted(final CommentInfo comment);
    }
}
