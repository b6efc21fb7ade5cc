/*
 * Connects the base action helper's digg and bury handling to animated views and a feed listener.
 * updateTextView plays the matching animation and reports the changed item, and updateCounts
 * writes the item's digg and bury counts into the two text views.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.Context;
import android.widget.TextView;

import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.ui.ActionAnimView;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.CategoryLabels;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedActionViews;

public class ArticleDiggHelper extends BaseArticleActionHelper {
	private ActionAnimView diggView;
	private ActionAnimView buryView;
	private FeedActionViews.FeedActionListener listener;
	
	public ArticleDiggHelper(Context context, TextView diggTextView, TextView buryTextView, ActionAnimView diggView, ActionAnimView buryView, FeedActionViews.FeedActionListener feedActionListener) {
		super(context, AppSettings.getInstance(), true, diggTextView, buryTextView);
		this.diggView = diggView;
		this.buryView = buryView;
		listener = feedActionListener;
	}
	
	@Override
	protected void updateTextView(TextView view, boolean isDigg) {
		if (isDigg) {
			if (diggView != null) {
				diggView.play();
			}
		} else {
			if (buryView != null) {
				buryView.play();
			}
		}
		// The inherited item is cast to ArticleItem, so while a listener is set this helper must
		// only hold ArticleItem instances.
		if (listener != null) {
			listener.onItemActionUpdated((ArticleItem) item);
		}
	}

	@Override
	protected void updateCounts() {
		CategoryLabels.setCategoryText(diggTextView, item.mDiggCount);
		CategoryLabels.setCategoryText(buryTextView, item.mBuryCount);
	}
	
	

}
