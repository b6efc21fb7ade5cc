package com.ss.android.common.util;

/**
 * {@link BrightnessUtils} under the name its caller uses.
 */
public class BrightnessUtil extends BrightnessUtils {
}
