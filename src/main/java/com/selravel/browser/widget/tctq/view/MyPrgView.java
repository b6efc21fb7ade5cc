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
     * Not assigned; each instance's focus callback reads its own views.
     */
    private static MyPrgView progressDialog;

    public MyPrgView(Context context) {
        super(context);
    }

    public MyPrgView(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each call builds a new instance. The dialog is centred, fills the screen and can be
     * cancelled.
     */
    public static MyPrgView createDialog(Context context) {
        MyPrgView progressDialog = new MyPrgView(context,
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

        // Instances whose content has no spinner view, such as those built directly through the
        // constructors, do not start any animation.
        if (findViewById(R.id.ivPrg_) == null) {
            return;
        }

        ImageView imageView = (ImageView) this
                .findViewById(R.id.ivPrg_);
        // The ivPrg_ background must be an AnimationDrawable, or this cast fails.
        AnimationDrawable animDrawable = (AnimationDrawable) imageView
                .getBackground();
        animDrawable.start();
    }

}
