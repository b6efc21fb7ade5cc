package com.ss.android.sdk.article.base;

import android.os.Environment;

public class SdkConstants {
    /** Where images saved from pages go. */
    public static final String IMAGE_SAVE_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath() + "/news";
}
