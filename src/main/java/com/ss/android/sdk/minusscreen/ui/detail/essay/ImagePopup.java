package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.RequestQueue;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.ImageFetcher;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.control.LargeImageLoader;

/**
 * The essay's image at full size: a full-screen dialog that loads the image through a
 * LargeImageLoader, shows the download progress and closes on a tap.
 */
class ImagePopup extends Dialog implements RequestQueue<String>, LargeImageLoader.ImageLoadListener {
    private final ImageView imageView;
    private final TextView progressText;
    private LargeImageLoader imageLoader;
    private ImageInfo imageInfo;

    ImagePopup(Context context, ImageFetcher fetcher) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        root.addView(progressText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }

    void setImageLoader(LargeImageLoader loader) {
        imageLoader = loader;
    }

    /** The image to show, and a small copy to show meanwhile (or null). */
    void setImageInfo(ImageInfo info, Bitmap thumb) {
        imageInfo = info;
        imageView.setImageBitmap(thumb);
    }

    void loadImage() {
        if (imageInfo != null && imageLoader != null) {
            progressText.setText("0%");
            progressText.setVisibility(View.VISIBLE);
            imageLoader.load(imageInfo);
        }
    }

    @Override
    public void onProgress(String key, int percent) {
        if (imageInfo != null && imageInfo.mKey.equals(key)) {
            progressText.setText(percent + "%");
        }
    }

    @Override
    public void onImageReady(String key, Bitmap bitmap) {
        if (imageInfo == null || key == null || !key.equals(imageInfo.mKey)) {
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
