/*
 * Binds one feed card's views to a FeedItem, inflating optional sections from ViewStubs on demand
 * and recoloring them for day or night mode. bindViews finds the root, contents wrapper, divider,
 * title and delete views directly. Each inflate method pulls in one section once and caches its
 * child views in public fields. rebind instead lets this holder take over another holder's views.
 * bindItem stores the item and position, reapplies theme, divider visibility and font size, and
 * registers the pre-draw listener that recycle removes. Ad sections are reached by a slot number:
 * 1 for the right-image ad, 2 for the large-image ad, each with its own AdHolder view cache.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.impression.ImpressionHolder;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.ui.ActionAnimView;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.CategoryLabels;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import com.ss.android.sdk.minusscreen.ui.feed.Recyclable;
import com.ss.android.sdk.minusscreen.ui.view.FeedRootGroup;

public class BaseItemViewHolder extends ImpressionHolder implements Recyclable {
    public TextView abstractText;
    public ViewGroup abstractLayout;
    public ImageView adActionIcon;
    public LinearLayout adActionLayout;
    public TextView adActionText;
    public ProgressBar adDownloadProgress;
    public ViewGroup adDownloadLayout;
    public TextView adDownloadSize;
    public TextView adDownloadStatus;
    public TextView appAdDetail;
    public TextView appAdName;
    public ViewGroup appAdInfoLayout;
    public TextView actionAdInfo;
    public TextView buryCount;
    public ActionAnimView buryAnim;
    public TextView commentContent;
    public ViewGroup contentsWrapper;
    public View coverTopShadow;
    public TextView coverTitle;
    public TextView coverSource;
    public ViewGroup coverLayout;
    public ImageView coverPlayIcon;
    public TextView coverDuration;
    public View coverBottomShadow;
    public View dividerView;
    public TextView diggCommentCount;
    public TextView diggCount;
    public ActionAnimView diggAnim;
    public ImageView diggRepost;
    public ViewGroup rightAdContainer;
    /**
     * Created by inflateRightImageAd together with rightAdContainer. The slot-1 ad methods need
     * both of them non-null before they inflate or find anything.
     */
    public AdHolder rightAdHolder;
    public View deleteView;
    public FeedRootGroup feedRoot;
    public TextView infoCommentCount;
    public ImageView infoSourceIcon;
    public ImageView infoAltMark;
    public ImageView infoPopIcon;
    public TextView infoSource;
    public TextView infoLabel;
    public TextView infoTime;
    public ViewGroup largeAdContainer;
    /**
     * Created by inflateLargeImageAd together with largeAdContainer. The slot-2 ad methods need
     * both of them non-null before they inflate or find anything.
     */
    public AdHolder largeAdHolder;
    public TextView lbsAdAddress;
    public TextView lbsAdCurrentPrice;
    public TextView lbsAdOriginPrice;
    public TextView lbsAdSoldNumber;
    public ViewGroup lbsAdLayout;
    public TextView largeVideoTime;
    public ImageView largeImagePlayIcon;
    public ImageView largeImage;
    public ViewGroup largeImageLayout;
    public TextView noDiggComment;
    public TextView noDiggDuration;
    public TextView noDiggSource;
    public ImageButton noDiggRepostButton;
    public TextView rightSource;
    public ImageView rightSourceIcon;
    public ImageView rightAltMark;
    public ImageView rightPic;
    public TextView rightCommentCount;
    public TextView rightLabel;
    public ImageView rightPopIcon;
    public TextView rightTitle;
    protected SpipeData accountManager;
    protected AppSettings appSettings;
    protected CardSettings itemConfig;
    protected Context context;
    protected final BaseArticleActionHelper cellConfig;
    public ViewGroup rightImageAdLayoutUnused;
    public ViewGroup rightImageAdLayout;
    public RelativeLayout rightImageAdImageLayout;
    public ImageView rightImageAdImage;
    public TextView rightImageAdTitle;
    public TextView rightImageAdTag;
    /**
     * Set only by bindItem with a non-null item. bindTextIfVisible and applyNightState dereference
     * it without a check, so they need an item bound first.
     */
    public FeedItem item;
    protected final FeedActionListener feedItemPresenter;
    /**
     * Stays -1 until the first bindItem; after that it holds the value passed in, unchecked.
     */
    public int position = -1;
    /**
     * The theme last applied to these views. applyNightTheme compares it to the setting to decide
     * whether to recolor, and rebind copies it along with the views so that comparison stays
     * accurate for shared views.
     */
    public boolean nightMode = false;
    /**
     * Drives the style predicates: list types 1 and 3 count as large-image style for
     * bindVisibilityByMode.
     */
    protected int listType;
    protected final DisplayHelper imageOptions;
    public View diggLayout;
    public View multiImageLayout;
    public View infoLayout;
    public View noDiggLayout;
    public ViewGroup relatedVideoContainer;
    public TextView titleView;
    public View rightInfoLayout;
    public ViewGroup rightTitleLayout;
    public TextView rightVideoTime;
    public ImageView multiImage0;
    public ImageView multiImage2;
    public ImageView multiImage1;
    /**
     * Filled only by inflateMultiImageLayout, in the order image 0, 1, 2; null before that section
     * is inflated.
     */
    public ImageView[] multiImages;
    final protected Resources resources;
    /**
     * A value of 1 makes bindVisibilityByMode hide its view; any other value defers to the list
     * type.
     */
    protected int displayMode = 0;
    /**
     * Pixel size forced onto each of the three multi images when that section is inflated.
     */
    protected final int multiImageWidth;
    protected final int multiImageHeight;
    protected final int cellWidth;
    protected final int cellHeight;
    /**
     * Resolved once in the constructor. bindImageSize scales source icons to this height and caps
     * their width at sourceIconMaxWidth.
     */
    protected final int sourceIconHeight;
    protected final int sourceIconMaxWidth;
    /**
     * Null in day mode, so passing it to setColorFilter removes any filter left over from night
     * mode.
     */
    ColorFilter nightColorFilter;
    // Registered on the contents wrapper while an item is bound, removed in recycle()
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new PreloadCallback(this);

    /**
     * Stores the collaborators and sizes but looks up no views, so bindViews or rebind must run
     * before any bind, theme or inflate call. The two source icon dimensions are read from
     * resources here and stay fixed for the holder's life.
     */
    public BaseItemViewHolder(Context context, DisplayHelper imageHelper, FeedActionListener callback, BaseArticleActionHelper cellConfig, int listType, CardSettings itemConfig, int multiImageWidth, int multiImageHeight, int cellWidth, int cellHeight, int displayMode) {
        this.context = context;
        this.feedItemPresenter = callback;
        this.listType = listType;
        this.imageOptions = imageHelper;
        this.accountManager = SpipeData.getInstance();
        this.appSettings = AppSettings.getInstance();
        this.resources = this.context.getResources();
        this.cellConfig = cellConfig;
        this.itemConfig = itemConfig;
        this.multiImageWidth = multiImageWidth;
        this.multiImageHeight = multiImageHeight;
        this.cellWidth = cellWidth;
        // Resource ids are resolved by name at run time through ResourcesId, the same way
        // everywhere in this holder.
        this.sourceIconHeight = context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_source_icon_height"));
        this.sourceIconMaxWidth = context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_source_icon_max_width"));
        this.cellHeight = cellHeight;
        this.displayMode = displayMode;
    }

    /**
     * Looks up the views that every later step relies on; all other sections stay null until their
     * inflate method runs. The view passed in must contain a FeedRootGroup under the root id,
     * because the inflate methods search it for their stubs.
     */
    public void bindViews(View view) {
        this.feedRoot = (FeedRootGroup) view.findViewById(ResourcesId.inst().getId("id", "jrtt_root"));
        this.contentsWrapper = (ViewGroup) view.findViewById(ResourcesId.inst().getId("id", "jrtt_contents_wrapper"));
        this.dividerView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
        this.titleView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
        this.deleteView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_delete"));
        this.feedRoot.setOnLongClickListener(null);
        Logger.i("BaseItemViewHolder", "从 xml 中解析");
    }

    /**
     * Takes over another holder's views instead of looking them up, so the two holders then share
     * one view tree. nightMode is copied so the next bindItem compares the setting with the theme
     * those shared views actually carry.
     */
    public void rebind(BaseItemViewHolder holderSrc) {
        this.nightMode = holderSrc.nightMode;
        copyViewsFrom(holderSrc);
        Logger.i("BaseItemViewHolder", "重用 holder");
    }

    /**
     * Copies the reference to every section view, whether inflated or still null. The ad detail
     * fields filled by the slot methods (actionAdInfo, appAdName, adDownloadLayout, lbsAdLayout,
     * adActionLayout and their siblings) are not copied here. They stay reachable through the
     * copied rightAdHolder and largeAdHolder.
     */
    protected void copyViewsFrom(BaseItemViewHolder holderSrc) {
        this.feedRoot = holderSrc.feedRoot;
        this.contentsWrapper = holderSrc.contentsWrapper;
        this.deleteView = holderSrc.deleteView;
        this.dividerView = holderSrc.dividerView;
        this.titleView = holderSrc.titleView;
        this.rightTitleLayout = holderSrc.rightTitleLayout;
        this.rightTitle = holderSrc.rightTitle;
        this.rightPic = holderSrc.rightPic;
        this.rightVideoTime = holderSrc.rightVideoTime;
        this.relatedVideoContainer = holderSrc.relatedVideoContainer;
        this.abstractLayout = holderSrc.abstractLayout;
        this.abstractText = holderSrc.abstractText;
        this.commentContent = holderSrc.commentContent;
        this.infoLayout = holderSrc.infoLayout;
        this.infoCommentCount = holderSrc.infoCommentCount;
        this.infoTime = holderSrc.infoTime;
        this.infoSource = holderSrc.infoSource;
        this.infoLabel = holderSrc.infoLabel;
        this.infoPopIcon = holderSrc.infoPopIcon;
        this.infoSourceIcon = holderSrc.infoSourceIcon;
        this.infoAltMark = holderSrc.infoAltMark;
        this.rightInfoLayout = holderSrc.rightInfoLayout;
        this.rightCommentCount = holderSrc.rightCommentCount;
        this.rightSource = holderSrc.rightSource;
        this.rightLabel = holderSrc.rightLabel;
        this.rightPopIcon = holderSrc.rightPopIcon;
        this.rightSourceIcon = holderSrc.rightSourceIcon;
        this.rightAltMark = holderSrc.rightAltMark;
        this.largeImageLayout = holderSrc.largeImageLayout;
        this.largeImage = holderSrc.largeImage;
        this.largeImagePlayIcon = holderSrc.largeImagePlayIcon;
        this.largeVideoTime = holderSrc.largeVideoTime;
        this.multiImageLayout = holderSrc.multiImageLayout;
        this.multiImage0 = holderSrc.multiImage0;
        this.multiImage1 = holderSrc.multiImage1;
        this.multiImage2 = holderSrc.multiImage2;
        // The array itself is shared rather than rebuilt, so it keeps pointing at the same three
        // image views as multiImage0 to multiImage2.
        this.multiImages = holderSrc.multiImages;
        this.rightImageAdLayoutUnused = holderSrc.rightImageAdLayoutUnused;
        this.rightImageAdLayout = holderSrc.rightImageAdLayout;
        this.rightImageAdTitle = holderSrc.rightImageAdTitle;
        this.rightImageAdImage = holderSrc.rightImageAdImage;
        this.rightImageAdImageLayout = holderSrc.rightImageAdImageLayout;
        this.rightImageAdTag = holderSrc.rightImageAdTag;
        this.rightAdContainer = holderSrc.rightAdContainer;
        this.largeAdContainer = holderSrc.largeAdContainer;
        this.rightAdHolder = holderSrc.rightAdHolder;
        this.largeAdHolder = holderSrc.largeAdHolder;
        this.coverLayout = holderSrc.coverLayout;
        this.coverDuration = holderSrc.coverDuration;
        this.coverPlayIcon = holderSrc.coverPlayIcon;
        this.coverSource = holderSrc.coverSource;
        this.coverTitle = holderSrc.coverTitle;
        this.coverTopShadow = holderSrc.coverTopShadow;
        this.coverBottomShadow = holderSrc.coverBottomShadow;
        this.diggCount = holderSrc.diggCount;
        this.buryCount = holderSrc.buryCount;
        this.diggCommentCount = holderSrc.diggCommentCount;
        this.diggRepost = holderSrc.diggRepost;
        this.diggAnim = holderSrc.diggAnim;
        this.buryAnim = holderSrc.buryAnim;
        this.noDiggSource = holderSrc.noDiggSource;
        this.noDiggDuration = holderSrc.noDiggDuration;
        this.noDiggComment = holderSrc.noDiggComment;
        this.noDiggRepostButton = holderSrc.noDiggRepostButton;
        this.diggLayout = holderSrc.diggLayout;
        this.noDiggLayout = holderSrc.noDiggLayout;
    }

    /**
     * Runs on every bind, after applyNightTheme. It sets the divider for this item and brings
     * nightMode and the color filter up to date with the setting, even when no recolor happened.
     */
    protected void applyNightState() {
        // Divider visibility depends on the item, so it is set on each bind rather than only when
        // the theme changes.
        this.dividerView.setVisibility(this.item.hideDivider ? View.GONE : View.VISIBLE);
        this.nightMode = this.appSettings.isNightMode();
        this.nightColorFilter = this.nightMode ? AppSettings.getNightColorFilter() : null;
    }

    /**
     * A null item is ignored and leaves the previous item, position and listener in place. The
     * order matters: applyNightTheme must see the old nightMode to notice a change.
     * applyNightState overwrites nightMode, so it must run after it.
     */
    public void bindItem(FeedItem item, int position) {
        if (item != null) {
            this.item = item;
            this.position = position;
            applyNightTheme();
            applyNightState();
            applyTextSize();
            // Every bind registers the pre-draw listener once; recycle() removes that registration.
            this.contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
            this.contentsWrapper.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    /**
     * Recolors only when the setting differs from the theme last applied, so binding many items in
     * the same mode costs a single boolean check. Each section helper checks its own layout for
     * null. Sections not yet inflated are skipped here and themed by their inflate method later if
     * night mode is on then.
     */
    private void applyNightTheme() {
        if (this.nightMode != this.appSettings.isNightMode()) {
            this.nightMode = this.appSettings.isNightMode();
            this.nightColorFilter = this.nightMode ? AppSettings.getNightColorFilter() : null;
            this.titleView.setTextColor(this.resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_item_text"), this.nightMode)));
            ViewUtils2.setViewBackground(this.feedRoot, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), this.nightMode));
            this.dividerView.setBackgroundColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_divider"), this.nightMode));
            applyAbstractTheme();
            applyRightTitleTheme();
            applyRightInfoTheme();
            applyInfoTheme();
            applyDiggTheme();
            applyNoDiggTheme();
            applyMultiImageTheme();
            applyVideoTheme();
            applyCoverTheme();
            applyLargeImageAdTheme();
            applyRightImageAdTheme();
        }
    }

    /**
     * Keyed on largeImageLayout, but it also touches largeImage, largeImagePlayIcon and
     * largeVideoTime, which inflateLargeImageLayout finds in the same call.
     */
    private void applyVideoTheme() {
        if (this.largeImageLayout != null) {
            this.largeImage.setColorFilter(this.nightColorFilter);
            ViewUtils2.setViewBackground(this.largeImage, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), this.nightMode));
            this.largeImagePlayIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_playicon_video_selector"), this.nightMode));
            ViewUtils2.setViewBackground((View) this.largeVideoTime, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_video_time_length_bg"), this.nightMode));
            this.largeVideoTime.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi8"), this.nightMode));
            this.largeVideoTime.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_videoicon_textpage"), this.nightMode), 0, 0, 0);
        }
    }

    /**
     * Keyed on rightImageAdLayoutUnused, which inflateLargeImageAd sets, while largeImage gets its
     * own null check. It finishes with applyAdTheme, which themes whichever ad detail views the
     * holder-level fields currently hold.
     */
    protected final void applyLargeImageAdTheme() {
        if (this.rightImageAdLayoutUnused != null) {
            if (this.largeImage != null) {
                this.largeImage.setColorFilter(this.nightColorFilter);
            }
            ViewUtils2.setViewBackground(this.rightImageAdLayoutUnused, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_large_image_ad_info_layout_bg"), this.nightMode));
            applyAdTheme();
        }
    }

    /**
     * Keyed on rightImageAdLayout. The image and title it uses are found in the same
     * inflateRightImageAd call, so they are non-null whenever the layout is.
     */
    protected void applyRightImageAdTheme() {
        if (this.rightImageAdLayout != null) {
            this.rightImageAdImage.setColorFilter(this.nightColorFilter);
            this.rightImageAdTitle.setTextColor(this.resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_item_text"), this.nightMode)));
            applyAdTheme();
        }
    }

    /**
     * Each helper checks its own view for null, so this is harmless before any ad detail is
     * inflated. The app ad helper is asked to include the download views as well.
     */
    protected void applyAdTheme() {
        applyActionAdTheme();
        applyAppAdTheme(true);
        applyLbsAdTheme();
        applyAdActionTheme();
    }

    /**
     * The same placeholder background goes on all three images, and the night filter also tints
     * whatever bitmap they show later.
     */
    private void applyMultiImageTheme() {
        if (this.multiImageLayout != null) {
            int imageId = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), this.nightMode);
            ViewUtils2.setViewBackground(this.multiImage0, imageId);
            ViewUtils2.setViewBackground(this.multiImage1, imageId);
            ViewUtils2.setViewBackground(this.multiImage2, imageId);
            this.multiImage0.setColorFilter(this.nightColorFilter);
            this.multiImage1.setColorFilter(this.nightColorFilter);
            this.multiImage2.setColorFilter(this.nightColorFilter);
        }
    }

    /**
     * A single color state list resource colors the digg, bury and comment counts. Their icons are
     * set as left compound drawables on each count's text view.
     */
    private void applyDiggTheme() {
        if (this.diggLayout != null) {
            this.diggLayout.setBackgroundColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinmian4"), this.nightMode));
            int iconId = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_dig"), this.nightMode);
            this.diggCount.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            int iconId2 = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_bury"), this.nightMode);
            this.buryCount.setCompoundDrawablesWithIntrinsicBounds(iconId2, 0, 0, 0);
            int iconId3 = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_count"), this.nightMode);
            this.diggCommentCount.setCompoundDrawablesWithIntrinsicBounds(iconId3, 0, 0, 0);
            int color = NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_video_comments_info"), this.nightMode);
            this.diggCount.setTextColor(this.context.getResources().getColorStateList(color));
            this.buryCount.setTextColor(this.context.getResources().getColorStateList(color));
            this.diggCommentCount.setTextColor(this.context.getResources().getColorStateList(color));
            int iconId4 = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_repost"), this.nightMode);
            this.diggRepost.setImageResource(iconId4);
        }
    }

    /**
     * Uses the same background color, comment icon, repost icon and text color resources as
     * applyDiggTheme, applied to the no-digg section's views.
     */
    private void applyNoDiggTheme() {
        if (this.noDiggLayout != null) {
            Resources appResource = this.context.getResources();
            this.noDiggLayout.setBackgroundColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinmian4"), this.nightMode));
            int iconId = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_count"), this.nightMode);
            this.noDiggComment.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            int iconId2 = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_video_cover_comm_repost"), this.nightMode);
            this.noDiggRepostButton.setImageResource(iconId2);
            int color = NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_video_comments_info"), this.nightMode);
            this.noDiggSource.setTextColor(appResource.getColorStateList(color));
            this.noDiggDuration.setTextColor(appResource.getColorStateList(color));
            this.noDiggComment.setTextColor(appResource.getColorStateList(color));
        }
    }

    /**
     * Source, comment count and time share one text color. infoLabel and infoAltMark are not
     * recolored here.
     */
    private void applyInfoTheme() {
        if (this.infoLayout != null) {
            int color = NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), this.nightMode);
            this.infoSource.setTextColor(color);
            this.infoCommentCount.setTextColor(color);
            this.infoTime.setTextColor(color);
            this.infoPopIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_dislikeicon_textpage"), this.nightMode));
            this.infoSourceIcon.setColorFilter(this.nightColorFilter);
        }
    }

    /**
     * rightPic gets both the placeholder background and the night filter, as the large and multi
     * images do.
     */
    private void applyRightTitleTheme() {
        if (this.rightTitleLayout != null) {
            this.rightTitle.setTextColor(this.resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_item_text"), this.nightMode)));
            int imageId = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), this.nightMode);
            ViewUtils2.setViewBackground(this.rightPic, imageId);
            ViewUtils2.setViewBackground((View) this.rightVideoTime, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_video_time_length_bg"), this.nightMode));
            this.rightVideoTime.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi8"), this.nightMode));
            this.rightVideoTime.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_videoicon_textpage"), this.nightMode), 0, 0, 0);
            this.rightPic.setColorFilter(this.nightColorFilter);
        }
    }

    private void applyRightInfoTheme() {
        if (this.rightInfoLayout != null) {
            int color = NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), this.nightMode);
            this.rightSource.setTextColor(color);
            this.rightCommentCount.setTextColor(color);
            this.rightPopIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_dislikeicon_textpage"), this.nightMode));
            this.rightSourceIcon.setColorFilter(this.nightColorFilter);
        }
    }

    /**
     * The abstract and the comment take different text color resources, and the comment also gets
     * a themed background drawable.
     */
    private void applyAbstractTheme() {
        if (this.abstractLayout != null) {
            this.abstractText.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), this.nightMode));
            this.commentContent.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi1"), this.nightMode));
            this.commentContent.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_comment_content_bg"), this.nightMode));
        }
    }

    /**
     * Reads the font size preference as an index into the ApiUrls size tables; any value outside 0
     * to 3 falls back to 0, so each table needs at least four entries. Titles use the first table,
     * the abstract the second and the comment the fourth. titleView is dereferenced directly,
     * while each optional view is sized only once inflated.
     */
    protected void applyTextSize() {
        int size = this.appSettings.getFontSizePref();
        if (size < 0 || size > 3) {
            size = 0;
        }
        this.titleView.setTextSize(ApiUrls.CATEGORY_TYPE_IDS_1[size]);
        if (this.rightTitle != null) {
            this.rightTitle.setTextSize(ApiUrls.CATEGORY_TYPE_IDS_1[size]);
        }
        if (this.abstractText != null) {
            this.abstractText.setTextSize(ApiUrls.CATEGORY_TYPE_IDS_2[size]);
        }
        if (this.commentContent != null) {
            this.commentContent.setTextSize(ApiUrls.CATEGORY_TYPE_IDS_4[size]);
        }
        if (this.rightImageAdTitle != null) {
            this.rightImageAdTitle.setTextSize(ApiUrls.CATEGORY_TYPE_IDS_1[size]);
        }
    }

    /**
     * Shows either the item's source icon or its source text, never both. With an icon, the text
     * view is hidden (8 is View.GONE) and the image is shown (0) and sized. Without one, the image
     * is hidden and bindSource decides the text. Nothing changes when no item is bound.
     */
    protected void bindImageOrTitle(ImageView imageView, TextView textView) {
        if (this.item != null) {
            ImageInfo imageInfo = this.item.sourceIcon;
            if (imageInfo != null) {
                ViewUtils2.setViewVisibility(textView, 8);
                ViewUtils2.setViewVisibility(imageView, 0);
                bindImageSize(imageInfo, imageView);
                return;
            }
            ViewUtils2.setViewVisibility(imageView, 8);
            bindSource(textView);
        }
    }

    // Scales the source icon to the fixed icon height, capped at the maximum width
    protected void bindImageSize(ImageInfo imageInfo, ImageView imageView) {
        if (imageInfo != null && imageView != null) {
            // Example: a sourceIconHeight of 30 and a 120x40 icon give rate 0.75 and width 90,
            // which is then capped at sourceIconMaxWidth. If mHeight is 0 the float division
            // yields Infinity. A positive mWidth then casts to Integer.MAX_VALUE and is capped,
            // while an mWidth of 0 gives NaN, which casts to 0.
            float rate = (1.0f * this.sourceIconHeight) / imageInfo.mHeight;
            int width = (int) (imageInfo.mWidth * rate);
            if (width > this.sourceIconMaxWidth) {
                width = this.sourceIconMaxWidth;
            }
            // The image view must already have layout params, as views inflated into a parent do;
            // the params are edited and set back.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // A zero or negative width, or a non-positive icon height, falls back to the fixed
            // source icon width dimension while keeping the icon height.
            if (width <= 0 || this.sourceIconHeight <= 0) {
                params.height = this.sourceIconHeight;
                params.width = this.context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_source_icon_width"));
            } else {
                params.height = this.sourceIconHeight;
                params.width = width;
            }
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Takes sourceName first, then source, as the text. A hidden source, an empty result, no item
     * or no text view leaves the view GONE. Otherwise the view is shown and passed with the item's
     * label style id and the text to CategoryLabels.applyLabelStyle.
     */
    protected void bindSource(TextView textView) {
        String source;
        if (this.item != null && textView != null && !this.item.isSourceHidden()) {
            if (!StringUtils.isEmpty(this.item.sourceName)) {
                source = this.item.sourceName;
            } else if (!StringUtils.isEmpty(this.item.source)) {
                source = this.item.source;
            } else {
                source = null;
            }
            int labelId = this.item.labelStyle;
            if (StringUtils.isEmpty(source)) {
                ViewUtils2.setViewVisibility(textView, 8);
                return;
            }
            ViewUtils2.setViewVisibility(textView, 0);
            CategoryLabels.applyLabelStyle(this.context, textView, labelId, source);
            return;
        }
        ViewUtils2.setViewVisibility(textView, 8);
    }

    /**
     * displayMode 1 always hides the view; otherwise it is VISIBLE only for list types 1 and 3.
     * Example: displayMode 0 with listType 3 shows it, and with listType 2 hides it.
     */
    protected void bindVisibilityByMode(View view) {
        switch (this.displayMode) {
            case 1:
                ViewUtils2.setViewVisibility(view, 8);
                return;
            default:
                ViewUtils2.setViewVisibility(view, isLargeImageStyle() ? 0 : 8);
                return;
        }
    }

    /**
     * Unlike the other binders it reads item without a null check, so a bound item is required; a
     * null text view is ignored. The text is set only when the item reports its label as visible.
     * Otherwise the view goes GONE and keeps whatever text it had.
     */
    protected void bindTextIfVisible(TextView textView, String text) {
        if (textView != null) {
            if (!this.item.isLabelVisible()) {
                ViewUtils2.setViewVisibility(textView, 8);
                return;
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    protected boolean isLargeImageStyle() {
        switch (this.listType) {
            case 1:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * This and the next two predicates all return true only for listType 1; every other list type
     * gives false.
     */
    protected boolean isStyleOne() {
        switch (this.listType) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    protected boolean isStyleTwo() {
        switch (this.listType) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    protected boolean isStyleThree() {
        switch (this.listType) {
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * Undoes what bindItem registers: the pre-draw listener comes off the wrapper. Any touch
     * delegate on the wrapper is cleared so a delegated touch area does not carry over to the next
     * item. Needs contentsWrapper to be set by bindViews or rebind.
     */
    @Override
    public void recycle() {
        this.contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        this.contentsWrapper.setTouchDelegate(null);
    }

    /**
     * Inflates the info stub once; the null check on infoLayout makes later calls no-ops, which
     * matters because a ViewStub can be inflated only once. Theme is applied right away only in
     * night mode. In day mode the views keep the look they were inflated with, and the same holds
     * for the other section inflaters below.
     */
    protected void inflateInfoLayout() {
        if (this.infoLayout == null) {
            this.infoLayout = ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_info_layout_stub"))).inflate();
            this.infoCommentCount = (TextView) this.infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_count"));
            this.infoTime = (TextView) this.infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_time"));
            this.infoSource = (TextView) this.infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_source"));
            this.infoLabel = (TextView) this.infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_label"));
            this.infoPopIcon = (ImageView) this.infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_popicon"));
            this.infoSourceIcon = (ImageView) this.infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_source_icon"));
            this.infoAltMark = (ImageView) this.infoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_alt_mark"));
            if (this.nightMode) {
                applyInfoTheme();
            }
        }
    }

    /**
     * Same lazy pattern for the no-digg stub, which is looked up under feedRoot.
     */
    protected void inflateNoDiggLayout() {
        if (this.noDiggLayout == null) {
            this.noDiggLayout = ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_no_digg_info_layout_stub"))).inflate();
            this.noDiggSource = (TextView) this.noDiggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_source_in_no_digg"));
            this.noDiggDuration = (TextView) this.noDiggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_duration_in_no_digg"));
            this.noDiggRepostButton = (ImageButton) this.noDiggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_repost_in_no_digg"));
            this.noDiggComment = (TextView) this.noDiggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_comment_in_no_digg"));
            if (this.nightMode) {
                applyNoDiggTheme();
            }
        }
    }

    /**
     * The cover stub lives inside the large image layout, so inflateLargeImageLayout must have run
     * first; otherwise largeImageLayout is null and the lookup throws.
     */
    protected void inflateCoverLayout() {
        if (this.coverLayout == null) {
            this.coverLayout = (ViewGroup) ((ViewStub) this.largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_video_cover_layout_stub"))).inflate();
            this.coverDuration = (TextView) this.coverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_duration"));
            this.coverPlayIcon = (ImageView) this.coverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_play_icon"));
            this.coverSource = (TextView) this.coverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_source"));
            this.coverTitle = (TextView) this.coverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_title"));
            this.coverTopShadow = this.coverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_top_shaow"));
            this.coverBottomShadow = this.coverLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_bottom_shaow"));
            if (this.nightMode) {
                applyCoverTheme();
            }
        }
    }

    /**
     * Title, source and duration all take the same cover text color resource.
     */
    private void applyCoverTheme() {
        if (this.coverLayout != null) {
            this.coverTitle.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_article_video_cover_txt_color"), this.nightMode));
            this.coverSource.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_article_video_cover_txt_color"), this.nightMode));
            this.coverDuration.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_article_video_cover_txt_color"), this.nightMode));
        }
    }

    /**
     * Inflates the large image section that both the cover layout and the large-image ad build on.
     * It also finds relatedVideoContainer, which applyVideoTheme leaves untouched.
     */
    protected void inflateLargeImageLayout() {
        if (this.largeImageLayout == null) {
            this.largeImageLayout = (ViewGroup) ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image_layout_stub"))).inflate();
            this.largeImage = (ImageView) this.largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image"));
            this.largeImagePlayIcon = (ImageView) this.largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image_video_play"));
            this.largeVideoTime = (TextView) this.largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_large_video_time"));
            this.relatedVideoContainer = (ViewGroup) this.largeImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_related_video_container"));
            if (this.nightMode) {
                applyVideoTheme();
            }
        }
    }

    /**
     * Slot 1 uses the right-image ad container and holder, slot 2 the large-image ones. Any other
     * slot, or a slot whose ad section is not inflated yet, inflates nothing. The inflated text
     * view is stored both on this holder and on that slot's AdHolder, so the holder-level field
     * points at the slot inflated last. The theme is applied in every case.
     */
    protected void bindActionAdSlot(int slot) {
        ViewGroup adInfoLayout = null;
        AdHolder adHolder = null;
        switch (slot) {
            case 1:
                adInfoLayout = this.rightAdContainer;
                adHolder = this.rightAdHolder;
                break;
            case 2:
                adInfoLayout = this.largeAdContainer;
                adHolder = this.largeAdHolder;
                break;
        }
        if (!(adInfoLayout == null || adHolder == null)) {
            ViewStub appAdInfoStub = (ViewStub) adInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_action_ad_info_layout_viewstub"));
            // A null stub leaves both the holder field and the AdHolder field as they were.
            if (appAdInfoStub != null) {
                this.actionAdInfo = (TextView) appAdInfoStub.inflate();
                adHolder.actionAdInfo = this.actionAdInfo;
            }
        }
        applyActionAdTheme();
    }

    /**
     * Uses the same secondary text color resource as the info row, the app ad and the download
     * texts.
     */
    protected void applyActionAdTheme() {
        if (this.actionAdInfo != null) {
            int sourceCommentColor = NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), this.nightMode);
            this.actionAdInfo.setTextColor(sourceCommentColor);
        }
    }

    /**
     * Uses the same slot lookup as bindActionAdSlot. The download layout is inflated only when
     * asked, and only for a valid, inflated slot. The theme call receives the same flag, so
     * download views are themed only when requested.
     */
    protected void inflateAppAdInfo(boolean inflateDownload, int slot) {
        ViewGroup adInfoLayout = null;
        AdHolder adHolder = null;
        switch (slot) {
            case 1:
                adInfoLayout = this.rightAdContainer;
                adHolder = this.rightAdHolder;
                break;
            case 2:
                adInfoLayout = this.largeAdContainer;
                adHolder = this.largeAdHolder;
                break;
        }
        if (!(adInfoLayout == null || adHolder == null)) {
            ViewStub appAdInfoStub = (ViewStub) adInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_app_ad_info_layout_viewstub"));
            if (appAdInfoStub != null) {
                this.appAdInfoLayout = (ViewGroup) appAdInfoStub.inflate();
                this.appAdName = (TextView) this.appAdInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_name_tv"));
                this.appAdDetail = (TextView) this.appAdInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_detail_info_tv"));
                adHolder.appAdInfoLayout = this.appAdInfoLayout;
                adHolder.appAdName = this.appAdName;
                adHolder.appAdDetail = this.appAdDetail;
            }
            if (inflateDownload) {
                inflateAdDownloadLayout(slot);
            }
        }
        applyAppAdTheme(inflateDownload);
    }

    /**
     * appAdName and appAdDetail are found together with appAdInfoLayout, so the single null check
     * on the layout covers all three.
     */
    protected void applyAppAdTheme(boolean withDownload) {
        if (this.appAdInfoLayout != null) {
            int nightColor = NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), this.nightMode);
            this.appAdName.setTextColor(nightColor);
            this.appAdDetail.setTextColor(nightColor);
            if (withDownload) {
                applyAdDownloadTheme();
            }
        }
    }

    /**
     * Inflates one slot's download progress stub and mirrors its three child views onto that
     * slot's AdHolder. It applies no theme itself; inflateAppAdInfo does that after calling it.
     */
    protected void inflateAdDownloadLayout(int slot) {
        ViewGroup adInfoLayout = null;
        AdHolder holder = null;
        switch (slot) {
            case 1:
                adInfoLayout = this.rightAdContainer;
                holder = this.rightAdHolder;
                break;
            case 2:
                adInfoLayout = this.largeAdContainer;
                holder = this.largeAdHolder;
                break;
        }
        if (!(adInfoLayout == null || holder == null)) {
            ViewStub downloadStub = (ViewStub) adInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_download_progress_layout_viewstub"));
            if (downloadStub != null) {
                this.adDownloadLayout = (ViewGroup) downloadStub.inflate();
                this.adDownloadSize = (TextView) this.adDownloadLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_download_size"));
                this.adDownloadStatus = (TextView) this.adDownloadLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_download_status"));
                this.adDownloadProgress = (ProgressBar) this.adDownloadLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_download_progress"));
                holder.downloadLayout = this.adDownloadLayout;
                holder.downloadSize = this.adDownloadSize;
                holder.downloadStatus = this.adDownloadStatus;
                holder.downloadProgress = this.adDownloadProgress;
            }
        }
    }

    protected void applyAdDownloadTheme() {
        if (this.adDownloadLayout != null) {
            int nightColor = NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), this.nightMode);
            this.adDownloadSize.setTextColor(nightColor);
            this.adDownloadStatus.setTextColor(nightColor);
            Drawable drawable = this.resources.getDrawable(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ad_download_progress_bar_horizontal"), this.nightMode));
            // The bounds of the current progress drawable are saved before the swap and put back
            // on the new one, so it draws at the old size without waiting for a new layout.
            Rect rect = this.adDownloadProgress.getProgressDrawable().getBounds();
            this.adDownloadProgress.setProgressDrawable(drawable);
            this.adDownloadProgress.getProgressDrawable().setBounds(rect);
        }
    }

    /**
     * Same slot lookup again. In applyLbsAdTheme the current price takes a different color
     * resource from the address, origin price and sold count.
     */
    protected void inflateLbsAdLayout(int slot) {
        ViewGroup adInfoLayout = null;
        AdHolder adHolder = null;
        switch (slot) {
            case 1:
                adInfoLayout = this.rightAdContainer;
                adHolder = this.rightAdHolder;
                break;
            case 2:
                adInfoLayout = this.largeAdContainer;
                adHolder = this.largeAdHolder;
                break;
        }
        if (!(adInfoLayout == null || adHolder == null)) {
            ViewStub lbsStub = (ViewStub) adInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_info_layout_viewstub"));
            if (lbsStub != null) {
                this.lbsAdLayout = (ViewGroup) lbsStub.inflate();
                this.lbsAdAddress = (TextView) this.lbsAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_address_info_tv"));
                this.lbsAdOriginPrice = (TextView) this.lbsAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_origin_price_tv"));
                this.lbsAdSoldNumber = (TextView) this.lbsAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_sold_number_tv"));
                this.lbsAdCurrentPrice = (TextView) this.lbsAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_lbs_ad_current_price_tv"));
                adHolder.lbsAdLayout = this.lbsAdLayout;
                adHolder.lbsAddress = this.lbsAdAddress;
                adHolder.lbsOriginPrice = this.lbsAdOriginPrice;
                adHolder.lbsSoldNumber = this.lbsAdSoldNumber;
                adHolder.lbsCurrentPrice = this.lbsAdCurrentPrice;
            }
        }
        applyLbsAdTheme();
    }

    protected void applyLbsAdTheme() {
        if (this.lbsAdLayout != null) {
            int textNightColor = NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), this.nightMode);
            this.lbsAdAddress.setTextColor(textNightColor);
            this.lbsAdOriginPrice.setTextColor(textNightColor);
            this.lbsAdSoldNumber.setTextColor(textNightColor);
            int priceNightColor = NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi4"), this.nightMode);
            this.lbsAdCurrentPrice.setTextColor(priceNightColor);
        }
    }

    /**
     * Unlike the other slot methods, this one finds existing views instead of inflating a stub,
     * and does so only once per AdHolder. When that holder already has actionLayout, the
     * holder-level fields keep whatever values they had from earlier calls.
     */
    protected void bindAdActionButton(int slot) {
        ViewGroup adInfoLayout = null;
        AdHolder holder = null;
        switch (slot) {
            case 1:
                adInfoLayout = this.rightAdContainer;
                holder = this.rightAdHolder;
                break;
            case 2:
                adInfoLayout = this.largeAdContainer;
                holder = this.largeAdHolder;
                break;
        }
        if (!(adInfoLayout == null || holder == null || holder.actionLayout != null)) {
            this.adActionLayout = (LinearLayout) adInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_action_btn_layout"));
            holder.actionLayout = this.adActionLayout;
            this.adActionText = (TextView) adInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_action_ad_tv"));
            holder.actionText = this.adActionText;
            this.adActionIcon = (ImageView) adInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_action_ad_icon"));
            holder.actionIcon = this.adActionIcon;
        }
        applyAdActionTheme();
    }

    /**
     * The text and the icon get their own null checks because each is looked up separately from
     * the layout.
     */
    protected void applyAdActionTheme() {
        if (this.adActionLayout != null) {
            this.adActionLayout.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ad_action_btn_begin_bg"), this.nightMode));
            if (this.adActionText != null) {
                this.adActionText.setTextColor(this.resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ad_action_btn_begin_text_color"), this.nightMode)));
            }
            if (this.adActionIcon != null) {
                this.adActionIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_callicon_ad_textpage"), this.nightMode));
            }
        }
    }

    /**
     * Ensures the large image section exists first, since the theme step filters largeImage. It
     * then inflates the ad info stub, takes its ad container and pairs it with a fresh AdHolder
     * for slot 2. Unlike the plain section inflaters, it themes whether or not night mode is on.
     */
    protected void inflateLargeImageAd() {
        if (this.rightImageAdLayoutUnused == null) {
            inflateLargeImageLayout();
            this.rightImageAdLayoutUnused = (ViewGroup) ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image_ad_info_layout_stub"))).inflate();
            this.largeAdContainer = (ViewGroup) this.rightImageAdLayoutUnused.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_info_layout"));
            this.largeAdHolder = new AdHolder();
            applyLargeImageAdTheme();
        }
    }

    /**
     * Counterpart for slot 1. It inflates the right-image ad stub, finds its title, image, image
     * frame, tag and ad container, pairs the container with a new AdHolder, and themes
     * unconditionally.
     */
    protected void inflateRightImageAd() {
        if (this.rightImageAdLayout == null) {
            this.rightImageAdLayout = (ViewGroup) ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_layout_stub"))).inflate();
            this.rightImageAdTitle = (TextView) this.rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_title"));
            this.rightImageAdImage = (ImageView) this.rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_image"));
            this.rightImageAdImageLayout = (RelativeLayout) this.rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_image_layout"));
            this.rightImageAdTag = (TextView) this.rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_ad_image_tag_icon"));
            this.rightAdContainer = (ViewGroup) this.rightImageAdLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_info_layout"));
            this.rightAdHolder = new AdHolder();
            applyRightImageAdTheme();
        }
    }

    /**
     * Finds the digg, bury and comment counts, the repost icon and the two ActionAnimView views of
     * the digg section.
     */
    protected void inflateDiggLayout() {
        if (this.diggLayout == null) {
            this.diggLayout = ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_info_layout_stub"))).inflate();
            this.buryCount = (TextView) this.diggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_bury"));
            this.diggCount = (TextView) this.diggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_digg"));
            this.diggCommentCount = (TextView) this.diggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_comment_count"));
            this.diggRepost = (ImageView) this.diggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_repost"));
            this.diggAnim = (ActionAnimView) this.diggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_digg_anim"));
            this.buryAnim = (ActionAnimView) this.diggLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_cover_action_bury_anim"));
            if (this.nightMode) {
                applyDiggTheme();
            }
        }
    }

    /**
     * Besides the lazy inflate, it hands commentContent to feedRoot through setCommentView; this
     * happens once, on first inflate.
     */
    protected void inflateAbstractLayout() {
        if (this.abstractLayout == null) {
            this.abstractLayout = (ViewGroup) ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_abstract_comment_stub"))).inflate();
            this.abstractText = (TextView) this.abstractLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_item_abstract"));
            this.commentContent = (TextView) this.abstractLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_content"));
            this.feedRoot.setCommentView(this.commentContent);
            if (this.nightMode) {
                applyAbstractTheme();
            }
        }
    }

    /**
     * Builds multiImages in index order and forces each image to multiImageWidth by
     * multiImageHeight. The params are edited in place right after inflation, before these views
     * have been laid out.
     */
    protected void inflateMultiImageLayout() {
        if (this.multiImageLayout == null) {
            this.multiImageLayout = ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_multi_image_layout_stub"))).inflate();
            this.multiImage0 = (ImageView) this.multiImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_0"));
            this.multiImage1 = (ImageView) this.multiImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_1"));
            this.multiImage2 = (ImageView) this.multiImageLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_2"));
            this.multiImages = new ImageView[3];
            this.multiImages[0] = this.multiImage0;
            this.multiImages[1] = this.multiImage1;
            this.multiImages[2] = this.multiImage2;
            ImageView[] imageViewArr = this.multiImages;
            int length = imageViewArr.length;
            for (int i = 0; i < length; i++) {
                ViewGroup.LayoutParams params = imageViewArr[i].getLayoutParams();
                params.width = this.multiImageWidth;
                params.height = this.multiImageHeight;
            }
            if (this.nightMode) {
                applyMultiImageTheme();
            }
        }
    }

    /**
     * Same lazy pattern for the right-title section: title, picture and video time, with night
     * theme applied only when nightMode is on.
     */
    protected void inflateRightTitleLayout() {
        if (this.rightTitleLayout == null) {
            this.rightTitleLayout = (ViewGroup) ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_right_title_layout_stub"))).inflate();
            this.rightTitle = (TextView) this.rightTitleLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_title"));
            this.rightPic = (ImageView) this.rightTitleLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_pic"));
            this.rightVideoTime = (TextView) this.rightTitleLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_video_time"));
            if (this.nightMode) {
                applyRightTitleTheme();
            }
        }
    }

    /**
     * Same lazy pattern for the right-info section. rightLabel and rightAltMark are found here but
     * not recolored by applyRightInfoTheme.
     */
    protected void inflateRightInfoLayout() {
        if (this.rightInfoLayout == null) {
            this.rightInfoLayout = ((ViewStub) this.feedRoot.findViewById(ResourcesId.inst().getId("id", "jrtt_right_info_layout_stub"))).inflate();
            this.rightCommentCount = (TextView) this.rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_comment_count"));
            this.rightSource = (TextView) this.rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_source"));
            this.rightLabel = (TextView) this.rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_label"));
            this.rightPopIcon = (ImageView) this.rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_popicon"));
            this.rightSourceIcon = (ImageView) this.rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_source_icon"));
            this.rightAltMark = (ImageView) this.rightInfoLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_right_alt_mark"));
            if (this.nightMode) {
                applyRightInfoTheme();
            }
        }
    }

    /**
     * Stamps the item with the current time in milliseconds and persists it through the cache
     * manager. Nothing happens for a null context or item, or when loadState returns null.
     * cellType 0 writes the embedded Article and cellType 3 the ArticleItem, each only if present;
     * every other type writes the FeedItem itself. The item's own timestamp is set even when the
     * embedded entity is null and nothing is written.
     */
    public static void recordRead(Context context, FeedItem item) {
        ArticleCacheManager dbHelper;
        if (context != null && item != null && (dbHelper = ArticleCacheManager.loadState(context)) != null) {
            long now = System.currentTimeMillis();
            item.setReadTimestamp(now);
            if (item.cellType == 0) {
                Article article = item.article;
                if (article != null) {
                    article.mReadTimestamp = now;
                    dbHelper.updateArticle(article);
                }
            } else if (item.cellType == 3) {
                ArticleItem articleItem = item.articleItem;
                if (articleItem != null) {
                    articleItem.mReadTimestamp = now;
                    dbHelper.updateArticleItem(articleItem);
                }
            } else {
                dbHelper.updateFeedItem(item);
            }
        }
    }

    /**
     * Only positive sizes are applied, so 0 or the negative MATCH_PARENT and WRAP_CONTENT
     * constants leave that dimension unchanged. For example, (300, -1) changes only the width. A
     * view without layout params is left alone.
     */
    protected static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
            view.setLayoutParams(params);
        }
    }

    // Colors the keyword ranges given as start/end pairs; at most 20 offsets are used
    protected static CharSequence highlightKeywords(Context context, String text, int[] highlights, boolean nightMode) {
        // An odd count would leave a start offset without an end, so it is rejected along with
        // null or empty input, and the text comes back unchanged.
        if (text == null || text.length() <= 0 || highlights == null || highlights.length <= 0 || highlights.length % 2 != 0) {
            return text;
        }
        int len = text.length();
        // At most 20 offsets, that is 10 ranges, are used; with 22 offsets the last pair is
        // ignored.
        int count = 20;
        if (highlights.length <= 20) {
            count = highlights.length;
        }
        int prevEnd = 0;
        SpannableString hightlightedText = new SpannableString(text);
        for (int i = 1; i < count; i += 2) {
            int start = highlights[i - 1];
            int end = highlights[i];
            // Ranges must be ascending, non-overlapping and inside the text; any bad pair returns
            // the plain text and drops spans already set. Example: text of length 10 with
            // {0,3,5,8} colors [0,3) and [5,8). {0,3,2,5} fails because 2 is below the previous
            // end of 3.
            if (start < prevEnd || start >= len || end <= start || end > len) {
                return text;
            }
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a range
            // is not colored. The highlight color is resolved for the current mode on each pair.
            hightlightedText.setSpan(new ForegroundColorSpan(NightModeManager.getColor2(context, ResourcesId.inst().getId("color", "jrtt_search_keyword_highlight"), nightMode)), start, end, 33);
            prevEnd = end;
        }
        return hightlightedText;
    }

    /**
     * Prepares an image view for loading. The old drawable is cleared first so a reused view does
     * not show the previous item's picture. A null image or key clears the plain tag and makes the
     * view INVISIBLE (4), keeping its space. Otherwise the view is shown, enabled, tagged with the
     * ImageInfo under a fixed key, and its background drawable is reset to level 0.
     */
    protected static void setImageInfo(ImageView view, ImageInfo image) {
        view.setImageDrawable(null);
        if (image == null || image.mKey == null) {
            // Only the plain tag is cleared here. Any keyed ImageInfo left from before is ignored
            // by getImageInfo because the view is no longer VISIBLE.
            view.setTag(null);
            ViewUtils2.setViewVisibility(view, 4);
            return;
        }
        ViewUtils2.setViewVisibility(view, 0);
        view.setEnabled(true);
        view.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), image);
        Drawable d = view.getBackground();
        if (d != null) {
            d.setLevel(0);
        }
    }

    /**
     * Returns the ImageInfo stored by setImageInfo, or null for a null view, a view that is not
     * VISIBLE, or a keyed tag of another type.
     */
    protected static ImageInfo getImageInfo(ImageView view) {
        ImageInfo imageInfo = null;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            Object tag = view.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"));
            imageInfo = tag instanceof ImageInfo ? (ImageInfo) tag : null;
        }
        return imageInfo;
    }

    /**
     * A null view or listener is ignored, so an existing listener cannot be cleared through this
     * method.
     */
    public void setClickAction(View slot, View.OnClickListener clickListener) {
        if (!(slot == null || clickListener == null)) {
            slot.setOnClickListener(clickListener);
        }
    }

    /**
     * Per-slot cache of one ad section's detail views, filled by the slot methods as each stub is
     * inflated or its views are found. As an inner class, each instance keeps a reference to the
     * holder that created it.
     */
    class AdHolder {
        public LinearLayout actionLayout;
        public TextView actionAdInfo;
        public TextView actionText;
        public ImageView actionIcon;
        public TextView appAdDetail;
        public TextView appAdName;
        public ViewGroup appAdInfoLayout;
        public ViewGroup downloadLayout;
        public ProgressBar downloadProgress;
        public TextView downloadSize;
        public TextView downloadStatus;
        public TextView lbsAddress;
        public TextView lbsCurrentPrice;
        public TextView lbsOriginPrice;
        public ViewGroup lbsAdLayout;
        public TextView lbsSoldNumber;

        AdHolder() {
        }
    }

    // feed: the names the adapter calls

    /** bindViews under the name its callers use. */
    public void initViews(View view) {
        bindViews(view);
    }

    /** rebind under the name its callers use. */
    public void copyFrom(BaseItemViewHolder holderSrc) {
        rebind(holderSrc);
    }

    /** bindItem under the name its callers use. */
    public void bind(FeedItem item, int position) {
        bindItem(item, position);
    }

    /** setImageInfo with the image first, as the holders call it. */
    protected void setImageInfo(ImageInfo image, ImageView view) {
        setImageInfo(view, image);
    }

    /** setImageInfo under the name its callers use. */
    protected void bindImage(ImageView view, ImageInfo image) {
        // Goes through the instance overload above, which swaps the arguments back before calling
        // the static setImageInfo.
        setImageInfo(image, view);
    }
}
