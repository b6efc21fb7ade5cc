package com.ss.android.sdk.minusscreen.model;

import java.util.List;

/**
 * The ad of an image card (cellType 1): its id (or the advertiser's own id), the log extra and
 * the urls its show is reported to.
 */
public class DownloadAd {
    public long id;
    public String externalId;
    public String logExtra;
    public List<String> trackUrls;
}
