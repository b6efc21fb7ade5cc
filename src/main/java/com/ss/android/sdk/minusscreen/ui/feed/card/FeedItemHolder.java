/*
 * Binds one article feed item into a reusable card view and undoes that binding when the view is
 * recycled. applyNightState reads the item's article and classifies the card with computeCardType
 * as large image, multi image, single right-side image, text only, or not applicable. It then lays
 * out the title and info rows, starts or defers the image loads, and shows the abstract and a
 * featured comment. The card type, bottom-row type and a few flags captured at bind time stay in
 * fields, so recycle, applyDiggTheme and applyInfoTheme undo the views and image loaders that
 * binding actually used. Digg, bury and unfavorite actions update the Article counters in place
 * before reporting them.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import com.ss.android.sdk.minusscreen.ui.feed.ScrollPlayable;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.async.AsyncLoader;
import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.FavoriteRepinHelper;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.PopupToast;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.ui.ActionAnimView;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.CategoryLabels;
import com.ss.android.sdk.minusscreen.app.Dimens;
import com.ss.android.sdk.minusscreen.app.UiUtils;
import com.ss.android.sdk.minusscreen.control.ArticleShareHelper;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.ui.feed.ArticleListAdapter;
import com.ss.android.sdk.minusscreen.ui.view.DrawableSpan;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeedItemHolder extends BaseItemViewHolder implements ScrollPlayable {
   /**
    * Scratch output buffer for computeImageFlags. It is static, so every holder shares one array;
    * computeCardType clears it with Arrays.fill before each call and reads it right afterwards, so
    * no value carries over from one item to the next.
    */
   private static boolean[] sTmpFlags = new boolean[3];

   /**
    * Copy of item.isCompactMode() taken at bind time. applyDiggTheme and applyInfoTheme read this
    * copy rather than the item, so they undo the layout that was actually applied.
    */
   private boolean showAvatar;
   /**
    * Read once from appSettings in the constructor, so a holder does not see later changes to the
    * setting. Used only to pick the bottom row of compact cards with displayType 3.
    */
   private boolean isNewStyle;
   public Article article;
   /**
    * item.displayType captured at bind; applyDiggTheme compares it with 2 to decide how to reset
    * the video duration label.
    */
   private int videoType;
   /**
    * Layout class from computeCardType: 2 large image, 1 multi image, 0 single right image, 3 text
    * only, -1 not applicable. It is recorded at bind so the recycle methods branch the same way.
    */
   private int cardType;
   /**
    * Set to true when binding did not start the image loads because imageLoading was set.
    * isPlaying and setPlaying expose it through ScrollPlayable, and recycle resets it to false.
    */
   private boolean pendingImage = false;
   private boolean hasVideo;
   private boolean isListPlay;
   private AsyncLoader<Long, Article, Void, Void, Boolean> preloader;
   private ImageLoader2 imageLoader;
   private ImageLoader2 imageLoaderAlt;
   private ImageLoader2 imageLoaderLarge;

   /**
    * Shared flag passed in by the creator. While it is true, binding only marks pendingImage and
    * does not call pausePlayback to start the image loads.
    */
   private AtomicBoolean imageLoading;
   /**
    * Shows hint popups; showHint creates one lazily when the constructor received null.
    */
   private PopupToast actionHelper;

   ArticleShareHelper controller;

   private FavoriteRepinHelper favorHelper;
   private ArticleDataSource imageCallback;
   /**
    * Bottom-row variant for large-image cards: 0 is the info row, 1 the digg/bury row, and 2 the
    * row without digg. It is set in applyMultiImageTheme for large-image cards and read again by
    * applyRightTitleTheme, bindComment and applyDiggTheme.
    */
   private int bottomType;
   private boolean isRecommend;
   /**
    * True when the item had a positive repinId at bind time; applyInfoTheme uses it to pick which
    * large-image loader to release.
    */
   private boolean hasRepin;
   /**
    * True when the item has no loveImage, so the recommend icon came from the built-in drawable;
    * recycle then resets that icon's color filter.
    */
   private boolean showReason;
   /**
    * Held through a soft reference and set only by the first call to setListener.
    */
   private SoftReference<ArticleListAdapter> listenerRef;
   private final View.OnClickListener commentClickListener = new FeedCommentClickListener(this);
   private View.OnClickListener digClickListener = new FeedItemAdClickListener(this);
   /**
    * Attached to the info or right pop icon on bind and removed again on recycle.
    */
   final View.OnClickListener titleClickListener = new FeedDislikeClickListener(this);

   /**
    * Attached to deleteView on every bind.
    */
   private final View.OnClickListener imageClickListener = new FeedRetryClickListener(this);
   /**
    * Shared by every control of the digg row and the no-digg row.
    */
   private View.OnClickListener actionClickListener = new FeedCoverActionClickListener(this);
   /**
    * Attached to rightTitle's view tree observer for single-image cards. Binding removes it before
    * adding it, so across rebinds it stays registered at most once.
    */
   private ViewTreeObserver.OnPreDrawListener preDrawListener2 = new FeedExtraTitleLinesPreDrawListener(this);

   // Entry points for the click and pre-draw listeners of this holder.
   static void performDiggClick(FeedItemHolder holder, View view, boolean isDig) {
      holder.onDiggClick(view, isDig);
   }

   static void performBindCommentCount(FeedItemHolder holder, TextView view) {
      holder.bindCommentCount(view);
   }

   /**
    * Routes the comment-entry click to getCardType, which logs the enter-comment event when the
    * item has a feed comment entry.
    */
   static void performCommentEnter(FeedItemHolder holder) {
      holder.getCardType();
   }

   static void performBindSource(FeedItemHolder holder, TextView view) {
      holder.bindSource2(view);
   }

   static void performBindRecommendReason(FeedItemHolder holder, TextView view) {
      holder.bindRecommendReason(view);
   }

   public FeedItemHolder(Context context, DisplayHelper imageOptions, FeedActionListener feedListener,
                         BaseArticleActionHelper articleActionHelper, FavoriteRepinHelper favorHelper, ImageLoader2 imageLoader,
                         ImageLoader2 imageLoaderAlt, ImageLoader2 imageLoaderLarge, ArticleDataSource imageCallback, int hasImageInList,
                         CardSettings config, int width, int height, int largeWidth, int largeHeight, AtomicBoolean imageLoading,
                         PopupToast actionHelper) {
      // Delegates to the full constructor with cardStyle 0.
      this(context, imageOptions, feedListener, articleActionHelper, favorHelper, imageLoader,
              imageLoaderAlt, imageLoaderLarge, imageCallback, hasImageInList, config, width,
              height, largeWidth, largeHeight, imageLoading, actionHelper, 0);
   }

   public FeedItemHolder(Context context, DisplayHelper imageOptions, FeedActionListener feedListener,
                         BaseArticleActionHelper articleActionHelper, FavoriteRepinHelper favorHelper, ImageLoader2 imageLoader,
                         ImageLoader2 imageLoaderAlt, ImageLoader2 imageLoaderLarge, ArticleDataSource imageCallback, int hasImageInList,
                         CardSettings config, int width, int height, int largeWidth, int largeHeight, AtomicBoolean imageLoading,
                         PopupToast actionHelper, int cardStyle) {
      super(context, imageOptions, feedListener, articleActionHelper, hasImageInList, config, width, height,
              largeWidth, largeHeight, cardStyle);
      this.imageLoader = imageLoader;
      this.imageLoaderAlt = imageLoaderAlt;
      this.imageLoaderLarge = imageLoaderLarge;
      this.imageLoading = imageLoading;
      this.actionHelper = actionHelper;
      this.favorHelper = favorHelper;
      // isNewStyle stays false when appSettings is null.
      if (appSettings != null) {
         this.isNewStyle = appSettings.isNewStyle();
      }

      this.imageCallback = imageCallback;
   }

   public void setController(ArticleShareHelper controller) {
      this.controller = controller;
   }

   void getCardType() {
      // Logs the event only when a feed comment entry of type 1 exists for this item's key. A
      // missing context, settings, item or key skips it silently.
      if (context != null && appSettings != null && item != null && !StringUtils.isEmpty(item.key)
            && appSettings.getFeedComment(1, item.key) != null) {
         sendEvent("video_list_enter_comment");
      }
   }

   /**
    * Handles digg clicks (isDig true) and bury clicks, with one vote per article: an existing digg
    * or bury shows a hint instead of voting. A new vote is counted in sendDiggAction first, and
    * updateDiggCounts then reads the already incremented counters, so the two calls must keep this
    * order.
    */
   void onDiggClick(View view, boolean isDig) {
      if (context != null && view != null && article != null) {
         if (!article.mUserDigg) {
            if (article.mUserBury) {
               showHint(view, 0, ResourcesId.inst().getId("string", "jrtt_ss_hint_bury"));
            } else {
               sendEvent(isDig ? "video_list_digg" : "video_list_bury");
               long repinId = 0L;
               // repinId is passed only when the bound item still holds this same Article
               // instance; otherwise the action is sent with 0.
               if (item != null && item.article == article) {
                  repinId = item.repinId;
               }

               this.sendDiggAction(article, repinId, isDig);
               this.updateDiggCounts(isDig);
            }
         } else {
            this.showHint(view, 0, ResourcesId.inst().getId("string", "jrtt_ss_hint_digg"));
         }

      }
   }

   /**
    * i is passed to PopupToast.show unchanged; both callers pass 0.
    */
   private void showHint(View anchorView, int i, int resHint) {
      if (anchorView != null && context != null) {
         if (actionHelper == null) {
            actionHelper = new PopupToast(context);
         }
         actionHelper.show(anchorView, i, resHint);
      }
   }

   private void sendEvent(String event) {
      if (context != null && !StringUtils.isEmpty(event)) {
         // Logged under a fixed category string; empty event names and a missing context drop the
         // event.
         EventLogger.onEvent(context, "xiangping", event);
      }
   }

   /**
    * Refreshes the digg and bury labels from the Article and plays the animation of the button
    * that was pressed. It skips everything if either count view or the chosen animation view has
    * not been inflated.
    */
   private void updateDiggCounts(boolean dig) {
      ActionAnimView actionAnimView;
      if (dig) {
         actionAnimView = diggAnim;
      } else {
         actionAnimView = buryAnim;
      }

      if (article != null && diggCount != null && buryCount != null && actionAnimView != null) {
         CategoryLabels.setCategoryText(diggCount, article.mDiggCount);
         CategoryLabels.setCategoryText(buryCount, article.mBuryCount);
         diggCount.setSelected(article.mUserDigg);
         buryCount.setSelected(article.mUserBury);
         actionAnimView.play();
      }
   }

   /**
    * Marks the vote on the Article and increments its count before sending, so the counters shown
    * afterwards include the user's own vote; action type 1 is digg and 2 is bury. It does nothing,
    * not even the local increment, when favorHelper is null, as it is with the constructor that
    * takes no FavoriteRepinHelper.
    */
   private void sendDiggAction(Article article, long repinId, boolean digg) {
      if (cellConfig != null && favorHelper != null && appSettings != null && article != null) {
         int actionType = 1;
         if (digg) {
            article.mUserDigg = true;
            ++article.mDiggCount;
         } else {
            article.mUserBury = true;
            ++article.mBuryCount;
            actionType = 2;
         }

         List<AccountPlatform> accounts = accountManager.getLoggedInPlatforms();
         // When the setting is on and at least one platform is logged in, the action goes to those
         // accounts. Otherwise it is sent plainly, and for diggs only favorHelper records it too.
         if (appSettings.shouldSendWithAccounts() && accounts != null && !accounts.isEmpty()) {
            cellConfig.sendActionToAccounts(actionType, article, repinId, accounts);
         } else {
            cellConfig.sendAction(actionType, article, repinId);
            if (digg) {
               favorHelper.diggOrBury(article, repinId);
            }
         }

      }
   }

   /**
    * Same as the main constructor but without a FavoriteRepinHelper. Digg and bury clicks then
    * change no counters (see sendDiggAction), though updateDiggCounts still refreshes and
    * animates.
    */
   public FeedItemHolder(Context context, DisplayHelper imageOptions, FeedActionListener feedListener,
                         BaseArticleActionHelper articleActionHelper, ImageLoader2 imageLoader, ImageLoader2 imageLoaderAlt,
                         ImageLoader2 imageLoaderLarge, ArticleDataSource imageCallback, int hasImageInList, CardSettings config,
                         int width, int height, int largeWidth, int largeHeight, AtomicBoolean imageLoading,
                         PopupToast actionHelper, int cardStyle) {
      this(context, imageOptions, feedListener, articleActionHelper, (FavoriteRepinHelper) null,
              imageLoader, imageLoaderAlt, imageLoaderLarge, imageCallback, hasImageInList, config,
              width, height, largeWidth, largeHeight, imageLoading, actionHelper, cardStyle);
   }

   /**
    * Null is ignored. The new listener is attached to feedRoot now and reattached by
    * applyNightState on every later bind.
    */
   public void setDigClickListener(View.OnClickListener l) {
      if (l != null) {
         digClickListener = l;
         feedRoot.setOnClickListener(digClickListener);
      }

   }

   /**
    * Only the first listener is kept; later calls are ignored even if the soft reference has since
    * been cleared.
    */
   public void setListener(ArticleListAdapter listener) {
      if (listenerRef == null) {
         listenerRef = new SoftReference<>(listener);
      }

   }

   /**
    * Reverses a repin. It clears mUserRepin and decrements mRepinCount, clamping at zero so a
    * count of 0 stays 0. It then sends action type 5 with the item's repinId and asks the
    * presenter to delete the favorite.
    */
   final void undoRepin() {
      if (item != null && article != null) {
         article.mUserRepin = false;
         --article.mRepinCount;
         if (article.mRepinCount < 0) {
            article.mRepinCount = 0;
         }

         cellConfig.sendAction(5, article, item.repinId);
         feedItemPresenter.onDeleteFavorClick(item);
      }
   }

   /**
    * Binds the current item, and the order of steps matters. article and cardType must be set
    * first because every apply method branches on them. bottomType is computed inside
    * applyMultiImageTheme before bindComment uses it for padding. The fields captured here
    * (showAvatar, videoType, hasRepin, showReason) are what recycle later relies on. When the item
    * has no article, only the base binding runs.
    */
   @Override
   protected void applyNightState() {
      super.applyNightState();
      article = item.article;
      if (article != null) {
         cardType = computeCardType(item, cellWidth, cellHeight, imageOptions);
         deleteView.setOnClickListener(imageClickListener);
         feedRoot.setOnClickListener(digClickListener);
         showAvatar = item.isCompactMode();
         videoType = item.displayType;
         hasVideo = article.hasVideo();
         isListPlay = article.isListPlay();
         isRecommend = item.hasRecommendReason();
         hasRepin = item.repinId > 0L;
         showReason = item.loveImage == null;
         applyMultiImageTheme();
         applyNoDiggTheme();
         applyCoverTheme();
         bindComment();
         applyRightInfoTheme();
      }
   }

   /**
    * Lays out the title and the rows under it for each card type. Large-image cards (2) get a
    * title unless compact, plus a bottom row chosen by bottomType. Single-image cards (0) put
    * title and info in the right-hand layouts beside the picture. Every other type, including 1, 3
    * and -1, uses the info row under the title.
    */
   private void applyMultiImageTheme() {
      if (cardType == 2) {
         if (item.isCompactMode()) {
            titleView.setVisibility(View.GONE);
         } else {
            titleView.setVisibility(View.VISIBLE);
            bindTitle(titleView);
         }

         // Examples: a compact item with displayType 3 gets 1 when isNewStyle is set and 2 when it
         // is not; a compact item with displayType 4 gets 2; non-compact items and other display
         // types keep 0.
         bottomType = 0;
         if (item.isCompactMode()) {
            if (item.displayType == 3 && isNewStyle) {
               bottomType = 1;
            } else if (item.displayType == 3 && !isNewStyle || item.displayType == 4) {
               bottomType = 2;
            }
         }

         applyRightTitleTheme();
         // 8 and 0 are View.GONE and View.VISIBLE; the divider is hidden for compact items.
         dividerView.setVisibility((item.compactMode || item.isCompactMode()) ? 8 : 0);
      } else if (cardType == 0) {
         titleView.setVisibility(View.GONE);
         inflateRightTitleLayout();
         rightTitleLayout.setVisibility(View.VISIBLE);
         inflateRightInfoLayout();
         rightInfoLayout.setVisibility(View.VISIBLE);
         bindTitle(rightTitle);
         rightPopIcon.setOnClickListener(titleClickListener);
         bindVisibilityByMode(rightPopIcon);
         // bindRecommendReason runs after bindCommentCount and overwrites the same view with the
         // recommend reason when there is one, so these two calls must keep their order.
         bindImageOrTitle(rightSourceIcon, rightLabel);
         bindCommentCount(rightCommentCount);
         bindSource2(rightSource);
         rightTitle.getViewTreeObserver().removeOnPreDrawListener(preDrawListener2);
         rightTitle.getViewTreeObserver().addOnPreDrawListener(preDrawListener2);
         bindRecommendReason(rightCommentCount);
      } else {
         inflateInfoLayout();
         infoLayout.setVisibility(View.VISIBLE);
         infoPopIcon.setOnClickListener(titleClickListener);
         bindTitle(titleView);
         bindVisibilityByMode(infoPopIcon);
         // publishTime is multiplied by 1000 before formatting, so it is taken as seconds.
         bindTextIfVisible(infoTime, itemConfig.formatTime(item.publishTime * 1000L));
         bindImageOrTitle(infoSourceIcon, infoLabel);
         bindCommentCount(infoCommentCount);
         bindSource2(infoSource);
         bindRecommendReason(infoCommentCount);
         // Text-only cards (3) get a 5dp top margin on the info row; applyDiggTheme sets 6dp on
         // recycle.
         if (cardType == 3) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
            layoutParams.topMargin = (int) ViewUtils2.dpToPx(context, 5.0F);
         }
      }
   }

   /**
    * Reuses the comment-count view to show article.mRecommendReason, making it visible and
    * widening its right margin. When the item has no reason, the view is left as bindCommentCount
    * set it.
    */
   void bindRecommendReason(TextView infoCommentCount) {
      if (item.hasRecommendReason()) {
         if (infoCommentCount != null) {
            infoCommentCount.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                  (ViewGroup.MarginLayoutParams) infoCommentCount.getLayoutParams();
            marginLayoutParams.rightMargin = context.getResources()
                  .getDimensionPixelSize(ResourcesId.inst().getId("dimen",
                                                                  "jrtt_list_item_horizontal_outside_padding"));
            infoCommentCount.setText(item.article.mRecommendReason);
         }
      }
   }

   /**
    * For items with a recommend reason, the label text is hidden and the icon shown. The icon uses
    * the item's loveImage, or without one a built-in icon resolved for night mode with any color
    * filter cleared. Other items use the base behaviour.
    */
   @Override
   protected void bindImageOrTitle(ImageView imageView, TextView textView) {
      if (item != null) {
         if (item.hasRecommendReason()) {
            ViewUtils2.setVisibility(textView, 8);
            ViewUtils2.setVisibility(imageView, 0);
            ImageInfo icon = item.loveImage;
            if (icon != null) {
               setImageInfo(icon, imageView);
            } else {
               imageView.setColorFilter(null);
               String loveIcon = "jrtt_loveicon_textpage";
               imageView.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().
                     getId("drawable", loveIcon), appSettings.isNightMode()));
            }
         } else {
            super.bindImageOrTitle(imageView, textView);
         }

      }
   }

   /**
    * Recycle counterpart of applyMultiImageTheme and applyRightTitleTheme. It hides the layouts
    * bound for the last cardType and bottomType, drops their click listeners, and restores the
    * margins, paddings and color filters that binding changed.
    */
   private void applyDiggTheme() {
      if (cardType == 2) {
         ViewUtils2.setVisibility(titleView, View.VISIBLE);
         if (coverLayout != null) {
            if (coverLayout.getVisibility() == View.VISIBLE) {
               coverLayout.setVisibility(View.GONE);
            }
         }

         // In compact mode applyNoDiggTheme zeroed the large-image margins; they are restored to
         // the dimension values here.
         if (showAvatar) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) largeImageLayout.getLayoutParams();
            params.leftMargin = context.getResources()
                  .getDimensionPixelSize(ResourcesId.inst()
                                              .getId("dimen", "jrtt_feed_item_horizontal_margin"));
            params.rightMargin = context.getResources()
                  .getDimensionPixelSize(ResourcesId.inst()
                                              .getId("dimen", "jrtt_feed_item_horizontal_margin"));
            params.topMargin = context.getResources().getDimensionPixelSize(ResourcesId.inst().
                  getId("dimen", "jrtt_feed_large_image_margin_top"));
         }

         largeImageLayout.setVisibility(View.GONE);
         largeImageLayout.setOnClickListener(null);
         largeImageLayout.setClickable(false);
         relatedVideoContainer.setVisibility(View.GONE);
         if (bottomType == 0) {
            infoLayout.setVisibility(View.GONE);
            infoPopIcon.setOnClickListener(null);
            // Puts back the right margin that bindRecommendReason replaced.
            if (isRecommend && infoCommentCount != null && infoCommentCount.getVisibility() == View.VISIBLE) {
               ViewGroup.MarginLayoutParams layoutParams =
                     (ViewGroup.MarginLayoutParams) infoCommentCount.getLayoutParams();
               layoutParams.rightMargin = context.getResources()
                     .getDimensionPixelSize(ResourcesId.inst().
                           getId("dimen", "jrtt_feed_info_layout_padding"));
            }

            // When binding showed the built-in recommend icon, its color filter is reset to the
            // night filter or to none.
            if (isRecommend && showReason && infoSourceIcon != null) {
               ColorFilter filter = appSettings.isNightMode() ? nightColorFilter : null;
               infoSourceIcon.setColorFilter(filter);
            }
         } else if (bottomType == 1) {
            diggLayout.setVisibility(View.GONE);
            buryCount.setOnClickListener(null);
            diggCount.setOnClickListener(null);
            diggCommentCount.setOnClickListener(null);
            diggRepost.setOnClickListener(null);
         } else if (bottomType == 2) {
            // applyRightTitleTheme hid coverSource and coverDuration for bottomType 2; they are
            // shown again here.
            noDiggLayout.setVisibility(View.GONE);
            ViewUtils2.setVisibility(coverSource, 0);
            ViewUtils2.setVisibility(coverDuration, 0);
            noDiggComment.setOnClickListener(null);
            noDiggRepostButton.setOnClickListener(null);
         }

         // For list-play videos with displayType 2, the visible duration label is hidden and its
         // left drawable set back to the video icon, which binding may have cleared; the play icon
         // is hidden too. In every other case only the duration label is hidden.
         if (isListPlay && videoType == 2) {

            if (largeVideoTime != null && largeVideoTime.getVisibility() == View.VISIBLE) {
               ViewUtils2.setVisibility(largeVideoTime, 8);
               largeVideoTime.setCompoundDrawablesWithIntrinsicBounds(NightModeManager
                                                                            .resolveColorId(
                                                                                  ResourcesId.inst().
                                                                                        getId("drawable", "jrtt_videoicon_textpage"),
                                                                                  this
                                                                                        .appSettings
                                                                                        .isNightMode()),
                                                                      0, 0, 0);
            }
            ViewUtils2.setVisibility(largeImagePlayIcon, 8);
         } else {
            ViewUtils2.setVisibility(largeVideoTime, 8);
         }

         // For compact cards, the digg-row bottom padding goes back to the no-comment value. The
         // abstract and comment areas also get back the margin, padding and background that
         // bindComment replaced.
         if (showAvatar) {
            setBottomPadding(bottomType, false);
            if (abstractLayout != null && abstractLayout.getVisibility() == View.VISIBLE) {
               ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) abstractLayout.getLayoutParams();
               lp.bottomMargin = context.getResources()
                     .getDimensionPixelSize(ResourcesId.inst().getId("dimen",
                                                                     "jrtt_feed_item_vertical_margin"));
            }

            if (commentContent != null && commentContent.getVisibility() == View.VISIBLE) {
               int padding = context.getResources().
                     getDimensionPixelSize(ResourcesId.inst().getId("dimen",
                                                                    "jrtt_feed_comment_padding"));
               int paddingBottom = context.getResources()
                     .getDimensionPixelSize(ResourcesId.inst().getId("dimen",
                                                                     "jrtt_feed_comment_padding_bottom"));
               commentContent.setPadding(padding, padding, padding, paddingBottom);
               commentContent.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().
                     getId("drawable", "jrtt_comment_content_bg"), appSettings.isNightMode()));
            }
         }
      } else if (cardType == 0) {
         // Single-image cards: the shared title view is shown again, the right-hand title and info
         // layouts are hidden, and the pre-draw listener is removed.
         titleView.setVisibility(View.VISIBLE);
         rightTitleLayout.setVisibility(View.GONE);
         rightInfoLayout.setVisibility(View.GONE);
         rightTitle.getViewTreeObserver().removeOnPreDrawListener(preDrawListener2);
         rightPopIcon.setOnClickListener(null);
         // Only when the right title spans more than two lines is infoLayout hidden here and its
         // related margins and listener reset.
         if (rightTitle.getLineCount() > 2 && infoLayout != null) {
            infoLayout.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) rightTitleLayout.getLayoutParams();
            param.bottomMargin = context.getResources()
                  .getDimensionPixelSize(ResourcesId.inst().getId("dimen",
                                                                  "jrtt_feed_item_vertical_margin"));
            if (isRecommend && showReason && infoSourceIcon != null) {
               ColorFilter filter = appSettings.isNightMode() ? nightColorFilter : null;
               infoSourceIcon.setColorFilter(filter);
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) infoCommentCount
                  .getLayoutParams();
            layoutParams.rightMargin = context.getResources()
                  .getDimensionPixelSize(ResourcesId.inst().getId("dimen",
                                                                  "jrtt_feed_info_layout_padding"));
            infoPopIcon.setOnClickListener(null);
         }

         if (isRecommend && showReason && rightSourceIcon != null) {
            ColorFilter filter = appSettings.isNightMode() ? nightColorFilter : null;
            rightSourceIcon.setColorFilter(filter);
         }

         if (isRecommend && infoCommentCount != null) {
            ViewGroup.MarginLayoutParams layoutParams =
                  (ViewGroup.MarginLayoutParams) infoCommentCount.getLayoutParams();
            layoutParams.rightMargin = context.getResources()
                  .getDimensionPixelSize(ResourcesId.inst().
                        getId("dimen", "jrtt_feed_info_layout_padding"));
         }
      } else {
         // Remaining types (1, 3 and -1) hide the info row shown under the title.
         infoLayout.setVisibility(View.GONE);
         if (isRecommend && showReason && infoSourceIcon != null) {
            ColorFilter filter = appSettings.isNightMode() ? nightColorFilter : null;
            infoSourceIcon.setColorFilter(filter);
         }

         infoPopIcon.setOnClickListener(null);

         if (isRecommend && infoCommentCount != null) {
            ViewGroup.MarginLayoutParams layoutParams =
                  (ViewGroup.MarginLayoutParams) infoCommentCount.getLayoutParams();
            layoutParams.rightMargin = context.getResources()
                  .getDimensionPixelSize(ResourcesId.inst().
                        getId("dimen", "jrtt_feed_info_layout_padding"));
         }

         if (cardType == 3) {
            ViewGroup.MarginLayoutParams infoLayoutParams =
                  (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
            infoLayoutParams.topMargin = (int) ViewUtils2.dpToPx(context, 6.0F);
         }
      }

   }

   /**
    * Binds the card images. Multi-image cards (1) fill up to three slots, single-image cards (0)
    * size and fill the right picture, and large-image cards (2) size the large image or video
    * cover; types 3 and -1 load nothing. In each branch pausePlayback starts the loads, unless
    * imageLoading is set, in which case only pendingImage is set.
    */
   private void applyNoDiggTheme() {
      if (cardType == 1) { // multi img
         if (article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
            inflateMultiImageLayout();
            ViewUtils2.setVisibility(multiImageLayout, View.VISIBLE);
            int size = article.mImageInfoList.size();
            ImageInfo info0 = article.mImageInfoList.get(0);
            ImageInfo info1 = null;
            ImageInfo info2 = null;
            // Each later slot is read only if the earlier one was non-null and the list is long
            // enough. For example, a list of size 2 fills info0 and info1 and leaves info2 null,
            // so the third slot is bound with null.
            if (info0 != null && size > 1) {
               info1 = article.mImageInfoList.get(1);
            }
            if (info1 != null && size > 2) {
               info2 = article.mImageInfoList.get(2);
            }
            bindImage(multiImage0, info0);
            bindImage(multiImage1, info1);
            bindImage(multiImage2, info2);
            if (imageLoading.get()) {
               pendingImage = true;
            } else {
               pausePlayback();
               pendingImage = false;
            }
         }
      } else if (cardType == 0) { // one img
         boolean enableImage = imageLoading.get();
         ViewGroup.LayoutParams params = rightPic.getLayoutParams();
         // Large screens use the fixed Dimens size; other screens reuse the multi-image cell size.
         if (UiUtils.isLargeScreen(context)) {
            params.width = Dimens.ITEM_IMAGE_WIDTH;
            params.height = Dimens.ITEM_IMAGE_HEIGHT;
         } else {
            params.width = multiImageWidth;
            params.height = multiImageHeight;
         }

         rightPic.setLayoutParams(params);
         ImageInfo imageInfo = article.mMiddleImage;
         // Falls back to the first list image when there is no middle image. computeImageFlags
         // produces this case on a non-portrait tablet for an article that has only an image list.
         if (imageInfo == null && article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
            imageInfo = article.mImageInfoList.get(0);
         }
         if (article.hasVideo()) {
            ViewUtils2.setVisibility(rightVideoTime, 0);
            // A zero or negative duration shows an empty label rather than 00:00.
            if (article.mVideoDuration > 0) {
               rightVideoTime.setText(formatDuration(article.mVideoDuration));
            } else {
               rightVideoTime.setText("");
            }
         } else {
            ViewUtils2.setVisibility(rightVideoTime, 8);
         }
         if (imageInfo != null) {
            bindImage(rightPic, imageInfo);
         }
         if (enableImage) {
            pendingImage = true;
         } else {
            pausePlayback();
            pendingImage = false;
         }
      } else if (cardType == 2) {
         boolean enableImage = imageLoading.get();
         boolean keepImage = item.repinId > 0L;
         inflateLargeImageLayout();
         largeImageLayout.setVisibility(View.VISIBLE);
         largeImageLayout.setClickable(false);
         // -1 means no height has been computed yet. Video feeds with displayType 3 or 4 compute
         // it from the full screen width for the cover; every other case falls through to
         // cellWidth below.
         int height = -1;
         if (item.isVideoFeed()) {
            switch (item.displayType) {
               case 2:
                  ViewUtils2.setVisibility(largeImagePlayIcon, 0);
                  if (article.mVideoDuration > 0) {
                     ViewUtils2.setVisibility(largeVideoTime, 0);
                     largeVideoTime.setText(formatDuration(article.mVideoDuration));
                     largeVideoTime
                           .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                  }
                  break;
               case 3:
               case 4:
                  inflateCoverLayout();
                  ViewUtils2.setVisibility(coverLayout, 0);
                  ViewUtils2.setText(coverTitle, article.mTitle);
                  if (item.displayType == 3) {
                     ViewUtils2.setText(coverDuration, formatDuration(article.mVideoDuration));
                     ViewUtils2.setText(coverSource, article.mSource);
                  }
                  height = computeImageHeight(article, ViewUtils2.getScreenWidth(context), keepImage, cellHeight);
                  break;
            }
         } else if (article.hasVideo()) {
            ViewUtils2.setVisibility(largeVideoTime, 0);
            String text = "";
            if (article.mVideoDuration > 0) {
               text = formatDuration(article.mVideoDuration);
            }
            largeVideoTime.setText(text);
         }

         // Example: a 640x360 large image with cellWidth 1080 gets 360*1080/640 = 607, capped as
         // described at computeImageHeight.
         if (height < 0) {
            height = computeImageHeight(article, cellWidth, keepImage, cellHeight);
         }

         // The same height goes to the large image and to the cover, so the cover lines up with
         // the image.
         ViewUtils2.setLayout(largeImage, -3, height);
         ViewUtils2.setLayout(coverLayout, -3, height);
         ArticleListAdapter listener = null;
         if (listenerRef != null) {
            listener = listenerRef.get();
         }
         ImageInfo imageInfo = article.mLargeImage;

         // A progress placeholder, resolved for night mode, is shown until the real image arrives.
         int placeholder = ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage");
         largeImage.setImageResource(NightModeManager.resolveColorId(placeholder, this.appSettings.isNightMode()));

         // Stores the large image's info under the image-info tag; pausePlayback and
         // applyInfoTheme clear that tag when they start or release the load.
         largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), imageInfo);
         Drawable background = largeImage.getBackground();
         if (background != null) {
            background.setLevel(0);
         }

         // Compact cards drop the large-image margins; applyDiggTheme restores them on recycle.
         if (item.isCompactMode()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) largeImageLayout.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = 0;
         }

         if (enableImage) {
            pendingImage = true;
         } else {
            pausePlayback();
            pendingImage = false;
         }
      }
   }

   /**
    * Starts loading the image of each bound view for which getImageInfo returns non-null, then
    * clears that view's image-info tag. The loader matches the card: imageLoader for multi and
    * single images, imageLoaderLarge for large images of items with a positive repinId, and
    * imageLoaderAlt for other large images. For compact large cards, the cover shadows are shown
    * as well.
    */
   @Override
   public void pausePlayback() {
      boolean keepImage = true;
      if (cardType == 1) {
         if (imageLoader != null && multiImageLayout != null) {
            if (multiImageLayout.getVisibility() == View.VISIBLE && multiImages != null) {
               // Walks the three multi-image slots bound in applyNoDiggTheme; slots without image
               // info are skipped.
               for (int i = 0; i < 3; ++i) {
                  ImageInfo imageInfo = getImageInfo(multiImages[i]);
                  if (imageInfo != null) {
                     imageLoader.load(multiImages[i], imageInfo, false);
                     multiImages[i].setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
                  }
               }

            }
         }
      } else if (cardType == 0) {
         if (imageLoader != null) {
            ImageInfo imageInfo = getImageInfo(rightPic);
            if (imageInfo != null) {
               imageLoader.load(rightPic, imageInfo, false);
               rightPic.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
            }
         }
      } else if (cardType == 2) {
         keepImage = item != null && item.repinId > 0L;
         ImageInfo imageInfo = getImageInfo(largeImage);
         if (imageInfo != null) {
            if (item.isCompactMode()) {
               ViewUtils2.setViewVisibility(coverTopShadow, View.VISIBLE);
               ViewUtils2.setViewVisibility(coverBottomShadow, View.VISIBLE);
            }

            if (keepImage) {
               if (imageLoaderLarge != null) {
                  imageLoaderLarge.load(largeImage, imageInfo, false);
                  largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
               }
            } else if (imageLoaderAlt != null) {
               imageLoaderAlt.load(largeImage, imageInfo, false);
               largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
            }

         }
      }
   }

   /**
    * Recycle counterpart of pausePlayback: detaches and releases the image loads for the bound
    * card type and clears the image-info tags. For large images the loader is chosen from
    * hasRepin, captured at bind, so it matches the one pausePlayback picked as long as the item's
    * repinId has not changed since.
    */
   private void applyInfoTheme() {
      boolean keepImage = true;
      if (cardType == 1) {
         if (imageLoader != null && multiImageLayout != null) {
            if (multiImageLayout.getVisibility() == View.VISIBLE && multiImages != null) {
               for (int i = 0; i < 3; ++i) {
                  ImageInfo imageInfo = getImageInfo(multiImages[i]);
                  if (imageInfo != null) {
                     imageLoader.detach(multiImages[i]);
                     imageLoader.release(multiImages[i]);
                     multiImages[i].setTag(
                           ResourcesId.inst().getId("id", "jrtt_tag_image_info"),
                           null);
                  }
               }
            }
         }
         ViewUtils2.setVisibility(multiImageLayout, View.GONE);
      } else if (cardType == 0) {
         if (imageLoader != null && rightPic != null) {
            imageLoader.detach(rightPic);
            imageLoader.release(rightPic);
            rightPic.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
         }
      } else if (cardType == 2) {
         if (showAvatar) {
            ViewUtils2.setViewVisibility(coverTopShadow, View.GONE);
            ViewUtils2.setViewVisibility(coverBottomShadow, View.GONE);
         }

         keepImage = hasRepin;
         if (keepImage) {
            if (imageLoaderLarge != null) {
               imageLoaderLarge.detach(largeImage);
               imageLoaderLarge.release(largeImage);
               largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
            }
         } else if (imageLoaderAlt != null) {
            imageLoaderAlt.detach(largeImage);
            imageLoaderAlt.release(largeImage);
            largeImage.setTag(ResourcesId.inst().getId("id", "jrtt_tag_image_info"), null);
         }
      }

   }

   /**
    * Fills the bottom row chosen by bottomType for large-image cards. 0 is the usual info row. 1
    * shows digg, bury, comment and repost controls, with selected states taken from the user's
    * votes. 2 shows source, duration and comment without digg, and hides the same fields on the
    * cover.
    */
   private void applyRightTitleTheme() {
      if (bottomType == 0) {
         inflateInfoLayout();
         infoLayout.setVisibility(View.VISIBLE);
         infoPopIcon.setOnClickListener(titleClickListener);
         bindVisibilityByMode(infoPopIcon);
         bindTextIfVisible(this.infoTime, itemConfig.formatTime(item.publishTime * 1000L));
         bindImageOrTitle(infoSourceIcon, infoLabel);
         bindCommentCount(infoCommentCount);
         bindSource2(infoSource);
         bindRecommendReason(infoCommentCount);
      } else if (bottomType == 1) {
         inflateDiggLayout();
         diggLayout.setVisibility(View.VISIBLE);
         CategoryLabels.setCategoryText(diggCount, article.mDiggCount);
         CategoryLabels.setCategoryText(buryCount, article.mBuryCount);
         CategoryLabels.setCategoryText(diggCommentCount, article.mCommentCount);
         diggCount.setSelected(article.mUserDigg);
         buryCount.setSelected(article.mUserBury);
         buryCount.setOnClickListener(actionClickListener);
         diggCount.setOnClickListener(actionClickListener);
         diggCommentCount.setOnClickListener(actionClickListener);
         diggRepost.setOnClickListener(actionClickListener);
      } else if (bottomType == 2) {
         inflateNoDiggLayout();
         noDiggLayout.setVisibility(View.VISIBLE);
         noDiggSource.setText(article.mSource);
         noDiggDuration.setText(formatDuration(article.mVideoDuration));
         ViewUtils2.setVisibility(coverSource, View.GONE);
         ViewUtils2.setVisibility(coverDuration, View.GONE);
         CategoryLabels.setCategoryText(noDiggComment, article.mCommentCount);
         noDiggComment.setOnClickListener(actionClickListener);
         noDiggRepostButton.setOnClickListener(actionClickListener);
      }

   }

   /**
    * When the abstract text is hidden but the comment is shown, the comment's top margin drops to
    * 0 so no gap is left where the abstract would be; applyAbstractTheme restores it.
    */
   private void applyRightInfoTheme() {
      if (abstractLayout != null) {
         if (abstractLayout.getVisibility() != View.GONE) {
            if (abstractText.getVisibility() == View.GONE && commentContent.getVisibility() == View.VISIBLE) {
               ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) commentContent.getLayoutParams();
               lp.topMargin = 0;
            }
         }
      }
   }

   /**
    * Recycle counterpart of the abstract and comment binding: restores the comment's top gap,
    * hides the abstract layout and removes the comment click listener.
    */
   private void applyAbstractTheme() {
      if (abstractLayout != null) {
         if (abstractLayout.getVisibility() != View.GONE) {
            if (abstractText.getVisibility() == View.GONE && commentContent.getVisibility() == View.VISIBLE) {
               ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) commentContent.getLayoutParams();
               lp.topMargin = context.getResources()
                     .getDimensionPixelSize(ResourcesId.inst().getId("dimen",
                                                                     "jrtt_feed_item_abstract_comment_gap"));
            }

            abstractLayout.setVisibility(View.GONE);
            commentContent.setOnClickListener(null);
         }
      }
   }

   /**
    * Does nothing for null arguments, when there is no imageCallback, or for compact items.
    * Otherwise the base binding runs first, and the callback is then given the view and its image
    * info.
    */
   @Override
   protected void setImageInfo(ImageInfo imageInfo, ImageView imageView) {
      if (imageInfo != null && imageView != null) {
         if (imageCallback != null && !item.isCompactMode()) {
            super.setImageInfo(imageInfo, imageView);
            imageCallback.setImageInfo(imageView, imageInfo);
         }
      }
   }

   /**
    * Chooses the label beside the source. A repinned article gets the collected label (type 12).
    * Otherwise the base class decides first, and its result stands if it left the label visible.
    * Failing that, style-three items get a recommend label (11) or a hot label (10), and all other
    * cases hide the label.
    */
   @Override
   protected void bindSource(TextView sourceLabel) {
      int labelType = 0;
      String labelText;
      if (article != null && article.mUserRepin) {
         labelText = context.getResources().getString(
               ResourcesId.inst().getId("string", "jrtt_collected_article"));
         labelType = 12;
      } else {
         super.bindSource(sourceLabel);
         if (sourceLabel != null && sourceLabel.getVisibility() == View.VISIBLE) {
            return;
         }

         if (isStyleThree()) {
            if (item.isRecommendItem()) {
               labelText = context.getResources().getString(
                     ResourcesId.inst().getId("string", "jrtt_recommend_article"));
               labelType = 11;
            } else if (item.isHot()) {
               labelText = context.getResources().getString(
                     ResourcesId.inst().getId("string", "jrtt_hot_article"));
               labelType = 10;
            } else {
               labelText = null;
            }
         } else {
            ViewUtils2.setVisibility(sourceLabel, View.GONE);
            return;
         }
      }

      // A null or empty label text hides the view instead of showing an empty label.
      if (!StringUtils.isEmpty(labelText)) {
         ViewUtils2.setVisibility(sourceLabel, View.VISIBLE);
         CategoryLabels.applyLabelStyle(context, sourceLabel, labelType, labelText);
      } else {
         ViewUtils2.setVisibility(sourceLabel, View.GONE);
      }

   }

   private void applyCoverTheme() {
      // The abstract can appear only on style-one, non-compact cards with an article.
      if (article != null && isStyleOne() && !item.isCompactMode()) {
         // Only abstract keywords (and no title keywords) force the abstract to show
         boolean matchKeywords = (item.titleKeywords == null
                                        || item.titleKeywords.length == 0)
                                       && item.abstractKeywords != null &&
                                                item.abstractKeywords.length > 0;

         String abstractStr = null;
         if (appSettings.showAbstract() || matchKeywords) {
            abstractStr = article.mAbstract;
         }

         // abstractText is enabled only while the article is unread, meaning mReadTimestamp is
         // zero or negative.
         if (!StringUtils.isEmpty(abstractStr)) {
            inflateAbstractLayout();
            abstractLayout.setVisibility(View.VISIBLE);
            abstractText.setText(highlightKeywords(context, abstractStr, item.abstractKeywords,
                                                   appSettings.isNightMode()));
            abstractText.setEnabled(article.mReadTimestamp <= 0L);
            ViewUtils2.setVisibility(abstractText, View.VISIBLE);
         } else {
            ViewUtils2.setVisibility(abstractText, View.GONE);
         }
      } else {
         ViewUtils2.setVisibility(abstractText, View.GONE);
      }

   }

   /**
    * Shows the article's featured comment on style-two cards. The comment is dropped when
    * commentMode is 2, or when it is 1, the user is logged in and the comment is not private. The
    * text is built as user name, a one-character placeholder for the verified badge, ": " and the
    * comment body.
    */
   private void bindComment() {
      if (!isStyleTwo()) {
         ViewUtils2.setVisibility(commentContent, View.GONE);
      } else {
         boolean nightMode = appSettings.isNightMode();
         boolean hasComment = article.mComment != null;
         if (hasComment) {
            int commentMode = appSettings.getCommentMode();
            if (commentMode == 2 ||
                      commentMode == 1 &&
                            accountManager.isLoggedIn() && !article.mComment.isPrivate) {
               hasComment = false;
            }
         }

         if (!hasComment) {
            ViewUtils2.setVisibility(commentContent, View.GONE);
         } else {
            inflateAbstractLayout();
            commentContent.setOnClickListener(commentClickListener);
            abstractLayout.setVisibility(View.VISIBLE);
            ViewUtils2.setVisibility(commentContent, View.VISIBLE);
            commentContent.setOnClickListener(commentClickListener);
            final CommentInfo comment = article.mComment;
            StringBuilder builder = new StringBuilder();
            int colorStart = 0;
            int colorEnd = 0;
            // Example: name "abc", verified, with text "hi", gives "abcv: hi". The name color
            // covers positions 0 to 3, and the badge drawable replaces the "v" at 3 to 4. Without
            // a user name colorEnd stays 0 and the plain text is used.
            if (!StringUtils.isEmpty(comment.userName)) {
               colorStart = builder.length();
               builder.append(comment.userName);
               colorEnd = builder.length();
               if (comment.userVerified) {
                  builder.append("v");
               }

               builder.append(": ");
            }

            if (comment.text != null) {
               builder.append(comment.text);
            }

            if (colorEnd > 0) {
               SpannableString spannableString = new SpannableString(builder.toString());
               // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
               spannableString.setSpan(
                     new ForegroundColorSpan(resources.getColor(
                           NightModeManager.resolveColorId(ResourcesId.inst().
                                 getId("color", "jrtt_ssxinzi5"), nightMode))),
                     colorStart,
                     colorEnd,
                     33);
               if (comment.userVerified) {
                  spannableString.setSpan(new DrawableSpan(
                        context, NightModeManager.resolveColorId(ResourcesId.inst().getId(
                        "drawable", "jrtt_vicon_review_textpage"), nightMode), 1),
                                          colorEnd,
                                          colorEnd + 1, 33);
               }

               commentContent.setText(spannableString);
            } else {
               commentContent.setText(builder.toString());
            }

            // Unread articles (mReadTimestamp zero or negative) take the jrtt_ssxinzi1 color, and
            // read ones take its disable variant.
            boolean isDisabled = article.mReadTimestamp <= 0L;
            commentContent.setTextColor(
                  context.getResources().getColor(
                        isDisabled ?
                                NightModeManager.resolveColorId(
                                      ResourcesId.inst().getId("color", "jrtt_ssxinzi1"),
                                      nightMode) :
                                NightModeManager.resolveColorId(
                                      ResourcesId.inst().getId("color", "jrtt_ssxinzi1_disable"),
                                      nightMode)));
            // On compact large-image cards, the bottom row takes its with-comment padding, and the
            // comment loses its background and bottom margin; applyDiggTheme puts these back.
            if (cardType == 2 && item.isCompactMode()) {
               setBottomPadding(bottomType, true);
               int padding = context.getResources()
                     .getDimensionPixelSize(ResourcesId.inst()
                                                 .getId("dimen", "jrtt_feed_comment_video_padding_bottom"));
               commentContent.setPadding(0, 0, 0, padding);
               commentContent.setBackgroundResource(0);
               ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) abstractLayout.getLayoutParams();
               lp.bottomMargin = 0;
            }
         }
      }
   }

   /**
    * Sets only the bottom padding of the four controls of the given bottom row, keeping left, top
    * and right. bottomType 0 has no such row, so nothing changes, and null views are skipped.
    */
   private void setBottomPadding(int bottomType, boolean hasComment) {
      View[] views = null;
      if (bottomType == 1) {
         views = new View[]{diggCount, buryCount, diggCommentCount, diggRepost};
      } else if (bottomType == 2) {
         views = new View[]{noDiggSource, noDiggDuration, noDiggComment, noDiggRepostButton};
      }

      if (views != null && views.length != 0) {
         int resPadding;
         if (hasComment) {
            resPadding = ResourcesId.inst().getId("dimen",
                                                  "jrtt_video_digg_padding_bottom_with_comment");
         } else {
            resPadding = ResourcesId.inst().getId("dimen", "jrtt_video_digg_padding_bottom_normal");
         }

         int padding = context.getResources().getDimensionPixelSize(resPadding);

         for (View view : views) {
            if (view != null) {
               int left = view.getPaddingLeft();
               int right = view.getPaddingRight();
               view.setPadding(left, view.getPaddingTop(), right, padding);
            }
         }
      }
   }

   /**
    * Shows the source name, except for compact items or items without a source label. For listType
    * 4 the text becomes a prefix followed by item.pgcCount. A null or whitespace-only result hides
    * the view.
    */
   void bindSource2(TextView sourceLabel) {
      if (!item.isCompactMode() && item.hasSourceLabel()) {
         String source = article.mSource;
         if (listType == 4) { // PGC
            source = context.getString(
                  ResourcesId.inst().getId("string", "jrtt_pgc_detail_count_prefix")) +
                           String.valueOf(item.pgcCount);
         }
         if (source != null && !StringUtils.isEmpty(source.trim())) {
            ViewUtils2.setVisibility(sourceLabel, View.VISIBLE);
            sourceLabel.setText(source);
         } else {
            ViewUtils2.setVisibility(sourceLabel, View.GONE);
         }
      } else {
         ViewUtils2.setVisibility(sourceLabel, View.GONE);
      }

   }

   /**
    * A non-empty item.commentLabel is shown as it is. Otherwise listType 4 shows a prefix with the
    * formatted repin count, and other lists show the formatted comment count followed by the
    * jrtt_comment_prefix string.
    */
   void bindCommentCount(TextView commentCountView) {
      if (!item.hasCommentCount()) {
         ViewUtils2.setVisibility(commentCountView, View.GONE);
      } else {
         String commentLabel = item.commentLabel;
         if (!StringUtils.isEmpty(commentLabel)) {
            commentCountView.setText(commentLabel);
            ViewUtils2.setVisibility(commentCountView, View.VISIBLE);
         } else {
            int commentCount = article.mCommentCount;
            if (listType == 4) { // PGC
               int repinCount = article.mRepinCount;
               commentCountView.setText(context.getString(ResourcesId.inst().getId("string", "jrtt_pgc_repin"))
                                              + UiUtils.formatCount(repinCount));
            } else {
               String suffix = context.getString(ResourcesId.inst().getId("string", "jrtt_comment_prefix"));
               commentCountView.setText(UiUtils.formatCount(commentCount) + suffix);
            }
            ViewUtils2.setVisibility(commentCountView, View.VISIBLE);
         }
      }
   }

   /**
    * Sets the title with the item's title keywords highlighted. 16 is Paint.STRIKE_THRU_TEXT_FLAG,
    * added for disliked articles; it is only added here, and recycle clears it because the view
    * may be reused. The view is enabled only while the article is unread.
    */
   private void bindTitle(TextView titleView) {
      String title = article.mTitle;
      titleView.setText(
            highlightKeywords(context, title, item.titleKeywords, appSettings.isNightMode()));
      int flags = titleView.getPaintFlags();
      if (article.mUserDislike) {
         flags |= 16;
         titleView.setPaintFlags(flags);
      }

      boolean isDisabled = article.mReadTimestamp <= 0L;
      titleView.setEnabled(isDisabled);
   }

   /**
    * Tears down the binding before reuse, relying on cardType and the other fields from the last
    * bind. The article content is preloaded only on tablets, when the article asks for it and a
    * preloader is set.
    */
   @Override
   public void recycle() {
      super.recycle();
      feedRoot.setOnClickListener(null);
      if (article != null && article.needPreloadContent() &&
                imageOptions.isTablet() && preloader != null) {
         preloader.load(article.mGroupId, null);
      }

      pendingImage = false;
      // Removes the strike-through from whichever title view bindTitle used: rightTitle for
      // single-image cards, titleView otherwise.
      if (article != null && article.mUserDislike) {
         TextView etitle;
         if (cardType == 0) {
            etitle = rightTitle;
         } else {
            etitle = titleView;
         }
         int flags = etitle.getPaintFlags();
         flags &= ~16;
         etitle.setPaintFlags(flags);
      }
      // Undoes the abstract and comment first, then the title and bottom rows, and finally
      // releases the image loaders.
      applyAbstractTheme();
      applyDiggTheme();
      applyInfoTheme();
   }


   @Override
   public boolean isPlaying() {
      // Reports whether the last bind left the image loads to be started later.
      return pendingImage;
   }

   @Override
   public void setPlaying(boolean playing) {
      pendingImage = playing;
   }

   /**
    * Formats seconds as [h:]mm:ss. Example: 3725 gives "1:" for the hour, and the 125 seconds left
    * over give minute 2 and second 5, so the result is "1:02:05". 59 gives "00:59". Hours are not
    * padded, and zero or negative values print "00:00".
    */
   public static String formatDuration(int duration) {
      StringBuilder sb = new StringBuilder();
      if (duration >= 3600) {
         sb.append(duration / 3600).append(":");
      }
      int min = duration % 3600 / 60;
      // hour holds the seconds remaining after whole hours are removed; sec is taken from it.
      int hour = duration % 3600;
      int sec = hour % 60;
      if (min >= 10) {
         sb.append(min);
      } else if (min > 0) {
         sb.append(0);
         sb.append(min);
      } else {
         sb.append(0);
         sb.append(0);
      }

      sb.append(":");
      if (sec >= 10) {
         sb.append(sec);
      } else if (sec > 0) {
         sb.append(0);
         sb.append(sec);
      } else {
         sb.append(0);
         sb.append(0);
      }

      return sb.toString();
   }

   // Returns 2 for a large image, 1 for multiple images, 0 for a single image, 3 for text only, -1 if not applicable.
   private static int computeCardType(FeedItem item, int width, int height, DisplayHelper imageOptions) {
      // Items with a non-zero cellType, or with a positive repinId and a non-zero repinStatus, are
      // not laid out as article cards and get -1.
      int cardType = 2;
      if (item != null && item.article != null) {
         if (item.cellType != 0 || item.repinId > 0L && item.repinStatus != 0) {
            cardType = -1;
         } else {
            Arrays.fill(sTmpFlags, false);
            computeImageFlags(width, height, imageOptions, item, sTmpFlags);
            // computeImageFlags sets at most one flag, so the order large, multi, single only
            // matters for readability; no flag set means text only.
            if (sTmpFlags[0]) {
               cardType = 2;
            } else if (sTmpFlags[1]) {
               cardType = 1;
            } else if (sTmpFlags[2]) {
               cardType = 0;
            } else {
               cardType = 3;
            }
         }
      } else {
         cardType = -1;
      }

      return cardType;
   }

   /**
    * Scales the large image to the given width while keeping its aspect ratio; e.g. 640x360 at
    * width 1080 gives 607. Without keepImage the result is capped at height; with it, at 3000.
    * Returns 0 when there is no large image or either width is zero or negative, which
    * computeImageFlags reads as no large image.
    */
   private static int computeImageHeight(Article article, int width, boolean keepImage, int height) {
      int imageHeight = 0;
      if (article != null && article.mLargeImage != null && width > 0 && article.mLargeImage.mWidth > 0) {
         imageHeight = article.mLargeImage.mHeight * width / article.mLargeImage.mWidth;
         if (!keepImage && imageHeight > height) {
            imageHeight = height;
         }

         if (keepImage && imageHeight > 3000) {
            imageHeight = 3000;
         }
      }

      return imageHeight;
   }

   /**
    * Writes three mutually exclusive flags: [0] large image, [1] multi image (non-empty image
    * list), [2] single middle image; it returns the large-image height. Nothing is written, and 0
    * is returned, when the item, article or array is missing or the array is shorter than 3.
    */
   private static int computeImageFlags(int width, int height, DisplayHelper imageOptions, FeedItem item, boolean[] flags) {
      int largeImageHeight_rst = 0;
      if (item != null && item.article != null && flags != null && flags.length >= 3) {
         boolean keepImage = item.repinId > 0L;
         Article article = item.article;
         int listImageMode = AppSettings.getInstance().getImageMode();
         boolean isPortrait = imageOptions.isPortrait();
         boolean isTabletLand = imageOptions.isTablet();
         int largeImageHeight = computeImageHeight(article, width, keepImage, height);
         boolean isLargeImage = largeImageHeight > 0;
         boolean isTextImage = article.mImageInfoList != null && !article.mImageInfoList.isEmpty();
         boolean isSingleImage = article.mMiddleImage != null;
         // With displayType 0, an article that has video is not shown as a large image.
         if ((item.displayType == 0) && article.hasVideo()) {
            isLargeImage = false;
         }

         // Portrait screens, tablets in image mode 1, items with a positive repinId outside image
         // mode 2, and video feeds allow a large image. A large image wins over the image list,
         // which wins over the single image.
         if ((isPortrait || isTabletLand && listImageMode == 1 || keepImage &&
                                                                        listImageMode != 2 ||
                    item.isVideoFeed())) {
            if (isLargeImage) {
               isTextImage = false;
               isSingleImage = false;
            } else if (isTextImage) {
               isSingleImage = false;
            }
         } else if (isTabletLand) {
            isLargeImage = false;
            if (isSingleImage) {
               isTextImage = false;
            } else if (isTextImage) {
               isSingleImage = true;
               isTextImage = false;
            }
         } else {
            // Every other case gets no large image, and the image list wins over the single image.
            isLargeImage = false;
            if (isTextImage) {
               isSingleImage = false;
            }
         }

         flags[0] = isLargeImage;
         flags[1] = isTextImage;
         flags[2] = isSingleImage;
         largeImageHeight_rst = largeImageHeight;
      }

      return largeImageHeight_rst;
   }
}
