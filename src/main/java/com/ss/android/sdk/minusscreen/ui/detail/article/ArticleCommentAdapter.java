/*
 * Binds and themes comment rows, triple-section headers and footers for the article detail comment
 * list, on top of CommentPanel's row handling. Each bound comment gets a font-size-driven text
 * size, night-mode colors, click listeners and a delete button that shows only for the logged-in
 * user's own comments. A per-comment boolean is seeded at bind time in expandStates. Each
 * updateDisplayStates call compares it with whether the scroll offset has reached the row's top,
 * and a change binds or unbinds the row's impression. Entries are dropped when a row goes to the
 * scrap heap, so the next bind of that comment seeds the value again.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentMode;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.app.impression.ImpressionHolder;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.ui.view.EllipsisTextView;

import java.util.HashMap;

/**
 * Comment list adapter for the article detail page. It keeps an expand state for each comment,
 * keyed by comment id. It registers a settings listener when built, and onDestroy must run to
 * unregister it.
 */
public class ArticleCommentAdapter extends CommentPanel {

    /**
     * Pixel padding placed above every triple-section row except the first. It is read from a
     * dimension resource in the constructor and applied only while paddingEnabled is set.
     */
    int topPadding = 0;
    boolean paddingEnabled = false;

    /**
     * Together with resumed, this decides shouldBindImpression, so rows bound before the user
     * scrolls are seeded false.
     */
    public boolean userScrolled = false;

    /**
     * Receives reply and delete taps. The constructor takes it from the Context when the Context
     * implements it, and the four-argument constructor can replace it.
     */
    public interface CommentActionListener {
        void onCommentReplyClick(CommentInfo info);
        void onCommentDeleteClick(CommentInfo info);
    }

    private final int[] tmpLocation = new int[2];
    /**
     * Keys are comment ids as strings; comments with id 0 or below never get an entry. A value is
     * true once scrollTop had reached the row's top at the last check.
     */
    public HashMap<String, Boolean> expandStates = new HashMap();
    /**
     * The constructor sets this to true, so onCommentBound hides the view-all button and lets
     * content show every line. The ellipsis listener is wired only when it is false.
     */
    boolean showAllLines;
    Article article;
    protected CommentActionListener commentListener;
    SpipeData accountService = SpipeData.getInstance();
    AppSettings.SettingsChangeListener accountListener = new ListenerBinding(this);
    AppSettings appSettings = AppSettings.getInstance();
    View.OnClickListener itemClickListener = new CommentItemClickListener(this);
    protected EllipsisTextView.OnEllipsisChangeListener ellipsisListener = new CommentEllipsisListener(this);
    /**
     * The avatar gets this tint only in night mode; in day mode applyCommentTheme clears the tint
     * to null.
     */
    final ColorFilter nightColorFilter2 = AppSettings.getNightColorFilter();
    // detail: a tap on a comment shares it unless comments are locked
    boolean commentLocked;
    boolean shareEnabled = true;

    public ArticleCommentAdapter(Context context, CommentMode mode, CommentPanel.ItemActionListener listener) {
        super(context, null, mode, false, listener);
        this.customStyle = true;
        Resources res = context.getResources();
        topPadding = res.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_comment_section_top_padding"));
        // The map from the field initializer is replaced with a fresh empty one here.
        expandStates = new HashMap();

        if(context instanceof CommentActionListener) {
            this.commentListener = (CommentActionListener) context;
        }
        // This registration is balanced only by onDestroy. An adapter that is never detached stays
        // registered.
        appSettings.registerListener(accountListener);
        // The refresh runs after registration, so any change notification it raises can reach
        // accountListener.
        appSettings.refreshSettings();
        showAllLines = true;
    }

    /**
     * The explicit listener overrides one taken from the context, because it is assigned after
     * this(...) has run.
     */
    public ArticleCommentAdapter(Context context, CommentMode mode, CommentPanel.ItemActionListener listener, CommentActionListener commentListener) {
        this(context, mode, listener);
        this.commentListener = commentListener;
    }

