/*
 * Feed card for shop ads using the right-image layout of the shared image-ad holder.
 * applyNightState binds image, title, location line, prices and listeners from the item's shop ad,
 * then shows the location ad layout and hides the action, app and action-button views. The
 * overridden hooks feed the base class the ad type, the description, a fixed int, aspect-ratio
 * image sizes that depend on screen size, and the label or source text. The image tag appears only
 * when the ad carries tag text and is recolored with the theme. A header click opens the ad URL
 * and logs an embedded-ad click.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.minusscreen.app.Dimens;
import com.ss.android.sdk.minusscreen.app.UiUtils;
import com.ss.android.sdk.minusscreen.model.ShopItem;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImageAdCard extends BaseImageCardViewHolder {
    public ShopItem adModel;

    public ImageAdCard(Context context, DisplayHelper displayHelper, FeedActionListener feedActionListener, BaseArticleActionHelper baseArticleActionHelper, ImageLoader2 imageLoader2, ArticleDataSource dataSource, ArticleDataSource articleDataSource, int i, CardSettings cardSettings, int i2, int i3, int i4, int i5, int i6, AtomicBoolean atomicBoolean) {
        super(context, displayHelper, feedActionListener, baseArticleActionHelper, imageLoader2, dataSource, articleDataSource, i, cardSettings, i2, i3, i4, i5, i6, atomicBoolean);
    }

    @Override
    protected void applyNightState() {
        // Both checks must pass before the base class binds anything, so items without a shop ad
        // leave the card as it was.
        if (this.item != null) {
            this.adModel = this.item.shopAd;
            if (this.adModel != null) {
                super.applyNightState();
                inflateRightImageAd();
                inflateInfoLayout();
                // The type is passed to inflation and styling so that the layout matches the ad's
                // type.
                inflateLbsAdLayout(this.adModel.type);
                applyStyle(this.adModel.type);
                updateVisibility(false);
                bindImageInfo(this.adModel.image);
                bindTextByType(this.adModel.shop, this.adModel.type);
                applyAbstractTheme();
                bindTagline();
                bindPrices();
                applyMultiImageTheme();
                // Setting visibility last overrides any visibility the earlier steps gave these
                // layouts.
                ViewUtils2.setViewVisibility(this.lbsAdLayout, 0);
                ViewUtils2.setViewVisibility(this.actionAdInfo, 8);
                ViewUtils2.setViewVisibility(this.appAdInfoLayout, 8);
                ViewUtils2.setViewVisibility(this.adActionLayout, 8);
            }
        }
    }

    @Override
    protected void loadSmallImage(ImageInfo imageInfo) {
        // The base image load runs only when the tag view and image exist; the tag is shown only
        // when tagText is non-empty and is hidden otherwise.
        if (this.adModel != null && this.rightImageAdTag != null && imageInfo != null) {
            super.loadSmallImage(imageInfo);
            if (StringUtils.isEmpty(this.adModel.tagText)) {
                ViewUtils2.setViewVisibility(this.rightImageAdTag, 8);
                return;
            }
            ViewUtils2.setViewVisibility(this.rightImageAdTag, 0);
            this.rightImageAdTag.setText(this.adModel.tagText);
        }
    }

    @Override
    protected void getCardType() {
        if (this.rightImageAdImageLayout != null && this.adModel != null && this.adModel.image != null && this.adModel.image.isValid() && this.adModel.image.mWidth > 0) {
            ViewGroup.LayoutParams layoutParams = this.rightImageAdImageLayout.getLayoutParams();
            // Large screens use the fixed ITEM_IMAGE_WIDTH, others the holder's multiImageWidth;
            // both take their height from the aspect ratio. For example, width 200 and a 400×300
            // image give a height of 150. Images with a width of zero or less are skipped.
            if (UiUtils.isLargeScreen(this.context)) {
                layoutParams.width = Dimens.ITEM_IMAGE_WIDTH;
                layoutParams.height = (Dimens.ITEM_IMAGE_WIDTH * this.adModel.image.mHeight) / this.adModel.image.mWidth;
                return;
            }
            layoutParams.width = this.multiImageWidth;
            layoutParams.height = (this.multiImageWidth * this.adModel.image.mHeight) / this.adModel.image.mWidth;
        }
    }

    @Override
    protected void applyVideoTheme() {
        if (this.largeImage != null && this.adModel != null && this.adModel.image != null && this.adModel.image.isValid() && this.adModel.image.mWidth > 0) {
            setViewSize(this.largeImage, 0, (this.layoutMode * this.adModel.image.mHeight) / this.adModel.image.mWidth);
        }
    }

    @Override
    protected void applyRightImageAdTheme() {
        super.applyRightImageAdTheme();
        if (this.rightImageAdTag != null) {
            // The tag's colors follow the nightMode field, so this must run after that field has
            // been updated.
            this.rightImageAdTag.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_ssxinzi7"), this.nightMode));
            this.rightImageAdTag.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_appointment_ad_textpage"), this.nightMode));
        }
    }

    private void bindTagline() {
        String adInfoText = getAdInfoText();
        // The address view keeps its previous text when there is no location.
        if (!StringUtils.isEmpty(adInfoText) && this.lbsAdAddress != null) {
            this.lbsAdAddress.setText(adInfoText);
        }
    }

    private void bindPrices() {
        if (this.adModel != null) {
            if (this.lbsAdLayout != null) {
                this.lbsAdLayout.setVisibility(View.VISIBLE);
            }
            if (this.lbsAdCurrentPrice != null) {
                // Price fields are set even when empty, while the sold count changes only when
                // sales text is present.
                this.lbsAdCurrentPrice.setText(this.adModel.price);
            }
            if (this.lbsAdOriginPrice != null) {
                this.lbsAdOriginPrice.setText(this.adModel.value);
                // strike-through for the original price
                this.lbsAdOriginPrice.getPaint().setFlags(this.lbsAdOriginPrice.getPaint().getFlags() | 16);
            }
            if (this.lbsAdSoldNumber != null && !StringUtils.isEmpty(this.adModel.sales)) {
                this.lbsAdSoldNumber.setText(this.adModel.sales);
            }
        }
    }

    @Override
    protected void hideView(TextView textView) {
        if (this.adModel == null || textView == null) {
            ViewUtils2.setViewVisibility(textView, 8);
            return;
        }
        // The ad label is shown in place of the source when it is non-empty; the view is hidden
        // when both are empty or when there is no ad or view.
        String str = StringUtils.isEmpty(this.adModel.adLabel) ? this.adModel.source : this.adModel.adLabel;
        if (!StringUtils.isEmpty(str)) {
            textView.setText(str);
            ViewUtils2.setViewVisibility(textView, 0);
            return;
        }
        ViewUtils2.setViewVisibility(textView, 8);
    }

    public String getAdInfoText() {
        if (this.adModel == null || !this.adModel.hasLocation()) {
            return null;
        }
        // The format is city, " / ", district, a space, then address; for example, city A,
        // district B and address C give "A / B C". It is null when there is no ad or no location.
        return this.adModel.city + " / " + this.adModel.district + " " + this.adModel.address;
    }

    @Override
    protected String applyNoDiggTheme() {
        if (this.adModel == null) {
            return null;
        }
        return this.adModel.description;
    }

    @Override
    protected int applyInfoTheme() {
        return 30;
    }

    @Override
    protected int applyDiggTheme() {
        if (this.adModel != null) {
            // The ad type is passed back to the base class and is 0 when no ad is bound.
            return this.adModel.type;
        }
        return 0;
    }

    @Override
    protected void bindHeader(View view) {
        // The URL is opened and the click logged only with a context, an ad and a non-empty open
        // URL.
        if (this.context != null && this.adModel != null && !StringUtils.isEmpty(this.adModel.openUrl)) {
            ArticleNavigator.openUrl(this.context, this.adModel.openUrl);
            EventLogger.onEvent(this.context, "embeded_ad", "click", this.adModel.id, 1);
        }
    }
}
