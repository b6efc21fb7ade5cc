/*
 * Adapts up to three comment lists (friend, hot and normal) to a ListView. Depending on the
 * CommentMode given at construction, it lays them out as plain rows, as two sections with headers,
 * or as three sections with headers and optional load-more footers. Callers feed lists and paging
 * flags through the setters or setStatus, then call notifyDataSetChanged. That call recomputes the
 * cached section bounds that getCount, getItemViewType, getItemAt and getView use to map a
 * position to a header, footer or comment. Row views keep holder objects in their tags and are
 * themed from day and night values read once in the constructor. Digg clicks go through
 * handleDiggOrBury, which changes the comment locally and sends the action when a network is
 * available, while lifecycle callbacks manage the avatar loader it owns and the impression group
 * stored under the topic key.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.TaskHelper;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.UserCache;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.PreloadCallback;
import com.ss.android.sdk.article.base.app.impression.ImpressionAdapter;
import com.ss.android.sdk.article.base.app.impression.ImpressionGroup;
import com.ss.android.sdk.article.base.app.impression.ImpressionHolder;
import com.ss.android.sdk.article.base.app.impression.ImpressionManager;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.ui.ActionAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row types are 0 for a comment, 1 for a section header and 2 for a load-more footer; subclasses
 * change layouts through the get...LayoutId methods and add binding through the on...Bound hooks.
 */
public class CommentPanel extends ImpressionAdapter implements LifecycleListener {

    //=================================================================================
    // Data members
    //=================================================================================
    @Override
    public Object getItem(int position) {
        // Header, footer and out-of-range positions give null here, because getItemAt only ever
        // returns comments.
        return getItemAt(position);
    }

    //ui
    public Context context;        // not null
    /**
     * Set in the constructor only when the context implements PreloadCallback; showHint falls back
     * to a plain toast while it is null.
     */
    PreloadCallback activityCallback; // optional

    LayoutInflater inflater;
    SpipeItem item;

    //callbacks
    protected LoadMoreListener loadMoreListener; // optional

    /**
     * Host-wide settings read on each bind: night mode, theme switch, digg icon side, animation
     * and click-event switches.
     */
    protected ArticleHost appConfig;
    protected final ColorFilter nightColorFilter;
    protected String topicKey; // key of the impression group
    public boolean hasMore;

    /**
     * Paging state exists only for the two sections that can have footers; the normal section has
     * no loading, more or error flags.
     */
    boolean friendLoading = false, hotLoading = false;
    boolean friendHasMore = false, hotHasMore = false;
    /**
     * Error codes shown once by getFooterView and then reset to 0; 12 selects the no-network text
     * and any other positive value selects the generic error text.
     */
    int friendError = 0, hotError = 0;

    /**
     * The three list setters keep the caller's list by reference and replace null with a new empty
     * list, so the isEmpty checks below never meet null from them.
     */
    protected List<CommentInfo> normalList = new ArrayList<CommentInfo>(); // nonnull
    protected List<CommentInfo> friendList = new ArrayList<CommentInfo>(); // nonnull
    protected List<CommentInfo> hotList = new ArrayList<CommentInfo>(); // nonnull
    /**
     * Total shown in the normal section header; getSectionView uses normalList.size() instead
     * whenever that is larger.
     */
    int totalCount;
    /**
     * Triple-section mode only: friendEnd is the first position after the friend header, rows and
     * optional footer, and hotEnd the first position after the hot section, which is where the
     * normal header sits.
     */
    int friendEnd = 0, hotEnd = 0; // exclusive
    /**
     * Set once the bounds are computed; only notifyDataSetChanged clears it, so list or flag
     * changes do not reach position mapping until that call.
     */
    boolean positionsCached = false;

    // behaviours
    final CommentMode mode;
    /**
     * Passed to a loader built here and tested by getAvatarDrawableId; the row layout itself
     * follows mode, not this flag.
     */
    final boolean dualSection; // optional

    protected final ItemActionListener itemCallback; // optional

    /**
     * Used in getView to format each comment's creation time.
     */
    CardSettings avatarLoader;
    final UserCache userCache;
    /**
     * Shared with a loader built here and cleared in onDestroy.
     */
    final TaskHelper timeHelper;
    /**
     * Loads avatars into comment rows; either the data source handed to the constructor or one
     * built there.
     */
    final ArticleDataSource imageLoader;
    final boolean ownsImageLoader;    // true when the loader was created here and is released here
    // self theme
    final int nicknameColor, timeColor;

    final ColorStateList diggTextColor;
    final int animIncreaseColor;
    final int contentColor, nicknameNightColor, timeNightColor;
    final ColorStateList diggTextNightColor;
    final int animIncreaseNightColor;
    final int contentNightColor;
    /**
     * Format strings that each take one count: the digg number on comment rows and the totals on
     * section headers.
     */
    final protected String diggFormat, sectionFormat, sectionTopFormat;
    final int sectionColor, sectionNightColor;
    /**
     * When false, the last hot row in dual-section mode hides its divider.
     */
    final boolean showLastHotDivider;
    /**
     * Set by setStatus and reported by isReady.
     */
    protected boolean loaded = false;
    /** True when a subclass colours its rows itself, whatever the theme setting. */
    protected boolean customStyle = false;

    //=================================================================================
    // Interfaces
    //=================================================================================
    public interface LoadMoreListener {
        void onLoadMore(boolean isFriendSection);
    }

