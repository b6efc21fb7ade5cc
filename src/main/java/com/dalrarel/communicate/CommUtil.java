package com.dalrarel.communicate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Launcher shortcuts and the ROM lists' exceptions. */
public class CommUtil {

    /** Asks the launcher to remove the shortcut with this title. */
    public static void deleteShortCut(Context context, String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        context.sendBroadcast(intent);
    }

    /** This app itself never goes on the ROM's lists. */
    public static boolean isWhiteItem(String name, Context context) {
        return context.getPackageName().equals(name);
    }
}
