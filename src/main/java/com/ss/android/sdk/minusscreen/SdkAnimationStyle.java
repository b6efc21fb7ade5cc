package com.ss.android.sdk.minusscreen;

import android.content.Context;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.handmark.pulltorefresh.library.a.c;
import com.ss.android.sdk.article.base.ArticleSdkBase;

/**
 * The module's pull headers: the pull-to-refresh library's header with the module's labels and
 * drawables (looked up by name, day variants).
 */
class SdkAnimationStyle extends PullToRefreshBase.AnimationStyle {
    SdkAnimationStyle(ArticleSdkBase sdk) {
    }

    @Override
    public c createLoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        c layout = new c(context);
        ResourcesId ids = ResourcesId.inst();
        layout.setPullLabel(context.getString(ids.getId("string", "jrtt_label_pull_to_refresh_pull")));
        layout.setReleaseLabel(context.getString(ids.getId("string", "jrtt_label_pull_to_refresh_release")));
        layout.setRefreshingLabel(context.getString(ids.getId("string", "jrtt_loading_article_label")));
        layout.setLoadingDrawable(context.getResources().getDrawable(ids.getId("drawable", "jrtt_default_ptr_flip")));
        layout.setProgressDrawable(context.getResources().getDrawable(ids.getId("drawable", "jrtt_ptr_progress")));
        return layout;
    }
}
