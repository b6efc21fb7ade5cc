/*
 * Detects repeated drags against the left edge of the first page and calls onScrollIdle for them;
 * subclasses override that hook.
 */
package com.ss.android.sdk.minusscreen.ui.main.pager;

import android.support.v4.view.ViewPager;

public class ScrollIdleListener
        extends ViewPager.SimpleOnPageChangeListener {
    protected long lastActionTime = 0L;

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
        // Only scroll events at page 0 with no offset count, and any other event disarms. The
        // first counted event arms; another within 800 ms fires onScrollIdle, at most once per
        // 2000 ms. Events at 0, 300 and 600 ms fire once, at 300; a gap over 800 ms re-arms
        // instead of firing.
        if (position == 0 && positionOffsetPixels <= 0) {
            final long now = System.currentTimeMillis();
            if (now - lastScrollTime > 800L) {
                armed = false;
            }
            lastScrollTime = now;
            if (armed) {
                if (now - lastActionTime > 2000L) {
                    lastActionTime = now;
                    onScrollIdle();
                }
            } else {
                armed = true;
            }
        } else {
            armed = false;
        }
    }

    protected void onScrollIdle() {

    }

    protected long lastScrollTime = 0L;
    protected boolean armed = false;
}
