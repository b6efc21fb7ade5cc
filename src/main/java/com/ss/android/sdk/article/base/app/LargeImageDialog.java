package com.ss.android.sdk.article.base.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.RequestQueue;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.ImageStorage;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.control.LargeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The article's images at full size: a full-screen dialog showing one image at a time with its
 * place ("2/5") and download progress. A tap on the right half goes to the next image, on the
 * left half to the previous one; back closes it. Images load through the presenter (a
 * LargeImageLoader), which answers through this dialog's progress and ready callbacks.
 */
public class LargeImageDialog extends Dialog implements RequestQueue<String>, LargeImageLoader.ImageLoadListener {
    private final List<ImageInfo> images = new ArrayList<>();
    private final ImageView imageView;
    private final TextView indexText;
    private final TextView progressText;
    private LargeImageLoader presenter;
    private int index;

    public LargeImageDialog(Context context, ImageStorage storage, boolean fullScreen) {
        super(context, fullScreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        root.addView(progressText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        indexText = new TextView(context);
        indexText.setTextColor(Color.WHITE);
        indexText.setPadding(0, 0, 0, 24);
        root.addView(indexText, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    move(event.getX() > v.getWidth() / 2f ? 1 : -1);
                }
                return true;
            }
        });
        setContentView(root);
    }

    public void setPresenter(LargeImageLoader presenter) {
        this.presenter = presenter;
    }

    public void setImages(List<ImageInfo> list, int startIndex) {
        images.clear();
        images.addAll(list);
        index = startIndex >= 0 && startIndex < images.size() ? startIndex : 0;
    }

    /** Shows the current image, loading it. */
    public void refresh() {
        if (images.isEmpty()) {
            return;
        }
        indexText.setText((index + 1) + "/" + images.size());
        imageView.setImageDrawable(null);
        progressText.setText("0%");
        progressText.setVisibility(View.VISIBLE);
        if (presenter != null) {
            presenter.load(images.get(index));
        }
    }

    private void move(int step) {
        int next = index + step;
        if (next >= 0 && next < images.size()) {
            index = next;
            refresh();
        }
    }

    private boolean isCurrent(String key) {
        return key != null && index < images.size() && key.equals(images.get(index).mKey);
    }

    @Override
    public void onProgress(String key, int percent) {
        if (isCurrent(key)) {
            progressText.setText(percent + "%");
        }
    }

    @Override
    public void onImageReady(String key, Bitmap bitmap) {
        if (!isCurrent(key)) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            progressText.setVisibility(View.GONE);
        } else {
            progressText.setText(ResourcesId.inst().getId("string", "jrtt_image_load_failed"));
        }
    }
}
