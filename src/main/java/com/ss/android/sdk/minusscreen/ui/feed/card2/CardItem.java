/*
 * Declares a recyclable feed entry that reports its integer card type.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import com.ss.android.sdk.minusscreen.ui.feed.Recyclable;

public interface CardItem extends Recyclable {
    int getCardType();
}
