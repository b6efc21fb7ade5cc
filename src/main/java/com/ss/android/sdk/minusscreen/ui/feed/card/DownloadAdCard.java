/*
 * Feed card for an item carrying download info. When the card is bound, it sets the title with
 * keyword highlighting, shows the large image if there is one, and fills the info row with source,
 * time and the pop icon. The shared AtomicBoolean decides at bind time whether the real image is
 * loaded at once through pausePlayback or whether only the placeholder is shown. The downloading
 * flag records which of the two happened and is read and written through the ScrollPlayable
 * methods. recycle undoes the image, the click listener and the info row so that the holder can be
 * bound again.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import com.ss.android.sdk.minusscreen.ui.feed.ScrollPlayable;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.minusscreen.model.download.DownloadInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadAdCard extends BaseItemViewHolder implements ScrollPlayable {
    /**
     * Copied from the bound item on every applyNightState call and read by the binding helpers and
     * applyVideoTheme; it stays null for items without download info.
     */
    DownloadInfo downloadInfo;
    final View.OnClickListener downloadListener = new LoginClickListener(this);
    final View.OnClickListener cancelListener = new PopIconClickListener2(this);
    /**
     * True while the large image shows only its placeholder and the real image has not been loaded
     * yet; isPlaying and setPlaying expose it.
     */
    private boolean downloading = false;
    private ImageLoader2 imageLoader;
    /**
     * Shared with the caller and read only when an image is bound; false makes the real image load
     * at once.
     */
    private AtomicBoolean pauseFlag;

    public DownloadAdCard(Context context, DisplayHelper displayHelper, FeedActionListener feedActionListener, BaseArticleActionHelper baseArticleActionHelper, ImageLoader2 imageLoader2, int i, CardSettings cardSettings, int i2, int i3, int i4, int i5, int i6, AtomicBoolean atomicBoolean) {
        super(context, displayHelper, feedActionListener, baseArticleActionHelper, i, cardSettings, i2, i3, i4, i5, i6);
        this.imageLoader = imageLoader2;
        this.pauseFlag = atomicBoolean;
    }

    /**
     * Delegates to the full constructor with 0 for the last int argument.
     */
    public DownloadAdCard(Context context, DisplayHelper displayHelper, FeedActionListener feedActionListener, BaseArticleActionHelper baseArticleActionHelper, ImageLoader2 imageLoader2, int i, CardSettings cardSettings, int i2, int i3, int i4, int i5, AtomicBoolean atomicBoolean) {
        this(context, displayHelper, feedActionListener, baseArticleActionHelper, imageLoader2, i, cardSettings, i2, i3, i4, i5, 0, atomicBoolean);
    }

    @Override
    protected void applyNightState() {
        super.applyNightState();
        // Everything below runs only when the item has download info, so items without it keep
        // what the base class bound.
        this.downloadInfo = this.item.downloadInfo;
        if (this.downloadInfo != null) {
            this.feedRoot.setOnClickListener(this.downloadListener);
            this.titleView.setText(highlightKeywords(this.context, this.downloadInfo.title, this.item.keywords, this.appSettings.isNightMode()));
            this.titleView.setEnabled(true);
            applyVideoTheme();
            getCardType();
        }
    }

    private void getCardType() {
        // The info layout is inflated before use, because the views referenced next belong to it.
        inflateInfoLayout();
        this.infoLayout.setVisibility(View.VISIBLE);
        this.infoPopIcon.setOnClickListener(this.cancelListener);
        bindVisibilityByMode(this.infoPopIcon);
        bindSubtitleText(this.infoSource);
        // publishTime is in seconds and is multiplied by 1000 to give the milliseconds formatTime
        // expects; the long literal keeps the product from overflowing int.
        bindTextIfVisible(this.infoTime, this.itemConfig.formatTime(this.item.publishTime * 1000L));
        bindImageOrTitle(this.infoSourceIcon, this.infoLabel);
        this.infoCommentCount.setVisibility(View.GONE);
    }

    private void bindSubtitleText(TextView textView) {
        // The view is hidden first, so a recycled view does not keep an old source when the new
        // item has none or hides its source.
        ViewUtils2.setViewVisibility(textView, 8);
        if (this.downloadInfo != null && this.item.showSource()) {
            String str = this.downloadInfo.source;
            if (!StringUtils.isEmpty(str)) {
                ViewUtils2.setViewVisibility(textView, 0);
                textView.setText(str);
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Image cleanup runs only when the large image layout is visible, which is the state
        // applyVideoTheme leaves it in; the tag is cleared so that a later pausePlayback on the
        // recycled view finds no stale image info.
        if (this.largeImageLayout != null && this.largeImageLayout.getVisibility() == View.VISIBLE) {
            if (this.imageLoader != null) {
                this.imageLoader.cancelDisplay(this.largeImage);
                this.imageLoader.clearImage(this.largeImage);
                this.largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
            }
            this.largeImageLayout.setVisibility(View.GONE);
        }
        // The root listener is removed, so a recycled card stays inert until applyNightState binds
        // it again.
        this.feedRoot.setOnClickListener(null);
        this.infoLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isPlaying() {
        return this.downloading;
    }

    @Override
    public void setPlaying(boolean z) {
        this.downloading = z;
    }

    private void applyVideoTheme() {
        if (this.downloadInfo.imageInfo != null) {
            inflateLargeImageLayout();
            this.largeImageLayout.setVisibility(View.VISIBLE);
            // The value is a height in pixels derived from the image aspect ratio; see
            // computeProgressWidth for the numbers.
            int computeProgressWidth = computeProgressWidth(this.downloadInfo);
            ViewUtils2.setLayoutSize(this.largeImage, -3, computeProgressWidth);
            ImageInfo imageInfo = this.downloadInfo.imageInfo;
            this.largeImage.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"), this.appSettings.isNightMode()));
            // The tag stores the image info for pausePlayback to load later, while a placeholder
            // drawable is shown for now.
            this.largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), imageInfo);
            Drawable background = this.largeImage.getBackground();
            if (background != null) {
                background.setLevel(0);
            }
            // When the shared flag is false, the real image is loaded right away and the card is
            // marked as not waiting; otherwise it keeps the placeholder with downloading set to
            // true.
            if (!this.pauseFlag.get()) {
                pausePlayback();
                this.downloading = false;
                return;
            }
            this.downloading = true;
        }
    }

    @Override
    public void pausePlayback() {
        // The real image is loaded only when image info can be found for the large image and a
        // loader exists; the tag is then cleared, so that the image info set in applyVideoTheme is
        // no longer on the view.
        ImageInfo imageInfo = getImageInfo(this.largeImage);
        if (imageInfo != null && this.imageLoader != null) {
            this.imageLoader.displayImage(this.largeImage, imageInfo, false);
            this.largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
        }
    }

    void sendLoginEvent(DownloadInfo downloadInfo2, String str) {
        // An empty label means no event. When a user is logged in, "_1" is appended, so "x" is
        // sent as "x_1".
        if (!StringUtils.isEmpty(str)) {
            String str2 = str;
            if (this.accountManager != null && this.accountManager.isLoggedIn()) {
                str2 = str2 + "_1";
            }
            EventLogger.onEvent(this.context, "login_register", str2, downloadInfo2.groupId, 0);
        }
    }

    // Image height scaled to the cell width, capped at the cell height; 3000 if it is still larger.
    private int computeProgressWidth(DownloadInfo downloadInfo2) {
        int i = 3000;
        int i2 = 0;
        // Example: a cell width of 720 and a 1080×600 image give 720×600/1080 = 400; with a cell
        // height of 300 the result becomes 300. A missing image or a width of zero or less gives
        // 0.
        if (downloadInfo2.imageInfo != null && downloadInfo2.imageInfo.mWidth > 0) {
            i2 = (this.cellWidth * downloadInfo2.imageInfo.mHeight) / downloadInfo2.imageInfo.mWidth;
            if (i2 > this.cellHeight) {
                i2 = this.cellHeight;
            }
            if (i2 > 3000) {
                return i;
            }
        }
        i = i2;
        return i;
    }
}
