/*
 * A feed cell with text and a right image. bindCard fills three text lines from a CellModel, shows
 * the right image and attaches a click listener. pausePlayback then requests the image once per
 * binding, unless the shared loading flag is set. recycle drops the model, so later clicks do
 * nothing.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import android.content.Context;
import android.view.View;

import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.model.card.CellModel;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedItemCell extends FeedCellBase
{
  private final View.OnClickListener clickListener = new FeedItemClickListener(this);
  CellModel cellData;

  public FeedItemCell(Context paramContext, String paramString, int paramInt, ImageLoader2 paramImageLoader2, ArticleDataSource paramArticleDataSource, long paramLong, int paramInt1, AtomicBoolean paramAtomicBoolean)
  {
    super(paramContext, paramString, paramInt, paramImageLoader2, paramArticleDataSource, paramLong, paramInt1, paramAtomicBoolean);
  }

  /**
   * Negative positions and null models are ignored. Because bound is set before pausePlayback is
   * called, that call loads the image at once. While loading is true, the load waits for a later
   * pausePlayback call.
   */
  public void bindCard(int paramInt, CellModel paramCellModel)
  {
    if ((paramInt < 0) || (paramCellModel == null))
      return;
    this.cellData = paramCellModel;
    this.position = paramInt;
    this.viewHolder.showRightImage();
    this.bound = true;
    pausePlayback();
    ViewUtils2.setText(this.viewHolder.titleLine, paramCellModel.title);
    ViewUtils2.setText(this.viewHolder.line2View, paramCellModel.line2);
    ViewUtils2.setText(this.viewHolder.line3View, paramCellModel.line3);
    this.viewHolder.itemView.setOnClickListener(this.clickListener);
  }

  @Override
  public int getCardType()
  {
    return 0;
  }

  @Override
  public void pausePlayback()
  {
    // bound is cleared only after these checks pass, which limits each binding to one image
    // request.
    if ((!this.bound) || (this.loading.get()))
      return;
    super.pausePlayback();
    this.bound = false;
    if ((this.dataSource == null) || (this.cellData == null))
      return;
    this.dataSource.displayImage(this.viewHolder.rightImageView, new ImageInfo(this.cellData.imageUrl, null, this.avatarSize, this.avatarSize, true), false);
  }

  @Override
  public void recycle()
  {
    super.recycle();
    this.cellData = null;
  }
}
