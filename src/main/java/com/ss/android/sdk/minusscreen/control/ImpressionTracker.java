/*
 * Reports list item impressions to the ImpressionRecorder that ImpressionManager keeps for this
 * list's type and key. Items are plain ImpressionItems keyed by their index and created by
 * appendItems. The on-screen range is treated as two slots, first and first + 1.
 * updateVisibleRange compares them with the previous pair to find which indexes came into view and
 * which left, then reports the first group as visible and the second as invisible. The lifecycle
 * callbacks switch active, and no reports are sent while it is false.
 */
package com.ss.android.sdk.minusscreen.control;

import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.app.impression.ImpressionGroup;
import com.ss.android.sdk.article.base.app.impression.ImpressionItem;
import com.ss.android.sdk.article.base.app.impression.ImpressionManager;
import com.ss.android.sdk.article.base.app.impression.ImpressionRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to control impression
 */
public class ImpressionTracker implements LifecycleListener, ImpressionGroup {
    boolean active;
    public final List<ImpressionItem> items;
    /**
     * Rebuilt by each updateVisibleRange call; reportVisibleItems reads it but never clears it.
     */
    final List<Integer> visibleIndexes;
    /**
     * Indexes that left view on the last update; cleared once they are reported.
     */
    final List<Integer> scrapIndexes;
    public final ImpressionRecorder impressionTracker;
    public String listKey;
    public int listType;
    public boolean pauseReported;
    /**
     * Previous first slot. lastLast is always lastFirst + 1 after an update, and both are 0 at
     * start or after reset.
     */
    public int lastFirst;
    public int lastLast;

    public ImpressionTracker(String listKey, int listType) {
        if (Logger.debug())
            Logger.d("ImpressionListAdapter", "ImpressionListAdapter :" +listKey);
        this.listKey = listKey;
        this.listType = listType;
        this.items = new ArrayList<>();
        this.impressionTracker = ImpressionManager.getInstance().getRecorder(listType, listKey);
        this.pauseReported = false;
        this.lastFirst = 0;
        this.lastLast = 0;
        this.visibleIndexes = new ArrayList<>();
        this.scrapIndexes = new ArrayList<>();
        this.active = true;
    }

