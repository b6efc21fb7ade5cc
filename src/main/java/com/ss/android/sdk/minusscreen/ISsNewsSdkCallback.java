/*
 * What the host provides at init: its Application, category map, resource callback and
 * multi-category choice, plus the inherited completion notice.
 */
package com.ss.android.sdk.minusscreen;

import android.app.Application;

import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.sdk.minusscreen.model.CategoryItem;

import java.util.Map;

public interface ISsNewsSdkCallback extends ISsNewsSdkInitCallback {
    Application getApplication();

    Map<String, CategoryItem> getCategoryMap();

    IResourceCallBack getResourceCallBack();

    boolean needMultiCategory();
}
