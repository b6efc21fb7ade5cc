/*
 * Registered by ImageCardViewHolder.getCardType in layout mode 1 and run once before the next
 * draw. When the right title wraps past two lines, it swaps the right info row for the full-width
 * info layout, binding time, source icon, label and source label and hiding the comment count.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ViewUtils2;

class FeedTitleLinesPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ImageCardViewHolder owner;

    FeedTitleLinesPreDrawListener(ImageCardViewHolder v) { owner = v; }

    @Override
    public boolean onPreDraw() {
        // Self-removal makes the listener one-shot; getCardType removes and re-adds it on each
        // mode-1 bind.
        owner.rightTitle.getViewTreeObserver().removeOnPreDrawListener(this);
        if (owner.rightTitle.getLineCount() > 2) {
            Logger.i("BaseItemViewHolder", "onPreDraw(); title:" + owner.item3.subtitle);

            owner.rightInfoLayout.setVisibility(View.GONE);

            owner.inflateInfoLayout();
            owner.infoLayout.setVisibility(View.VISIBLE);
            owner.infoPopIcon.setOnClickListener(owner.popIconClickListener);
            owner.bindVisibilityByMode(owner.infoPopIcon);
            owner.bindTextIfVisible(owner.infoTime, owner.itemConfig.formatTime(owner.item.publishTime * 1000L));
            owner.bindImageOrTitle(owner.infoSourceIcon, owner.infoLabel);
            ViewUtils2.b(owner.infoCommentCount, View.GONE);
            owner.bindSourceLabel(owner.infoSource);

            ((ViewGroup.MarginLayoutParams) owner.rightTitleLayout.getLayoutParams()).bottomMargin = 0;

            // Returning false cancels this draw, so the new layout and the zero bottom margin are
            // measured first; applyVideoTheme reverses these changes on recycle.
            return false;
        }

        return true;
    }
}
