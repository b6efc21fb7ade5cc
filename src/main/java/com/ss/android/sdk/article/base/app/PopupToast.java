/*
 * Shows a toast-like popup built on a Dialog holding an inflated icon and text layout. Its window
 * is non-focusable and non-touchable. Every show overload goes through showToast, which fills the
 * views, closes any popup already showing, shows the dialog and posts a ToastDismissTask after the
 * given milliseconds. cancel is permanent: once cancelled, neither showing nor dismissing does
 * anything. The Handler binds to the constructing thread's Looper, so construction needs a Looper
 * thread.
 */
package com.ss.android.sdk.article.base.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;

public class PopupToast {

    View view;
    TextView text;
    ImageView icon;

    Dialog dialog;
    final Handler handler = new Handler();
    final Runnable dismissTask;

    /**
     * One-way flag: set by cancel and never reset.
     */
    boolean cancelled = false;

    public PopupToast(Context context) {
        dismissTask = new ToastDismissTask(this);

        view = LayoutInflater.from(context).inflate(
                ResourcesId.inst().getId("layout", "jrtt_popup_toast"), null);

        icon = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_icon"));
        text = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_text"));

        dialog = new Dialog(context, ResourcesId.inst().getId("style", "jrtt_popuptoast_dialog"));
        dialog.setContentView(view);

        // Not focusable, not touchable and not touch-modal, so input goes to the window beneath
        // the popup.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * String-only and icon overloads default to 2000 ms, centered.
     */
    public void show(String text_arg) {
        showToast(null, 0, 0, text_arg, 2000, Gravity.CENTER);
    }

    public void show(String text_arg, int duration, int gravity) {
        showToast(null, 0, 0, text_arg, duration, gravity);
    }

    public void show(int icon_arg, String text_arg) {
        showToast(null, icon_arg, 0, text_arg, 2000, Gravity.CENTER);
    }

    public void show(int icon_arg, String text_arg, int duration, int gravity) {
        showToast(null, icon_arg, 0, text_arg, duration, gravity);
    }

    /**
     * Anchor overloads use 1500 ms; this variant takes the text as a resource id.
     */
    public void show(View view_anchor, int icon_arg, int text_arg) {
        showToast(view_anchor, icon_arg, text_arg, null, 1500, Gravity.CENTER);
    }

    public void show(View view_anchor, int icon_arg, String text_arg) {
        showToast(view_anchor, icon_arg, 0, text_arg, 1500, Gravity.CENTER);
    }

    private void showToast(View anchor, int icon_arg, int text_res, String text_arg, int duration,
            int gravity) {
        // A cancelled popup or a duration of zero or less shows nothing.
        if (cancelled || duration <= 0)
            return;
        boolean shown = false;
        // A positive icon_arg is used as a drawable resource; 0 hides the icon.
        if (icon_arg > 0) {
            icon.setImageResource(icon_arg);
            icon.setVisibility(View.VISIBLE);
            shown = true;
        } else {
            icon.setVisibility(View.GONE);
        }

        // A positive text resource wins over text_arg. When only an icon is given, the text view
        // keeps whatever text it showed last.
        if (text_res > 0) {
            text.setText(text_res);
            shown = true;
        } else if (!StringUtils.isEmpty(text_arg)){
            text.setText(text_arg);
            shown = true;
        }

        // With neither icon nor text there is nothing to show, and any current popup is left
        // alone.
        if (!shown)
            return;

        // Removing the pending dismiss first stops an older timer from closing the new popup
        // early.
        handler.removeCallbacks(dismissTask);
        dismissDialog();

        // Errors from showing are swallowed, and then no dismiss is scheduled.
        try {
            dialog.getWindow().setGravity(gravity);
            dialog.show();
            handler.postDelayed(dismissTask, duration);
        } catch (Exception e) {

        }
    }

    public void cancel() {
        if (!cancelled) {
            // Dismisses before setting the flag, because dismissDialog does nothing once cancelled
            // is true.
            handler.removeCallbacks(dismissTask);
            dismissDialog();
            cancelled = true;
        }
    }

    /**
     * Does nothing after cancel, and errors from dismissing are swallowed.
     */
    public void dismissDialog() {
        if (!cancelled) {
            try {
                if (dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // detail: a cancelled toast is not shown again; its owner makes a new one
    public boolean isDismissed() {
        return cancelled;
    }
}