    public interface ItemActionListener {
        void onItemClicked(CommentInfo comment, View anchorView, int type);
    }

    /**
     * Holder for dual-section header rows built by getSectionView; nightMode records the theme
     * last applied so the colour changes only on a switch.
     */
    protected static class SectionHolder {
        public boolean nightMode = false;
        public TextView sectionText;
        public View root;
    }

    /**
     * Holder for triple-section header rows; getTripleSectionView reuses a view only when its tag
     * is of this type.
     */
    public static class TripleSectionHolder {
        public boolean nightMode = false;
        public TextView sectionText;
        public ImageView avatar;
    }

    /**
     * Holder for load-more footers; the click listener is attached to the text view, and position
     * records which section footer the view was last bound as.
     */
    public class FooterHolder {
        public boolean nightMode = false;
        public View root;
        public TextView text;
        public int position = -1; // section position
        public View divider;
        public View.OnClickListener clickListener = new CommentReplyClickListener(this);
        final CommentPanel outer = CommentPanel.this;

        protected FooterHolder() {
        }

    }

    /**
     * Holder for comment rows, kept in the row's tag; comment and position are rewritten on every
     * bind so the click listeners act on the comment currently shown.
     */
    public class CommentHolder extends ImpressionHolder {
        public boolean nightMode = false;
        public View root;

        public View divider;
        public ImageView avatar;
        public TextView userName;
        public View verifiedMark;
        public TextView time;
        public TextView diggCount;
        public View diggLayout;
        public View userContainer;
        public ActionAnimView diggAnim;
        public TextView content;
        public ImageView popIcon;
        public CommentInfo comment;
        public int position;
        public TextView replyText;
        public TextView actionText;
        public TextView footerText;
        // detail: the reply count, "view all", delete and follow views of the detail page's rows
        public TextView countText;
        public TextView showAllText;
        public TextView deleteText;
        public View followIcon;
        public boolean highlighted;

        // event in UI thread
        public final View.OnClickListener avatarClickListener = new CommentDiggClickListener(this);
        public final View.OnClickListener userClickListener = new CommentBuryClickListener(this);
        public final View.OnClickListener diggClickListener = new CommentDiggButtonListener(this);
        public final View.OnClickListener moreClickListener = new CommentShareClickListener(this);
        final CommentPanel outer = CommentPanel.this;

        protected CommentHolder() {
        }
    }

    //=================================================================================
    // Construction, Destruction
    //=================================================================================
    public CommentPanel(Context context, ArticleDataSource dataSource, CommentMode mode) {
        // Passes dualSection as true and no item listener.
        this(context, dataSource, mode, true);
    }

    public CommentPanel(Context context, ArticleDataSource dataSource,
                        CommentMode mode, boolean dualSection) {
        this(context, dataSource, mode, dualSection, null);
    }

    /**
     * Resolves every dimension, colour, string and flag by resource name once, so binding only has
     * to pick between the cached day and night values.
     */
    public CommentPanel(Context context, ArticleDataSource dataSource, CommentMode mode,
                        boolean dualSection, ItemActionListener callback) {
        // basic parameters
        this.mode = mode;
        this.dualSection = dualSection;
        this.context = context;

        // Lets hints go through the hosting activity when it supports them.
        if (this.context instanceof PreloadCallback) {
            this.activityCallback = (PreloadCallback) this.context;
        } else {
            this.activityCallback = null;
        }

        appConfig = ArticleHost.getInstance();
        inflater = LayoutInflater.from(context);

        // common state
        nightColorFilter = ArticleHost.getNightColorFilter();
        itemCallback = callback;
        avatarLoader = new CardSettings(context);

        // common helpers
        userCache = new UserCache(context);

        Resources res = context.getResources();
        // Used only by the loader built in the else branch below.
        final int avatarSize = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_ss_new_avatar_size"));
        timeHelper = new TaskHelper();
        // A loader handed in belongs to the caller: ownsImageLoader stays false, so onStop,
        // onResume and onDestroy leave it alone.
        if (dataSource != null) {
            imageLoader = dataSource;
            ownsImageLoader = false;
        } else {
            ownsImageLoader = true;
            // The built loader shares timeHelper and userCache with this adapter; onDestroy clears
            // the helper and destroys the loader.
            final int avatarId = getAvatarDrawableId();
            final int cornerRadius = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_ss_new_avatar_radius"));
            imageLoader = new ArticleDataSource(avatarId, timeHelper,
                    userCache, avatarSize, false, cornerRadius, this.dualSection);
        }

        // resources
        nicknameColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_nickname"));
        timeColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_time"));
        diggTextColor = res.getColorStateList(ResourcesId.inst().getId("color", "jrtt_ss_comment_digg_text"));
        animIncreaseColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_anim_increase_text"));
        contentColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_content"));
        nicknameNightColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_nickname_night"));
        timeNightColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_time_night"));
        diggTextNightColor = res.getColorStateList(ResourcesId.inst().getId("color", "jrtt_ss_comment_digg_text_night"));
        animIncreaseNightColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_anim_increase_text_night"));
        contentNightColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_content_night"));
        diggFormat = res.getString(ResourcesId.inst().getId("string", "jrtt_ss_comment_digg_fmt"));
        sectionFormat = res.getString(ResourcesId.inst().getId("string", "jrtt_ss_comment_section_fmt"));
        sectionTopFormat = res.getString(ResourcesId.inst().getId("string", "jrtt_ss_comment_section_top_fmt"));
        sectionColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_section"));
        sectionNightColor = res.getColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_section_night"));
        // Read once here and tested by every dual-mode comment bind.
        showLastHotDivider = res.getBoolean(ResourcesId.inst().getId("bool", "jrtt_comment_adapter2_show_last_hot_cell_divider"));
    }

