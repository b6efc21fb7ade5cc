package com.ss.android.common.util;

/**
 * {@link ViewUtils2} under the name one caller uses.
 */
public class ViewUtils extends ViewUtils2 {
}
