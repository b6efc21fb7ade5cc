package com.ss.android.sdk.minusscreen.model.detail;

import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.model.Article;

import java.util.List;

/**
 * An article's detail as the detail endpoint sends it: the HTML content and its pictures, and for
 * a full detail the article itself.
 */
public class DetailModel {
    public long groupId;
    public long itemId;
    public int aggrType;
    public String content;
    public String fromCategory;
    public long fetchTime;
    public boolean deleted;
    public List<ImageInfo> imageList;
    public String imageDetailJson;
    public List<ImageInfo> thumbList;
    public String thumbImageJson;
    public Article article;

    // detail: when the page should fetch the article again (the response's max-age, seconds) and
    // from which URL (null: the usual detail URL)
    public long refreshInterval;
    public String refreshUrl;
}
