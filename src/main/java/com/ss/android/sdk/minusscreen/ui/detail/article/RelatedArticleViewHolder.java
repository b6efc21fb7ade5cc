/*
 * Binds a related article to a list row. bindViews looks up the row's widgets once; bindArticle
 * then sets the title, picks one image layout (large, three-image grid or right thumbnail), starts
 * image loads, sizes the text, pads the title and applies the day or night theme.
 * computeImageFlags chooses the layout by weighing the image data against network state and the
 * image-load setting. bindImages tags each chosen ImageView with its ImageInfo, and
 * updateImageTags loads the tagged images and then clears the tags. Clicks on the root view reach
 * onItemClick through RelatedArticleClickListener, which logs events and opens the article.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedItemHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedArticleViewHolder {
   public Context context;
   public final DisplayHelper displayHelper;
   public SpipeData accountData;
   public AppSettings appSettings;
   public final Resources resources;
   /**
    * Caller-supplied sizes: imageWidth and imageHeight fix the thumbnail and grid cells,
    * contentWidth scales the large image's height, and maxImageHeight caps that height.
    */
   public final int imageWidth;
   public final int imageHeight;
   public final int contentWidth;
   public final int maxImageHeight;
   /**
    * Theme last applied by applyTheme. It starts false, so a first bind in day mode skips the
    * theme work and keeps the layout's own resources.
    */
   public boolean nightMode = false;
   /**
    * Set by bindImages when the right thumbnail is shown; applyPadding reads it to reserve room
    * beside the title.
    */
   private boolean showPopIcon = false;
   /**
    * One listener for the root view; it calls back into onItemClick on this holder.
    */
   private final android.view.View.OnClickListener clickListener = new RelatedArticleClickListener(this);
   public ImageLoader2 largeImageLoader;
   public ImageLoader2 imageLoader;
   public View rootView;
   public ImageView dividerView;
   public TextView titleView;
   public ViewGroup largeImageLayout;
   public ImageView largeImage;
   public ImageView rightImage;
   public TextView rightVideoTime;
   public TextView largeVideoTime;
   public View multiImageLayout;
   public ImageView imageItem0;
   public ImageView imageItem1;
   public ImageView imageItem2;
   /**
    * The three grid cells in order, built by bindViews; updateImageTags reads indexes 0 to 2.
    */
   public ImageView itemImages[];
   public Article article;

   /**
    * Account and settings singletons are taken here, but every view field stays null until
    * bindViews runs, so bindViews must come before bindArticle or applyTheme.
    */
   public RelatedArticleViewHolder(Context context, DisplayHelper displayHelper, ImageLoader2 imageLoader, ImageLoader2 largeImageLoader, int imageWidth, int imageHeight, int contentWidth, int maxImageHeight) {
      this.context = context;
      this.displayHelper = displayHelper;
      accountData = SpipeData.getInstance();
      appSettings = AppSettings.getInstance();
      resources = context.getResources();
      this.imageWidth = imageWidth;
      this.imageHeight = imageHeight;
      this.contentWidth = contentWidth;
      this.maxImageHeight = maxImageHeight;
      this.imageLoader = imageLoader;
      this.largeImageLoader = largeImageLoader;
   }

   /**
    * All four thumbnail-sized views get the fixed imageWidth by imageHeight size; the large image
    * is sized per article in bindImages instead.
    */
   public void bindViews(View view) {
      rootView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_root"));
      dividerView = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
      titleView = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
      largeImageLayout = (ViewGroup)view.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image_layout"));
      largeImage = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_large_image"));
      rightImage = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image"));
      rightVideoTime = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_right_video_time"));
      largeVideoTime = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_large_video_time"));
      multiImageLayout = view.findViewById(ResourcesId.inst().getId("id", "jrtt_multi_image_layout"));
      imageItem0 = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_0"));
      imageItem1 = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_1"));
      imageItem2 = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_item_image_2"));
      setViewSize(imageItem0, imageWidth, imageHeight);
      setViewSize(imageItem1, imageWidth, imageHeight);
      setViewSize(imageItem2, imageWidth, imageHeight);
      setViewSize(rightImage, imageWidth, imageHeight);
      itemImages = (new ImageView[] {
         imageItem0, imageItem1, imageItem2
      });
      bindClick();
   }

   /**
    * Null articles and articles without a positive group id are ignored, leaving the row as it was
    * last bound. The order matters: bindImages sets showPopIcon before applyPadding reads it.
    */
   public void bindArticle(Article article1) {
      if (article1 != null && article1.mGroupId > 0L) {
         article = article1;
         bindTitle();
         bindImages();
         applyTextSize();
         applyPadding();
         applyTheme();
      }
   }

   private void bindTitle() {
      titleView.setText(article.mTitle);
      // Enabled only while the read timestamp is zero or less; onItemClick stamps the current
      // time, so the next bind shows the title disabled.
      titleView.setEnabled(article.mReadTimestamp <= 0L);
   }

   private void bindImages() {
      // Every image view is hidden first (8 is GONE), so a reused row carries nothing from its
      // last article; only the layout chosen below is shown again.
      ViewUtils2.setViewVisibility(largeImageLayout, 8);
      ViewUtils2.setViewVisibility(multiImageLayout, 8);
      ViewUtils2.setViewVisibility(rightImage, 8);
      ViewUtils2.setViewVisibility(rightVideoTime, 8);
      ViewUtils2.setViewVisibility(largeVideoTime, 8);
      showPopIcon = false;
      // When showRelatedImage is false, every image view stays hidden and showPopIcon stays false.
      if (article != null && article.showRelatedImage()) {
         boolean nightMode = appSettings.isNightMode();
         boolean tmpArray[] = new boolean[3];
         // At most one of the three flags comes back true, so exactly one layout, or none, is
         // shown. The returned height is used only for the large image.
         int cardImageHeight = computeImageFlags(article, false, tmpArray);
         boolean hasLargeImage = tmpArray[0];
         boolean hasMulimage = tmpArray[1];
         boolean hasRightImage = tmpArray[2];

         if (hasLargeImage) {
            ViewUtils2.setViewVisibility(largeImageLayout, 0);
            // A width of 0 leaves the layout width alone, so only the height follows the article's
            // aspect ratio.
            setViewSize(largeImage, 0, cardImageHeight);
            ImageInfo imageInfo = article.mLargeImage;
            // A placeholder drawable shows until the loader fills the view; the tag set next is
            // what updateImageTags uses to load it.
            largeImage.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"), nightMode));
            largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), imageInfo);
            Drawable drawable = largeImage.getBackground();
            if (drawable != null) {
               drawable.setLevel(0);
            }
         }
         // Each later slot is filled only if the previous slot got an image and the list is long
         // enough. With a list of 2, slots 0 and 1 get images and slot 2 gets null. A null first
         // entry leaves all three slots empty.
         if (hasMulimage && article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
            ViewUtils2.setViewVisibility(multiImageLayout, 0);
            int j = article.mImageInfoList.size();
            ImageInfo imageinfo = article.mImageInfoList.get(0);
            ImageInfo imageinfo1 = null;
            if (imageinfo != null && j > 1) {
               imageinfo1 = article.mImageInfoList.get(1);
            }
            ImageInfo imageinfo2 = null;
            if (imageinfo1 != null && j > 2) {
               imageinfo2 = article.mImageInfoList.get(2);
            }
            setImageInfo(imageItem0, imageinfo);
            setImageInfo(imageItem1, imageinfo1);
            setImageInfo(imageItem2, imageinfo2);
         }
         // Falls back to the first grid image when there is no middle image. This covers the case
         // where computeImageFlags turned a grid-only article into a right thumbnail.
         ImageInfo imageinfo3 = article.mMiddleImage;
         if (imageinfo3 == null && article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
            imageinfo3 = article.mImageInfoList.get(0);
         }
         if (hasRightImage && imageinfo3 != null) {
            ViewUtils2.setViewVisibility(rightImage, 0);
            if (article.hasVideo()) {
               ViewUtils2.setViewVisibility(rightVideoTime, 0);
               String s = "";
               // A duration of zero or less leaves the label visible with empty text.
               if (article.mVideoDuration > 0) {
                  s = FeedItemHolder.formatDuration(article.mVideoDuration);
               }
               rightVideoTime.setText(s);
            }
            setImageInfo(rightImage, imageinfo3);
            showPopIcon = true;
         } else {
            // Without a thumbnail, the duration label goes over the large image, and only when
            // that image is shown.
            if (article.hasVideo() && hasLargeImage) {
               ViewUtils2.setViewVisibility(largeVideoTime, 0);
               String s1 = "";
               if (article.mVideoDuration > 0) {
                  s1 = FeedItemHolder.formatDuration(article.mVideoDuration);
               }
               largeVideoTime.setText(s1);
            }
            showPopIcon = false;
         }

         // Must run after all the tags above are set, since it loads only the views tagged during
         // this bind.
         updateImageTags();
      }
   }

   /**
    * Returns info only for VISIBLE views, so GONE layouts and INVISIBLE empty cells are never
    * loaded.
    */
   private ImageInfo getImageInfo(ImageView imageview) {
      ImageInfo imageInfo = null;
      if (imageview != null && imageview.getVisibility() == View.VISIBLE) {
         Object obj = imageview.getTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"));
         if (obj instanceof ImageInfo) {
            imageInfo = (ImageInfo) obj;
         }
      }
      return imageInfo;
   }

   /**
    * Starts a load for each visible tagged image; grid cells load only while the grid layout
    * itself is visible. The tags on all five views are then cleared, so the next bind sees only
    * info it set itself.
    */
   private void updateImageTags() {
      ImageInfo largeInfo = getImageInfo(largeImage);
      if (largeInfo != null && largeImageLoader != null) {
         largeImageLoader.displayImage(largeImage, largeInfo, false);
      }

      if (imageLoader != null && multiImageLayout.getVisibility() == View.VISIBLE && itemImages != null) {
         for (int j = 0; j < 3; j++) {
            ImageInfo singleImageInfo = getImageInfo(itemImages[j]);
            if (singleImageInfo != null) {
               imageLoader.displayImage(itemImages[j], singleImageInfo, false);
            }
         }
      }
      if (imageLoader != null) {
         ImageInfo rightImageInfo = getImageInfo(rightImage);
         if (rightImageInfo != null) {
            imageLoader.displayImage(rightImage, rightImageInfo, false);
         }
      }
      imageItem0.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
      imageItem1.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
      imageItem2.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
      rightImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
      largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
   }

   /**
    * The font-size setting is an index from 0 to 3, and any other value falls back to 0. The
    * chosen entry of ApiUrls.CATEGORY_TYPE_IDS_1 goes to TextView.setTextSize, which treats it as
    * scaled pixels.
    */
   private void applyTextSize() {
      int textSize = appSettings.getFontSize();
      if (textSize < 0 || textSize > 3) {
         textSize = 0;
      }
      titleView.setTextSize(ApiUrls.CATEGORY_TYPE_IDS_1[textSize]);
   }

   /**
    * A width or height of zero or less keeps that dimension from the layout. A view with no layout
    * params is left unchanged.
    */
   private void setViewSize(ImageView imageview, int width, int height) {
      ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
      if (layoutParams != null) {
         if (width > 0) {
            layoutParams.width = width;
         }

         if (height > 0) {
            layoutParams.height = height;
         }
         imageview.setLayoutParams(layoutParams);
      }
   }

   /**
    * Clears the old drawable first, so a reused cell never shows the previous article's picture
    * while the new one loads.
    */
   private void setImageInfo(ImageView imageView, ImageInfo imageInfo) {
      imageView.setImageDrawable(null);
      if (imageInfo != null && imageInfo.mKey != null) {
         ViewUtils2.setViewVisibility(imageView, 0);
         imageView.setEnabled(true);
         imageView.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), imageInfo);
         Drawable drawable = imageView.getBackground();
         if (drawable != null) {
            drawable.setLevel(0);
         }
      } else {
         imageView.setTag(null);
         // An image with no key is made INVISIBLE (4) rather than GONE, so the grid keeps its
         // spacing.
         ViewUtils2.setViewVisibility(imageView, 4);
      }
   }

   /**
    * Only the root row is clickable, so the view passed to onItemClick is the root, and its tag is
    * what onItemClick inspects.
    */
   private void bindClick() {
      rootView.setOnClickListener(clickListener);
   }

   /**
    * Acts only when the clicked view's tag is a RelatedArticleViewHolder whose article has a
    * positive group id. It marks the article read and logs the click. It then opens, in order of
    * preference, an app schema, the open-page URL, the open URL, or DetailActivity. Any exception
    * is caught and printed, so a failed click does not crash the list.
    */
   final void onItemClick(View view) {
      Object tag = null;
      if (view != null) {
         try {
            Object tmpTag = view.getTag();
            if (tmpTag instanceof RelatedArticleViewHolder) {
               tag = tmpTag;
            }
            RelatedArticleViewHolder holder = (RelatedArticleViewHolder)tag;
            if (holder != null && holder.article != null && holder.article.mGroupId > 0L) {
               long mGroupId = holder.article.mGroupId;
               long mItemId = holder.article.mItemId;
               int aggrType = holder.article.mAggrType;
               // Stamping the read time makes the next bindTitle show this title disabled.
               holder.article.mReadTimestamp = System.currentTimeMillis();
               holder.titleView.setSelected(false);
               // The group id was checked above to be positive, so fromGid is always set here and
               // the extra JSON always carries from_gid.
               long fromGid = 0L;
               if (holder.article != null) {
                  fromGid = holder.article.mGroupId;
               }
               JSONObject jsonObject = null;
               if (fromGid > 0L) {
                  try {
                     jsonObject = new JSONObject();
                     jsonObject.put("from_gid", fromGid);
                  } catch (JSONException jsonexception) {
                  }
               }

               // Video articles log an extra click_small_video event in addition to the event of
               // the path taken below.
               if (holder.article != null && holder.article.hasVideo()) {
                  sendEvent("click_small_video", holder.article, jsonObject);
               }
               String mAppSchema = holder.article.mAppSchema;
               // A non-empty schema that ArticleNavigator reports as openable for the package
               // named in the call is opened directly, and click_related is not logged on that
               // path.
               if (!StringUtils.isEmpty(mAppSchema) && ArticleNavigator.canOpenSchema(context, "com.youku.phone", mAppSchema)) {
                  ArticleNavigator.openUri(context, mAppSchema);
                  EventLogger.logEvent(context, "detail", "enter_youku");
               } else {
                  sendEvent("click_related", holder.article, jsonObject);
                  if (!StringUtils.isEmpty(article.mOpenPageUrl)) {
                     // Both URL paths pass the URL through replaceSchemeInUrl before opening it.
                     String mOpenPageUrl = UrlRouterActivity.replaceSchemeInUrl(holder.article.mOpenPageUrl);
                     ArticleNavigator.openUri(context, mOpenPageUrl);
                  } else if (!StringUtils.isEmpty(article.mOpenUrl)) {
                     String mOpenUrl = UrlRouterActivity.replaceSchemeInUrl(holder.article.mOpenUrl);
                     ArticleNavigator.openUri(context, mOpenUrl);
                  } else {
                     // The last fallback opens the detail screen for this single article, passing
                     // its group id, item id, aggregation type and source.
                     Intent intent = new Intent(context, DetailActivity.class);
                     intent.putExtra("view_single_id", true);
                     intent.putExtra("group_id", mGroupId);
                     intent.putExtra("item_id", mItemId);
                     intent.putExtra("aggr_type", aggrType);
                     intent.putExtra("detail_source", "click_related");
                     if (fromGid > 0L) {
                        intent.putExtra("from_gid", fromGid);
                     }
                     // The transition override after this start casts context to Activity, so that
                     // step needs an Activity context.
                     UrlRouterActivity.startActivitySafely(context, intent);
                     ((Activity)context).overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
                  }
               }
            }
         } catch (Throwable e) {
            // Failures are only printed, so a click that fails anywhere above leaves the screen
            // unchanged apart from steps already done.
            e.printStackTrace();
         }
      }
   }

   /**
    * Colours are reapplied only when the night-mode setting differs from the theme applied last,
    * so repeated binds in the same mode do no work here.
    */
   public void applyTheme() {
      if (nightMode != appSettings.isNightMode()) {
         nightMode = appSettings.isNightMode();
         boolean nightMode = this.nightMode;
         titleView.setTextColor(resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_item_text"), nightMode)));
         ViewUtils2.setViewBackground(rootView, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), nightMode));
         dividerView.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), nightMode));
         ViewUtils2.setViewBackground(largeImage, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), nightMode));
         int pvResId = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage"), nightMode);
         ViewUtils2.setViewBackground(imageItem0, pvResId);
         ViewUtils2.setViewBackground(imageItem1, pvResId);
         ViewUtils2.setViewBackground(imageItem2, pvResId);
         ViewUtils2.setViewBackground(rightImage, pvResId);
         rightVideoTime.setTextColor(NightModeManager.getColor2(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi8"), this.nightMode));
         rightVideoTime.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_videoicon_textpage"), this.nightMode), 0, 0, 0);
         largeVideoTime.setTextColor(NightModeManager.getColor2(context, ResourcesId.inst().getId("color", "jrtt_ssxinzi8"), this.nightMode));
         largeVideoTime.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_videoicon_textpage"), this.nightMode), 0, 0, 0);
         // Night mode tints all five image views with a shared filter; day mode clears the tint by
         // passing null.
         ColorFilter colorFilter = null;
         if (nightMode) {
            colorFilter = AppSettings.getNightColorFilter();
         }
         largeImage.setColorFilter(colorFilter);
         rightImage.setColorFilter(colorFilter);
         imageItem0.setColorFilter(colorFilter);
         imageItem1.setColorFilter(colorFilter);
         imageItem2.setColorFilter(colorFilter);
      }
   }

   // Fills flags with [large image, multi images, right image] and returns the large image height.
   private int computeImageFlags(Article article, boolean isCardItem, boolean[] flags) {
      // Every call in this class passes isCardItem as false, so the maxImageHeight cap applies and
      // the 3000 cap does not.
      int imageMode = appSettings.getImageLoadMode();
      boolean isWifi = displayHelper.isWifi();
      boolean isNetworkAvailable = displayHelper.isNetworkAvailable();
      int cardImageHeight = 0;
      if (article.mLargeImage != null && article.mLargeImage.mWidth > 0) {
         // Height follows the image's aspect ratio with integer division. For example,
         // contentWidth 600 and an image of 640 by 360 give 600*360/640 = 337, which is then
         // lowered to maxImageHeight if that is smaller.
         cardImageHeight = contentWidth * article.mLargeImage.mHeight / article.mLargeImage.mWidth;
         if (!isCardItem && cardImageHeight > maxImageHeight) {
            cardImageHeight = maxImageHeight;
         }

         if (isCardItem && cardImageHeight > 3000) {
            cardImageHeight = 3000;
         }
      }

      boolean hasLargeImage = cardImageHeight > 0;
      boolean hasMultiImage = article.mImageInfoList != null && !article.mImageInfoList.isEmpty();
      boolean hasRightImage = article.mMiddleImage != null;

      // With isCardItem false, this reduced path is taken when the device is off Wi-Fi and is
      // either offline or has an image mode other than 1. For example, a mobile network with mode
      // 1 takes the full path below.
      if (!isWifi && (!isNetworkAvailable || imageMode != 1) && (!isCardItem || imageMode == 2)) {
         // Offline: a multi-image article keeps its grid and nothing else; any other article loses
         // the large image but may keep its thumbnail.
         if (!isNetworkAvailable) {
            if (hasMultiImage) {
               hasRightImage = false;
               hasLargeImage = false;
            } else {
               hasLargeImage = false;
            }
         } else if (hasRightImage) {
            hasMultiImage = false;
            hasLargeImage = false;
         } else if (hasMultiImage) {
            hasRightImage = true;
            hasMultiImage = false;
            hasLargeImage = false;
         } else {
            hasLargeImage = false;
         }
      } else if (hasLargeImage) {
         hasMultiImage = false;
         hasRightImage = false;
      } else if (hasMultiImage) {
         hasRightImage = false;
      }
      flags[0] = hasLargeImage;
      flags[1] = hasMultiImage;
      flags[2] = hasRightImage;
      return cardImageHeight;
   }

   /**
    * Right padding makes room beside the title only when the thumbnail is shown; otherwise it is
    * reset to 0, so a reused row drops it. Must run after bindImages.
    */
   protected void applyPadding() {
      int padding = 0;
      if (showPopIcon) {
         padding = (int)resources.getDimension(ResourcesId.inst().getId("dimen", "jrtt_list_item_left_popicon_padding"));
      }
      titleView.setPadding(0, 0, padding, 0);
   }

   /**
    * Logs under the "detail" category with the group id as the value. item_id and aggr_type are
    * added only when the extra lacks them, and JSON errors are ignored so the event is still sent.
    * An article without a positive group id logs nothing.
    */
   void sendEvent(String s, RelatedArticleInfo articleInfo, JSONObject extra) {
      if (articleInfo != null && articleInfo.mGroupId > 0L) {
         if (extra == null) {
            extra = new JSONObject();
         }
         try {
            if (!extra.has("item_id")) {
               extra.put("item_id", articleInfo.mItemId);
            }
            if (!extra.has("aggr_type")) {
               extra.put("aggr_type", articleInfo.mAggrType);
            }
         } catch (JSONException jsonexception) {
         }
         EventLogger.logEventWithExtra(context, "detail", s, articleInfo.mGroupId, 0L, extra);
      }
   }
}
