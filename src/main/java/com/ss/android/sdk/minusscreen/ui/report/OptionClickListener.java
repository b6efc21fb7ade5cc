/*
 * Handles taps on report option rows so that at most one row is selected. For the chosen value it
 * shows or hides the text box, keyboard and submit button.
 */
package com.ss.android.sdk.minusscreen.ui.report;

import android.view.View;

import com.ss.android.common.util.StringUtils;

class OptionClickListener implements View.OnClickListener {
    final ReportActivity activity;

    OptionClickListener(ReportActivity reportActivity) {
        activity = reportActivity;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // A second tap on the selected row clears the whole selection back to none.
            if (view.isSelected()) {
                activity.getItem2();
                return;
            }
            for (View view2 : activity.optionViews) {
                view2.setSelected(false);
            }
            // Every row was just cleared, so this leaves only the tapped row selected.
            view.setSelected(view.isSelected() ^ true);
            Object tag = view.getTag();
            int intValue = -1;
            if (tag instanceof Integer) {
                intValue = ((Integer) tag).intValue();
            }
            // The tag is the option value stored when the rows were built; a missing or negative
            // tag highlights the row but keeps the previous selectedType.
            if (intValue >= 0) {
                activity.selectedType = intValue;
                if (activity.selectedType == 0) {
                    activity.contentEdit.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(activity.contentEdit.getText().toString())) {
                        activity.rightText.setEnabled(false);
                    } else {
                        activity.rightText.setEnabled(true);
                    }
                    activity.contentEdit.requestFocus();
                    activity.inputMethodManager.showSoftInput(activity.contentEdit, 0);
                    activity.scrollToBottom();
                    return;
                }
                // Any other value needs no text, so submit is enabled at once and the keyboard is
                // hidden.
                activity.contentEdit.setVisibility(View.GONE);
                activity.rightText.setEnabled(true);
                activity.contentEdit.clearFocus();
                activity.inputMethodManager.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
            }
        }
    }
}
