/*
 * Handles taps on a feed card's header or footer. It picks the header's openUrl or the footer's
 * linkUrl, reports click analytics, and opens that URL with list, category and card-reference
 * parameters appended. It reads the card model, context, mode and category from the CardViewHolder
 * it was built with, and it writes that holder's mCardRefJson. After navigating, it records the
 * tapped card's position in the shared static CardViewHolder.INVALID_POSITION.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card2;

import android.app.Activity;
import android.view.View;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.minusscreen.app.CategoryLabels;

import org.json.JSONException;
import org.json.JSONObject;

class CardClickListener implements View.OnClickListener {

    final CardViewHolder card;

    CardClickListener(CardViewHolder host) {
        this.card = host;
    }

    @Override
    public void onClick(View v) {
        // Without a bound card model there is nothing to report or open.
        if (card.mCard == null) {
            return;
        }
        try {
            String openUrl = null;
            String url = null;
            boolean isEmbeddedAd = false;
            int eventType = 0;
            int cardPosition = -1;

            // A card counts as carrying an embedded ad when its adList has at least one entry;
            // only the first entry's id is used below.
            isEmbeddedAd = card.mCard.adList != null && card.mCard.adList.size() > 0;

            // The header branch reports event type 4 at card position 0; any other view is treated
            // as the footer, reporting type 5 at position -1. A URL is chosen only if the matching
            // field is non-empty.
            if (v.getId() == ResourcesId.inst().getId("id", "jrtt_header_layout")) {
                if (!StringUtils.isEmpty(card.mCard.openUrl)) {
                    url = card.mCard.openUrl;
                    openUrl = card.getOpenUrl(url);

                    card.reportCardEvent("click_top_" + openUrl);
                }
                eventType = 4;
                cardPosition = 0;
            } else {
                if (!StringUtils.isEmpty(card.mCard.linkUrl)) {
                    url = card.mCard.linkUrl;
                    openUrl = card.getOpenUrl(url);

                    card.reportCardEvent("click_bottom_" + openUrl);
                }
                eventType = 5;
                cardPosition = -1;
            }

            if (isEmbeddedAd) {
                JSONObject extJson = new JSONObject();
                try {
                    // Parsing the id as a long throws for non-numeric ids; the inner catch keeps
                    // that from skipping navigation.
                    long adId = Long.valueOf(card.mCard.adList.get(0).id);
                    extJson.put("event_type", eventType);
                    extJson.put("card_position", cardPosition);
                    extJson.put("card_id", card.mCard.getCardId());
                    EventLogger.onEventWithExtra(card.mContext, "embeded_ad", "click", adId, 0, extJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The ad event above still fires without a context or URL, but navigation needs all
            // three.
            if (card.mContext == null || StringUtils.isEmpty(url) || StringUtils.isEmpty(openUrl)) {
                return;
            }

            try {
                // A fresh reference object is built per click, so values from an earlier click
                // never carry over.
                card.mCardRefJson = new JSONObject();
                card.mCardRefJson.put("card_position",cardPosition);
                card.mCardRefJson.put("card_id", card.mCard.getCardId());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            String label = null;
            String category = null;

            String categoryName = CategoryLabels.getCategoryTypeName(card.mMode, card.mCategory);
            // Only the my_forums and all_category targets log a category event, labelled click_
            // plus the category type name.
            if (!StringUtils.isEmpty(categoryName)) {
                if ("forum".equals(openUrl)) {
                    category = categoryName;
                }
                if ("my_forums".equals(openUrl)) {
                    category = "my_forums";
                    label = "click_" + categoryName;
                    EventLogger.onEventWithExtra(card.mContext, category, label, 0L, 0L, card.mCardRefJson);
                } else if ("all_category".equals(openUrl)) {
                    category = "all_category";
                    label = "click_" + categoryName;
                    EventLogger.onEventWithExtra(card.mContext, category, label, 0L, 0L, card.mCardRefJson);
                }
            }

            // The reference JSON travels as the gd_ext_json query parameter so the opened page can
            // attribute the click to this card.
            UrlBuilder builder = new UrlBuilder(url);
            builder.addParam("list_type", card.mMode);
            builder.addParam("from_category", card.mCategory);
            if (card.mCardRefJson != null) {
                builder.addParam("gd_ext_json", card.mCardRefJson.toString());
            }
            final String openUrlWithParam = builder.build();
            ArticleNavigator.openUrl(card.mContext, openUrlWithParam);
            if (card.mContext instanceof Activity) {
                ((Activity) card.mContext).overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
            }
            // Reached only after openUrl returns; an exception earlier lands in the outer catch
            // and leaves it unchanged.
            CardViewHolder.INVALID_POSITION = card.mPosition;
        } catch (Throwable e) {
            Logger.e("CardViewHolder", "error occurs in CardViewHodler, " + e.toString());
        }
    }
}
