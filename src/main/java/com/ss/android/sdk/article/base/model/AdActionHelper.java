package com.ss.android.sdk.article.base.model;

import android.content.Context;
import android.content.Intent;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

import java.util.List;

/**
 * Opens what an ad under an article leads to and counts the click on its track URLs.
 * Stand-in for the ad service's app-download flow: an app ad opens its download page in the
 * module's browser instead of installing the app.
 */
public class AdActionHelper {
    public static void openAppAd(Context context, String appName, String downloadUrl, String packageName, long adId,
                                 String logExtra, String eventTag, boolean showConfirm, boolean fromDetail, String source,
                                 Object extra, String confirmLabel, String label, String refer, String extraParams,
                                 boolean track, List<String> trackUrls) {
        if (track) {
            ArticleNavigator.sendAdTrackUrls(trackUrls, context, true);
        }
        // An installed app is started; otherwise its download page opens.
        Intent launch = StringUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (!StringUtils.isEmpty(downloadUrl)) {
            ArticleNavigator.openWebPage(downloadUrl, appName, context, true, null);
        }
    }

    public static void openWebAd(Context context, long adId, String openUrl, String logExtra, String webUrl,
                                 boolean swipe, boolean track, String source, Object extra, List<String> trackUrls) {
        if (track) {
            ArticleNavigator.sendAdTrackUrls(trackUrls, context, true);
        }
        ArticleNavigator.openTipsUrl(context, openUrl, webUrl);
    }
}
