/*
 * Callback that reports an outcome as a success flag and a numeric status.
 */
package com.ss.android.sdk.article.base.account;

public interface ResultCallback {
    void onResult(boolean success, int status);
}
