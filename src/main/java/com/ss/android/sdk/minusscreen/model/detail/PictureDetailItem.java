package com.ss.android.sdk.minusscreen.model.detail;

/**
 * One picture of a picture article. Article keeps and copies the list; nothing in the module
 * fills it yet, so it holds no fields.
 */
public class PictureDetailItem {
}
