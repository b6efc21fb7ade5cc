package com.ss.android.sdk.minusscreen.ui.detail.article;

/**
 * Set by the host to share articles itself. Share type 0 takes a subject and a text; type 1 takes
 * a title, a summary, an image url and the page url.
 */
public interface ShareCallBack {
    int getShareType();

    void doShare(String subject, String text);

    void doShare(String title, String summary, String imageUrl, String url);
}
