/*
 * Holds the card identity and the two image loaders that feed cells in this package share, on top
 * of ThemedFeedCell's view holder and theme handling. The constructor stores both loaders and
 * reads the avatar size once. It then records the card id and position through setCardInfo, which
 * also builds a JSON object describing the card. recycle undoes image work on the avatar and right
 * image after the base class has cleared listeners.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.minusscreen.app.AppSettings;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FeedCellBase extends ThemedFeedCell
{
  public static boolean enabled;
  protected int avatarSize;
  protected AppSettings appConfig;
  protected long cardId;
  protected JSONObject cardJson = null;
  protected ImageLoader2 dataSource;
  protected String label;
  protected ArticleDataSource imageLoader;
  protected int type;

  public FeedCellBase(Context paramContext, String paramString, int paramInt1, ImageLoader2 paramImageLoader2, ArticleDataSource paramArticleDataSource, long paramLong, int paramInt2, AtomicBoolean paramAtomicBoolean)
  {
    super(paramContext, paramAtomicBoolean);
    this.dataSource = paramImageLoader2;
    this.imageLoader = paramArticleDataSource;
    this.label = paramString;
    this.type = paramInt1;
    this.appConfig = AppSettings.getInstance();
    // The pixel size is looked up by resource name once, at construction. FeedItemCell uses it as
    // both the width and the height of the image it requests.
    this.avatarSize = this.resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_user_avatar_size"));
    this.cardJson = null;
    setCardInfo(paramLong, paramInt2);
  }

  @Override
  public int getCardType()
  {
    return 0;
  }

  @Override
  public void pausePlayback()
  {
  }

  @Override
  public void recycle()
  {
    // This clears listeners and the bound flag. viewHolder must already be set by bind, or this
    // call and the lines below throw.
    super.recycle();
    Drawable localDrawable;
    if ((this.imageLoader != null) && (this.viewHolder.avatarView != null))
    {
      this.imageLoader.releaseImage(this.viewHolder.avatarView);
      localDrawable = this.viewHolder.avatarView.getBackground();
      if (localDrawable != null)
        localDrawable.setLevel(0);
    }
    // Cancels the pending load, then clears the image, drawable and tag, so the view starts empty
    // when another card reuses it.
    if ((this.dataSource != null) && (this.viewHolder.rightImageView != null))
    {
      this.dataSource.cancelLoad(this.viewHolder.rightImageView);
      this.dataSource.clearImage(this.viewHolder.rightImageView);
      this.viewHolder.rightImageView.setImageDrawable(null);
      this.viewHolder.rightImageView.setTag(null);
      localDrawable = this.viewHolder.rightImageView.getBackground();
      if (localDrawable != null)
        localDrawable.setLevel(0);
    }
  }

  /**
   * Stores the id and position, then writes them to cardJson with the position made one-based, so
   * position 0 is stored as card_position 1. If a put throws, cardJson is set to null rather than
   * left half-filled.
   */
  public void setCardInfo(long paramLong, int paramInt)
  {
    this.cardId = paramLong;
    this.position = paramInt;
    try
    {
      if (this.cardJson == null)
        this.cardJson = new JSONObject();
      this.cardJson.put("card_id", paramLong);
      this.cardJson.put("card_position", 1 + paramInt);
      return;
    }
    catch (Exception localException)
    {
      this.cardJson = null;
    }
  }
}
