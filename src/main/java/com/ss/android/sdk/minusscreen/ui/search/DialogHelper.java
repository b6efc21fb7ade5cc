package com.ss.android.sdk.minusscreen.ui.search;

import android.app.Activity;
import android.app.AlertDialog;

import com.ss.android.sdk.minusscreen.app.AppSettings;

/** Builds the search screen's dialogs, dark in night mode. */
class DialogHelper {
    static AlertDialog.Builder createBuilder(Activity activity) {
        return new AlertDialog.Builder(activity, AppSettings.getInstance().isNightMode()
                ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }
}
