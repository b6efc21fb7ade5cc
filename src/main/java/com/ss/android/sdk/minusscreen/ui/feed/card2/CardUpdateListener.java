/*
 * Keeps a card's forum cells in step with forum changes. When the forum manager reports an updated
 * forum id, this listener looks that forum up through the holder's manager. It then copies the
 * forum's name and avatar onto the matching cell ref of the holder's current card.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import com.ss.android.sdk.minusscreen.control.ForumManager;
import com.ss.android.sdk.minusscreen.model.forum.CardCellRef;

import java.util.Iterator;
import java.util.List;

class CardUpdateListener implements ForumManager.ForumUpdateListener {
    final CardViewHolder mHolder;

    CardUpdateListener(CardViewHolder holder) {
        this.mHolder = holder;
    }

    @Override
    public void onForumUpdated(long forumId) {
        List<CardCellRef> cellRefs = this.mHolder.mCard.cellRefs;
        CardCellRef forum = this.mHolder.mForumManager.getForum(forumId);
        if (cellRefs != null && forum != null) {
            Iterator<CardCellRef> iterator = cellRefs.iterator();

            while (iterator.hasNext()) {
                CardCellRef ref = iterator.next();
                if (ref.forumId == forum.forumId) {
                    ref.forumName = forum.forumName;
                    ref.forumAvatar = forum.forumAvatar;
                    // Only the first cell with that forum id is updated; later cells with the same
                    // id keep their old name and avatar.
                    break;
                }
            }

        }
    }
}
