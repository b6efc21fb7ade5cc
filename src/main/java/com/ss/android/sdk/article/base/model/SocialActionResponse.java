package com.ss.android.sdk.article.base.model;

/**
 * The answer to a social action (follow, block) of a list row, handed back to the list's handler.
 */
public class SocialActionResponse {
}
