package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.minusscreen.app.ImageInfoLoader;
import com.ss.android.sdk.minusscreen.control.FeedActionController;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.ui.detail.essay.EssayDetailActivity;

/**
 * An essay in the list layout: the essay, its comment count, the pop icon (dislike) and, in
 * favourite lists, the delete button. A tap opens the essay, the comment count opens its comments.
 */
public class FeedActionViews extends FeedImageHolder {
    /** Hears what the user does with an essay of the list. */
    public interface FeedActionListener {
        void onRepinClick(ArticleItem item);

        /** The essay's counts changed after a digg or bury. */
        default void onItemActionUpdated(ArticleItem item) {
        }
    }

    final com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener feedActionListener;
    final String categoryName;
    int position = -1;
    public View deleteView;
    public TextView commentCount;
    public ImageView popIcon;

    public FeedActionViews(Context context, DisplayHelper displayHelper,
                           com.ss.android.sdk.minusscreen.ui.feed.FeedActionListener feedActionListener,
                           ImageInfoLoader imageInfoLoader, FeedActionController actionController,
                           ImageLoader2 imageLoader, ImageLoader2 largeImageLoader, int feedType,
                           String categoryName, int categoryType, int maxImageHeight) {
        super(context, displayHelper, imageInfoLoader, actionController, imageLoader, largeImageLoader,
                maxImageHeight);
        this.feedActionListener = feedActionListener;
        this.categoryName = categoryName;
        this.enabled = false;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        deleteView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_delete"));
        commentCount = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_count"));
        popIcon = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_info_popicon"));
        rootView.setOnClickListener(new ArticleClickListener(this));
        commentCount.setOnClickListener(new CommentClickListener(this));
        popIcon.setOnClickListener(new PopIconClickListener(this));
        deleteView.setOnClickListener(new DislikeClickListener(this));
    }

    @Override
    public void bindModel(FeedItem item, int position) {
        this.position = position;
        super.bindModel(item, position);
        if (article != null) {
            ViewUtils2.setText(commentCount, ViewUtils2.formatCount(article.mCommentCount));
        }
        refreshTheme();
    }

    /** Opens the essay's page at its comments. */
    void openComments() {
        if (article != null) {
            EssayDetailActivity.start(context, article, true, categoryName);
        }
    }

    /** The label of the list's events: the all-category feed is the headline, others channels. */
    String getEventLabel() {
        return "__all__".equals(categoryName) ? "headline" : "channel";
    }
}
