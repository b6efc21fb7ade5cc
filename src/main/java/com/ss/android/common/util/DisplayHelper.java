package com.ss.android.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

/**
 * Watches the connection for a screen: the network type is read once and then kept current by a
 * connectivity receiver between register/resume and unregister/release/destroy. Also answers
 * screen shape questions for image sizing.
 */
public class DisplayHelper {
    private final Context context;
    private NetworkUtils.NetworkType networkType;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            networkType = NetworkUtils.getNetworkType(context);
        }
    };

    public DisplayHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.networkType = NetworkUtils.getNetworkType(this.context);
        register();
    }

    public void register() {
        if (!registered) {
            registered = true;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        networkType = NetworkUtils.getNetworkType(context);
    }

    public void resume() {
        register();
    }

    public void unregister() {
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public void release() {
        unregister();
    }

    public void destroy() {
        unregister();
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return networkType;
    }

    public boolean isNetworkAvailable() {
        return networkType != NetworkUtils.NetworkType.NONE;
    }

    public boolean isWifi() {
        return networkType == NetworkUtils.NetworkType.WIFI;
    }

    /**
     * Lists load their next page by themselves on a connection faster than 2G.
     */
    public boolean isAutoLoadEnabled() {
        return networkType != NetworkUtils.NetworkType.NONE && networkType != NetworkUtils.NetworkType.MOBILE_2G;
    }

    public boolean isPortrait() {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isTablet() {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
