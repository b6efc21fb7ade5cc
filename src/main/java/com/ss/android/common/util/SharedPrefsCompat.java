package com.ss.android.common.util;

import android.content.SharedPreferences;

public class SharedPrefsCompat {
    /**
     * Writes the editor's changes in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
