/*
 * CommentDialog stores these as ordinals; only 1 and 2 keep drafts.
 */
package com.ss.android.sdk.article.base.app.comment;

public enum CommentMode {
    NORMAL, DUAL_SECTION, TRIPLE_SECTION
}
