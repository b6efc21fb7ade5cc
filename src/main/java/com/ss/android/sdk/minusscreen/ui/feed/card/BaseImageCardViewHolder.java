/*
 * Shared base for feed cards that show either a small right-hand image or a large image, chosen
 * per subclass by the int that applyDiggTheme returns (1 small, 2 large, any other value skips
 * image work). bindImageInfo either loads the image at once or, while the shared pendingLoadFlag
 * is set, stores the ImageInfo as a view tag under jrtt_tag_image_info, shows a placeholder
 * background and marks the card selected. pausePlayback later loads from getImageInfo for that
 * view, and both load methods clear the tag after handing the image to a loader. recycle detaches
 * the click listeners, releases images through applyCoverTheme and resets visibility so the holder
 * can be bound again, while subclasses supply the abstract hooks.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import com.ss.android.sdk.minusscreen.ui.feed.ScrollPlayable;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.app.CategoryLabels;
import com.ss.android.common.util.DisplayHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseImageCardViewHolder extends BaseItemViewHolder implements ScrollPlayable {

    /**
     * Loader for largeImage; loadLargeImage, applyCoverTheme and pausePlayback use it only in the
     * type-2 path.
     */
    protected ImageLoader2 imageLoader;
    /**
     * Used only for the small right image, rightImageAdImage, in the type-1 path.
     */
    protected ArticleDataSource secondaryImageLoader;
    /**
     * Called by bindImageSize after the superclass sizing; when it is null, bindImageSize does
     * nothing, not even the superclass step.
     */
    protected ArticleDataSource imageCallback;

    /**
     * Holds the commentGroupId constructor argument; nothing in this class reads it.
     */
    protected int layoutMode;

    /**
     * Set to true while an image load waits on pendingLoadFlag and false once it loads; exposed
     * through isPlaying and setPlaying.
     */
    boolean selected;

    /**
     * Shared with the caller; a null flag is read as false, so images load at once.
     */
    AtomicBoolean pendingLoadFlag;

    /**
     * One instance of each listener per holder; applyMultiImageTheme attaches them and recycle
     * sets the views back to null.
     */
    final View.OnClickListener popIconClickListener = new CardPopIconClickListener(this);
    final View.OnClickListener itemClickListener = new CardItemClickListener(this);

    /**
     * Delegates to the full constructor with defaultImageId 0.
     */
    public BaseImageCardViewHolder(Context context, DisplayHelper imageOptions, FeedActionListener actionListener, BaseArticleActionHelper articleActionHelper, ImageLoader2 imageLoader, ArticleDataSource secondaryImageLoader, ArticleDataSource imageCallback, int nightMode, CardSettings appSetting, int cellWidth, int logDiggType, int rightImageLogDiggType, int maxDiggTitleLines, int commentGroupId, AtomicBoolean pendingLoadFlag) {
        this(context, imageOptions, actionListener, articleActionHelper, imageLoader, secondaryImageLoader, imageCallback, nightMode, appSetting, cellWidth, logDiggType, rightImageLogDiggType, maxDiggTitleLines, commentGroupId, pendingLoadFlag, 0);
    }

    public BaseImageCardViewHolder(Context context, DisplayHelper imageOptions, FeedActionListener actionListener, BaseArticleActionHelper articleActionHelper, ImageLoader2 imageLoader, ArticleDataSource secondaryImageLoader, ArticleDataSource imageCallback, int nightMode, CardSettings appSetting, int cellWidth, int logDiggType, int rightImageLogDiggType, int maxDiggTitleLines, int commentGroupId, AtomicBoolean pendingLoadFlag, int defaultImageId) {
        super(context, imageOptions, actionListener, articleActionHelper, nightMode, appSetting, cellWidth, logDiggType, rightImageLogDiggType, maxDiggTitleLines, defaultImageId);
        // The commentGroupId argument is stored as layoutMode rather than passed to the
        // superclass.
        this.layoutMode = commentGroupId;
        this.imageLoader = imageLoader;
        this.secondaryImageLoader = secondaryImageLoader;
        this.imageCallback = imageCallback;
        this.pendingLoadFlag = pendingLoadFlag;
    }

    @Override
    protected void applyNightState() {
        super.applyNightState();

        // Runs after the superclass work; recycle passes infoLayout View.GONE again.
        ViewUtils2.b(infoLayout, View.VISIBLE);

    }

    /**
     * With largeCoverAd true the unused right layout and the large layout get VISIBLE and the
     * right ad layout GONE; false flips all three, and both ad containers get VISIBLE either way.
     */
    protected void updateVisibility(boolean largeCoverAd) {
        ViewUtils2.b(rightImageAdLayoutUnused, largeCoverAd ? View.VISIBLE: View.GONE);
        ViewUtils2.b(largeImageLayout, largeCoverAd ? View.VISIBLE: View.GONE);
        ViewUtils2.b(rightImageAdLayout, largeCoverAd ? View.GONE : View.VISIBLE);
        ViewUtils2.b(rightAdContainer, View.VISIBLE);
        ViewUtils2.b(largeAdContainer, View.VISIBLE);
    }

    protected void bindImageInfo(ImageInfo image) {
        if (image == null) {
            return;
        }

        // A null flag counts as not pending.
        boolean pending = pendingLoadFlag != null ? pendingLoadFlag.get() : false;

        // Only results 1 and 2 do anything; any other value leaves the views and selected
        // untouched.
        switch (applyDiggTheme()) {
            case 1:
                if (rightImageAdImage != null) {
                    // The subclass hook runs before the small image is loaded or deferred.
                    getCardType();

                    // Not pending: load now and clear selected. Pending: keep the ImageInfo in the
                    // view tag and show the placeholder resolved for nightMode, so pausePlayback
                    // can load it later.
                    if (!pending) {
                        selected = false;
                        loadSmallImage(image);
                    } else {
                        selected = true;
                        rightImageAdImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), image);
                        rightImageAdImage.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), nightMode));
                    }
                }
                break;
            case 2:
                if (largeImage != null) {
                    // The subclass hook runs before the large image is loaded or deferred.
                    applyVideoTheme();

                    if (!pending) {
                        selected = false;
                        loadLargeImage(image);
                    } else {
                        selected = true;
                        largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), image);
                        largeImage.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), nightMode));
                    }
                }
                break;
        }

    }

    /**
     * Returns early for a null or invalid image, a missing view or a missing loader; after the
     * loader call it clears the tag that bindImageInfo may have set for a deferred load.
     */
    protected void loadLargeImage(ImageInfo image) {
        if (image == null || !image.isValid() || largeImage == null || imageLoader == null) {
            return;
        }
        imageLoader.b(largeImage, image, false);
        largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
    }

    /**
     * Same checks as loadLargeImage except the loader: with secondaryImageLoader null,
     * rightImageAdTag still gets View.GONE, but nothing loads and the tag stays.
     */
    protected void loadSmallImage(ImageInfo image) {
        if (image == null || !image.isValid() || rightImageAdImage == null) {
            return;
        }

        ViewUtils2.b(rightImageAdTag, View.GONE);
        if (secondaryImageLoader != null) {
            secondaryImageLoader.a(rightImageAdImage, image);
            rightImageAdImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        }
    }

    /**
     * Type 1 writes into rightImageAdTitle and gives titleView GONE; type 2 writes into titleView;
     * empty text or any other type returns without touching a view. The view is enabled only when
     * item.pendingTime <= 0, so 0 enables it and 3 disables it; with item null the enabled state
     * is left as it was.
     */
    protected void bindTextByType(String text, int type) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        TextView textView = null;
        switch (type) {
            case 1:
                textView = rightImageAdTitle;

                ViewUtils2.b(titleView, View.GONE);
                break;
            case 2:
                textView = titleView;
                break;
            default:
                break;
        }

        if (textView == null) {
            return;
        }

        ViewUtils2.b(textView, View.VISIBLE);
        textView.setText(text);

        if (item != null) {
            textView.setEnabled(item.pendingTime <= 0);
        }
    }

    @Override
    protected void bindSource(TextView textView) {
        // Text comes from the subclass through applyNoDiggTheme. Empty text or a null view takes
        // the GONE branch, and the label style falls back to 3 when item is null.
        String source = applyNoDiggTheme();
        if (StringUtils.isEmpty(source) || textView == null) {
            ViewUtils2.b(textView, View.GONE);
        } else {
            ViewUtils2.b(textView, View.VISIBLE);
            CategoryLabels.applyLabelStyle(context, textView, item == null ? 3 : item.labelStyle, source);
        }
    }

    /**
     * The view's layout params must be MarginLayoutParams or the cast throws. Every type first
     * gets the right-image margin, and type 2 then overwrites it with the large-image margin; only
     * the params object changes, with no setLayoutParams call.
     */
    protected void setRightMargin(View view, int type) {
        if (view == null) {
            return;
        }

        ViewGroup.MarginLayoutParams par = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        par.rightMargin = resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_right_image_ad_info_layout_right_margin"));
        if (type == 2) {
            par.rightMargin = resources.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_large_image_ad_info_layout_right_margin"));
        }
    }

    protected void hideView(TextView view) {
        ViewUtils2.b(view, View.GONE);
    }

    /**
     * Card image type: 1 selects the small right image, 2 the large image; bindImageInfo,
     * applyCoverTheme and pausePlayback switch on it.
     */
    protected abstract int applyDiggTheme();

    /**
     * Default gives infoCommentCount GONE; applyAbstractTheme calls it as the comment-count step.
     */
    protected void applyRightTitleTheme() {
        ViewUtils2.b(infoCommentCount, View.GONE);
    }

    /**
     * Source text that bindSource shows.
     */
    protected abstract String applyNoDiggTheme();

    /**
     * Value that CardPopIconClickListener passes as the third argument of handlePopIconClick.
     */
    protected abstract int applyInfoTheme();

    /**
     * Default gives infoAltMark GONE; applyAbstractTheme calls it as its last step.
     */
    protected void applyRightInfoTheme() {
        ViewUtils2.b(infoAltMark, View.GONE);
    }

    /**
     * Wires the root and the pop icon to this holder's listeners; recycle sets both back to null.
     */
    protected void applyMultiImageTheme() {
        setClickAction(feedRoot, itemClickListener);
        setClickAction(infoPopIcon, popIconClickListener);
    }

    /**
     * Called in the type-2 path of bindImageInfo before the image is loaded or deferred.
     */
    protected abstract void applyVideoTheme();

    /**
     * Fills the info row in order: source icon and label, hidden infoSource, comment-count hook,
     * time, pop icon visibility by mode, then the alt-mark hook. publishTime is multiplied by
     * 1000L in long arithmetic, so 60 is passed to formatTime as 60000; item and itemConfig must
     * be non-null.
     */
    protected void applyAbstractTheme() {
        bindImageOrTitle(infoSourceIcon, infoLabel);
        hideView(infoSource);
        applyRightTitleTheme();
        bindTextIfVisible(infoTime, itemConfig.formatTime(item.publishTime * 1000L));
        bindVisibilityByMode(infoPopIcon);
        applyRightInfoTheme();
    }

    /**
     * Hook run in the type-1 path of bindImageInfo before the small image is handled.
     */
    protected abstract void getCardType();

    /**
     * With imageCallback null it returns before the superclass sizing, so either both steps run or
     * neither does.
     */
    @Override
    protected void bindImageSize(ImageInfo image, ImageView imageView) {
        if (image == null || imageView == null || imageCallback == null)
            return;

        super.bindImageSize(image, imageView);
        imageCallback.a(imageView, image);
    }

    protected void applyStyle(int styleType) {
        // Style 1 copies the right-image ad views and style 2 the large-image ad views into the
        // shared ad fields the rest of the holder uses; any other value keeps the current fields.
        BaseItemViewHolder.AdHolder holder = null;
        switch (styleType) {
            case 1:
                holder = rightAdHolder;
                break;
            case 2:
                holder = largeAdHolder;
                break;
            default:
                break;
        }
        if (holder != null) {
            adActionLayout = holder.actionLayout;
            adActionIcon = holder.actionIcon;
            adActionText = holder.actionText;
            actionAdInfo = holder.actionAdInfo;
            appAdInfoLayout = holder.appAdInfoLayout;
            appAdName = holder.appAdName;
            appAdDetail = holder.appAdDetail;
            adDownloadLayout = holder.downloadLayout;
            adDownloadSize = holder.downloadSize;
            adDownloadStatus = holder.downloadStatus;
            adDownloadProgress = holder.downloadProgress;
            lbsAdLayout = holder.lbsAdLayout;
            lbsAdAddress = holder.lbsAddress;
            lbsAdCurrentPrice = holder.lbsCurrentPrice;
            lbsAdOriginPrice = holder.lbsOriginPrice;
            lbsAdSoldNumber = holder.lbsSoldNumber;
        }
    }

    @Override
    public boolean isPlaying() {
        return selected;
    }

    @Override
    public void setPlaying(boolean selected) {
        this.selected = selected;
    }

    /**
     * Releases the current image for the type and clears the info tag. Type 1 calls
     * secondaryImageLoader without a null check, so it must be set whenever rightImageAdImage
     * exists.
     */
    protected void applyCoverTheme() {
        switch (applyDiggTheme()) {
            case 1:
                if (rightImageAdImage != null) {
                    secondaryImageLoader.b(rightImageAdImage);
                    rightImageAdImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                }
                break;
            case 2:
                if (imageLoader != null && largeImage != null) {
                    imageLoader.a(largeImage);
                    imageLoader.b(largeImage);
                    largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                }
                break;
        }
    }

    /**
     * Listeners are detached first, then images are released, then the views return to their
     * default state (title shown; info, large and right layouts GONE), so the next bind starts
     * from the same state.
     */
    @Override
    public void recycle() {
        super.recycle();

        setClickAction(feedRoot, null);
        setClickAction(infoPopIcon, (View.OnClickListener) null);
        setClickAction(largeImageLayout, null);
        applyCoverTheme();

        ViewUtils2.b(titleView, View.VISIBLE);
        ViewUtils2.b(infoLayout, View.GONE);
        ViewUtils2.b(largeImageLayout, View.GONE);
        ViewUtils2.b(rightImageAdLayoutUnused, View.GONE);
        ViewUtils2.b(rightImageAdLayout, View.GONE);
    }

    /**
     * Loads the image stored for the current type's view; both load methods return early when
     * getImageInfo gives null or an invalid image, so with nothing stored this does nothing.
     */
    @Override
    public void pausePlayback() {
        switch (applyDiggTheme()) {
            case 1:
                loadSmallImage(getImageInfo(rightImageAdImage));
                break;
            case 2:
                loadLargeImage(getImageInfo(largeImage));
                break;
        }
    }

    /**
     * Called by CardItemClickListener with the clicked view, after the read is recorded.
     */
    protected abstract void bindHeader(View v);
}
