package com.ss.android.common.util;

/**
 * A screen that shows its own toast window, with an optional icon and offset.
 */
public interface ICustomToast {
    void showCustomToast(String message);

    void showCustomToast(String message, int offsetX, int offsetY);

    void showCustomToast(int icon, String message, int offsetX, int offsetY);
}
