/*
 * Click handler bound to one ItemCardModel at construction, opening that card's related item
 * through the binder.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;

class PlatformItemBindingListener implements View.OnClickListener {

    final ArticleDetailBinder owner;
    final ItemCardModel item;

    PlatformItemBindingListener(ArticleDetailBinder articledetailbinder, ItemCardModel cardmodel) {
        owner = articledetailbinder;
        item = cardmodel;
    }

    @Override
    public void onClick(View view) {
        // A null card makes the tap a no-op; otherwise the related-video group and item ids,
        // relatedVideoAggrType, the card's own groupId, the page URL and the outer schema are
        // passed in that order.
        if (item != null) {
            owner.openRelatedArticle(item.relatedVideoGroupId, item.relatedVideoItemId, item.relatedVideoAggrType, item.groupId, item.relatedVideoOpenPageUrl, item.relatedVideoOuterSchema);
        }
    }
}
