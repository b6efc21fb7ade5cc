/*
 * Base feed cell that owns a ViewHolder2 over an item layout and restyles it for day or night.
 * bind either wraps a new layout or takes over another cell's holder, copying its night flag and
 * resetting its layout. bind must run before applyNightMode, recycle or any subclass binding,
 * because all of them dereference viewHolder. ScrollPlayable sees the bound flag through isPlaying
 * and setPlaying, and the loading flag is an AtomicBoolean shared with whoever created the cell.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import com.ss.android.sdk.minusscreen.ui.feed.ScrollPlayable;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.ui.view.EllipsisAppendSuffixTextView;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ThemedFeedCell
  implements ScrollPlayable, CardItem
{
  protected Context context;
  protected boolean nightMode;
  protected int position;
  protected Resources resources;
  protected ViewHolder2 viewHolder;
  /**
   * Shared with whoever passed it in. FeedItemCell reads it to hold back image loads while it is
   * true.
   */
  protected AtomicBoolean loading;
  /**
   * Set when a subclass binds data, and cleared by recycle and after FeedItemCell requests its
   * image. It is also reported as the playing state.
   */
  protected boolean bound;

  public ThemedFeedCell(Context paramContext, AtomicBoolean paramAtomicBoolean)
  {
    this.context = paramContext;
    this.resources = paramContext.getResources();
    this.loading = paramAtomicBoolean;
  }

  /**
   * With no previous cell, this finds views in paramViewGroup; otherwise it reuses the previous
   * cell's holder and ignores paramViewGroup. Copying nightMode keeps applyNightMode's comparison
   * true to how the reused views are actually styled.
   */
  public void bind(ViewGroup paramViewGroup, ThemedFeedCell paramThemedFeedCell)
  {
    if (paramThemedFeedCell == null)
    {
      this.viewHolder = new ViewHolder2(paramViewGroup);
      return;
    }
    this.nightMode = paramThemedFeedCell.nightMode;
    this.viewHolder = paramThemedFeedCell.viewHolder;
    this.viewHolder.reset();
  }

  /**
   * Returns true only when it restyled. A same-mode call in day mode always returns false, even
   * after the right image first appears. For example, nightMode false called with false returns
   * false at once.
   */
  public boolean applyNightMode(boolean paramBoolean)
  {
    // A freshly inflated right image forces the theme to be reapplied even when the mode is unchanged.
    if ((this.nightMode == paramBoolean) && ((!paramBoolean) || (!this.viewHolder.rightImageLoaded)))
      return false;
    // Each resource id is looked up by name, then passed with the mode flag through
    // NightModeManager before it is applied.
    int j = ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage");
    ViewUtils2.setBackgroundResource(this.viewHolder.itemView, NightModeManager.resolveColorId(j, paramBoolean));
    j = ResourcesId.inst().getId("color", "jrtt_divider");
    this.viewHolder.divider.setBackgroundColor(this.resources.getColor(NightModeManager.resolveColorId(j, paramBoolean)));
    j = ResourcesId.inst().getId("color", "jrtt_ssxinzi1");
    this.viewHolder.titleLine.setTextColor(NightModeManager.getColor2(this.context, j, paramBoolean));
    j = ResourcesId.inst().getId("color", "jrtt_ssxinzi1");
    this.viewHolder.line2View.setTextColor(NightModeManager.getColor2(this.context, j, paramBoolean));
    j = ResourcesId.inst().getId("color", "jrtt_ssxinzi3");
    this.viewHolder.line3View.setTextColor(NightModeManager.getColor2(this.context, j, paramBoolean));
    // The user name, avatar, right image and button views are null-checked because the ViewHolder2
    // constructor does not assign them.
    if (this.viewHolder.userNameView != null)
    {
      j = ResourcesId.inst().getId("color", "jrtt_feed_card_user_text");
      j = NightModeManager.resolveColorId(j, paramBoolean);
      this.viewHolder.userNameView.setTextColor(this.resources.getColorStateList(j));
    }
    if (this.viewHolder.avatarView != null)
    {
      this.viewHolder.avatarView.setColorFilter(paramBoolean ? AppSettings.getNightColorFilter() : null);
      j = ResourcesId.inst().getId("drawable", "jrtt_card_user_placeholder_bg");
      j = NightModeManager.resolveColorId(j, paramBoolean);
      ViewUtils2.setBackgroundResource(this.viewHolder.avatarView, j);
    }
    if (this.viewHolder.rightImageView != null)
    {
      this.viewHolder.rightImageView.setColorFilter(paramBoolean ? AppSettings.getNightColorFilter() : null);
      j = ResourcesId.inst().getId("drawable", "jrtt_simple_image_holder_listpage");
      j = NightModeManager.resolveColorId(j, paramBoolean);
      ViewUtils2.setBackgroundResource(this.viewHolder.rightImageView, j);
    }
    if (this.viewHolder.buttonView != null)
    {
      j = ResourcesId.inst().getId("color", "jrtt_feed_card_button_text");
      j = NightModeManager.resolveColorId(j, paramBoolean);
      this.viewHolder.buttonView.setTextColor(this.resources.getColorStateList(j));
      j = ResourcesId.inst().getId("drawable", "jrtt_feed_card_action_btn_bg");
      j = NightModeManager.resolveColorId(j, paramBoolean);
      ViewUtils2.setBackgroundResource(this.viewHolder.buttonView, j);
    }
    // Records the mode and clears rightImageLoaded, so a repeat call with the same mode is
    // skipped.
    this.nightMode = paramBoolean;
    this.viewHolder.rightImageLoaded = false;
    return true;
  }

  @Override
  public void recycle()
  {
    // Detaches listeners and tags so the recycled holder keeps no handlers or data from the old
    // card.
    this.viewHolder.itemView.setOnClickListener(null);
    if (this.viewHolder.buttonView != null)
    {
      this.viewHolder.buttonView.setOnClickListener(null);
      this.viewHolder.buttonView.setTag(null);
    }
    if (this.viewHolder.userNameView != null)
    {
      this.viewHolder.userNameView.setOnClickListener(null);
      this.viewHolder.userNameView.setTag(null);
    }
    this.bound = false;
  }

  @Override
  public boolean isPlaying()
  {
    return this.bound;
  }

  @Override
  public void setPlaying(boolean paramBoolean)
  {
    this.bound = paramBoolean;
  }

  public static class ViewHolder2
  {
    public ImageView avatarView;
    public TextView buttonView;
    protected Context context;
    public ViewGroup imageContainer;
    protected ViewStub leftImageStub;
    public TextView line2View;
    public TextView line3View;
    /**
     * minContentHeight and rightMargin are read once from dimension resources. reset reapplies
     * them each time the holder is reused.
     */
    protected final int minContentHeight;
    protected final int rightMargin;
    protected ViewStub rightButtonStub;
    public ImageView rightImageView;
    protected ViewStub rightImageStub;
    /**
     * Set when showRightImage first finds the right image view. applyNightMode clears it once that
     * image has been styled.
     */
    protected boolean rightImageLoaded;
    public ViewGroup itemView;
    public View divider;
    public LinearLayout contentLayout;
    public ProgressBar progressBar;
    public EllipsisAppendSuffixTextView titleLine;
    public TextView userNameView;
    protected ViewStub topTextStub;

    /**
     * Looks up the fixed views and the four ViewStubs by resource name. The other public views
     * stay null here.
     */
    public ViewHolder2(ViewGroup paramViewGroup)
    {
      this.itemView = paramViewGroup;
      this.divider = paramViewGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
      this.contentLayout = ((LinearLayout)paramViewGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_content_layout")));
      this.titleLine = ((EllipsisAppendSuffixTextView)paramViewGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_content_line1")));
      this.line2View = ((TextView)paramViewGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_content_line2")));
      this.line3View = ((TextView)paramViewGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_content_line3")));
      this.topTextStub = ((ViewStub)paramViewGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_top_text_vs")));
      this.leftImageStub = ((ViewStub)paramViewGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_left_image_vs")));
      this.rightImageStub = ((ViewStub)paramViewGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image_vs")));
      this.rightButtonStub = ((ViewStub)paramViewGroup.findViewById(ResourcesId.inst().getId("id", "jrtt_right_button_vs")));
      this.context = paramViewGroup.getContext();
      this.minContentHeight = this.context.getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_feed_card_cell_content_min_height"));
      this.rightMargin = this.context.getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_feed_card_cell_content_right_margin"));
    }

    /**
     * Setting a ViewStub visible inflates it the first time and afterwards only changes the
     * inflated view's visibility. So the right image view is searched for once, and
     * rightImageLoaded marks that first discovery.
     */
    public void showRightImage()
    {
      this.rightImageStub.setVisibility(View.VISIBLE);
      if (this.rightImageView != null)
        return;
      this.rightImageView = ((ImageView)this.itemView.findViewById(ResourcesId.inst().getId("id", "jrtt_right_image")));
      this.rightImageLoaded = true;
    }

    /**
     * Returns a reused holder to its default layout: a 17sp single-line title, visible text lines
     * (0) and vertically centered content (gravity 16). It also restores minimum heights, makes
     * the progress bar gone (8) and hides every stub, so nothing from the previous cell's layout
     * carries over.
     */
    private void reset()
    {
      this.titleLine.setTextSize(17.0F);
      this.titleLine.setAppendSuffix(null);
      ViewUtils2.setMaxLines(this.titleLine, 1);
      ViewUtils2.setVisibility(this.titleLine, 0);
      ViewUtils2.setVisibility(this.line2View, 0);
      ViewUtils2.setVisibility(this.line3View, 0);
      this.contentLayout.setGravity(16);
      ViewUtils2.setMinHeight(this.contentLayout, this.minContentHeight);
      ViewUtils2.setMinHeight(this.imageContainer, this.minContentHeight);
      ViewUtils2.setVisibility(this.buttonView, 0);
      ViewUtils2.setVisibility(this.progressBar, 8);
      this.topTextStub.setVisibility(View.GONE);
      this.leftImageStub.setVisibility(View.GONE);
      // Hiding an inflated stub hides its inflated view, so showRightImage must show the right
      // image again on the next bind.
      this.rightImageStub.setVisibility(View.GONE);
      this.rightButtonStub.setVisibility(View.GONE);
      if (this.buttonView != null)
        this.buttonView.setTextSize(12.0F);
      ViewUtils2.setMargins(this.contentLayout, -3, -3, this.rightMargin, -3);
    }
  }
}
