/*
 * Runs storage-cleanup checks on an IntentService worker thread, triggered by intents built with
 * actionCommonService. Four actions, two of them CommunicateReceiver's, lead to four handlers. Low
 * free space prompts removal of APK files or of installed apps, and an app install or uninstall
 * prompts removal of matching APK files or directories on external storage. Each handler first
 * calls shouldProc, which lets exactly one installed host package act, so several apps sharing
 * this code do not all react to one event. Matching paths are deleted at once when the SPUtil flag
 * for that case is true. Otherwise the paths are passed to a confirmation activity. The install
 * and uninstall handlers do their scanning on a new thread of their own.
 */
package com.dalrarel.communicate;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.mo8.andashi.utils.MemoryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class CommunicateService extends IntentService {
    private static final String TAG = "CommunicateService";

    public static final String ACTION_APP_UNINSTALL = "appUninstall";

    public static final String ACTION_APP_INSTALL = "appInstall";

    /**
     * Same as the three-argument form with no extras, so only the action string reaches
     * onHandleIntent.
     */
    public static void actionCommonService(Context context, String action) {
        actionCommonService(context, action, null);
    }

    /**
     * The action travels in the "action" extra and the bundle's keys are merged beside it. Bundle
     * keys should therefore not be named "action".
     */
    public static void actionCommonService(Context context, String action, Bundle bundle) {
        Intent lIntent = new Intent(context, CommunicateService.class);
        lIntent.putExtra("action", action);
        if (bundle != null) {
            lIntent.putExtras(bundle);
        }
        context.startService(lIntent);
    }

    public CommunicateService() {
        super(CommunicateService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getStringExtra("action");
                Log.i(TAG, "action=" + action);
                if (ACTION_APP_UNINSTALL.equals(action)) {
                    String packageName = intent.getStringExtra("packageName");
                    String title = intent.getStringExtra("title");
                    procAppUninstall(packageName, title);
                } else if (ACTION_APP_INSTALL.equals(action)) {
                    String packageName = intent.getStringExtra("packageName");
                    String title = intent.getStringExtra("title");
                    procAppInstall(packageName, title);
                } else if (CommunicateReceiver.ACTION_INSTALL.equals(action)) {
                    long size = intent.getLongExtra("size", 0);
                    procInstallApk(size);
                } else if (CommunicateReceiver.ACTION_DOWNLOAD.equals(action)) {
                    long size = intent.getLongExtra("size", 0);
                    procDownload(size);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the full external-storage scan only when space is short and this package passes
     * shouldProc.
     */
    private void procDownload(long size) {
        if (!shouldProc()) {
            return;
        }

        long sdsize = CommunicateUtil.getSDCardAvailableSpace();
        Log.d(TAG, "procDownload " + size + ", sdsize=" + sdsize);

        // With a known size, free space must be at least that size. With size 0 or less, the bar
        // is 50 MB, that is 52,428,800 bytes. For example, a 100 MB download with 80 MB free
        // triggers the APK scan.
        if ((size > 0 && sdsize < size) || (size <= 0 && sdsize < 50 * 1024 * 1024)) {
            ArrayList<String> paths = getUselessApk();
            if (paths != null && paths.size() > 0) {
                // When the "c" flag is true, files are deleted without asking. Otherwise the user
                // is shown the list.
                if (SPUtil.getBoolean(this, "c", false)) {
                    for (String path : paths) {
                        CommunicateUtil.deleteFile(path);
                    }
                } else {
                    ClearRubbishActivity.actionClearRubbishActivity(this, paths);
                }
            }
        }
    }

    /**
     * Checks internal storage rather than the SD card, against the size of the APK about to be
     * installed.
     */
    private void procInstallApk(long size) {
        if (!shouldProc()) {
            return;
        }

        long romsize = MemoryUtils.getRomAvailableSize();
        Log.d(TAG, "procDownload " + size + ", romsize=" + romsize);

        // The margin is one and a half times the APK size. For example, size 20,000,000 bytes
        // needs 30,000,000 bytes free, and less than that opens the uninstall activity.
        if ((size > 0 && romsize < size * 1.5) || (size <= 0 && romsize < 50 * 1024 * 1024)) {
            UninstallUselessAppActivity.actionUninstallUselessAppActivity(this);
        }
    }

    /**
     * The recursive scan of all external storage runs on a separate thread, not on the
     * IntentService worker.
     */
    private void procAppInstall(final String pkg, final String title) {
        Log.d(TAG, "procAppInstall " + pkg + ", " + title);

        new Thread(new Runnable() {
            public void run() {
                Log.d(TAG, "procAppInstall 111, " + getPackageName());
                if (!shouldProc() || TextUtils.isEmpty(pkg)) {
                    return;
                }
                ArrayList<String> paths = getApkPathWithPkg(pkg);
                Log.d(TAG, "procAppInstall 222, " + (paths == null ? 0 : paths.size()));
                // No copy of the installed package's APK on external storage means nothing to
                // offer.
                if (paths == null || paths.size() <= 0) {
                    return;
                }
                // When the "b" flag is true, every matching APK is deleted without asking.
                if (SPUtil.getBoolean(CommunicateService.this, "b", false)) {
                    Log.d(TAG, "procAppInstall 333");
                    for (String path : paths) {
                        CommunicateUtil.deleteFile(path);
                    }
                } else {
                    Log.d(TAG, "procAppInstall 444");

                    // The prompt appears only if at least one matched file still exists with
                    // non-zero length, so empty or vanished files alone show nothing.
                    boolean hasfile = false;
                    for (String path : paths) {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            hasfile = true;
                            break;
                        }
                    }

                    if (hasfile) {
                        ClearApkInstallResidueActivity.actionClearApkInstallResidueActivity(CommunicateService.this, title, paths);
                    }
                }
            }
        }).start();
    }

    /**
     * Looks for leftovers of a removed package on its own thread, then deletes them when the "a"
     * flag is true or asks the user otherwise.
     */
    private void procAppUninstall(final String pkg, final String title) {
        Log.d(TAG, "procAppUninstall " + pkg + ", " + title);

        new Thread(new Runnable() {
            public void run() {
                if (!shouldProc() || TextUtils.isEmpty(pkg)) {
                    return;
                }
                ArrayList<String> paths = getResidueWithPkg(pkg);
                if (paths == null || paths.size() <= 0) {
                    return;
                }
                if (SPUtil.getBoolean(CommunicateService.this, "a", false)) {
                    for (String path : paths) {
                        CommunicateUtil.deleteFile(path);
                    }
                } else {
                    ClearUninstallResidueActivity.actionClearUninstallResidueActivity(CommunicateService.this, title, paths);
                }
            }
        }).start();
    }

    /**
     * Only the top level of external storage is checked by name. Deeper levels are searched for
     * APK files of the package, and an unreadable root gives an empty list.
     */
    private ArrayList<String> getResidueWithPkg(String pkg) {
        ArrayList<String> paths = new ArrayList<String>();
        File sdDir = Environment.getExternalStorageDirectory();
        File[] files = sdDir.listFiles();
        if (files == null || files.length <= 0) {
            return paths;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                String name = file.getName();
                // A matching directory is taken whole, without looking inside. For example, with
                // package com.example.app, a top-level folder "Com.Example.App_cache" matches
                // because both sides are lower-cased.
                if (name.toLowerCase(Locale.getDefault()).contains(pkg.toLowerCase(Locale.getDefault()))) {
                    paths.add(file.getAbsolutePath());
                } else {
                    // A non-matching top-level directory is searched recursively for APKs of the
                    // package; names of nested directories are not compared.
                    getApkPathWithPkg(paths, pkg, file);
                }
            } else {
                String name = file.getName();
                String path = file.getAbsolutePath();
                if (name.endsWith(".apk")) {
                    CommunicateUtil.AppSnippet as = CommunicateUtil.getAppSnippet(this, Uri.parse(path));
                    if (as != null && pkg.equals(as.packageName)) {
                        paths.add(path);
                    }
                }
            }
        }

        return paths;
    }

    /**
     * Walks the whole external storage tree. It returns an empty list, never null, when there is
     * no storage directory.
     */
    private ArrayList<String> getApkPathWithPkg(String pkg) {
        ArrayList<String> paths = new ArrayList<String>();
        File sdDir = Environment.getExternalStorageDirectory();
        if (sdDir != null) {
            getApkPathWithPkg(paths, pkg, sdDir);
        }

        return paths;
    }

    /**
     * Depth-first walk that adds every .apk file whose parsed package name equals pkg. Files that
     * cannot be parsed give a null snippet and are skipped.
     */
    private void getApkPathWithPkg(ArrayList<String> paths, String pkg, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            for (File file1 : files) {
                getApkPathWithPkg(paths, pkg, file1);
            }
        } else {
            String name = file.getName();
            String path = file.getAbsolutePath();
            if (name.endsWith(".apk")) {
                CommunicateUtil.AppSnippet as = CommunicateUtil.getAppSnippet(this, Uri.parse(path));
                if (as != null && pkg.equals(as.packageName)) {
                    paths.add(path);
                }
            }
        }
    }

    /**
     * Returns null when shouldProc fails and a list, possibly empty, otherwise. procDownload
     * checks for both.
     */
    private ArrayList<String> getUselessApk() {
        if (!shouldProc()) {
            return null;
        }

        ArrayList<String> paths = new ArrayList<String>();
        File sdDir = Environment.getExternalStorageDirectory();
        if (sdDir != null) {
            getUselessApk(paths, sdDir);
        }

        return paths;
    }

    /**
     * Depth-first walk collecting APK files treated as removable.
     */
    private void getUselessApk(ArrayList<String> paths, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            for (File file1 : files) {
                getUselessApk(paths, file1);
            }
        } else {
            String name = file.getName();
            String path = file.getAbsolutePath();
            if (name.endsWith(".apk")) {
                CommunicateUtil.AppSnippet as = CommunicateUtil.getAppSnippet(this, Uri.parse(path));
                // An APK that cannot be parsed is skipped. Because this call handles a single
                // file, the return ends only this file, not the walk.
                if (as == null || TextUtils.isEmpty(as.packageName)) {
                    return;
                }
                // APKs in this group's own directories count as removable only if that exact
                // version is already installed. Any APK elsewhere is collected whatever it
                // contains.
                if (isSelfDir(path)) {
                    if (CommunicateUtil.isInstalledApk(this, as.packageName, as.versionCode)) {
                        paths.add(path);
                    }
                } else {
                    paths.add(path);
                }
            }
        }
    }

    /**
     * Matches by substring anywhere in the full lower-cased path, so "/sdcard/MainApps/x.apk"
     * matches through "mainapps". The short entries "dalrarel" and "mainapps" already cover the
     * longer ones that contain them.
     */
    private boolean isSelfDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            String[] paths = { "com.dalrarel.launcher", "com.dalrarel.apps", "com.main.apps",
                    "com.best.browser", "com.dalrarel.browser", "dalrarel", "mainapps" };
            for (String string : paths) {
                if (path.toLowerCase(Locale.getDefault()).contains(string)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Priority order picks one host. The first installed package in the list is the only one that
     * proceeds, and if none is installed every caller proceeds. For example, with both
     * com.dalrarel.launcher and com.best.browser installed, only the launcher acts.
     */
    private boolean shouldProc() {
        String selfPkg = getPackageName();
        if (CommunicateUtil.isInstalledApk(this, "com.dalrarel.launcher")) {
            return selfPkg.equals("com.dalrarel.launcher");
        } else if (CommunicateUtil.isInstalledApk(this, "com.dalrarel.apps")) {
            return selfPkg.equals("com.dalrarel.apps");
        } else if (CommunicateUtil.isInstalledApk(this, "com.main.apps")) {
            return selfPkg.equals("com.main.apps");
        } else if (CommunicateUtil.isInstalledApk(this, "com.best.browser")) {
            return selfPkg.equals("com.best.browser");
        } else {
            return true;
        }
    }
}
