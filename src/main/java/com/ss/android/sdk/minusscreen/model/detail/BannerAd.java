package com.ss.android.sdk.minusscreen.model.detail;

/**
 * A banner ad under an article; it has the fields of an image ad.
 */
public class BannerAd extends ImageAd {
}
