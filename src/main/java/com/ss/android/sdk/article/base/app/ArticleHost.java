package com.ss.android.sdk.article.base.app;

/**
 * An activity that hosts the module's article pages itself; list actions started from such an
 * activity may hand their results to it.
 */
public interface ArticleHost {
}
