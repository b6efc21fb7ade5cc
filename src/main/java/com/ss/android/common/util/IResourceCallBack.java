package com.ss.android.common.util;

/**
 * Lets the host app answer resource lookups by name before the app's own resources are searched.
 * An answer of 0 means "not mine".
 */
public interface IResourceCallBack {
    int getId(String type, String name);
}
