/*
 * Empties the bound EditText on any click, whichever view was tapped, by setting its text to an
 * empty string.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;
import android.widget.EditText;

class ClearInputClickListener implements View.OnClickListener {

    final EditText inputField;
    final DetailActivity activity;

    ClearInputClickListener(DetailActivity activity, EditText inputField) {
        this.activity = activity;
        this.inputField = inputField;
    }

    @Override
    public void onClick(View v) {
        inputField.setText("");
    }
}
