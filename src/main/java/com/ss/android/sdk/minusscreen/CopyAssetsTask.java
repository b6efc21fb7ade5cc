/*
 * Loads ThemeResources off the main thread, then on the main thread registers them with
 * NightModeManager and pushes the host's current night-mode state. MinusScreenSdkCore starts it
 * only when night mode is off.
 */
package com.ss.android.sdk.minusscreen;

import android.os.AsyncTask;

import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.app.NightModeManager;

class CopyAssetsTask extends AsyncTask<Void, Void, Void> {
    final MinusScreenSdkCore sdk;

    CopyAssetsTask(MinusScreenSdkCore sdk) {
        this.sdk = sdk;
    }

    @Override
    protected Void doInBackground(Void... bg) {
        ThemeResources.load();
        return null;
    }

    @Override
    protected void onPostExecute(Void bg) {
        super.onPostExecute(bg);
        NightModeManager.register(ThemeResources.getInstance());
        NightModeManager.notifyChange(ArticleHost.getInstance().isNightMode());
    }
}
