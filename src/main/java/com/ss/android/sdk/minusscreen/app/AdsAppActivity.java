package com.ss.android.sdk.minusscreen.app;

import android.content.Intent;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;

/**
 * Opens the module's own links (sslocal://, localsdk://, snssdk13://): "detail" opens an
 * article, "webview" the in-app browser with its url parameter.
 */
public class AdsAppActivity extends UrlRouterActivity {
    static final String DETAIL_ACTIVITY = "com.ss.android.sdk.minusscreen.ui.detail.article.DetailActivity";

    @Override
    protected void onRouteUnhandled() {
        Intent intent = null;
        if ("detail".equals(host)) {
            long groupId = getLongParamOrDefault("groupid", getLongParamOrDefault("group_id", 0));
            if (groupId > 0) {
                intent = new Intent().setClassName(this, DETAIL_ACTIVITY);
                intent.putExtra("view_single_id", true);
                intent.putExtra("group_id", groupId);
                intent.putExtra("item_id", getLongParamOrDefault("item_id", 0));
                intent.putExtra("aggr_type", getIntParamOrDefault("aggr_type", 0));
                String label = getStringParam("gd_label");
                if (!StringUtils.isEmpty(label)) {
                    intent.putExtra("detail_source", label);
                }
            }
        } else if ("webview".equals(host)) {
            intent = buildBrowserIntent(this, openUri);
        }
        if (intent != null) {
            startActivitySafely(this, intent);
        }
    }
}