    //=================================================================================
    // Data access
    //=================================================================================

    public void setKey(String key) {
        // Key under which getImpressionGroup obtains the group and onDestroy stores it; set it
        // before the group is first obtained, because the group is cached afterwards.
        topicKey = key;
    }

    public void setItem(SpipeItem item) {
        // Sent along with each digg or bury action started by handleDiggOrBury.
        this.item = item;
    }

    public void setDataSourceEnabled(boolean enabled) {
        // Applies to the loader whether it was handed in or built here.
        if (imageLoader != null) {
            imageLoader.setEnabled(enabled);
        }
    }

    /**
     * Neither the list setters nor setTotalCount refresh the view or the cached bounds; call
     * notifyDataSetChanged afterwards.
     */
    public void setNormalList(List<CommentInfo> list) {
        if (list == null) {
            normalList = new ArrayList<CommentInfo>();
        } else {
            normalList = list;
        }
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    public void setHotList(List<CommentInfo> list) {
        if (list == null) {
            hotList = new ArrayList<CommentInfo>();
        } else {
            hotList = list;
        }
    }

    public void setFriendList(List<CommentInfo> list) {
        if (list == null) {
            friendList = new ArrayList<CommentInfo>();
        } else {
            friendList = list;
        }
    }

    /**
     * True only when all three lists are empty, whatever the mode.
     */
    public boolean isEmptyList() {
        return normalList.isEmpty() && friendList.isEmpty() && hotList.isEmpty();
    }

    public void setLoadMoreListener(LoadMoreListener listener){
        loadMoreListener = listener;
    }

    /**
     * Copies all three lists and the friend and hot paging flags from one status: primary feeds
     * the friend section, secondary the hot section and tertiary the normal list, with
     * sectionFlags[0] and [1] as their loading flags. Pending errors are dropped and the adapter
     * is marked loaded.
     */
    public void setStatus(CommentStatus status) {
        if (status == null) {
            // A null status is replaced by a fresh one built with 0L, and the fields below are
            // read from that.
            status = new CommentStatus(0L);
        }

        friendList = status.primaryState.items;
        hotList = status.secondaryState.items;
        normalList = status.tertiaryState.items;
        friendHasMore = status.primaryState.hasMore;
        friendLoading = status.sectionFlags[0];

        hotHasMore = status.secondaryState.hasMore;
        hotLoading = status.sectionFlags[1];

        friendError = 0;
        hotError = 0;
        loaded = true;
    }

    /**
     * Used to report a load-more attempt. An error is kept only when the section is not loading,
     * so a loading footer never shows an error. Example: friendLoading true with friendError 12
     * stores 0, and the footer shows the loading text.
     */
    public void setSectionState(boolean friendHasMore, boolean friendLoading, int friendError,
                                boolean hotHasMore, boolean hotLoading, int hotError) {
        this.friendHasMore = friendHasMore;
        this.friendLoading = friendLoading;
        this.hotHasMore = hotHasMore;
        this.hotLoading = hotLoading;
        this.friendError = friendLoading ? 0 : friendError;
        this.hotError = hotLoading ? 0 : hotError;
    }

    //=================================================================================
    // Data in List: counts and view types per mode
    //=================================================================================
    @Override
    public int getCount() {
        // Each non-empty section adds a header plus its rows, and friend and hot add a footer row
        // when they have more. Example: 2 friends with more, 3 hot without and 5 normal give 4 + 4
        // + 6 = 14.
        if (mode == CommentMode.TRIPLE_SECTION) {
            int count = 0;

            if (!friendList.isEmpty()) {
                count += (1 + friendList.size());
                if (friendHasMore) {
                    ++count;
                }
            }

            if (!hotList.isEmpty()) {
                count += (1 + hotList.size());
                if (hotHasMore) {
                    ++count;
                }
            }

            if (!normalList.isEmpty()) {
                count += (1 + normalList.size());
            }

            return count;
        } else if (mode == CommentMode.DUAL_SECTION) {
            // hot + recent
            int count = 0;
            // Dual mode has no footers: hot header and rows, then normal header and rows. With 2
            // hot and 3 normal the count is 3 + 4 = 7.
            if (!hotList.isEmpty()) {
                count = 1 + hotList.size();
            }
            if (!normalList.isEmpty()) {
                count += (1 + normalList.size());
            }
            return count;
        } else {
            // Normal mode has no headers, just one row per comment.
            return normalList.size();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type getItemViewType returns in each mode: 0 to 2 in triple, 0
        // and 1 in dual, only 0 in normal.
        return (mode == CommentMode.TRIPLE_SECTION ? 3 :
                (mode == CommentMode.DUAL_SECTION ? 2 : 1));
    }

    protected void updateSectionBounds() {
        // Only triple-section mode uses the cached bounds; in the other modes friendEnd and hotEnd
        // stay 0.
        if (positionsCached || mode != CommentMode.TRIPLE_SECTION) {
            return;
        }

        // With 2 friends with more and 3 hot without, friendEnd becomes 1 + 2 + 1 = 4 and hotEnd 4
        // + 4 = 8.
        friendEnd = friendList.isEmpty() ? 0 : 1 + friendList.size();
        if (friendEnd > 0 && friendHasMore) {
            ++friendEnd;
        }

        // An empty hot list makes hotEnd equal friendEnd, so the normal header directly follows
        // the friend section.
        hotEnd = hotList.isEmpty() ? friendEnd : (friendEnd + (1 + hotList.size()));
        if (hotEnd > friendEnd && hotHasMore) {
            ++hotEnd;
        }

        positionsCached = true;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a comment, 1 a header and 2 a footer. With friendEnd 4 and hotEnd 8, positions
        // 0, 4 and 8 are headers, 3 is the friend footer, and every other position is a comment.
        int type = 0;
        if (mode == CommentMode.TRIPLE_SECTION) {
            updateSectionBounds();
            // In triple mode position 0 is always a header: the friend header, or the next
            // section's header when there are no friends.
            if (position > 0) {
                if (position >= hotEnd) {
                    if (position == hotEnd) {
                        type = 1;
                    }
                } else if (position < friendEnd) {
                    // The last position of the friend section is a footer only when that section
                    // has more; otherwise it is the last friend row.
                    if (position == friendEnd - 1 && friendHasMore) {
                        type = 2;
                    }
                } else if (position == friendEnd) {
                    type = 1;
                } else {
                    if (position == hotEnd - 1 && hotHasMore) {
                        type = 2;
                    }
                }
            } else {
                type = 1;
            }
        } else if (mode == CommentMode.DUAL_SECTION) {
            // Computed on each call rather than cached: the normal header's position, or 0 when
            // there are no hot comments, in which case only position 0 is a header.
            int hotEnd = hotList.isEmpty() ? 0 : (1 + hotList.size());
            if (hotEnd > 0 && position >= hotEnd) {
                if (position == hotEnd) {
                    type = 1;
                }
            } else {
                if (position == 0) {
                    type = 1;
                }
            }
        }

        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Sectioned modes contain header and footer rows that are disabled.
        return mode == CommentMode.NORMAL;
    }

    @Override
    public boolean isEnabled(int position) {
        if (mode != CommentMode.NORMAL) {
            updateSectionBounds();
            // Only comment rows are enabled; headers and footers, of type 1 and 2, cannot be
            // selected as list items.
            return getItemViewType(position) == 0;
        }
        return true;
    }

    /**
     * Maps a list position to the comment shown there, or null for headers, footers, negative
     * positions and positions past the end of a list.
     */
    public CommentInfo getItemAt(int position) {
        final CommentInfo result;
        if (position >= 0) {
            if (mode == CommentMode.TRIPLE_SECTION) {
                updateSectionBounds();
                if (position == hotEnd) { // section header of the normal list
                    return null;
                } else if (position <= hotEnd) {
                    if (position < friendEnd) { // friend list
                        // Stepping past the header gives the list index. The header (-1) and an
                        // index equal to friendList.size(), the footer row, yield null.
                        position--; // section header
                        result = position >= 0 && position < friendList.size() ? friendList.get(position) : null;
                    } else {
                        // Skips the friend section and the hot header: with friendEnd 4, position
                        // 5 becomes hotList index 0.
                        position -= friendEnd + 1;// section header
                        result = position >= 0 && position < hotList.size()
                                ? hotList.get(position) : null;
                    }
                    return result;
                }
                // Steps past the normal header: with hotEnd 8, position 9 becomes normalList index
                // 0.
                position -= (hotEnd + 1);
            } else if (mode == CommentMode.DUAL_SECTION) {
                final int hotEnd = hotList.isEmpty() ? 0 : (1 + hotList.size());
                // Both header positions give null; with no hot comments hotEnd is 0, and position
                // 0 is the normal header.
                if (position == 0 || position == hotEnd) {
                    return null;
                } else {
                    if (position < hotEnd) {
                        position--;
                        result = position < hotList.size() ? hotList.get(position) : null;
                        return result;
                    } else if (position >= hotEnd) {
                        // With 2 hot comments hotEnd is 3, so position 4 becomes normalList index
                        // 0.
                        position -= (hotEnd + 1);
                    }
                }
            }

            // In normal mode the position indexes the list directly.
            result = position < normalList.size() ? normalList.get(position) : null;
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its comment when the lists change.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Bounds are recomputed before the base notification, so views requested during the
        // refresh map positions with the new lists and flags.
        positionsCached = false;
        updateSectionBounds();
        super.notifyDataSetChanged();
    }

    //============================================================================================
    //        View Creation
    //============================================================================================
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Keeps the bounds current even when rows are bound before any notifyDataSetChanged call.
        updateSectionBounds();

        if (mode == CommentMode.TRIPLE_SECTION) {
            // Headers and footers are built by their own methods and return early; only comment
            // rows continue below.
            int type = getItemViewType(position);
            if (type == 1) {
                return getTripleSectionView(position, convertView, parent);
            } else if (type == 2) {
                return getFooterView(position, convertView, parent);
            }
        } else if (mode == CommentMode.DUAL_SECTION) {
            int type = getItemViewType(position);
            if (type == 1) {
                return getSectionView(position, convertView, parent);
            }
        }

        CommentHolder holder;
        // A non-null convertView is treated as a comment row. This relies on the list recycling by
        // view type, because headers and footers report other types.
        if (convertView == null) {
            convertView = inflater.inflate(getRowLayoutId(), parent, false);
            holder = new CommentHolder();
            holder.root = convertView;
            holder.divider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
            holder.avatar = (ImageView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_avatar"));
            holder.userName = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_user"));
            holder.verifiedMark = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_mark_v"));
            holder.time = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_time")); // comment time
            holder.userContainer = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_user_container"));
            holder.diggLayout = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_layout")); // digg
            holder.diggCount = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_count")); // digg count
            holder.content = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_content")); // comment content
            // The long-click listener is built with the adapter, while the other row listeners
            // come from the holder and so see its current comment.
            holder.content.setOnLongClickListener(new CommentLongClickListener(this));
            holder.diggAnim = (ActionAnimView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_anim"));
            holder.popIcon = (ImageView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_popicon"));
            // bind the click events of the row's views
            if (holder.diggLayout != null) {
                holder.diggLayout.setOnClickListener(holder.diggClickListener);
            }
            if (holder.popIcon != null) {
                holder.popIcon.setOnClickListener(holder.moreClickListener);
            }
            holder.avatar.setOnClickListener(holder.avatarClickListener);
            holder.userName.setOnClickListener(holder.userClickListener);
            holder.userContainer.setOnClickListener(holder.userClickListener);
            // A resource flag decides, for each new row, whether tapping the text uses the same
            // listener as the pop icon.
            if (context.getResources().getBoolean(ResourcesId.inst().getId("bool", "jrtt_comment_adapter2_register_content_click_event"))) {
                holder.content.setOnClickListener(holder.moreClickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        // Rebinding a reused holder: comment and position are replaced so the listeners act on
        // this row's comment.
        final CommentInfo comment = getItemAt(position);
        holder.comment = comment;
        holder.position = position;
        if (comment == null) {
            Logger.w("CommentAdapter", "exception item is null");
        }

        if (comment != null) {
            holder.userName.setText(comment.userName);
        }

        if (comment.userVerified) { // verified user
            holder.verifiedMark.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedMark.setVisibility(View.INVISIBLE);
        }

        holder.time.setText(this.avatarLoader.formatTime(comment.createTime * 1000L));  // publish time, seconds to millis
        holder.diggCount.setText(String.format(diggFormat, comment.diggCount));

        // The day digg icon is placed left or right of the count; applyCommentTheme may later
        // replace it with the night icon or set it as a background.
        if (appConfig.isDiggIconLeft()) {
            holder.diggCount.setCompoundDrawablesWithIntrinsicBounds(ResourcesId.inst().getId("drawable", "jrtt_ss_comment_digg"), 0, 0, 0);
        } else {
            holder.diggCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourcesId.inst().getId("drawable", "jrtt_ss_comment_digg"), 0);
        }

        // The count is disabled once the user has dug the comment, which the digg colour state
        // lists can show.
        holder.diggCount.setEnabled(!comment.userDigg);
        holder.content.setText(comment.text);

        // Rows are recoloured on every bind while theming applies, since a reused view may carry
        // the other theme.
        if (customStyle || appConfig.isThemeEnabled()) {
            holder.nightMode = appConfig.isNightMode();
            applyCommentTheme(holder);
        }

        if (mode == CommentMode.DUAL_SECTION) {
            int hotEnd = hotList.isEmpty() ? 0 : (1 + hotList.size());
            int count = getCount();
            boolean night = holder.nightMode;
            // The divider is hidden on the last row and, when showLastHotDivider is false, also on
            // the last hot row. Example: 2 hot and 3 normal give count 7 and hotEnd 3, so position
            // 2 may lose its divider, and position 6 loses it and takes the bottom background.
            boolean lastFlag = (position + 1 == count) || (position + 1 == hotEnd && !showLastHotDivider);
            boolean lastComment = position + 1 == count;

            // Only the last row gets the bottom background; every other comment row takes the
            // middle one.
            int bgId = lastComment ? (night ? ResourcesId.inst().getId("drawable", "jrtt_down_commentlistbg_comment_night") : ResourcesId.inst().getId("drawable", "jrtt_down_commentlistbg_comment"))
                    : (night ? ResourcesId.inst().getId("drawable", "jrtt_middle_commentlistbg_comment_night") : ResourcesId.inst().getId("drawable", "jrtt_middle_commentlistbg_comment"));
            ViewUtils2.setBackgroundResource(holder.root, bgId);
            if (holder.divider != null) {
                holder.divider.setVisibility(lastFlag ? View.GONE : View.VISIBLE);
            }
        }

        final String avatarUrl = comment.avatarUrl;
        if (imageLoader != null) {
            imageLoader.bindAvatar(holder.avatar, avatarUrl); // load avatar
        }

        // Each row records its comment id for impression tracking and joins the impression group
        // only when the base class allows it for this position.
        holder.setImpressionInfo(20, String.valueOf(comment.id));
        if (shouldBindImpression(position, holder)){
            bindImpression(holder);
        }

        // Subclass hook called last, after theming and impressions, so overrides see the fully
        // bound row.
        onCommentBound(position, convertView, holder);

        return convertView;
    }

    /**
     * Empty by default; subclasses add their own views or state for the row here.
     */
    protected void onCommentBound(int position, View convertView, CommentHolder holder) {
    }

    protected void onSectionBound(int position, View convertView, SectionHolder holder) {
    }

    protected void onTripleSectionBound(int position, View convertView, TripleSectionHolder holder) {
    }

    protected View getTripleSectionView(int position, View convertView, ViewGroup parent) {
        // A header position can receive a recycled view of another type, so a mismatched tag
        // forces a new inflate.
        TripleSectionHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof TripleSectionHolder) {
                holder = (TripleSectionHolder) tag;
            } else {
                convertView = null;
            }
        }
        if (convertView == null) {
            convertView = inflater.inflate(getTripleSectionLayoutId(), parent, false);
            holder = new TripleSectionHolder();
            holder.sectionText = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_section_text"));
            holder.avatar = (ImageView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_avatar"));
            convertView.setTag(holder);
        }

        // The label is hot at friendEnd when hot comments exist, friend at position 0 when friends
        // exist, and recent otherwise. With no friends friendEnd is 0, so position 0 gets the hot
        // label when there are hot comments.
        int textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_recent");
        if (position == friendEnd && !hotList.isEmpty()) {
            textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_hot");
        } else if (position == 0 && !friendList.isEmpty()) {
            textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_friend");
        }
        holder.sectionText.setText(textId); // section name

        boolean night = appConfig.isNightMode();
        // The theme is applied only when the night flag changes; a new holder starts in day mode,
        // so the day look comes from the layout.
        if (holder.nightMode != night) {
            holder.nightMode = night;
            applyTripleSectionTheme(holder);
        }

        onTripleSectionBound(position, convertView, holder);
        return convertView;
    }

    // section header view of the dual section mode
    protected View getSectionView(int position, View convertView, ViewGroup parent) {
        SectionHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(getSectionLayoutId(), parent, false);

            holder = new SectionHolder();
            holder.root = convertView;
            holder.sectionText = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_section_text"));
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }

        String format = null;
        int count = 0;
        // The hot header, at position 0 when hot comments exist, shows the hot count with
        // sectionTopFormat; the other header shows the normal total. Example: totalCount 0 with 5
        // loaded comments shows 5.
        if(hotList.isEmpty() || position != 0){
            format = sectionFormat;
            count = (totalCount < normalList.size() ? normalList.size(): totalCount);
        }else if (!hotList.isEmpty() && position == 0){

            format = sectionTopFormat;
            count = hotList.size();
        }

        holder.sectionText.setText(String.format(format, count));

        boolean night = appConfig.isNightMode();
        // The text colour is set only on a theme change; a new holder starts in day mode and keeps
        // the layout's colour.
        if (holder.nightMode != night) {
            holder.nightMode = night;
            holder.sectionText.setTextColor(night ? sectionNightColor : sectionColor);
        }

        int bgId;
        int textBgId;
        // The first header gets the top bar and the first text background; a later header gets the
        // middle bar and the second.
        if (position == 0) {
            bgId = night ? ResourcesId.inst().getId("drawable", "jrtt_up_topbar_comment_night") : ResourcesId.inst().getId("drawable", "jrtt_up_topbar_comment");
            textBgId = ResourcesId.inst().getId("drawable", "jrtt_bg_comment_section_text1");
        } else {
            bgId = night ? ResourcesId.inst().getId("drawable", "jrtt_middle_topbar_comment_night") :  ResourcesId.inst().getId("drawable", "jrtt_middle_topbar_comment");
            textBgId = ResourcesId.inst().getId("drawable", "jrtt_bg_comment_section_text2");
        }

        // Without hot comments, the single header still uses the second text background.
        if(hotList.size() == 0){
            textBgId = ResourcesId.inst().getId("drawable", "jrtt_bg_comment_section_text2");
        }

        ViewUtils2.setBackgroundResource(holder.root, bgId);
        ViewUtils2.setBackgroundResource(holder.sectionText, textBgId);

        // call back
        onSectionBound(position, convertView, holder);

        return convertView;
    }

    protected View getFooterView(int position, View convertView, ViewGroup parent) {
        FooterHolder holder = null;
        // Same reuse check as for triple headers, since the list may offer a view of another row
        // type here.
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof FooterHolder) {
                holder = (FooterHolder) tag;
            } else {
                convertView = null;
            }
        }
        if (convertView == null) {
            convertView = inflater.inflate(getFooterLayoutId(), parent, false);
            holder = new FooterHolder();
            holder.root = convertView;
            holder.text = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_text"));
            holder.text.setOnClickListener(holder.clickListener);
            holder.divider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
            convertView.setTag(holder);
        }

        // Example: with friendEnd 4, position 3 is the friend footer; with hotEnd 8 and more hot
        // comments, position 7 is the hot footer.
        if (position == friendEnd - 1) { // has_more footer for friend section
            // Debug builds fail fast when a footer is requested for a section without more; other
            // builds still show the footer text.
            if (Logger.debug() && !friendHasMore) {
                throw new IllegalStateException("getSectionFooter while friend section has_more is false " + position);
            }

            int textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_more_friend");
            if (friendLoading) {
                textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_loading");
            } else {
                if (friendError == 12) {
                    textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_error_no_network");
                } else if (friendError > 0) {
                    textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_error_unknown");
                }
                // An error is shown for one bind only; the next bind of this footer shows the
                // load-more text again.
                friendError = 0;
            }

            holder.text.setText(textId);
            holder.position = position;
        } else if (position == hotEnd - 1) {
            if (Logger.debug() && !hotHasMore) {
                throw new IllegalStateException("getSectionFooter while hot section has_more is false " + position);
            }

            int textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_more_hot");
            if (hotLoading) {
                textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_loading");
            } else {
                if (hotError == 12) {
                    textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_error_no_network");
                } else if (hotError > 0) {
                    textId = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_error_unknown");
                }
                hotError = 0;
            }

            holder.text.setText(textId);
            holder.position = position;
        } else {
            // Outside debug builds, an unmatched position keeps the text and position from the
            // view's previous bind.
            if (Logger.debug()) {
                throw new IllegalStateException("getSectionFooter while position is invalid: " + position);
            }
        }

        boolean night = appConfig.isNightMode();
        if (holder.nightMode != night) {
            holder.nightMode = night;
            applyFooterTheme(holder);
        }

        return convertView;
    }

    /**
     * Sets every themed colour of a comment row from holder.nightMode, so the caller must set that
     * flag first.
     */
    protected void applyCommentTheme(CommentHolder holder) {

        boolean night = holder.nightMode;

        holder.userName.setTextColor(night ? nicknameNightColor : nicknameColor);
        holder.time.setTextColor(night ? timeNightColor : timeColor);
        holder.diggCount.setTextColor(night ? diggTextNightColor : diggTextColor);
        final int diggDrawable = night ? ResourcesId.inst().getId("drawable", "jrtt_ss_comment_digg_night") : ResourcesId.inst().getId("drawable", "jrtt_ss_comment_digg");

        if (holder.diggAnim != null) {
            holder.diggAnim.setTextColor(night ? animIncreaseNightColor : animIncreaseColor);
        }
        holder.content.setTextColor(night ? contentNightColor : contentColor);

        // The chosen digg drawable goes either behind the count or beside it, on the side from
        // isDiggIconLeft; both branches need a digg layout in the row.
        if (isNightTheme() && holder.diggLayout != null) { // digg icon as background
            ViewUtils2.setBackgroundResource(holder.diggCount, diggDrawable);
        } else if (holder.diggLayout != null) {
            if (appConfig.isDiggIconLeft()) {
                holder.diggCount.setCompoundDrawablesWithIntrinsicBounds(diggDrawable, 0, 0, 0);
            } else {
                holder.diggCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, diggDrawable, 0);
            }
        }

        if (holder.divider != null) {
            holder.divider.setBackgroundResource(night ? ResourcesId.inst().getId("drawable", "jrtt_doubleline_comment_night") : ResourcesId.inst().getId("drawable", "jrtt_doubleline_comment"));
        }

        // A null filter removes the night tint from a reused avatar.
        holder.avatar.setColorFilter(night ? nightColorFilter : null);
    }

    /**
     * Empty by default; getTripleSectionView and getFooterView call these only when the night flag
     * changes.
     */
    protected void applyTripleSectionTheme(TripleSectionHolder holder) {
    }

    protected void applyFooterTheme(FooterHolder holder) {
    }

    /**
     * Logs a click on the avatar or the user name of a comment.
     */
    protected void trackClick(CommentHolder holder, boolean isAvatar) {
        // Nothing is logged for an unbound holder or when the host turns click events off.
        if (holder == null || holder.comment == null || !appConfig.isClickEventEnabled())
            return;

        String tag = "comment";
        String label = isAvatar? "click_avatar": "click_name";

        EventLogger.onEvent(context, tag, label);
    }

    // release resources
    @Override
    public void onDestroy() {
        // Clears pending work of the helper shared with a loader built here.
        if (timeHelper != null) {
            timeHelper.clear();
        }

        // Only a loader built by this adapter is destroyed; a loader handed in is left to its
        // owner.
        if (ownsImageLoader) {
            imageLoader.destroy();
        }

        // The group is stored under the topic key so it can be obtained again later; without a key
        // nothing is stored.
        if(impressionGroup != null && !StringUtils.isEmpty(topicKey)){
            ImpressionManager.getInstance().storeGroup(impressionGroup, topicKey);
        }

    }

    @Override
    public void onStop() {
        if (ownsImageLoader) {
            // Only an owned loader is stopped, matching onResume.
            imageLoader.stop();
        }
    }

    @Override
    public void onPause() {
        // Impressions stop while paused; resumed is the base class's flag.
        pauseImpressions();
        resumed = false;
    }

    @Override
    public void onResume() {
        if (ownsImageLoader) {
            imageLoader.resume();
        }

        resumed = true;
        // Impressions resume only when the normal list has comments, so a page with only friend or
        // hot comments stays paused.
        if (!normalList.isEmpty()) {
            resumeImpressions();
        }

    }


    //=================================================================================
    // Customizations
    //=================================================================================
    public int getRowLayoutId() {
        // Customisation points: subclasses override these ids to use their own layouts.
        return ResourcesId.inst().getId("layout", "jrtt_ss_new_comment_row");
    }

    public int getAvatarDrawableId() {
        return dualSection ? ResourcesId.inst().getId("drawable", "jrtt_ss_avatar_rounded") : ResourcesId.inst().getId("drawable", "jrtt_ss_avatar_rounded");
    }

    public int getSectionLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_section");
    }

    public int getTripleSectionLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_triple_section");
    }

