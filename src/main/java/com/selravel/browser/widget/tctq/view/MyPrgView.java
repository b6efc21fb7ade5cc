package com.selravel.browser.widget.tctq.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selravel.browser.R;

public class MyPrgView extends Dialog {

    /**
     * Holds only the most recently created dialog, and every instance's focus callback reads this
     * field rather than itself.
     */
    private static MyPrgView progressDialog;

    public MyPrgView(Context context) {
        super(context);
    }

    public MyPrgView(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each call replaces the shared instance. The dialog is centred, fills the screen and can be
     * cancelled.
     */
    public static MyPrgView createDialog(Context context) {
        progressDialog = new MyPrgView(context,
                R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.widget_tctq_item_prg);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        return progressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Instances built directly through the constructors never set the shared field, so the
        // animation starts only after createDialog has run.
        if (progressDialog == null) {
            return;
        }

        ImageView imageView = (ImageView) progressDialog
                .findViewById(R.id.ivPrg_);
        // The ivPrg_ background must be an AnimationDrawable, or this cast fails.
        AnimationDrawable animDrawable = (AnimationDrawable) imageView
                .getBackground();
        animDrawable.start();
    }

}
