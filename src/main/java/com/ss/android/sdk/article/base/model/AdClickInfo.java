package com.ss.android.sdk.article.base.model;

import java.util.List;

/**
 * What a click on an ad under an article needs: the kind of ad (1 an app to download, 2 a web
 * page), its id and log extra, where it leads and the URLs that count the click.
 */
public class AdClickInfo {
    public int type;
    public long adId;
    public String logExtra;
    public String webUrl;
    public String openUrl;
    public String appName;
    public String downloadUrl;
    public String packageName;
    public String eventTag;
    public String extraParams;
    public List<String> trackUrls;

    /** An ad that can be shown and counted. */
    public boolean isValid() {
        return adId > 0;
    }
}
