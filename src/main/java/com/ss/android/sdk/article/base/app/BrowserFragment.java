package com.ss.android.sdk.article.base.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.article.base.ui.webview.DelegatingWebViewClient;
import com.ss.android.sdk.article.base.ui.webview.SsWebChromeClient;
import com.ss.android.sdk.article.base.ui.webview.SsWebSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A web page in a fragment: loads the "bundle_url" argument (with the referer and extra headers
 * given) and keeps the navigation inside its WebView.
 */
public class BrowserFragment extends Fragment {
    public WebView webView;
    private boolean hostedByActivity;
    private boolean active;

    public void setHostedByActivity(boolean hosted) {
        this.hostedByActivity = hosted;
    }

    public boolean isActive() {
        return active && webView != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        webView = new WebView(getActivity());
        SsWebSettings.create(getActivity())
                .setHardwareAccelerated(!args.getBoolean("bundle_no_hw_acceleration", false)).apply(webView);
        webView.setWebChromeClient(new SsWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                BrowserFragment.this.onProgressChanged(newProgress);
            }
        });
        final boolean useWebTitle = args.getBoolean("bundle_user_webview_title", false);
        webView.setWebViewClient(new DelegatingWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onLoadStateChanged();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onLoadFinished();
                Activity activity = getActivity();
                if (useWebTitle && hostedByActivity && activity != null && !StringUtils.isEmpty(view.getTitle())) {
                    activity.setTitle(view.getTitle());
                }
            }
        });
        String url = args.getString("bundle_url");
        if (!StringUtils.isEmpty(url)) {
            Map<String, String> headers = new HashMap<>();
            if (!StringUtils.isEmpty(args.getString("referer"))) {
                headers.put("Referer", args.getString("referer"));
            }
            try {
                JSONObject extra = new JSONObject(args.getString("wap_headers", "{}"));
                for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                    String name = it.next();
                    headers.put(name, extra.optString(name));
                }
            } catch (Exception ignored) {
            }
            webView.loadUrl(url, headers);
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        active = false;
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    // search: the web result page of the news search

    /**
     * Shows url; before the view exists it becomes the page the view opens with. Without force,
     * a url already shown is not loaded again.
     */
    public void loadUrl(String url, boolean force) {
        if (webView == null) {
            if (getArguments() != null) {
                getArguments().putString("bundle_url", url);
            }
        } else if (force || !StringUtils.equal(url, webView.getUrl())) {
            webView.loadUrl(url);
        }
    }

    /** Runs a "javascript:" url in the page shown. */
    public void loadJavascript(String js) {
        if (webView != null) {
            webView.loadUrl(js);
        }
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    // feed: a web category page of the feed

    protected final AppSettings appManager = AppSettings.getInstance();
    protected boolean isNightMode;
    /** The page is the one the feed pager shows. */
    protected boolean isPrimary;
    /** A page load is running. */
    protected boolean isLoading;

    public boolean isViewValid() {
        return webView != null && isAdded() && !isRemoving();
    }

    /** Follows the night mode setting. */
    public void refreshTheme() {
        isNightMode = appManager != null && appManager.isNightMode();
        if (webView != null) {
            webView.setBackgroundColor(isNightMode ? 0xff252525 : 0xffffffff);
        }
    }

    /** A page on its own is the one shown; a feed pager's pages ask their host. */
    public boolean isPrimaryPage() {
        return true;
    }

    /** refresh under the name its callers use. */
    public void refreshPage() {
        refresh();
    }

    /** A page load started. */
    public void onLoadStateChanged() {
    }

    public void onProgressChanged(int progress) {
    }

    public void onLoadFinished() {
    }

    /** The page became (true) or stopped being the one shown. */
    public void onPrimaryPageChanged(boolean primary) {
        if (primary) {
            refreshTheme();
        }
    }
}
