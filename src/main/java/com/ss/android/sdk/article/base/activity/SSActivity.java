/*
 * Base activity that adds a popup toast and night-mode theme refresh to HostContext. onCreate
 * creates the PopupToast and registers with NightModeManager; onDestroy cancels the toast and
 * unregisters, pairing the two. tryRefreshTheme is an empty hook, run on the first resume when
 * night mode is on and on each night change notification.
 */
package com.ss.android.sdk.article.base.activity;

import android.os.Bundle;

import com.ss.android.common.util.ICustomToast;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.PopupToast;
import com.ss.android.sdk.core.activity.HostContext;

public class SSActivity extends HostContext implements ICustomToast, INightChange {

    private PopupToast toastHelper;

    /**
     * Only the first onResume checks night mode; later switches reach the activity through
     * notifyNightChange.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toastHelper = new PopupToast(this);
        NightModeManager.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            if (ArticleHost.getInstance().isNightMode()) {// 切换皮肤
                tryRefreshTheme();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss popup window
        if (toastHelper != null) {
            toastHelper.cancel();
        }
        NightModeManager.unregister(this);
    }

    @Override
    public void showCustomToast(String message) {
        // Each show variant does nothing when isViewValid is false, and recreates the helper
        // through ensureToastHelper if it is null.
        if (isViewValid()) {
            ensureToastHelper();
            toastHelper.show(message);
        }
    }

    @Override
    public void showCustomToast(String message, int offsetX, int offsetY) {
        if (isViewValid()) {
            ensureToastHelper();
            toastHelper.show(message, offsetX, offsetY);
        }
    }

    public void showCustomToast(int tip, String message) {
        if (isViewValid()) {
            ensureToastHelper();
            toastHelper.show(tip, message);
        }
    }

    @Override
    public void showCustomToast(int tip, String message, int offsetX, int offsetY) {
        if (isViewValid()) {
            ensureToastHelper();
            toastHelper.show(tip, message, offsetX, offsetY);
        }
    }

    private void ensureToastHelper() {
        if (toastHelper == null) {
            toastHelper = new PopupToast(this);
        }
    }

    public void dismissCustomToast() {
        if (toastHelper != null) {
            toastHelper.dismissDialog();

        }
    }

    /**
     * Empty here.
     */
    public void showCustomLongToast(int drawable, String message) {
    }

    /**
     * 切换皮肤。如果需要切换皮肤的话子类会进行 override.
     */
    protected void tryRefreshTheme() {
    }

    @Override
    public void notifyNightChange(boolean flag) {
        tryRefreshTheme();
    }
}
