/*
 * Wraps a confirm click listener so each click first logs a dislike confirmation event with the
 * owning popup's context, then forwards the click to the wrapped listener.
 */
package com.ss.android.sdk.minusscreen.ui.feed.dislike;

import android.view.View;

import com.ss.android.sdk.analytics.event.EventLogger;

class DislikeClickListener implements View.OnClickListener
{
	final DislikePopup owner;
	final View.OnClickListener listener;

	DislikeClickListener(DislikePopup owner, View.OnClickListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onClick(View v)
	{
		  EventLogger.onEvent(owner.context, "dislike", "confirm_no_reason");
		listener.onClick(v);
	}
}
