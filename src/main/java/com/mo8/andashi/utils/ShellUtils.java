package com.mo8.andashi.utils;

import java.io.File;

public class ShellUtils {
    private static final String[] SU_DIRS = { "/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/", "/vendor/bin/" };

    /** Whether the device has an su binary, that is, whether it is rooted. */
    public static boolean get_hasRooted() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
