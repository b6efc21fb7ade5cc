package com.ss.android.sdk.minusscreen;

import android.app.Application;
import android.util.Log;

import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.minusscreen.model.CategoryItem;

import java.util.Map;

/**
 * The host callback of the short init overloads: one category feed, the built-in categories and
 * resources, no application (so the assets copy is skipped), and debug logging when asked for.
 */
class ConfigurableSdkCallback implements ISsNewsSdkCallback {
    ConfigurableSdkCallback(boolean debug) {
        if (debug) {
            Logger.setLogLevel(Log.DEBUG);
        }
    }

    @Override
    public Application getApplication() {
        return null;
    }

    @Override
    public Map<String, CategoryItem> getCategoryMap() {
        return null;
    }

    @Override
    public IResourceCallBack getResourceCallBack() {
        return null;
    }

    @Override
    public boolean needMultiCategory() {
        return false;
    }

    @Override
    public void sdkInitComplete() {
    }
}
