package com.ss.android.common.util;

/**
 * {@link PackageUtils} under the name its callers use.
 */
public class AppLaunchUtils extends PackageUtils {
}
