package com.ss.android.sdk.minusscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search input. Its dropdown filters from an empty field too (the adapter shows the search
 * history then), but not while a search loads; it can be held open while a dialog is over it.
 */
public class HistoryAutoCompleteTextView extends AutoCompleteTextView {
    private boolean loading;
    private boolean dropDownAlwaysVisible;

    public HistoryAutoCompleteTextView(Context context) {
        super(context);
    }

    public HistoryAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean enoughToFilter() {
        return !loading;
    }

    public void setDropDownAlwaysVisiable(boolean visible) {
        dropDownAlwaysVisible = visible;
    }

    @Override
    public void dismissDropDown() {
        if (!dropDownAlwaysVisible) {
            super.dismissDropDown();
        }
    }
}
