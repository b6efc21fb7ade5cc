/*
 * One click handler for two views, told apart by id. The retry view reloads the article, the
 * repost layout refreshes it, and any other id is ignored.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

import com.ss.android.common.util.ResourcesId;

class RetryOrRepostClickListener implements View.OnClickListener
{
	final DetailActivity activity;
	
	RetryOrRepostClickListener(final DetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		
		if (viewId == ResourcesId.inst().getId("id", "jrtt_retry"))
		{
			this.activity.reloadArticle();
		}
		else if (viewId == ResourcesId.inst().getId("id", "jrtt_repost_layout"))
		{
			this.activity.refreshArticle();
		}
	}
}
