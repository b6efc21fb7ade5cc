/*
 * Forwards a tap anywhere on the card's root view to the bound ad, with the pair 1, 2 where the
 * action button passes 2, 2. Nothing happens while no ad is bound.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class AppAdItemClickListener implements View.OnClickListener
{
	final AppAdCardBinder binder;
	
	AppAdItemClickListener(final AppAdCardBinder binder)
	{
		this.binder = binder;
	}
	
    @Override
    public void onClick(View view)
    {
        if (this.binder.ad != null)
        {
            this.binder.ad.handleClick(this.binder.context, true, 1, 2);
        }
    }
}
