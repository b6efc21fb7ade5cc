/*
 * Dispatches clicks from a FeedItemHolder's cover action bar by comparing the view id with ids
 * that ResourcesId resolves by name on every click. Bury and digg call onDiggClick with the
 * matching count and false or true, either comment id calls getCardType, and either repost id
 * shares the article.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

import com.ss.android.common.util.ResourcesId;

class FeedCoverActionClickListener implements View.OnClickListener {

    final FeedItemHolder owner;

    FeedCoverActionClickListener(FeedItemHolder v) { owner = v; }

    @Override
    public void onClick(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == ResourcesId.inst().getId("id", "jrtt_cover_action_bury")) {
            owner.onDiggClick(owner.buryCount, false);
        } else if (id == ResourcesId.inst().getId("id", "jrtt_cover_action_digg")) {
            owner.onDiggClick(owner.diggCount, true);
        } else if (id == ResourcesId.inst().getId("id", "jrtt_cover_action_comment_count")
                || id == ResourcesId.inst().getId("id", "jrtt_video_comment_in_no_digg")) {
            owner.getCardType();
        } else if ((id == ResourcesId.inst().getId("id", "jrtt_cover_action_repost")
                || id == ResourcesId.inst().getId("id", "jrtt_video_repost_in_no_digg"))
                && owner.controller != null
                && owner.item != null
                && owner.item.extraData != null) {
            // Reached only when controller, item and item.extraData are all non-null; otherwise a
            // repost click does nothing.
            long groupId = owner.item != null ? owner.item.getGroupId() : 0L;
            owner.controller.share(owner.article, groupId, false);
        }
    }
}
