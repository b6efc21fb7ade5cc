/*
 * Keeps the report's submit button in step with the typed text while the option that needs text is
 * chosen.
 */
package com.ss.android.sdk.minusscreen.ui.report;

import android.text.Editable;
import android.text.TextWatcher;

import com.ss.android.common.util.StringUtils;

class ContentTextWatcher implements TextWatcher {
    final ReportActivity activity;

    ContentTextWatcher(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Only option value 0 needs typed text; any other selection already enabled the button
        // when it was tapped, so edits leave it alone.
        if (activity.selectedType == 0) {
            if (StringUtils.isEmpty(activity.contentEdit.getText().toString())) {
                activity.rightText.setEnabled(false);
            } else {
                activity.rightText.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
