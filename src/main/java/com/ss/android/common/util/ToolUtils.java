package com.ss.android.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

public class ToolUtils {
    /**
     * The authority under which this app's manifest declares the named provider, or null.
     */
    public static String getProviderAuthority(Context context, String providerClassName) {
        try {
            ProviderInfo info = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, providerClassName), 0);
            return info.authority;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
