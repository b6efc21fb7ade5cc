/*
 * Handles the done or enter action in a URL input dialog. The typed text is loaded in the
 * activity, with an http scheme added when ArticleNavigator rejects it as a URL, and the dialog is
 * then dismissed.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

class UrlEditorActionListener implements TextView.OnEditorActionListener {

    final EditText urlInput;
    final Dialog dialog;
    final DetailActivity activity;

    UrlEditorActionListener(DetailActivity activity, EditText urlInput, Dialog dialog) {
        this.activity = activity;
        this.urlInput = urlInput;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if(activity.isViewValid()) {
            // IME_NULL is the id a hardware enter key reports, so enter acts like the done action.
            if (EditorInfo.IME_ACTION_DONE == actionId || actionId == EditorInfo.IME_NULL){
                Logger.d("DetailActivity", "action id is " + actionId);
                String text = urlInput.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    if (ArticleNavigator.isValidUrl(text)) {
                        activity.loadUrl(text, true);
                    } else {
                        String url = "http://" + text;
                        activity.loadUrl(url, true);
                    }
                }
                // The dialog closes even when the text was empty and nothing was loaded.
                dialog.dismiss();
            }
        }
        // Returns true for every action, including ignored ones and ones arriving while the view
        // is invalid, so the editor's default action handling never runs.
        return true;
    }
}
