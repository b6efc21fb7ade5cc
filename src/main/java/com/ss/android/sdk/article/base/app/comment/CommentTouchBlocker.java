/*
 * Consumes every touch on the view it is attached to; CommentDialog puts it on the cover shown
 * while a post is running.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.view.MotionEvent;
import android.view.View;

class CommentTouchBlocker implements View.OnTouchListener {

    final CommentDialog owner;

    CommentTouchBlocker(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