    public void setPaddingEnabled(boolean enabled) {
        paddingEnabled = enabled;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    @Override
    public int getAvatarDrawableId() {
        return ResourcesId.inst().getId("drawable", "jrtt_use_comment");
    }

    @Override
    protected boolean isNightTheme() {
        return false;
    }

    @Override
    protected void applyCommentTheme(CommentHolder viewHolder) {
        super.applyCommentTheme(viewHolder);
        boolean isNightMode = appSettings.isNightMode();
        Resources res = context.getResources();
        viewHolder.avatar.setColorFilter(isNightMode ? nightColorFilter2 : null);
        if (viewHolder.countText != null) {
            viewHolder.countText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ss_comment_digg_text"), isNightMode)));
            viewHolder.countText.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_comment_btn"), isNightMode), 0, 0, 0);
        }

        if (viewHolder.diggLayout != null) {
            viewHolder.diggCount.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_comment_digg_btn"), isNightMode), 0, 0, 0);
            viewHolder.diggCount.setTextColor(res.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ss_comment_digg_text"), isNightMode)));
            viewHolder.diggCount.setTextColor(res.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ss_comment_digg_text"), isNightMode)));
        }
        if (viewHolder.deleteText != null) {
            viewHolder.deleteText.setTextColor(res.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detailactivity_comment_delete_text_color"), isNightMode)));
        }

        viewHolder.divider.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), isNightMode)));
        ViewUtils2.setBackgroundResource(viewHolder.followIcon, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_profile_follow_vyellow"), isNightMode));
        ViewUtils2.setBackgroundResource(viewHolder.root, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), isNightMode));
        if (viewHolder.showAllText != null) {
            viewHolder.showAllText.setTextColor(res.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_update_comment_more_text_selector"), isNightMode)));
        }
    }

