package com.ss.android.sdk.article.base.model;

/**
 * The answer to an invitation sent from a list row, handed back to the list's handler.
 */
public class InviteResponse {
}
