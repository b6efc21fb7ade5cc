package com.dalrarel.communicate.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The current network: -1 none, 0 mobile, 1 Wi-Fi. */
public class CommNetworkStatus {
    private final Context context;

    private CommNetworkStatus(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CommNetworkStatus getInstance(Context context) {
        return new CommNetworkStatus(context);
    }

    public int getNetWorkState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
