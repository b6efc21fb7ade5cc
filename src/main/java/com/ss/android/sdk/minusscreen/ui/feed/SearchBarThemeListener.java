/*
 * Restyles the search bar for a day or night theme change. The background, the hint's left icon
 * and the hint's text color are each looked up by resource name, then mapped through
 * NightModeManager.resolveColorId with the isDayMode flag.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.sdk.article.base.app.NightModeManager;

class SearchBarThemeListener implements PullToRefreshBase.OnDayNightThemeChangeListener {
    final ArticleRecentFragment fragment;

    SearchBarThemeListener(ArticleRecentFragment articleRecentFragment) {
        this.fragment = articleRecentFragment;
    }

    @Override
    public void onDayNightThemeChange(View view, boolean isDayMode) {
        ViewUtils2.setBackgroundResource(view, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_bg_search_bar_fake"), isDayMode));
        // The view must contain the jrtt_search_hint child, since the result is used below without
        // a null check.
        TextView textView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_search_hint"));
        // Only the left drawable is set; the zeros leave top, right and bottom without a drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_searchicon_searchbar"), isDayMode), 0, 0, 0);
        // resolveColorId yields a resource id, so getColor is needed to turn it into the actual
        // color value.
        textView.setTextColor(this.fragment.context.getResources().getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), isDayMode)));
    }
}
