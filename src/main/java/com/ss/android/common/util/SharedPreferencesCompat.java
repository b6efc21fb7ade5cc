package com.ss.android.common.util;

/**
 * {@link SharedPrefsCompat} under the name its callers use.
 */
public class SharedPreferencesCompat extends SharedPrefsCompat {
}
