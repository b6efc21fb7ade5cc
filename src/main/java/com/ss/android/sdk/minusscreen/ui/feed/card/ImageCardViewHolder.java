/*
 * Binds an ItemData feed card in one of three layout modes that applyDiggTheme picks: 0 shows
 * title and info row only, 1 adds a small right picture beside the title, and 2 adds a large
 * picture sized from the cell width. applyNightState chooses the mode and then getCardType fills
 * the title and info views for it; in mode 1 a one-shot pre-draw listener may move the info row
 * below a title longer than two lines. The shared pendingLoadFlag decides whether the picture
 * loads during the bind or waits for pausePlayback, and selected reports the wait. recycle undoes
 * the mode's view changes and releases its picture while layoutMode still holds the bound mode.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import com.ss.android.sdk.minusscreen.ui.feed.ScrollPlayable;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.DisplayHelper;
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
import com.ss.android.sdk.minusscreen.app.Dimens;
import com.ss.android.sdk.minusscreen.app.UiUtils;
import com.ss.android.sdk.minusscreen.model.ItemData;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImageCardViewHolder extends BaseItemViewHolder implements ScrollPlayable {

    /**
     * Item data of the current bind, taken from item.itemData in applyNightState; when it is null,
     * nothing mode-specific is bound.
     */
    ItemData item3;

    private boolean selected;
    /**
     * 0, 1 or 2; reset to 0 at the start of each applyDiggTheme and read by getCardType,
     * applyVideoTheme, applyMultiImageTheme and pausePlayback.
     */
    private int layoutMode;

    /**
     * Here the first loader serves rightPic in mode 1 and secondaryImageLoader serves largeImage
     * in mode 2, the reverse of BaseImageCardViewHolder.
     */
    private ImageLoader2 imageLoader;
    private ImageLoader2 secondaryImageLoader;
    private ArticleDataSource imageCallback;

    /**
     * Read without a null check whenever a picture mode is chosen, so it must be non-null for
     * modes 1 and 2.
     */
    private AtomicBoolean pendingLoadFlag;

    /**
     * A single listener instance per holder, so it can be removed before being added again.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener3 = new FeedTitleLinesPreDrawListener(this);
    final View.OnClickListener itemClickListener = new FeedItemClickListener(this);
    final View.OnClickListener popIconClickListener = new FeedPopIconClickListener(this);

    /**
     * The commentGroupId argument goes to the superclass in the slot that BaseImageCardViewHolder
     * fills with defaultImageId.
     */
    public ImageCardViewHolder(Context context, DisplayHelper imageOptions, FeedActionListener actionListener, BaseArticleActionHelper articleActionHelper, ImageLoader2 imageLoader, ImageLoader2 secondaryImageLoader, ArticleDataSource imageCallback, int nightMode, CardSettings appSetting, int cellWidth, int logDiggType, int rightImageLogDiggType, int maxDiggTitleLines, int commentGroupId, AtomicBoolean pendingLoadFlag) {
        super(context, imageOptions, actionListener, articleActionHelper, nightMode, appSetting, cellWidth, logDiggType, rightImageLogDiggType, maxDiggTitleLines, commentGroupId);
        this.imageLoader = imageLoader;
        this.secondaryImageLoader = secondaryImageLoader;
        this.imageCallback = imageCallback;
        this.pendingLoadFlag = pendingLoadFlag;
    }

    /**
     * Delegates with commentGroupId 0.
     */
    public ImageCardViewHolder(Context context, DisplayHelper imageOptions, FeedActionListener actionListener, BaseArticleActionHelper articleActionHelper, ImageLoader2 imageLoader, ImageLoader2 secondaryImageLoader, ArticleDataSource imageCallback, int nightMode, CardSettings appSetting, int cellWidth, int logDiggType, int rightImageLogDiggType, int maxDiggTitleLines, AtomicBoolean pendingLoadFlag) {
        this(context, imageOptions, actionListener, articleActionHelper, imageLoader, secondaryImageLoader, imageCallback, nightMode, appSetting, cellWidth, logDiggType, rightImageLogDiggType, maxDiggTitleLines, 0, pendingLoadFlag);
    }

    @Override
    protected void applyNightState() {
        super.applyNightState();

        // Taken on every bind; a null itemData stops here, so no click listener or mode views are
        // set for that item.
        item3 = item.itemData;
        if (item3 == null) {
            return;
        }

        feedRoot.setOnClickListener(itemClickListener);

        // The mode must be chosen before getCardType, which branches on layoutMode.
        applyDiggTheme();
        getCardType();
    }

    private void getCardType() {
        // Mode 1 hides the top title, puts the title into rightTitle beside the picture and uses
        // the right info row, where the comment count is always hidden.
        if (layoutMode == 1) {
            titleView.setVisibility(View.GONE);
            bindTitle(rightTitle);

            inflateRightInfoLayout();

            rightInfoLayout.setVisibility(View.VISIBLE);
            rightPopIcon.setOnClickListener(popIconClickListener);
            bindVisibilityByMode(rightPopIcon);
            bindImageOrTitle(rightSourceIcon, rightLabel);

            ViewUtils2.b(rightCommentCount, View.GONE);
            bindSourceLabel(rightSource);

            // Removing first keeps the listener registered only once even if this runs twice
            // before a draw.
            rightTitle.getViewTreeObserver().removeOnPreDrawListener(preDrawListener3);
            rightTitle.getViewTreeObserver().addOnPreDrawListener(preDrawListener3);
        } else {
            bindTitle(titleView);

            inflateInfoLayout();

            infoLayout.setVisibility(View.VISIBLE);
            infoPopIcon.setOnClickListener(popIconClickListener);
            bindVisibilityByMode(infoPopIcon);
            bindTextIfVisible(infoTime, itemConfig.formatTime(item.publishTime * 1000L));
            bindImageOrTitle(infoSourceIcon, infoLabel);
            ViewUtils2.b(infoCommentCount, View.GONE);
            bindSourceLabel(infoSource);

            // Only mode 0 changes the info row's top margin, using 5.0f.
            if (layoutMode == 0) {
                ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = (int) ViewUtils2.a(context, 5.0f);
            }
        }
    }

    @Override
    protected void bindImageSize(ImageInfo image, ImageView imageView) {
        // With imageCallback null, the superclass sizing is skipped as well.
        if (image == null || imageView == null || imageCallback == null)
            return;

        super.bindImageSize(image, imageView);
        imageCallback.a(imageView, image);
    }

    @Override
    protected void bindSource(TextView sourceTextView) {
        // The author, not the source, is shown here; a missing or empty author hides the view.
        if (item3 == null || StringUtils.isEmpty(item3.author)) {
            ViewUtils2.b(sourceTextView, View.GONE);
            return;
        }

        ViewUtils2.b(sourceTextView, View.VISIBLE);
        CategoryLabels.applyLabelStyle(context, sourceTextView, item.labelStyle, item3.author);
    }

    @Override
    public void recycle() {
        // Clearing selected means a recycled holder reports no pending load; applyVideoTheme runs
        // before applyMultiImageTheme, and both read the layoutMode of the last bind.
        super.recycle();

        feedRoot.setOnClickListener(null);

        selected = false;

        applyVideoTheme();
        applyMultiImageTheme();
    }

    private void applyVideoTheme() {
        // Each branch reverses what getCardType and applyDiggTheme did for its mode.
        if (layoutMode == 0) {
            infoLayout.setVisibility(View.GONE);
            infoPopIcon.setOnClickListener(null);

            // 恢复动态修改的上边距
            ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = (int) ViewUtils2.a(context, 6.0f);
        } else if (layoutMode == 1) {
            titleView.setVisibility(View.VISIBLE);

            rightTitleLayout.setVisibility(View.GONE);
            rightInfoLayout.setVisibility(View.GONE);
            rightTitle.getViewTreeObserver().removeOnPreDrawListener(preDrawListener3);
            rightPopIcon.setOnClickListener(null);

            // More than two lines means the pre-draw listener switched to infoLayout and set
            // rightTitleLayout's bottom margin to 0, so both are undone here; getLineCount still
            // reflects the last layout pass.
            if (rightTitle.getLineCount() > 2 && infoLayout != null) {
                infoLayout.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) rightTitleLayout.getLayoutParams()).bottomMargin = context.getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_item_vertical_margin"));
                infoPopIcon.setOnClickListener(null);
            }

        } else if (layoutMode == 2) {
            largeImageLayout.setVisibility(View.GONE);

            infoLayout.setVisibility(View.GONE);
            infoPopIcon.setOnClickListener(null);
        }
    }

    private void applyMultiImageTheme() {
        // Releases the mode's picture through the same loader that loaded it and clears the info
        // tag; mode 0 has no picture.
        if (layoutMode == 1) {
            if (imageLoader != null && rightPic != null) {
                imageLoader.a(rightPic);
                imageLoader.b(rightPic);
                rightPic.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
            }
        } else if (layoutMode == 2) {
            if (secondaryImageLoader != null) {
                secondaryImageLoader.a(largeImage);
                secondaryImageLoader.b(largeImage);
                largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
            }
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

    @Override
    public void pausePlayback() {
        // Loads the ImageInfo stored on the mode's picture view with false and then clears the
        // tag; with no stored image nothing loads, and mode 0 does nothing.
        if (layoutMode == 1) {
            if (imageLoader != null) {
                ImageInfo image = getImageInfo(rightPic);
                if (image != null) {
                    imageLoader.b(rightPic, image, false);
                    rightPic.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                }
            }
        } else if (layoutMode == 2) {
            ImageInfo image = getImageInfo(largeImage);
            if (image != null && secondaryImageLoader != null) {
                secondaryImageLoader.b(largeImage, image, false);
                largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
            }
        }
    }

    private void applyDiggTheme() {
        // The mode stays 0 when neither picture condition holds. flags[0] and flags[1] are read
        // after the call and gate the large picture and the right picture.
        layoutMode = 0;
        boolean[] flags = new boolean[2];
        appSettings.a(imageOptions, flags);
        final boolean showImage = flags[0];
        final boolean invalidImage = flags[1];
        // Mode 1 needs flags[1], style MODE_DOUBLE and a non-empty webUrl.
        if (invalidImage && item3.style == ItemData.MODE_DOUBLE && !StringUtils.isEmpty(item3.webUrl)) {
            layoutMode = 1;
            inflateRightTitleLayout();
            rightTitleLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = rightPic.getLayoutParams();
            // Large screens use the fixed Dimens size; other screens use multiImageWidth and
            // multiImageHeight.
            if (UiUtils.isLargeScreen(context)) {
                params.width = Dimens.ITEM_IMAGE_WIDTH;
                params.height = Dimens.ITEM_IMAGE_HEIGHT;
            } else {
                params.width = multiImageWidth;
                params.height = multiImageHeight;
            }
            rightPic.setLayoutParams(params);

            ImageInfo image = new ImageInfo(item3.webUrl, null);
            setImageInfo(rightPic, image);

            // layoutMode is already 1, so pausePlayback takes the mode-1 branch and loads the
            // image just stored; with the flag set, loading waits and selected becomes true.
            if (!pendingLoadFlag.get()) {
                pausePlayback();
                selected = false;
            } else {
                selected = true;
            }

        } else if (showImage && item3.style == ItemData.MODE_TRIPLE) {
            // Mode 2 needs flags[0], MODE_TRIPLE, cellWidth of at least 40, a non-empty webUrl and
            // positive layout and position. The height is cellWidth * position / layout in integer
            // math, capped at 3000: 720 * 9 / 16 gives 405, while 1000 * 40 / 10 gives 4000, which
            // is cut to 3000.
            boolean validImage = cellWidth > 0 && !StringUtils.isEmpty(item3.webUrl) && item3.layout > 0 && item3.position > 0;
            int largeImageHeight = 0;
            if (validImage) {
                largeImageHeight = cellWidth * item3.position / item3.layout;
                if (largeImageHeight > 3000) {
                    largeImageHeight = 3000;
                }
            }

            // The height is computed for any positive cellWidth, but below 40, for example 30, the
            // card stays in mode 0.
            validImage = cellWidth >= 40 && validImage;
            if (validImage) {
                layoutMode = 2;
                inflateLargeImageLayout();

                largeImageLayout.setVisibility(View.VISIBLE);
                ViewUtils2.a(largeImage, -3, largeImageHeight);

                ImageInfo image = new ImageInfo(item3.webUrl, null);
                // The placeholder is set and the ImageInfo stored as tag before any load; the
                // background level is reset to 0 only when a background exists.
                largeImage.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"), appSettings.h()));
                largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), image);
                Drawable background = largeImage.getBackground();
                if (background != null) {
                    background.setLevel(0);
                }

                if (!pendingLoadFlag.get()) {
                    pausePlayback();
                    selected = false;
                } else {
                    selected = true;
                }
            }
        }
    }

    /**
     * The view is enabled only when item.pendingTime <= 0.
     */
    private void bindTitle(TextView textView) {
        textView.setText(item3.subtitle);

        textView.setEnabled(item.pendingTime <= 0);
    }

    void bindSourceLabel(TextView textView) {
        // The view is hidden when the item does not make its source visible. A source of "  "
        // hides it, and " News " is shown as "News".
        if (!item.isSourceVisible()) {
            ViewUtils2.b(textView, View.GONE);
            return;
        }

        String label = item3.source;
        // A blank or missing source hides the view.
        if (StringUtils.isEmpty(label) || StringUtils.isEmpty(label.trim())) {
            ViewUtils2.b(textView, View.GONE);
            return;
        }

        ViewUtils2.b(textView, View.VISIBLE);
        textView.setText(label.trim());
    }
}
