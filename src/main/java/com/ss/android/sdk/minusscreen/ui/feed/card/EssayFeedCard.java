/*
 * Feed card for essay articles built on the image card holder. bindViews looks up the title, the
 * pop icon and the padding views and attaches the click listeners once. Each bindModel call stores
 * the position, the feed item and the article, then updates the title and pop-icon visibility
 * before refreshing the theme. refreshTheme recolors the views only when the night-mode setting
 * differs from the last state applied, so repeated binds in the same mode cost nothing. The
 * listener fields route the card click to the action controller and the pop-icon click, with the
 * stored position, to the feed listener.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.CardSettings;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.app.ImageInfoLoader;
import com.ss.android.sdk.minusscreen.control.FeedActionController;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.event.FeedEventModel;
import com.ss.android.sdk.minusscreen.ui.view.theme.ThemeAware;

public class EssayFeedCard extends FeedImageHolder implements ThemeAware {
    /**
     * Created in the constructor from the context.
     */
    final CardSettings actionHelper;
    final FeedActionListener feedListener;
    final View.OnClickListener popIconClickListener = new EssayPopIconListener(this);
    public TextView essayTitle;
    private final View.OnClickListener cardClickListener = new EssayCardClickListener(this);
    final ThemeAware homePageLayoutUtil;
    /**
     * Controls pop-icon visibility and the special-layout check: only 1 and 3 show the icon, and
     * only 1 can give a special layout.
     */
    private int largeImageCount;
    public ImageView popIcon;
    /**
     * Adapter position saved by bindModel for the pop-icon listener; it stays -1 until the first
     * bind.
     */
    int position = -1;
    public View topPadding;
    public View bottomPadding;
    private int layoutType;


    public EssayFeedCard(Context context,
                         DisplayHelper displayHelper,
                         FeedActionListener feedActionListener,
                         ImageInfoLoader lifecycleListener,
                         FeedActionController feedActionController,
                         ImageLoader2 imageLoader2,
                         ImageLoader2 imageLoader22,
                         int largeImageCount,
                         String categoryName,
                         int layoutType,
                         int layoutMode) {
        super(context, displayHelper, lifecycleListener, feedActionController, imageLoader2, imageLoader22, layoutMode);
        this.actionHelper = new CardSettings(context);
        this.feedListener = feedActionListener;
        this.largeImageCount = largeImageCount;
        this.layoutType = layoutType;
        this.enabled = false;
        // The card refers to itself as its ThemeAware.
        this.homePageLayoutUtil = this;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        this.essayTitle = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_essay_title"));
        this.popIcon = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_info_popicon"));
        this.topPadding = view.findViewById(ResourcesId.inst().getId("id", "jrtt_top_padding"));
        this.bottomPadding = view.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_padding"));
        // The listeners are attached here, once per inflated view, not on every bind.
        bindClickListeners();
    }

    @Override
    public void refreshTheme() {
        boolean isNightMode = this.appSettings.isNightMode();
        // The comparison against the stored mode skips recoloring when nothing changed; the stored
        // mode is updated only after the base class has refreshed.
        if (this.nightMode != isNightMode) {
            super.refreshTheme();
            this.nightMode = isNightMode;

            Resources resources = this.context.getResources();

            ImageView imageView = this.popIcon;
            int popIconDrawable = ResourcesId.inst().getId("drawable", "jrtt_popicon_listpage");
            imageView.setImageResource(NightModeManager.resolveColorId(popIconDrawable, isNightMode));

            View view = this.topPadding;
            int idId = ResourcesId.inst().getId("color", "jrtt_ssxinmian2");
            // The top and bottom padding share one color resource, so both change together.
            ViewUtils2.setViewBackground(view, NightModeManager.resolveColorId(idId, isNightMode));

            View view2 = this.bottomPadding;
            int idId2 = ResourcesId.inst().getId("color", "jrtt_ssxinmian2");
            ViewUtils2.setViewBackground(view2, NightModeManager.resolveColorId(idId2, isNightMode));

            TextView textView = this.essayTitle;
            int idId3 = ResourcesId.inst().getId("drawable", "jrtt_red_theme_textpage");
            ViewUtils2.setViewBackground((View) textView, NightModeManager.resolveColorId(idId3, isNightMode));

            this.essayTitle.setTextColor(resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinzi7"), isNightMode)));

        }
    }

    public void bindModel(FeedItem feedItem, int position) {
        // The position is stored even when feedItem is null, while the item, article and views
        // stay as they were from the previous bind.
        this.position = position;
        if (feedItem != null) {
            this.feedItem = feedItem;
            this.article = feedItem.articleItem;
            if (this.article != null) {
                bindArticle(this.article);
                updateTitleVisibility();
                // In the special layout the pop icon's visibility is not touched here and keeps
                // whatever state it already had.
                if (!isSpecialLayout()) {
                    updatePopIconVisibility();
                }
                // refreshTheme runs last so that it applies to the views just bound; it does
                // nothing if the mode is unchanged.
                refreshTheme();
            }
        }
    }

    private void updateTitleVisibility() {
        // 8 and 0 are View.GONE and View.VISIBLE.
        ViewUtils2.setViewVisibility(this.essayTitle, isTitleHidden(this.layoutType) ? 8 : 0);
    }

    private void bindClickListeners() {
        this.rootView.setOnClickListener(this.cardClickListener);
        this.rootView.setOnLongClickListener(null);
        this.popIcon.setOnClickListener(this.popIconClickListener);
    }

    private void updatePopIconVisibility() {
        this.popIcon.setVisibility(isPopIconVisible() ? 0 : 8);
    }

    private boolean isPopIconVisible() {
        switch (this.largeImageCount) {
            case 1:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only when largeImageCount is 1 and layoutType is 1 or 3. For example, count 1 with type
     * 2 gives false, and count 3 with type 1 gives false.
     */
    private boolean isSpecialLayout() {
        boolean count;
        boolean type = false;
        switch (this.largeImageCount) {
            case 1:
                count = true;
                break;
            default:
                count = false;
                break;
        }
        if (count) {
            switch (this.layoutType) {
                case 1:
                case 3:
                    type = true;
                    break;
            }
        }
        return type;
    }

    @Override
    public void onExposureChanged(FeedEventModel feedEventModel) {
        if (this.context != null && feedEventModel != null && feedEventModel.id <= 0) {
        }
    }
}
