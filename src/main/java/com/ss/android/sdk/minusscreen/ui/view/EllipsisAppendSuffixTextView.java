package com.ss.android.sdk.minusscreen.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that ends with a suffix (a label after a card row's title): the suffix follows the
 * text, and the text is what is cut when both do not fit.
 */
public class EllipsisAppendSuffixTextView extends TextView {
    private CharSequence suffix;
    private CharSequence text;
    private boolean updating;

    public EllipsisAppendSuffixTextView(Context context) {
        super(context);
    }

    public EllipsisAppendSuffixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppendSuffix(CharSequence suffix) {
        this.suffix = suffix;
        show();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            show();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (updating) {
            super.setText(text, type);
            return;
        }
        this.text = text == null ? "" : text;
        show();
    }

    private void show() {
        CharSequence shown = text == null ? "" : text;
        if (!TextUtils.isEmpty(suffix)) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float room = width - getPaint().measureText(suffix.toString());
            if (width > 0 && room > 0) {
                shown = TextUtils.ellipsize(shown, getPaint(), room * Math.max(1, getMaxLines() == Integer.MAX_VALUE ? 1 : getMaxLines()),
                        TextUtils.TruncateAt.END);
            }
            shown = TextUtils.concat(shown, suffix);
        }
        updating = true;
        super.setText(shown, BufferType.NORMAL);
        updating = false;
    }
}
