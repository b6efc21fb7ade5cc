package com.ss.android.sdk.article.base;

import android.content.Context;
import android.os.Build;

import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;

import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the news SDK: binds resource lookup to the host, supplies the common parameters of every
 * API request (app id, name, version, device) and creates the settings host.
 */
public abstract class ArticleSdkBase implements NetworkUtils.CommonParamsProvider {
    /** Theme of the SDK's progress dialogs (false: the platform default). */
    public static boolean dialogStyle = false;

    protected final Context context;
    protected final String appKey;
    protected final String appKeyExt;
    protected final ArticleHost host;

    protected ArticleSdkBase(Context context, String appKey, String appKeyExt, IResourceCallBack resourceCallBack) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.appKey = appKey;
        this.appKeyExt = appKeyExt;
        ResourcesId.init(this.context, resourceCallBack);
        NetworkUtils.setCommonParamsProvider(this);
        this.host = createHost();
        SpipeData.init(this.context, host);
        SpipeData.getInstance().loadState(this.context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public abstract int getAid();

    public abstract String getAppName();

    public abstract String getVersionName();

    public abstract int getVersionCode();

    protected abstract ArticleHost createHost();

    @Override
    public void putCommonParams(List<BasicNameValuePair> params, boolean hasCp) {
        params.add(new BasicNameValuePair("aid", String.valueOf(getAid())));
        params.add(new BasicNameValuePair("app_name", getAppName()));
        params.add(new BasicNameValuePair("version_code", String.valueOf(getVersionCode())));
        params.add(new BasicNameValuePair("version_name", getVersionName()));
        if (!StringUtils.isEmpty(appKey)) {
            params.add(new BasicNameValuePair("partner", appKey));
        }
        params.add(new BasicNameValuePair("device_platform", "android"));
        params.add(new BasicNameValuePair("os_version", String.valueOf(Build.VERSION.RELEASE)));
        params.add(new BasicNameValuePair("device_type", String.valueOf(Build.MODEL)));
        params.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
        params.add(new BasicNameValuePair("ac", NetworkUtils.getNetworkType(context).name().toLowerCase(Locale.US)));
    }
}
