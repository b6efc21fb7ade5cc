package com.ss.android.sdk.article.base.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.ArticleHost;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bridge between the module's own pages in a WebView and the app. A page calls the app by
 * loading (or logging to the console) a url bytedance://dispatch_message/?msg=JSON, the JSON
 * being {"func", "params", "__callback_id"}. Only the events offered to the page are handled:
 * the base events to every page, the page and legacy events to the module's own screens
 * (isDetailContext). A handled event that returns something answers the page's callback; the app
 * also sends events of its own (sendJsEvent), held while the page is paused. Both go to the page
 * as a call of window.JSBridge.onNativeMessage(JSON).
 */
public class BaseJsBridge {
    public static final String SCHEME = "bytedance";
    /** The hosts of the bridge's urls (the article bridge adds its own). */
    protected static final Map<String, Boolean> supportedHosts = new HashMap<>();
    /** The bridges alive now, so one page's change can reach the others. */
    protected static final List<BaseJsBridge> activeBridges = new CopyOnWriteArrayList<>();

    static {
        supportedHosts.put("dispatch_message", Boolean.TRUE);
    }

    /** A call from the page. */
    public static class JsMessage {
        public String func;
        public JSONObject params;
        public String callbackId;
    }

    /** A screen that listens to the bridge. */
    public interface BridgeCallback {
    }

    protected final ArticleHost host;
    protected final WeakReference<Context> contextRef;
    protected WeakReference<Fragment> fragmentRef;
    protected WeakReference<WebView> webViewRef;
    private final List<String> pendingScripts = new ArrayList<>();
    private boolean paused;

    public BaseJsBridge(ArticleHost host, Context context) {
        this.host = host;
        this.contextRef = new WeakReference<>(context);
        activeBridges.add(this);
    }

    public void attachWebView(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }

    protected String getAppName() {
        return "";
    }

    protected Activity getActivity() {
        Context context = contextRef.get();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Whether the page belongs to one of the module's own screens (it gets the page events). */
    protected boolean isDetailContext(Context context) {
        return false;
    }

    public boolean shouldInterceptUrl(String url) {
        return false;
    }

    /** Events every page may call. */
    protected void appendBaseEventNames(List<String> eventList) {
        eventList.add("appInfo");
    }

    /** Events only the module's own pages may call. */
    protected void appendPageEventNames(List<String> eventList) {
    }

    /** Older events the module's own pages still call. */
    protected void appendLegacyEventNames(List<String> eventList) {
    }

    private List<String> allowedEvents() {
        List<String> events = new ArrayList<>();
        appendBaseEventNames(events);
        if (isDetailContext(contextRef.get())) {
            appendPageEventNames(events);
            appendLegacyEventNames(events);
        }
        return events;
    }

    public boolean canHandle(Uri uri) {
        return uri != null && SCHEME.equals(uri.getScheme()) && supportedHosts.containsKey(uri.getHost());
    }

    /** A bridge url: the page's message is read and handled. */
    public void handleUri(Uri uri) {
        if (!canHandle(uri)) {
            return;
        }
        if (!"dispatch_message".equals(uri.getHost())) {
            handleImpressionUri(uri);
            return;
        }
        try {
            JSONObject json = new JSONObject(uri.getQueryParameter("msg"));
            JsMessage message = new JsMessage();
            message.func = json.optString("func");
            message.params = json.optJSONObject("params");
            message.callbackId = json.optString("__callback_id", null);
            handleMessage(message);
        } catch (Exception e) {
            Logger.w("BaseJsBridge", "bad message " + uri + ": " + e);
        }
    }

    private void handleMessage(JsMessage message) throws JSONException {
        JSONObject result = new JSONObject();
        if (!allowedEvents().contains(message.func)) {
            result.put("code", 0);
            invokeJsCallback(message.callbackId, result);
            return;
        }
        if (handleJsEvent(message, result)) {
            invokeJsCallback(message.callbackId, result);
        }
    }

    /** Handles one event; true when result holds an answer for the page. */
    protected boolean handleJsEvent(JsMessage message, JSONObject result) throws JSONException {
        if ("appInfo".equals(message.func)) {
            result.put("appName", getAppName());
            result.put("code", 1);
            return true;
        }
        return false;
    }

    /** Other hosts of the bridge's urls (impressions of the page's items). */
    public void handleImpressionUri(Uri uri) {
    }

    public void onLoadResource(String url) {
        if (url != null && url.startsWith(SCHEME + "://")) {
            handleUri(Uri.parse(url));
        }
    }

    public void onConsoleMessage(String message) {
        if (message != null && message.startsWith(SCHEME + "://")) {
            handleUri(Uri.parse(message));
        }
    }

    /** Pages get no location here. */
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, false, false);
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    public void invokeJsCallback(String callbackId, JSONObject data) {
        if (StringUtils.isEmpty(callbackId)) {
            return;
        }
        send("callback", callbackId, data);
    }

    public void sendJsEvent(String event, JSONObject data) {
        send("event", event, data);
    }

    private void send(String type, String name, JSONObject data) {
        JSONObject message = new JSONObject();
        try {
            message.put("__msg_type", type);
            message.put(type.equals("callback") ? "__callback_id" : "__event_id", name);
            message.put("__params", data);
        } catch (JSONException e) {
            return;
        }
        String script = "javascript:window.JSBridge&&JSBridge.onNativeMessage(" + message + ")";
        if (paused) {
            pendingScripts.add(script);
        } else {
            load(script);
        }
    }

    private void load(String script) {
        WebView webView = webViewRef != null ? webViewRef.get() : null;
        if (webView != null) {
            webView.loadUrl(script);
        }
    }

    public void onPause() {
        paused = true;
    }

    /** Sends what waited while the page was paused. */
    public void onResume() {
        paused = false;
        List<String> scripts = new ArrayList<>(pendingScripts);
        pendingScripts.clear();
        for (String script : scripts) {
            load(script);
        }
    }

    public void onDestroy() {
        activeBridges.remove(this);
        pendingScripts.clear();
    }
}
