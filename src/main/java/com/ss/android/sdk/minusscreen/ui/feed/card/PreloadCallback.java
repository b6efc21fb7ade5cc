package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Before a bound row draws, widens the touch area of its pop icon (the small dislike button) to
 * the row's height, so the icon is easy to hit.
 */
class PreloadCallback implements ViewTreeObserver.OnPreDrawListener {
    final BaseItemViewHolder owner;

    PreloadCallback(BaseItemViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        View icon = owner.infoPopIcon != null && owner.infoPopIcon.isShown() ? owner.infoPopIcon
                : owner.rightPopIcon != null && owner.rightPopIcon.isShown() ? owner.rightPopIcon : null;
        View parent = owner.contentsWrapper;
        if (icon == null || parent == null) {
            return true;
        }
        Rect rect = new Rect();
        icon.getHitRect(rect);
        View v = (View) icon.getParent();
        while (v != null && v != parent && v.getParent() instanceof View) {
            rect.offset(v.getLeft(), v.getTop());
            v = (View) v.getParent();
        }
        int extra = icon.getWidth();
        rect.left -= extra;
        rect.right += extra;
        rect.top = 0;
        rect.bottom = parent.getHeight();
        parent.setTouchDelegate(new TouchDelegate(rect, icon));
        return true;
    }
}