    public int getFooterLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_section_footer");
    }

    /**
     * Subclasses return true to set the digg icon as the background of the digg count.
     */
    protected boolean isNightTheme() {
        return false;
    }

    /**
     * Scans the visible rows for the holder showing commentInfo, compared by reference, and treats
     * the match as a digg click. If the comment is not on screen, holder is the last comment row
     * seen, so handleDiggClick takes its mismatch branch, updating the data and calling
     * notifyDataSetChanged. With no comment rows visible nothing happens.
     */
    public void refreshItemView(CommentInfo commentInfo, ListView list) {
        if (list == null)
            return;

        int count = list.getChildCount();

        CommentHolder holder = null;

        for (int i = 0; i < count; ++i) {

            View view = list.getChildAt(i);

            Object tag = view.getTag();

            if (tag instanceof CommentHolder) {

                holder = (CommentHolder) tag;

                if (holder.comment == commentInfo) {

                    break;

                }

            }

        }

        if (holder != null) {

            handleDiggClick(commentInfo, holder);

        }

    }

    /**
     * Shows a hint through the hosting activity, or as a toast otherwise.
     *
     * @param iconId
     * @param hintId
     */
    private void showHint(int iconId, int hintId) {
        if (activityCallback != null) {
            activityCallback.showToastById(iconId, hintId);
        } else {
            ViewUtils2.showToast(context, hintId);
        }
    }

    /**
     * Handle click on digg or bury button of a comments.
     * Shows a hint and returns false if the action is not allowed;
     * returns true if the digg/bury action was just started.
     */
    public boolean handleDiggOrBury(CommentInfo comment, boolean digg) {
        // Checks run in order: own comment, already dug, already buried; only when all pass is the
        // comment changed. Example: a comment with diggCount 7 becomes 8 with userDigg set, and
        // later calls show the already-dug hint.
        boolean changed = false;
        SpipeData data = SpipeData.getInstance();
        // An own comment is recognised only when logged in and the user ids match.
        if (data.isLoggedIn() && data.getUserId() == comment.userId) {
            showHint(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_digg_self_comment"));  // own comment
        } else if (comment.userDigg) {
            showHint(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_digg"));
            EventLogger.onEvent(context, "comment", "already_digg");
        } else if (comment.userBury) {
            showHint(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_bury"));
            EventLogger.onEvent(context, "comment", "already_bury");
        } else {
            String action = digg ? "digg" : "bury";
            if (digg) {
                comment.userDigg = true;
                comment.diggCount++;
                EventLogger.onEvent(context, "comment", "digg_button");
            } else {
                comment.userBury = true;
                comment.buryCount++;
                showHint(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_bury"),
                        ResourcesId.inst().getId("string", "jrtt_ss_comment_bury_ok"));
                EventLogger.onEvent(context, "comment", "bury_button");
            }

            // Offline, the local change is kept and true is still returned, but no action is sent.
            if (NetworkUtils.isNetworkAvailable(context)) { // send the comment action
                CommentActionThread thread =
                        new CommentActionThread(context, null, action, comment, item);
                thread.send();
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Callback when click digg button of a comment.
     */
    protected void handleDiggClick(CommentInfo comment, CommentHolder holder) {
        if (comment == null || holder == null) {
            return;
        }
        // The host is told of the user action before any check, even when the digg is then
        // refused.
        appConfig.onUserAction(context, true);
        // When the holder shows this comment the row is updated in place; otherwise the whole list
        // is refreshed.
        if (holder != null && holder.comment == comment) {
            if (handleDiggOrBury(comment, true)) {
                holder.diggCount.setEnabled(!comment.userDigg);
                holder.diggCount.setText(String.format(diggFormat, comment.diggCount));
                // The animation needs both the host switch and an animation view in the row;
                // updateHolderOffset runs first to place it.
                if (appConfig.isDiggAnimEnabled()) {
                    if (holder.diggAnim != null) {
                        updateHolderOffset(holder);
                        playDiggAnim(holder);
                    }
                }
            }
        } else if (handleDiggOrBury(comment, true)) {
            notifyDataSetChanged();
        }
    }

    /** Subclasses place the digg animation over the row's digg count before it plays. */
    protected void updateHolderOffset(CommentHolder holder) {
    }

    protected void playDiggAnim(CommentHolder holder) {
        if (holder == null || holder.diggAnim == null) {
            return;
        }
        holder.diggAnim.play();
    }

    // click on a "load more" footer of the friend or hot section
    void onFooterClick(View view, int position) {
        // Only the footer of a section that has more triggers loading, and the flag tells the
        // listener which section. With friendEnd 4, position 3 calls onLoadMore(true); the hot
        // footer calls onLoadMore(false).
        if ((position == friendEnd - 1 && friendHasMore || position == hotEnd - 1 && hotHasMore)
                && loadMoreListener != null) {
            loadMoreListener.onLoadMore(position == friendEnd - 1);
        }
    }

    /**
     * Cached triple-mode bounds, as of the last notifyDataSetChanged or bind; 0 in the other
     * modes.
     */
    public int getFriendEnd(){
        return friendEnd;
    }

    public int getHotEnd(){
        return hotEnd;
    }

    @Override
    public ImpressionGroup getImpressionGroup() {
        // Obtained lazily with the current topicKey and then cached, so a later setKey does not
        // change which group is used, though onDestroy stores it under the newer key.
        if (impressionGroup == null) {
            impressionGroup = ImpressionManager.getInstance().obtainGroup(2, topicKey);
        }
        return impressionGroup;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // detail
    /** Opaque extra the server sent with the last page. */
    public String extra;
    /** Set while the list has scrolled since the page last checked its visible rows. */
    public boolean scrollDirty;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** True once a comment status has been set. */
    public boolean isReady() {
        return loaded;
    }

    /** The adapter position of the first comment row; the comment sections begin the rows. */
    public int getCommentStartPosition() {
        return 0;
    }
}
