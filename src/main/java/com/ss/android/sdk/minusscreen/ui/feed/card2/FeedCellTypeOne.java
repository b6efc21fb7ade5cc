/*
 * A card cell whose behavior all comes from FeedItemHolder. It only reports card type 1, while
 * FeedCellBase and FeedItemCell report 0.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import android.content.Context;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.PopupToast;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedItemHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedCellTypeOne extends FeedItemHolder
  implements CardItem
{
  /**
   * Forwards every argument unchanged and in the same order. Several parameters share a type, so
   * reordering them here would hand loaders or integers to the wrong slots.
   */
  public FeedCellTypeOne(Context paramContext, DisplayHelper paramDisplayHelper, FeedActionListener paramFeedActionListener, BaseArticleActionHelper paramBaseArticleActionHelper, ImageLoader2 paramImageLoader2, ImageLoader2 paramImageLoader21, ImageLoader2 paramImageLoader22, ArticleDataSource paramArticleDataSource, int paramInt1, CardSettings paramCardSettings, int paramInt2, int paramInt3, int paramInt4, int paramInt5, AtomicBoolean paramAtomicBoolean, PopupToast paramPopupToast, int paramInt6)
  {
    super(paramContext, paramDisplayHelper, paramFeedActionListener, paramBaseArticleActionHelper, paramImageLoader2, paramImageLoader21, paramImageLoader22, paramArticleDataSource, paramInt1, paramCardSettings, paramInt2, paramInt3, paramInt4, paramInt5, paramAtomicBoolean, paramPopupToast, paramInt6);
  }

  /**
   * Only the type is overridden; the other CardItem methods are inherited.
   */
  @Override
  public int getCardType()
  {
    return 1;
  }
}
