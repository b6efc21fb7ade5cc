package com.ss.android.sdk.article.base.app;

/**
 * When list images are fetched: always, or never (only images already cached show), as the
 * image setting asks on a mobile network.
 */
public enum LoadImagePolicy {
    ALWAYS,
    NEVER
}
