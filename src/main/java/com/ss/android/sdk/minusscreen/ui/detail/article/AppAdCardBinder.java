/*
 * Binds an app-download ad to a list card. bindView finds the child views by resource name and
 * attaches the two click listeners. bindAd stores the ad, repaints the theme if the night setting
 * changed, and sizes and loads the icon. It then fills in the title, the label, and either a
 * download count or a star rating. bindView must run before bindAd, since bindAd and applyTheme
 * use the views it stores. The listeners read the ad field when tapped, so binding a new ad
 * redirects them without registering them again.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.model.AdItem;
import com.ss.android.sdk.minusscreen.model.AppAdItem;
import com.ss.android.sdk.minusscreen.ui.view.DrawableCenterTextView;

public class AppAdCardBinder
{
  public View rootView;
  public LinearLayout appAdLayout;
  public ImageView appIcon;
  public TextView iconLabelInfo;

  public TextView appName;
  public RatingBar starRating;
  public TextView hotText;

  public DrawableCenterTextView actionButton;
  public ProgressBar downloadProgress;
  public View downloadSuccessView;
  public TextView downloadSuccessSize;
  public View downloadTextView;
  public TextView downloadSize;

  public AppAdItem ad;
  /**
   * The theme last painted onto the views. It starts false, so the first bindAd runs applyTheme
   * only when settings report night mode; after that it runs only on a change.
   */
  public boolean nightMode;
  ColorFilter nightColorFilter;
  protected SpipeData accountManager;
  protected final Resources resources;
  protected Context context;
  protected final DisplayHelper utils;
  protected AppSettings appSettings;
  private int imageWidth;
  private ImageLoader2 imageLoader;

  /**
   * Both listeners keep this binder rather than an ad, so they always act on whatever ad is bound
   * when the tap arrives.
   */
  final View.OnClickListener itemClickListener = new AppAdItemClickListener(this);
  final View.OnClickListener actionClickListener = new AppAdActionClickListener(this);

  public AppAdCardBinder(Context context, DisplayHelper utils, ImageLoader2 imageLoader)
  {
    this.nightMode = false;
    this.context = context;
    this.utils = utils;
    this.accountManager = SpipeData.getInstance();
    this.appSettings = AppSettings.getInstance();
    this.resources = context.getResources();
    this.nightColorFilter = AppSettings.getNightColorFilter();
    this.imageLoader = imageLoader;
    // Icon width is 62% of the screen width, truncated, and fixed at construction; a 1080 px wide
    // screen gives 669 (669.6 cut down).
    this.imageWidth = (int) ((double) this.resources.getDisplayMetrics().widthPixels * 0.62D);
  }

  public void bindView(View convertView)
  {
    // Views must be looked up first, because bindClickListeners dereferences rootView and
    // actionButton.
    this.bindViews(convertView);
    this.bindClickListeners();
  }

  protected void bindViews(View convertView)
  {
    this.rootView = convertView;
    // Each id is resolved by name through ResourcesId at run time. findViewById returns null for a
    // name missing from this layout, and later calls on that field would then throw.
    this.appAdLayout = (LinearLayout)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_appad_layout"));
    this.appIcon = (ImageView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_appicon"));
    this.appName = (TextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_appname"));
    this.iconLabelInfo = (TextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_appicon_lable_info"));
    this.starRating = (RatingBar)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_star"));
    this.hotText = (TextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_hot"));
    this.actionButton = (DrawableCenterTextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_action_btn"));
    this.downloadProgress = (ProgressBar)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_download_progress"));
    this.downloadSuccessView = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_download_success"));
    this.downloadSuccessSize = (TextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_download_success_size"));
    this.downloadTextView = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_download_text"));
    this.downloadSize = (TextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_download_size"));
  }

  private void onNightModeChanged()
  {
    // Compares the cached flag with the live setting, so repeated binds in an unchanged theme skip
    // all the resource work in applyTheme.
    if (this.nightMode != this.appSettings.isNightMode())
    {
      this.nightMode = this.appSettings.isNightMode();
      this.applyTheme();
    }

  }

  public void applyTheme()
  {
    boolean night = this.nightMode;
    // Every colour or drawable below goes through NightModeManager.resolveColorId with the night
    // flag, which picks the id for the current theme.
    ViewUtils2.setBackgroundResource(this.rootView, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), night));
    ViewUtils2.setBackgroundResource(this.appAdLayout, NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_feed_hint_normal"), night));
    // Assumes the rating bar's progress drawable is a LayerDrawable with at least three layers,
    // indexes 0 to 2.
    LayerDrawable drawableRatingBar = (LayerDrawable)this.starRating.getProgressDrawable();
    if (night)
    {
      // At night each layer is tinted with SRC_IN. The background layer uses its own filter
      // colour; layers 1 and 2 share the progress colour.
      drawableRatingBar.getDrawable(0).setColorFilter(this.resources.getColor(ResourcesId.inst().getId("color", "jrtt_appad_v18_star_background_night_filter")), PorterDuff.Mode.SRC_IN);
      drawableRatingBar.getDrawable(1).setColorFilter(this.resources.getColor(ResourcesId.inst().getId("color", "jrtt_appad_v18_star_progress_night_filter")), PorterDuff.Mode.SRC_IN);
      drawableRatingBar.getDrawable(2).setColorFilter(this.resources.getColor(ResourcesId.inst().getId("color", "jrtt_appad_v18_star_progress_night_filter")), PorterDuff.Mode.SRC_IN);
    }
    else
    {
      // In day mode the filters are cleared, so a tint left from an earlier night pass does not
      // stay on a reused card.
      drawableRatingBar.getDrawable(0).clearColorFilter();
      drawableRatingBar.getDrawable(1).clearColorFilter();
      drawableRatingBar.getDrawable(2).clearColorFilter();
    }

    this.hotText.setTextColor(this.resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_appad_v18_hot_text"), night)));
    this.hotText.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_hoticon_textpage_ad"), night), 0, 0, 0);
    this.downloadSize.setTextColor(this.resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_appad_v18_download_text"), this.nightMode)));
    this.downloadSuccessSize.setTextColor(this.resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_appad_v18_download_text"), this.nightMode)));
    Drawable drawable = this.resources.getDrawable(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ad_download_progress_bar_horizontal"), this.nightMode));
    this.downloadProgress.setProgressDrawable(drawable);
    Rect progressRect = this.downloadProgress.getProgressDrawable().getBounds();
    this.downloadProgress.getProgressDrawable().setBounds(progressRect);
    ViewUtils2.setBackgroundResource(this.actionButton, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_appadv18_action_bg"), this.nightMode));
    ColorStateList localColorStateList = this.resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_appad_v18_action_text"), this.nightMode));
    this.actionButton.setTextColor(localColorStateList);
    this.appName.setTextColor(this.resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_appad_v18_desc"), this.nightMode)));
  }

  public void bindAd(AppAdItem ad)
  {
    if (ad != null)
    {
      this.ad = ad;
      this.onNightModeChanged();
      if (this.ad != null)
      {
        // Width 0 is passed with the computed height, so setImageSize leaves the icon's width as
        // laid out and changes only its height, when that height is positive.
        int imageHeight = this.computeImageHeight((AdItem) this.ad);
        this.setImageSize(this.appIcon, 0, imageHeight);
        if (this.imageLoader != null && this.ad.image != null)
          this.imageLoader.displayImage(this.appIcon, this.ad.image, false);

        this.bindAppInfo();
      }
    }
  }

  protected void setImageSize(ImageView imageView, int deltaWidth, int deltaHeight)
  {
    ViewGroup.LayoutParams localLayoutParams = imageView.getLayoutParams();
    if (localLayoutParams != null)
    {
      if (deltaWidth > 0)
      {
        localLayoutParams.width = deltaWidth;
      }

      if (deltaHeight > 0)
      {
        localLayoutParams.height = deltaHeight;
      }

      imageView.setLayoutParams(localLayoutParams);
    }
  }

  protected void bindClickListeners()
  {
    this.rootView.setOnClickListener(this.itemClickListener);
    this.actionButton.setOnClickListener(this.actionClickListener);
  }

  public void bindAppInfo()
  {
    // The ad layout is hidden first and shown again only if an ad is present, so a null ad leaves
    // the block hidden.
    ViewUtils2.setVisibility(this.appAdLayout, 8);
    if (this.ad != null)
    {
      ViewUtils2.setVisibility(this.appAdLayout, 0);
      this.appName.setText(this.ad.title);
      String info = this.ad.label;
      if (!StringUtils.isEmpty(info))
      {
        this.iconLabelInfo.setText(info);
      }
      else
      {
        this.iconLabelInfo.setText("");
      }

      // These lines reset the action button to centred text with no icons (17 is Gravity.CENTER)
      // and hide all the download views. bindRating then shows the download-success view again
      // when a count exists.
      this.actionButton.setCompoundDrawables(null, null, null, null);
      this.actionButton.setGravity(17);
      this.downloadSuccessView.setVisibility(View.GONE);
      this.downloadTextView.setVisibility(View.GONE);
      this.downloadProgress.setVisibility(View.GONE);
      this.bindRating();
      ViewUtils2.setBackgroundResource(this.actionButton, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_appadv18_action_bg"), this.nightMode));
    }

  }

  private void bindRating()
  {
    // The rating is capped at 10 and halved onto a five-star scale: 7 gives 3.5, and 14 is capped
    // to 10 and gives 5.0.
    int resStar = this.ad.rating <= 10 ? this.ad.rating : 10;
    float ratingStar = resStar / 2.0F;
    if (Logger.debug())
    {
      Logger.d("ratingBar", "rating = " + ratingStar + " appName = " + this.ad.title);
    }

    String countStr = this.ad.downloadCount;
    // A non-empty download count takes priority: it shows the count and hides both the stars and
    // the hot text.
    if (!StringUtils.isEmpty(countStr))
    {
      ViewUtils2.setVisibility(this.downloadSuccessView, 0);
      ViewUtils2.setVisibility(this.downloadSuccessSize, 0);
      ViewUtils2.setVisibility(this.starRating, 8);
      ViewUtils2.setVisibility(this.hotText, 8);
      this.downloadSuccessSize.setText(countStr);
    }
    else
    {
      ViewUtils2.setVisibility(this.downloadSuccessView, 8);
      // A negative rating replaces the stars with the hot text; zero or more shows the stars at
      // that value.
      if (ratingStar < 0.0F)
      {
        this.starRating.setVisibility(View.GONE);
        this.hotText.setVisibility(View.VISIBLE);
      }
      else
      {
        this.starRating.setVisibility(View.VISIBLE);
        this.starRating.setRating(ratingStar);
        this.hotText.setVisibility(View.GONE);
      }
    }

  }

  private int computeImageHeight(AdItem ad)
  {
    // Scales the image's aspect ratio to imageWidth in integer arithmetic: a 200×100 image with
    // imageWidth 669 gives 669*100/200 = 334. A missing image or a width of zero or less yields 0,
    // which setImageSize ignores.
    return ad != null && ad.image != null && ad.image.mWidth > 0 ? this.imageWidth * ad.image.mHeight / ad.image.mWidth : 0;
  }
}
