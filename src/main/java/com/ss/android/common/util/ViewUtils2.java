package com.ss.android.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Null-safe view helpers. In the layout setters a size or margin of -3 keeps the current value.
 * Several callers name the same helper differently; the short names delegate.
 */
public class ViewUtils2 {
    public static final int KEEP = -3;

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public static void b(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    /**
     * Sets a background resource and keeps the view's padding, which a 9-patch would replace.
     */
    public static void setBackgroundResource(View view, int resId) {
        if (view == null) {
            return;
        }
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(l, t, r, b);
    }

    public static void setViewBackground(View view, int resId) {
        setBackgroundResource(view, resId);
    }

    public static void setBackgroundRes(View view, int resId) {
        setBackgroundResource(view, resId);
    }

    public static void setBackgroundWithPadding(View view, int resId) {
        setBackgroundResource(view, resId);
    }

    public static void setBackground(View view, int resId) {
        setBackgroundResource(view, resId);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(l, t, r, b);
    }

    public static void setBackgroundColor(View view, Resources res, int colorResId) {
        if (view != null && res != null) {
            view.setBackgroundColor(res.getColor(colorResId));
        }
    }

    public static void setImage(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setMaxLines(TextView view, int lines) {
        if (view != null) {
            view.setMaxLines(lines);
        }
    }

    public static void setMinHeight(View view, int height) {
        if (view != null) {
            view.setMinimumHeight(height);
        }
    }

    /**
     * Changes width and height of the view's layout params; -3 keeps a value.
     */
    public static void updateLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        boolean changed = false;
        if (width != KEEP && lp.width != width) {
            lp.width = width;
            changed = true;
        }
        if (height != KEEP && lp.height != height) {
            lp.height = height;
            changed = true;
        }
        if (changed) {
            view.setLayoutParams(lp);
        }
    }

    public static void setLayout(View view, int width, int height) {
        updateLayout(view, width, height);
    }

    public static void setLayoutSize(View view, int width, int height) {
        updateLayout(view, width, height);
    }

    public static void a(View view, int width, int height) {
        updateLayout(view, width, height);
    }

    /**
     * Changes the margins of the view; -3 keeps a value.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (left != KEEP) lp.leftMargin = left;
        if (top != KEEP) lp.topMargin = top;
        if (right != KEEP) lp.rightMargin = right;
        if (bottom != KEEP) lp.bottomMargin = bottom;
        view.setLayoutParams(lp);
    }

    public static float dip2Px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public static float dipToPx(Context context, float dip) {
        return dip2Px(context, dip);
    }

    public static float dp2px(Context context, float dip) {
        return dip2Px(context, dip);
    }

    public static float dpToPx(Context context, float dip) {
        return dip2Px(context, dip);
    }

    public static float a(Context context, float dip) {
        return dip2Px(context, dip);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Writes the position of child's top-left corner inside ancestor into out. With withSize
     * the child's width and height follow when out has room for them.
     */
    public static void getRelativeLocation(View ancestor, View child, int[] out, boolean withSize) {
        if (ancestor == null || child == null || out == null || out.length < 2) {
            return;
        }
        int x = 0, y = 0;
        View v = child;
        while (v != null && v != ancestor) {
            x += v.getLeft() - v.getScrollX();
            y += v.getTop() - v.getScrollY();
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        out[0] = x;
        out[1] = y;
        if (withSize && out.length >= 4) {
            out[2] = child.getWidth();
            out[3] = child.getHeight();
        }
    }

    /**
     * Counts of ten thousand and more read as "1.2万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
    }

    public static void showToast(Context context, int resId) {
        if (context != null && resId != 0) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null && !StringUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId, int gravity) {
        if (context != null && resId != 0) {
            showToast(context, context.getString(resId), gravity);
        }
    }

    public static void showToast(Context context, String text, int gravity) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * A toast with an icon above its text.
     */
    public static void showImageToast(Context context, int iconResId, int textResId) {
        if (context == null || textResId == 0) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(textResId);
        view.setGravity(Gravity.CENTER);
        if (iconResId != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    // feed

    /** setBackgroundDrawable under the name its callers use. */
    public static void setViewBackground(View view, Drawable drawable) {
        setBackgroundDrawable(view, drawable);
    }
}
