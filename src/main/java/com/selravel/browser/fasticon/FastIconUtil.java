/*
 * Decides when to ask the home-screen launcher to add one of three shortcuts, each of which opens
 * a different activity of this app. The three shortIcon methods share one flow and differ only in
 * the shortcut name, the numeric suffix on their preference keys, the target activity and the
 * icon. Each reads install state and timestamps through SPUtil, checks whether enough days have
 * passed, and calls hasShortcut. If the shortcut is absent and due, it broadcasts INSTALL_SHORTCUT
 * and records the install. hasShortcut finds the launcher's content provider through
 * getAuthorityFromPermission and looks the name up in its favorites table.
 */
package com.selravel.browser.fasticon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import com.selravel.browser.R;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.SPUtil;

import java.util.List;
import java.util.regex.Pattern;

public class FastIconUtil {

    /**
     * Before the first install, the shortcut is due once the time since FIRST_START_TIME exceeds
     * the new interval (default 30 days). After that, it is due once the time since the last
     * install exceeds the again interval (default 15 days).
     */
    public static void shortIconApp_WJJ(Context context) {
    String FastIconName = "常用软件";
        
    // Suffix 3 keeps this shortcut's preference keys apart from the other two methods, which use 2
    // and 4; FIRST_START_TIME is the only key all three share.
    int medid = 3;
    
    // Within this class the install flag is set only right after a broadcast, so it reads false
    // until this shortcut has been offered once.
    boolean isInstall = (Boolean)SPUtil.getInstant(context).get(
    "FASTICON_HAS_INSTALL" + medid, false);
    
    // The fallback passed is the current Constants.getTime(). If that fallback is returned, the
    // elapsed time is about zero, so a first offer waits the full new interval.
    long first_start_time = (Long)SPUtil.getInstant(context).get("FIRST_START_TIME",
    Constants.getTime());
    long last_start_time = (Long)SPUtil.getInstant(context).get(
    "FASTICON_LAST_INSTALL_TIME" + medid, first_start_time);
    
    // Intervals are stored as strings counting days; a stored value that is not numeric makes
    // Integer.parseInt throw NumberFormatException.
    String new_interval_str = SPUtil.getInstant(context).getString(
    "FASTICON_WJJ_NEW_INTERVAL" + medid, "30");
    String again_interval_str = SPUtil.getInstant(context).getString(
    "FASTICON_WJJ_AGAIN_INTERVAL" + medid, "15");
    
    int new_interval = Integer.parseInt(new_interval_str);
    int again_interval = Integer.parseInt(again_interval_str);
    
    long now_time = Constants.getTime();
    
    boolean isShowTime = false;
    if (!isInstall) {
      // Days become milliseconds. With the default 30, 30 * 24 * 60 * 60 = 2,592,000 in int
      // arithmetic, and * 1000L then gives 2,592,000,000 ms as a long.
      if (now_time - first_start_time > new_interval * 24 * 60 * 60 * 1000L) {
        isShowTime = true;
      }
    }
    else {
      // With the default 15, the wait is 1,296,000,000 ms after the last-install time read above,
      // before any restamp below.
      if (now_time - last_start_time > again_interval * 24 * 60 * 60 * 1000L) {
        isShowTime = true;
      }
    }
    
    // If a shortcut with this title already exists, everything below is skipped, including the
    // timestamp updates. hasShortcut also answers false when the launcher cannot be queried, so
    // such devices take this path.
    if (!hasShortcut(context, FastIconName)) {
      // The save flag defaults to true and is cleared only by a broadcast, so until then every
      // call restamps the last-install time. Within this method that time is read only once the
      // install flag is true. After a broadcast the flag stays false and the time stays at the
      // broadcast moment, so if the shortcut is later absent it is offered again after the again
      // interval.
      boolean isInstallSave = (Boolean)SPUtil.getInstant(context).get(
          "FASTICON_LAST_INSTALL_SAVE" + medid, true);
      if (isInstallSave) {
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_TIME" + medid, Constants.getTime());
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_SAVE" + medid, true);
      }
      
      if (isShowTime) {
        Intent shortcut = new Intent(
            "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, FastIconName);
        // The duplicate extra asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName("com.selravel.browser",
            "com.selravel.browser.fasticon.TqFastActivity");
        // CLEAR_TOP clears activities above an existing instance of the target in its task, rather
        // than stacking another instance on top.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        
        final Parcelable icon = Intent.ShortcutIconResource
            .fromContext(context, R.drawable.widget_wjj);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        
        // State is recorded right after sending, whether or not the launcher acts on the
        // broadcast.
        context.sendBroadcast(shortcut);
        SPUtil.getInstant(context).save(
            "FASTICON_HAS_INSTALL" + medid, true);
        
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_TIME" + medid, Constants.getTime());
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_SAVE" + medid, false);

      }
      
    }
    
    
      
  }

/**
 * Same flow as shortIconApp_WJJ, with key suffix 2, opening ListFastIconActivity with the
 * widget_list icon.
 */
public static void shortIconApp_list(Context context) {
	String FastIconName2 = "轻应用";
    
    int medid = 2;
    
    boolean isInstall = (Boolean)SPUtil.getInstant(context).get(
    "FASTICON_HAS_INSTALL" + medid, false);
    
    long first_start_time = (Long)SPUtil.getInstant(context).get("FIRST_START_TIME",
    Constants.getTime());
    long last_start_time = (Long)SPUtil.getInstant(context).get(
    "FASTICON_LAST_INSTALL_TIME" + medid, first_start_time);
    
    String new_interval_str = SPUtil.getInstant(context).getString(
    "FASTICON_WJJ_NEW_INTERVAL" + medid, "30");
    String again_interval_str = SPUtil.getInstant(context).getString(
    "FASTICON_WJJ_AGAIN_INTERVAL" + medid, "15");
    
    int new_interval = Integer.parseInt(new_interval_str);
    int again_interval = Integer.parseInt(again_interval_str);
    
    long now_time = Constants.getTime();
    
    boolean isShowTime = false;
    if (!isInstall) {
      if (now_time - first_start_time > new_interval * 24 * 60 * 60 * 1000L) {
        isShowTime = true;
      }
    }
    else {
      if (now_time - last_start_time > again_interval * 24 * 60 * 60 * 1000L) {
        isShowTime = true;
      }
    }
    
    if (!hasShortcut(context, FastIconName2)) {
      boolean isInstallSave = (Boolean)SPUtil.getInstant(context).get(
          "FASTICON_LAST_INSTALL_SAVE" + medid, true);
      if (isInstallSave) {
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_TIME" + medid, Constants.getTime());
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_SAVE" + medid, true);
      }
      
      if (isShowTime) {
        Intent shortcut = new Intent(
            "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, FastIconName2);
        shortcut.putExtra("duplicate", false);
        
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName("com.selravel.browser",
            "com.selravel.browser.fasticon2.ListFastIconActivity");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        
        final Parcelable icon = Intent.ShortcutIconResource
            .fromContext(context, R.drawable.widget_list);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        
        context.sendBroadcast(shortcut);
        SPUtil.getInstant(context).save(
            "FASTICON_HAS_INSTALL" + medid, true);
        
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_TIME" + medid, Constants.getTime());
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_SAVE" + medid, false);

      }
      
    }

}

/**
 * Same flow again, with key suffix 4, opening WidgetTctqMainActivity with the widget_jryd icon.
 */
public static void shortIconNews(Context context) {
	String FastIconName1 = "今日热点";
    
    int medid = 4;
    
    boolean isInstall = (Boolean)SPUtil.getInstant(context).get(
    "FASTICON_HAS_INSTALL" + medid, false);
    
    long first_start_time = (Long)SPUtil.getInstant(context).get("FIRST_START_TIME",
    Constants.getTime());
    long last_start_time = (Long)SPUtil.getInstant(context).get(
    "FASTICON_LAST_INSTALL_TIME" + medid, first_start_time);
    
    String new_interval_str = SPUtil.getInstant(context).getString(
    "FASTICON_WJJ_NEW_INTERVAL" + medid, "30");
    String again_interval_str = SPUtil.getInstant(context).getString(
    "FASTICON_WJJ_AGAIN_INTERVAL" + medid, "15");
    
    int new_interval = Integer.parseInt(new_interval_str);
    int again_interval = Integer.parseInt(again_interval_str);
    
    long now_time = Constants.getTime();
    
    boolean isShowTime = false;
    if (!isInstall) {
      if (now_time - first_start_time > new_interval * 24 * 60 * 60 * 1000L) {
        isShowTime = true;
      }
    }
    else {
      if (now_time - last_start_time > again_interval * 24 * 60 * 60 * 1000L) {
        isShowTime = true;
      }
    }
    
    if (!hasShortcut(context, FastIconName1)) {
      boolean isInstallSave = (Boolean)SPUtil.getInstant(context).get(
          "FASTICON_LAST_INSTALL_SAVE" + medid, true);
      if (isInstallSave) {
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_TIME" + medid, Constants.getTime());
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_SAVE" + medid, true);
      }
      
      if (isShowTime) {
        Intent shortcut1 = new Intent(
            "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut1.putExtra(Intent.EXTRA_SHORTCUT_NAME, FastIconName1);
        shortcut1.putExtra("duplicate", false);
        
        Intent shortcutIntent1 = new Intent(Intent.ACTION_MAIN);
        shortcutIntent1.setClassName("com.selravel.browser",
            "com.selravel.browser.widget.tctq.activity.WidgetTctqMainActivity");
        shortcutIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut1.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent1);
        
        
        final Parcelable icon = Intent.ShortcutIconResource
            .fromContext(context, R.drawable.widget_jryd);
        shortcut1.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        
        context.sendBroadcast(shortcut1);
        SPUtil.getInstant(context).save(
            "FASTICON_HAS_INSTALL" + medid, true);
        
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_TIME" + medid, Constants.getTime());
        SPUtil.getInstant(context).save(
            "FASTICON_LAST_INSTALL_SAVE" + medid, false);

      }
      
      
    }
    
}
   
     
    
    /**
     * Returns true only when the launcher's favorites provider reports at least one row whose
     * title equals appName. The result is false when no provider is found, the cursor is null,
     * nothing matches, or the query throws any exception.
     */
    public static boolean hasShortcut(Context context, String appName) {
      boolean result = false;
    long start = System.currentTimeMillis();
    String AUTHORITY = getAuthorityFromPermission(context);
    if (AUTHORITY == null) {
        return false;
    }
    
    long l = System.currentTimeMillis() - start;
    
    String URL = "content://" + AUTHORITY + "/favorites?notify=true";
    try {
        Uri CONTENT_URI = Uri.parse(URL);
        Cursor c = context.getContentResolver().query(CONTENT_URI, null, " title= ? ", new String[] { appName }, null);
        if (c != null && c.moveToNext()) {
            result = true;
            
        }
        if (c != null) {
            c.close();
        }
    } catch (Exception e) {
        result = false;
    }
      return result;
  }
    
    /**
     * Finds the content provider authority of the default home app. It resolves the HOME intent,
     * lists that package's providers, and takes the first one whose read permission matches the
     * pattern. It returns null when no home activity resolves, the provider list is null, or no
     * provider matches.
     */
    private static String getAuthorityFromPermission(Context context) {
        final Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_HOME);
        String authority = null;
        PackageManager mPackageManager = context.getPackageManager();
        ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
        
        if (resolveInfo != null) {
            List<ProviderInfo> providers = mPackageManager.queryContentProviders(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.applicationInfo.uid, PackageManager.GET_PROVIDERS);
            
            if (providers != null) {
                for (int j = 0; j < providers.size(); j++) {
                    ProviderInfo provider = providers.get(j);
                    // Pattern.matches must cover the whole string, so any text may come before and
                    // after "launcher", but the permission has to end with READ_SETTINGS.
                    if (provider.readPermission != null
                            && Pattern.matches(".*launcher.*READ_SETTINGS", provider.readPermission)) {
                        authority = provider.authority;
                        break;
                    }
                }
            }
        }
        return authority;
    }
    
    
}
