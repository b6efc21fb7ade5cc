package com.ss.android.sdk.minusscreen.model;

import org.json.JSONObject;

public class AppAdItem extends AdItem {

    public AppAdItem(int pDisplayMode) {
        super(pDisplayMode);
    }

    /**
     * 应用软件的评分
     **/
    public int rating = -1;
    /**
     * 应用软件的下载数
     **/
    public String downloadCount;
    /**
     * 应用软件的大小
     **/
    public String appSize;

    @Override
    public void extractFields(JSONObject jsonObj) {
        // jsonObj must be non-null: the reads below are not guarded, unlike in AdItem. An absent
        // "rate" gives 0 and replaces the -1 default.
        super.extractFields(jsonObj);

        this.rating = jsonObj.optInt("rate");
        this.downloadCount = jsonObj.optString("download_count");
        this.appSize = jsonObj.optString("app_size");
    }
}
