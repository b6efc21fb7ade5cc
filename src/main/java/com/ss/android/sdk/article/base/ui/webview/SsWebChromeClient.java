/*
 * Chrome client held weakly by either an Activity or a Fragment, so it does not keep a closed
 * screen alive. It builds a centered spinner for video loading and turns a file chooser's result
 * into a Uri for the waiting ValueCallback. The host must forward its activity results to
 * handleFileChooserResult, and resolveContext supplies the context for both paths.
 */
package com.ss.android.sdk.article.base.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;

public class SsWebChromeClient extends WebChromeClient {
    private String cameraFilePath;
    private ValueCallback<Uri> filePathCallback;
    private boolean fileChooserPending;
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;

    /**
     * Each constructor fills exactly one of the two references; resolveContext tries the fragment
     * first.
     */
    public SsWebChromeClient(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public SsWebChromeClient(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Null is returned when no context is left; otherwise a MATCH_PARENT frame holds a
        // WRAP_CONTENT progress bar centered by gravity 17 (CENTER).
        FrameLayout videoLoadingProgress = null;
        Context context = resolveContext();
        if (context != null) {
            videoLoadingProgress = new FrameLayout(context);
            videoLoadingProgress.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            ProgressBar progressBar = new ProgressBar(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 17;
            videoLoadingProgress.addView(progressBar, layoutParams);
        }
        return videoLoadingProgress;
    }

    public void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 2048 && this.filePathCallback != null) {
            // A cancel (resultCode 0) while fileChooserPending is set only clears the flag and
            // keeps the callback for a later result.
            if (resultCode == 0 && this.fileChooserPending) {
                this.fileChooserPending = false;
                return;
            }
            Uri uri = null;
            if (!(intent == null || resultCode != -1)) {
                uri = intent.getData();
            }
            // With RESULT_OK but no returned intent, the result is treated as a camera capture at
            // cameraFilePath; an existing file is announced to the media scanner.
            if (uri == null && intent == null && resultCode == -1) {
                File cameraFile = new File(this.cameraFilePath);
                if (cameraFile.exists()) {
                    uri = Uri.fromFile(cameraFile);
                    Context context = resolveContext();
                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                }
            }
            // In every other case the callback gets the Uri or null and is then dropped, so a
            // later result with no new callback does nothing.
            this.filePathCallback.onReceiveValue(uri);
            this.fileChooserPending = false;
            this.filePathCallback = null;
        }
    }

    private Context resolveContext() {
        if (this.fragmentRef != null && this.fragmentRef.get() != null) {
            // getActivity can return null for a detached fragment, and that null is returned
            // without trying activityRef.
            return this.fragmentRef.get().getActivity();
        }
        if (!(this.activityRef == null || this.activityRef.get() == null)) {
            return this.activityRef.get();
        }
        return null;
    }
}
