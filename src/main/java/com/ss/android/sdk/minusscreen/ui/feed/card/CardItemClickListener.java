/*
 * Handles an image card click by recording the item as read through BaseItemViewHolder.recordRead,
 * then handing the clicked view to the owner's bindHeader.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

class CardItemClickListener implements View.OnClickListener {

    final BaseImageCardViewHolder owner;

    CardItemClickListener(BaseImageCardViewHolder v) { owner = v; }

    @Override
    public void onClick(View v) {
        BaseItemViewHolder.recordRead(owner.context, owner.item);
        owner.bindHeader(v);
    }
}