    @Override
    protected void onCommentBound(int position, View convertView, CommentHolder viewHolder) {
        // The font-size setting indexes ApiUrls.CATEGORY_TYPE_IDS_3 below. Any value outside 0..3
        // falls back to 0; for example, a stored 5 or -1 uses index 0.
        int timeIndex = appSettings.getFontSize();
        if(timeIndex < 0 || timeIndex > 3) {
            timeIndex = 0;
        }

        // countText is looked up on every bind and then hidden, but it still receives the reply
        // count and a reply click listener.
        viewHolder.countText = (TextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_count"));
        viewHolder.countText.setText(String.valueOf(viewHolder.comment.replyCount));
        viewHolder.countText.setVisibility(View.GONE);

        CommentInfo comment = viewHolder.comment;
        viewHolder.countText.setOnClickListener(new CommentReplyClickListener(this, comment));
        // without an item callback (the article page) the row's pop icon is the way to that reply
        if (itemCallback == null && viewHolder.popIcon != null) {
            viewHolder.popIcon.setOnClickListener(new CommentReplyClickListener(this, comment));
        }

        // The view-all button is resolved only on a holder's first bind, so this showAllLines
        // branch runs once per holder, not once per comment.
        if(viewHolder.showAllText == null) {
            viewHolder.showAllText = (TextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_btn_view_all"));
            if(showAllLines) {
                ViewUtils2.setVisibility(viewHolder.showAllText, View.GONE);
                viewHolder.content.setMaxLines(Integer.MAX_VALUE);
            } else {
                viewHolder.showAllText.setOnClickListener(itemClickListener);
                if(viewHolder.content instanceof EllipsisTextView) {
                    EllipsisTextView myTextView = (EllipsisTextView) viewHolder.content;
                    myTextView.setOnEllipsisStatusChangeListener(ellipsisListener);
                }
            }
        }
        // showAllText must exist in the row layout by this point, because it is sized here without
        // a null check.
        float textSize = ApiUrls.CATEGORY_TYPE_IDS_3[timeIndex];
        viewHolder.showAllText.setTextSize(textSize);
        viewHolder.deleteText = (TextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_delete"));
        updateDeleteVisibility(viewHolder.deleteText, comment);
        viewHolder.content.setTextSize(textSize);
        // Theming runs after deleteText and showAllText have been looked up, so those views get
        // their colors on this same bind.
        applyCommentTheme(viewHolder);
        // This seeds the row's state only if its comment id has no entry yet. The seed is true
        // only when resumed and userScrolled are both set.
        setExpandState(viewHolder, shouldBindImpression(position, viewHolder));
        viewHolder.content.setOnClickListener(itemClickListener);
        viewHolder.content.setTag(viewHolder);
        // The comment is stored under its own tag id, leaving the plain tag free for the holder,
        // which getCommentHolder and onMovedToScrapHeap read.
        convertView.setOnClickListener(itemClickListener);
        convertView.setTag(ResourcesId.inst().getId("id", "jrtt_detail_activity_comment_item_tag"), comment);
    }

    /**
     * The delete view is visible only when it exists, a user is logged in and the comment's userId
     * equals the account's id; otherwise it is set to GONE. A delete listener is attached only in
     * the visible case.
     */
    private void updateDeleteVisibility(View deleteText, CommentInfo comment) {
        boolean userComment = false;
        if(deleteText != null && accountService.isLoggedIn() && comment != null) {
            long userId = accountService.getUserId();
            if(comment.userId == userId) {
                userComment = true;
            }
        }
        ViewUtils2.setVisibility(deleteText, userComment ? View.VISIBLE : View.GONE);
        if(userComment) {
            deleteText.setOnClickListener(new UserBlockClickListener(this, comment));
        }
    }

    @Override
    protected void onTripleSectionBound(int position, View convertView, TripleSectionHolder viewHoleder) {
        if (this.paddingEnabled) {
            if (position == 0) {
                convertView.setPadding(0, 0, 0, 0);
            } else {
                convertView.setPadding(0, topPadding, 0, 0);
            }
        }
    }

    @Override
    public void applyTripleSectionTheme(TripleSectionHolder tripleSectionHolder) {
        boolean isNightMode = appSettings.isNightMode();
        Resources res = context.getResources();
        tripleSectionHolder.sectionText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ss_comment_triple_section_text"), isNightMode)));
        tripleSectionHolder.avatar.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_detail_info_section_icon"), isNightMode));
    }

    @Override
    protected void applyFooterTheme(FooterHolder footerHolder) {
        boolean isNightMode = appSettings.isNightMode();
        Resources res = context.getResources();
        footerHolder.text.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ss_comment_triple_section_text"), isNightMode)));
        footerHolder.text.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ss_comment_section_footer_bg"), isNightMode));
        ViewUtils2.setBackgroundResource(footerHolder.divider, NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), isNightMode));
    }

    @Override
    public boolean shouldBindImpression(int position, ImpressionHolder item) {
        return this.resumed && this.userScrolled;
    }

    public boolean isCommentItem(final int position) {
        return getItemViewType(position) == 0;
    }

    /**
     * position is an index among the ListView's currently attached children, not an adapter
     * position. The result is null when the list, that child or a CommentHolder tag is missing.
     */
    public CommentHolder getCommentHolder(final int position) {
        CommentHolder resolvedHolder = null;
        ListView listView = getListView();
        if (listView != null) {
            View convertView = listView.getChildAt(position);
            if (convertView != null) {
                Object holderTag = convertView.getTag();
                if (holderTag instanceof CommentHolder) {
                    resolvedHolder = (CommentHolder) holderTag;
                }
            }
        }
        return resolvedHolder;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        super.onMovedToScrapHeap(view);
        Object resolvedTag = null;
        if (view != null) {
            resolvedTag = view.getTag();
        }
        if (resolvedTag instanceof CommentHolder) {
            String key = getCommentKey((CommentHolder) resolvedTag);
            if (!StringUtils.isEmpty(key)) {
                this.expandStates.remove(key);
            }
        }
    }

    @Override
    protected void updateHolderOffset(CommentHolder holder) {
        if (holder != null && holder.diggAnim != null && holder.diggCount != null && holder.root != null) {
            if (holder.root == holder.diggCount.getParent()) {
                ViewUtils2.getRelativeLocation(holder.root, holder.diggCount, this.tmpLocation, true);
                holder.diggAnim.setAnchorPosition(this.tmpLocation[0], this.tmpLocation[1]);
            }
        }
    }

    /**
     * i runs over adapter positions from 0 to the last visible position minus headers, and i +
     * posOffset becomes a child index. Example: 1 header, first visible 3 and last visible 7 give
     * posOffset -2 and lastPos 6, so children -2..4 are requested, and out-of-range indexes get
     * null from getChildAt.
     */
    public void updateDisplayStates(int scrollTop) {
        ListView lv = (ListView) this.listRef.get();
        if (lv != null) {
            int headerCount = lv.getHeaderViewsCount();
            int firstPos = lv.getFirstVisiblePosition();
            int posOffset = headerCount - firstPos;
            int lastPos = lv.getLastVisiblePosition() - headerCount;
            for (int i = 0; i <= lastPos; i++) {
                if (isCommentItem(i)) {
                    CommentHolder holder = getCommentHolder(i + posOffset);
                    if (holder != null) {
                        View container = holder.root;
                        if (container != null) {
                            boolean oldState = false;
                            // This seeds false only for a comment with no entry, so the lookup
                            // below finds a value for every non-empty key before it is unboxed.
                            setExpandState(holder, false);
                            String key = getCommentKey(holder);
                            if (!StringUtils.isEmpty(key)) {
                                // A row counts as reached when scrollTop is at or past its top;
                                // for example, scrollTop 500 and top 480 give true. Only a change
                                // from the stored value rewrites the map and fires bind for true
                                // or unbind for false.
                                boolean ifAbove = scrollTop >= container.getTop();
                                if (ifAbove != ((Boolean) this.expandStates.get(key)).booleanValue()) {
                                    oldState = true;
                                }
                                if (oldState) {
                                    this.expandStates.remove(key);
                                    this.expandStates.put(key, Boolean.valueOf(ifAbove));
                                    notifyStateChanged(holder, ifAbove);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void notifyStateChanged(ImpressionHolder holder, boolean isAbove) {
        if (isAbove) {
            bindImpression(holder);
        } else {
            unbindImpression(holder);
        }
    }

    /**
     * An existing entry is never overwritten here, and the map is recreated if it has become null.
     */
    private void setExpandState(CommentHolder holder, boolean ifAbove) {
        if (holder != null) {
            if (this.expandStates == null) {
                this.expandStates = new HashMap();
            }
            String key = getCommentKey(holder);
            if (!StringUtils.isEmpty(key) && !this.expandStates.containsKey(key)) {
                this.expandStates.put(key, Boolean.valueOf(ifAbove));
            }
        }
    }

    /**
     * A holder without a comment, or with id 0 or below, yields null, and every caller then leaves
     * the map untouched.
     */
    private String getCommentKey(CommentHolder holder) {
        if (holder != null && holder.comment != null && holder.comment.id > 0) {
            return String.valueOf(holder.comment.id);
        }
        return null;
    }

    @Override
    protected void trackClick(CommentHolder holder, boolean clickedPortrait) {
        if (!(holder == null || holder.comment == null)) {
            String action;
            if (appSettings.isUserClickEnabled()) {
                if (clickedPortrait) {
                    action = "click_avatar";
                } else {
                    action = "click_name";
                }
                EventLogger.onEvent(this.context, "comment", action);
                CommentInfo comment = holder.comment;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appSettings.unregisterListener(accountListener);
    }
}
