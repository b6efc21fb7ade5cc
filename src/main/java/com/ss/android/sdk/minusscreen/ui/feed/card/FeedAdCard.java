/*
 * Feed card for call-action ads on top of the shared image-ad holder. applyNightState picks a
 * right-image or large-image layout from the ad's displayMode, then runs the base binding steps in
 * a fixed order and finally shows the action-ad views and hides the location and app ad views. The
 * overridden hooks give the base class data from the ad: displayMode, phone number, a fixed int,
 * image sizing from the aspect ratio, and the label text. Clicks on the action layout go to the
 * call-ad listener, and header clicks go to the presenter with the stored position.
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
import com.ss.android.sdk.minusscreen.app.Dimens;
import com.ss.android.sdk.minusscreen.model.CallActionItem;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAdCard extends BaseImageCardViewHolder {
    /**
     * Attached to the action layout in applyMultiImageTheme, after the base class has set its own
     * listeners.
     */
    final View.OnClickListener itemClickListener2 = new CallAdClickListener(this);
    public CallActionItem adModel;

    public FeedAdCard(Context context, DisplayHelper displayHelper, FeedActionListener feedActionListener, BaseArticleActionHelper baseArticleActionHelper, ImageLoader2 imageLoader2, ArticleDataSource dataSource, ArticleDataSource articleDataSource, int i, CardSettings cardSettings, int i2, int i3, int i4, int i5, int i6, AtomicBoolean atomicBoolean) {
        super(context, displayHelper, feedActionListener, baseArticleActionHelper, imageLoader2, dataSource, articleDataSource, i, cardSettings, i2, i3, i4, i5, i6, atomicBoolean);
    }

    @Override
    protected void applyNightState() {
        super.applyNightState();
        if (this.item == null) {
            return;
        }
        // Nothing more is bound for items without a call-action ad.
        this.adModel = this.item.callActionAd;
        if (this.adModel != null) {
            super.applyNightState();
            // Mode 1 uses the right-image layout and mode 2 the large-image layout; any other
            // value inflates neither, but the later steps still run.
            switch (this.adModel.displayMode) {
                case 1:
                    inflateRightImageAd();
                    updateVisibility(false);
                    break;
                case 2:
                    inflateLargeImageAd();
                    updateVisibility(true);
                    break;
            }
            bindImageInfo(this.adModel.image);
            bindActionAdSlot(this.adModel.displayMode);
            inflateInfoLayout();
            bindAdActionButton(this.adModel.displayMode);
            applyStyle(this.adModel.displayMode);
            bindTextByType(this.adModel.title, this.adModel.displayMode);
            applyAbstractTheme();
            applyMultiImageTheme();
            bindSubtitle();
            bindActionButton();
            // The visibility changes run after all binding, so the final state is the action-ad
            // layout with the location and app layouts hidden.
            setRightMargin(this.actionAdInfo, this.adModel.displayMode);
            ViewUtils2.setViewVisibility(this.lbsAdLayout, 8);
            ViewUtils2.setViewVisibility(this.appAdInfoLayout, 8);
            ViewUtils2.setViewVisibility(this.actionAdInfo, 0);
            ViewUtils2.setViewVisibility(this.adActionLayout, 0);
        }
    }

    private void bindActionButton() {
        if (this.adActionLayout == null || this.adModel == null) {
            return;
        }
        ViewUtils2.setViewVisibility(this.adActionIcon, 0);
        // The ad's own button text wins. With none, actionType 1 falls back to the default action
        // string; for other types the text is left as it was.
        if (!StringUtils.isEmpty(this.adModel.buttonText)) {
            this.adActionText.setText(this.adModel.buttonText);
        } else if (this.adModel.actionType == 1) {
            this.adActionText.setText(this.resources.getString(ResourcesId.inst().getId("string", "jrtt_actionad_action_text")));
        }
    }

    private void bindSubtitle() {
        // When there is no description, the info text is left untouched.
        if (this.adModel == null || this.actionAdInfo == null || StringUtils.isEmpty(this.adModel.description)) {
            return;
        }
        this.actionAdInfo.setText(this.adModel.description);
    }

    @Override
    protected void getCardType() {
        // The aspect ratio sets the height: with an image of 300×200 the height is
        // AD_IMAGE_WIDTH×200/300. A width of zero or less skips sizing, which also avoids dividing
        // by zero.
        if (this.rightImageAdImageLayout != null && this.adModel != null && this.adModel.image != null && this.adModel.image.isValid() && this.adModel.image.mWidth > 0) {
            ViewGroup.LayoutParams layoutParams = this.rightImageAdImageLayout.getLayoutParams();
            layoutParams.width = Dimens.AD_IMAGE_WIDTH;
            layoutParams.height = (Dimens.AD_IMAGE_WIDTH * this.adModel.image.mHeight) / this.adModel.image.mWidth;
        }
    }

    @Override
    protected void applyVideoTheme() {
        if (this.largeImage != null && this.adModel != null && this.adModel.image != null && this.adModel.image.isValid() && this.adModel.image.mWidth > 0) {
            // The height is layoutMode scaled by height over width; for example, layoutMode 600
            // and a 1200×400 image give 200.
            setViewSize(this.largeImage, 0, (this.layoutMode * this.adModel.image.mHeight) / this.adModel.image.mWidth);
        }
    }

    @Override
    protected void applyMultiImageTheme() {
        super.applyMultiImageTheme();
        setClickAction(this.adActionLayout, this.itemClickListener2);
    }

    @Override
    protected int applyDiggTheme() {
        if (this.adModel != null) {
            // displayMode is passed back to the base class and is 0 when no ad is bound.
            return this.adModel.displayMode;
        }
        return 0;
    }

    @Override
    protected String applyNoDiggTheme() {
        if (this.adModel != null) {
            return this.adModel.phoneNumber;
        }
        return null;
    }

    @Override
    protected int applyInfoTheme() {
        return 16;
    }

    @Override
    public void bindHeader(View view) {
        if (this.feedItemPresenter != null) {
            this.feedItemPresenter.handleItemClick(this.position, view);
        }
    }

    @Override
    protected void hideView(TextView textView) {
        if (this.adModel == null || textView == null) {
            ViewUtils2.setViewVisibility(textView, 8);
            return;
        }
        // A non-empty label is shown in place of the source; when both are empty, or there is no
        // ad or view, the view is hidden.
        String str = StringUtils.isEmpty(this.adModel.label) ? this.adModel.source : this.adModel.label;
        if (!StringUtils.isEmpty(str)) {
            textView.setText(str);
            ViewUtils2.setViewVisibility(textView, 0);
            return;
        }
        ViewUtils2.setViewVisibility(textView, 8);
    }
}
