package com.ss.android.sdk.minusscreen.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ss.android.common.util.PackageUtils;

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
        // feed
        this.buttonText = jsonObj.optString("button_text");
        this.downloadType = jsonObj.optInt("download_type");

        this.rating = jsonObj.optInt("rate");
        this.downloadCount = jsonObj.optString("download_count");
        this.appSize = jsonObj.optString("app_size");
        this.trackUrl = jsonObj.optString("track_url");
        this.versionCode = jsonObj.optInt("version_code");
    }

    // detail: the URL counting each show of the ad, and the app version it offers

    public String trackUrl;
    public int versionCode;

    /** Whether the installed app is at least the version the ad offers. */
    public boolean isVersionMatched(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode >= versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    // feed
    public String buttonText;
    /** 1: the app is downloaded inside the app, else through the store or the browser. */
    public int downloadType;

    public boolean isInstalled(Context context) {
        return PackageUtils.isAppInstalled(context, packageName);
    }
}
