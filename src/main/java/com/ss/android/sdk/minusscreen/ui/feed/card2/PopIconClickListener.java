/*
 * Forwards pop-icon taps to the holder's click listener together with the holder's position and
 * the fixed code 17; nothing happens when no listener is set.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import android.view.View;

class PopIconClickListener implements View.OnClickListener {

    final CardViewHolder card;

    PopIconClickListener(CardViewHolder host) {
        this.card = host;
    }

    @Override
    public void onClick(View v) {
        if (card.mClickListener != null) {
            card.mClickListener
                    .handlePopIconClick(card.mPosition, v, 17);
        }
    }
}
