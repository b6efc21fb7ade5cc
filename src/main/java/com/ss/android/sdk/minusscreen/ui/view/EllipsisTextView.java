package com.ss.android.sdk.minusscreen.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that tells its listener whenever its text turns ellipsized (cut at maxLines) or
 * turns whole again after a layout.
 */
public class EllipsisTextView extends TextView {
    public interface OnEllipsisChangeListener {
        void onEllipsisChanged(TextView textView, boolean ellipsized);
    }

    private OnEllipsisChangeListener listener;
    private Boolean ellipsized;

    public EllipsisTextView(Context context) {
        super(context);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEllipsisStatusChangeListener(OnEllipsisChangeListener listener) {
        this.listener = listener;
        ellipsized = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int lines = layout.getLineCount();
        boolean cut = lines > getMaxLines() || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
        if (ellipsized == null || ellipsized != cut) {
            ellipsized = cut;
            if (listener != null) {
                listener.onEllipsisChanged(this, cut);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        ellipsized = null;
    }
}