    /**
     * True only for indexes in visibleIndexes, which holds the slots that came into view on the
     * last update, or 0 after the first appendItems.
     */
    @Override
    public boolean isItemVisible(int position, ImpressionItem item) {
        return visibleIndexes.contains(position);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public List<ImpressionItem> getImpressionItems() {
        return items;
    }

    /**
     * Add unique impression items into adapter.
     */
    public void appendItems(int size, int type) {
        // Grows the list up to size but never shrinks it; with 3 items and size 5, items keyed "3"
        // and "4" are added. On the first fill, index 0 is marked visible and reported straight
        // away.
        if (size > 0 ) {
            int length = items.size();
            if (length < size) {
                for (int i = length; i < size; i++) {
                    ImpressionItem impType = new ImpressionItem();
                    impType.setKey(type, String.valueOf(i));
                    items.add(impType);
                }
                if (length == 0) {
                    visibleIndexes.add(0);
                    reportVisibleItems();
                }
            }
        }
    }

    public void updateVisibleRange(int firstVisibleItem) {
        // Runs when the first slot moves, or in the start state where lastFirst equals lastLast (0
        // and 0); negative positions are ignored.
        if (firstVisibleItem >= 0 && (firstVisibleItem != lastFirst || lastLast == lastFirst)) {
            visibleIndexes.clear();
            scrapIndexes.clear();
            int lastVisibleItem = firstVisibleItem + 1;
            // scroll up
            if (firstVisibleItem < lastFirst) {
                // From (5, 6) to first 3, 3 is shown and 6 scrapped, and since 4 is below 5, 4 is
                // shown and 5 scrapped too. From (5, 6) to first 4, only 4 is shown and 6
                // scrapped, while 5 stays on screen.
                visibleIndexes.add(firstVisibleItem);
                scrapIndexes.add(lastLast);
                if (lastVisibleItem < lastFirst) {
                    visibleIndexes.add(lastVisibleItem);
                    scrapIndexes.add(lastFirst);
                }
            } else if (firstVisibleItem > lastFirst) {
                // scroll down
                visibleIndexes.add(lastVisibleItem);
                // From (5, 6) to first 6, 7 is shown and 5 scrapped, while 6 stays. From (5, 6) to
                // first 9, 10 and 9 are shown and 5 and 6 scrapped.
                scrapIndexes.add(lastFirst);
                if (firstVisibleItem > lastLast) {
                    visibleIndexes.add(firstVisibleItem);
                    scrapIndexes.add(lastLast);
                }
            } else {
                // just for start
                visibleIndexes.add(firstVisibleItem);
                // Reached only in the start state, where both slots are new.
                visibleIndexes.add(firstVisibleItem + 1);
            }
            reportVisibleItems();
            reportScrappedItems();
            lastFirst = firstVisibleItem;
            lastLast = firstVisibleItem + 1;
        }
    }

    /**
     * Skips indexes outside the items list and items already visible, so each item is reported
     * once per stretch on screen.
     */
    private void reportVisibleItems() {
        if (active) {
            if (Logger.debug())
                Logger.d("ImpressionListAdapter", "getView : " + visibleIndexes.toString());
            if (!visibleIndexes.isEmpty()) {
                for (int i = 0; i < visibleIndexes.size(); i++) {
                    int position = visibleIndexes.get(i);
                    if (position >= 0 && position < items.size()) {
                        ImpressionItem impItem = items.get(position);
                        if (impItem != null) {
                            if (!impItem.isVisible()) {
                                impressionTracker.onItemVisible(impItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports only items that are currently visible, then clears scrapIndexes; while inactive, the
     * list is kept until the next update clears it.
     */
    private void reportScrappedItems() {
        if (active) {
            if (Logger.debug())
                Logger.d("ImpressionListAdapter", "onMovedToScrapHeap : " + scrapIndexes.toString());
            if (!scrapIndexes.isEmpty()) {
                for (int i = 0; i < scrapIndexes.size(); i++) {
                    int position = scrapIndexes.get(i);
                    if (position >= 0 && position < items.size()) {
                        ImpressionItem impItem = items.get(position);
                        if (impItem != null) {
                            if (impItem.isVisible()) {
                                impressionTracker.onItemInvisible(impItem);
                            }
                        }
                    }
                }
                scrapIndexes.clear();
            }
        }
    }

    @Override
    public void onResume() {
        if (Logger.debug())
            Logger.d("ImpressionListAdapter", "onResume :" + listKey);
        active = true;
        if (impressionTracker != null) {
            // pauseReported is reset only when a recorder exists, so the next onPause can report
            // again.
            impressionTracker.onGroupResumed(this);
            pauseReported = false;
        }
    }

    @Override
    public void onPause() {
        if (Logger.debug())
            Logger.d("ImpressionListAdapter", "onPause :" + listKey);
        active = false;
        // Reports the pause once; further onPause calls before a resume send nothing more.
        if (!pauseReported) {
            if (impressionTracker != null) {
                impressionTracker.onGroupPaused(this);
                pauseReported = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unlike reset, this keeps lastFirst and lastLast.
        active = false;
        visibleIndexes.clear();
        scrapIndexes.clear();
        items.clear();
    }

    @Override
    public void onStop() {
        // Only deactivates; the group is not reported as paused here.
        active = false;
    }

    // detail
    /** Starts counting afresh for a new page: the items and visible range are forgotten. */
    public void reset() {
        // The active flag is left unchanged, and with both slots back at 0 the next
        // updateVisibleRange call runs even for position 0.
        visibleIndexes.clear();
        scrapIndexes.clear();
        items.clear();
        lastFirst = 0;
        lastLast = 0;
    }
}
