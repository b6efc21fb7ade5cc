/*
 * Binds an app-download ad (the item's appAd) into a feed image card built on
 * BaseImageCardViewHolder. applyNightState is the entry point. It copies item.appAd into the ad
 * field and picks a right-image or large-image layout from displayMode. It then binds the image,
 * title, info row, action button, app name, button text and subtitle, and sets which ad
 * sub-layouts are visible. The other overrides read the ad field set there, so they return
 * defaults or do nothing until applyNightState has run with a non-null ad. bindHeader and the
 * action-layout listener both call clickAction, passing 1 and 2 respectively.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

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
import com.ss.android.sdk.minusscreen.app.Dimens;
import com.ss.android.sdk.minusscreen.model.AppAdItem;
import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppDownloadHolder extends BaseImageCardViewHolder {
    /**
     * Set from item.appAd on each applyNightState call and null until then; every override below
     * treats null as no ad.
     */
    public AppAdItem ad;
    /**
     * Created once per holder and attached to adActionLayout in applyMultiImageTheme, so taps
     * there report click source 2.
     */
    final View.OnClickListener actionListener = new OwnerClickListener(this);

    /**
     * Passes every argument unchanged to the base holder; the only extra state is the listener
     * field above.
     */
    public AppDownloadHolder(Context context, DisplayHelper displayHelper, FeedActionListener feedAction, BaseArticleActionHelper articleMenuHandler, ImageLoader2 imageLoader, ArticleDataSource articleReadStatusCache, ArticleDataSource dataSource, int i, CardSettings cardSettings, int i2, int i3, int i4, int i5, int i6, AtomicBoolean atomicBoolean) {
        super(context, displayHelper, feedAction, articleMenuHandler, imageLoader, articleReadStatusCache, dataSource, i, cardSettings, i2, i3, i4, i5, i6, atomicBoolean);
    }

    @Override
    protected void applyNightState() {
        // When item or its appAd is null, no view is rebound and the views keep what they last
        // showed.
        if (this.item != null) {
            this.ad = this.item.appAd;
            if (this.ad != null) {
                // The base work runs before any ad-specific layout is inflated or bound.
                super.applyNightState();
                // displayMode 1 uses the right-side image layout and 2 the large-image layout; any
                // other value inflates neither, but the binding steps below still run.
                switch (this.ad.displayMode) {
                    case 1:
                        inflateRightImageAd();
                        updateVisibility(false);
                        break;
                    case 2:
                        inflateLargeImageAd();
                        updateVisibility(true);
                        break;
                }
                bindImageInfo(this.ad.image);
                bindTextByType(this.ad.title, this.ad.displayMode);
                inflateInfoLayout();
                inflateAppAdInfo(true, this.ad.displayMode);
                applyStyle(this.ad.displayMode);
                bindAdActionButton(this.ad.displayMode);
                applyAbstractTheme();
                applyMultiImageTheme();
                bindDescription();
                bindDownloadText();
                setRightMargin(this.appAdInfoLayout, this.ad.displayMode);
                // These lines fix the visible set for this card: the lbs and action-info layouts
                // are hidden, and the app-info and action layouts are shown (8 is View.GONE, 0 is
                // View.VISIBLE).
                ViewUtils2.setVisibility(this.lbsAdLayout, 8);
                ViewUtils2.setVisibility(this.actionAdInfo, 8);
                ViewUtils2.setVisibility(this.appAdInfoLayout, 0);
                ViewUtils2.setVisibility(this.adActionLayout, 0);
                bindSubtitle();
                ViewUtils2.setVisibility(this.adDownloadLayout, 8);
                // Set last, so this night-mode-resolved background replaces any background the
                // earlier binding steps gave adActionLayout.
                ViewUtils2.setBackgroundResource(this.adActionLayout, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_appadv18_action_bg"), this.nightMode));
            }
        }
    }

    @Override
    protected void getCardType() {
        // Sizes the right image container to the fixed ad width and keeps the image's aspect
        // ratio. It is skipped when the image is missing or invalid or has a non-positive width,
        // which also avoids dividing by zero. Example: AD_IMAGE_WIDTH 200 and a 600x300 image give
        // a height of 200*300/600 = 100.
        if (!(this.rightImageAdImageLayout == null || this.ad == null || this.ad.image == null || !this.ad.image.isValid() || this.ad.image.mWidth <= 0)) {
            ViewGroup.LayoutParams layoutParams = this.rightImageAdImageLayout.getLayoutParams();
            layoutParams.width = Dimens.AD_IMAGE_WIDTH;
            layoutParams.height = (Dimens.AD_IMAGE_WIDTH * this.ad.image.mHeight) / this.ad.image.mWidth;
        }
    }

    @Override
    protected void applyVideoTheme() {
        if (!(this.largeImage == null || this.ad == null || this.ad.image == null || !this.ad.image.isValid() || this.ad.image.mWidth <= 0)) {
            // Passes width 0 and a height scaled from layoutMode by the image aspect, using
            // integer division. Example: layoutMode 720 and a 1280x720 image give 720*720/1280 =
            // 405.
            setViewSize(this.largeImage, 0, (this.layoutMode * this.ad.image.mHeight) / this.ad.image.mWidth);
        }
    }

    @Override
    protected int applyDiggTheme() {
        // Returns the bound ad's displayMode, or 0 when no ad is bound.
        return this.ad != null ? this.ad.displayMode : 0;
    }

    @Override
    protected String applyNoDiggTheme() {
        // Returns the ad's label, or null when no ad is bound.
        if (this.ad == null) {
            return null;
        }
        return this.ad.label;
    }

    @Override
    protected int applyInfoTheme() {
        return 10;
    }

    /**
     * Shows the size, then two spaces, then the download count in appAdDetail. It hides the view
     * when there is no ad or no view, or when both strings are empty. Examples: "12M" and "1000"
     * give "12M  1000"; only "1000" gives "1000"; only "12M" gives "12M  ", with the trailing
     * spaces.
     */
    private void bindSubtitle() {
        if (this.ad == null || this.appAdDetail == null || (StringUtils.isEmpty(this.ad.downloadCount) && StringUtils.isEmpty(this.ad.appSize))) {
            ViewUtils2.setVisibility(this.appAdDetail, 8);
            return;
        }
        ViewUtils2.setVisibility(this.appAdDetail, 0);
        String str = "";
        if (!StringUtils.isEmpty(this.ad.appSize)) {
            str = this.ad.appSize + "  ";
        }
        if (!StringUtils.isEmpty(this.ad.downloadCount)) {
            str = str + this.ad.downloadCount;
        }
        this.appAdDetail.setText(str);
    }

    /**
     * Relies on ad being non-null, as it is when reached from applyNightState. The text is
     * buttonText if set, else the download string resource when downloadType is 1. Otherwise the
     * text view keeps its current text.
     */
    private void bindDownloadText() {
        ViewUtils2.setVisibility(this.adActionIcon, 8);
        if (!StringUtils.isEmpty(this.ad.buttonText)) {
            this.adActionText.setText(this.ad.buttonText);
        } else if (this.ad.downloadType == 1) {
            this.adActionText.setText(this.resources.getString(ResourcesId.inst().getId("string", "jrtt_app_download_text")));
        }
    }

    /**
     * An empty appName leaves whatever text appAdName already holds.
     */
    private void bindDescription() {
        if (this.ad != null && this.appAdName != null && !StringUtils.isEmpty(this.ad.appName)) {
            this.appAdName.setText(this.ad.appName);
        }
    }

    @Override
    public void bindHeader(View view) {
        // Reports click source 1 through the same path the action-layout listener uses.
        clickAction(1);
    }

    /**
     * Forwards to the ad's handleClick with the holder context, true, the given source code and 1.
     * It does nothing when no ad is bound.
     */
    final void clickAction(int i) {
        if (this.ad != null) {
            this.ad.handleClick(this.context, true, i, 1);
        }
    }

    @Override
    protected void hideView(TextView textView) {
        // Shows source, falling back to appName when source is empty. The view is hidden when no
        // ad is bound or both strings are empty.
        if (this.ad == null || textView == null) {
            ViewUtils2.setVisibility(textView, 8);
            return;
        }
        String str = StringUtils.isEmpty(this.ad.source) ? this.ad.appName : this.ad.source;
        if (!StringUtils.isEmpty(str)) {
            textView.setText(str);
            ViewUtils2.setVisibility(textView, 0);
            return;
        }
        ViewUtils2.setVisibility(textView, 8);
    }

    @Override
    protected void applyMultiImageTheme() {
        // Runs the base behaviour first, then wires adActionLayout to actionListener.
        // applyNightState calls this after bindAdActionButton.
        super.applyMultiImageTheme();
        setClickAction(this.adActionLayout, this.actionListener);
    }

    @Override
    public void applyAdActionTheme() {
        // Applies the begin-state background and text colour for the current night mode.
        // adActionText is expected to be non-null whenever adActionLayout is.
        if (this.adActionLayout != null) {
            ViewUtils2.setBackgroundResource(this.adActionLayout, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ad_action_btn_begin_bg"), this.nightMode));
            this.adActionText.setTextColor(this.resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ad_action_btn_begin_text_color"), this.nightMode)));
        }
    }
}
