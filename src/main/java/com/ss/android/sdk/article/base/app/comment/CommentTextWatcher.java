package com.ss.android.sdk.article.base.app.comment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the comment dialog's remaining-characters counter and send button up to date.
 */
public class CommentTextWatcher implements TextWatcher {
    final CommentDialog owner;

    public CommentTextWatcher(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateLimitText();
    }
}
