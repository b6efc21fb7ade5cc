/*
 * Forwards a tap on the card's action button to the binder's current ad. The ad is read when the
 * tap happens, and nothing happens while no ad is bound.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

/**
 * Action Button 点击事件
 */
class AppAdActionClickListener implements View.OnClickListener
{
	final AppAdCardBinder binder;
	
	AppAdActionClickListener(final AppAdCardBinder binder)
	{
		this.binder = binder;
	}
	
    @Override
    public void onClick(View view)
    {
        if (this.binder.ad != null)
        {
            this.binder.ad.handleClick(this.binder.context, true, 2, 2);
        }
    }
}
