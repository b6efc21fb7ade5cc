package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.impression.ImpressionHolder;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ImageInfoLoader;
import com.ss.android.sdk.minusscreen.control.FeedActionController;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;

/**
 * An essay (ArticleItem) in a list or on its page: its text and its image (the large one, else
 * the middle one), as wide as the screen allows. While not enabled (in lists) a tall image is cut
 * at the maximum height and marked as cut; enabled (on its page) it shows whole. The image view
 * carries the holder under the tag jrtt_tag_image_holder, so the GIF loader finds it.
 */
public class FeedImageHolder extends ImpressionHolder {
    public final Context context;
    protected final DisplayHelper displayHelper;
    protected final ImageInfoLoader imageInfoLoader;
    public final FeedActionController actionController;
    protected final ImageLoader2 imageLoader;
    protected final ImageLoader2 largeImageLoader;
    protected final int maxImageHeight;
    protected final AppSettings appSettings;
    public boolean enabled = true;
    public boolean nightMode;
    public View rootView;
    public TextView contentText;
    public View imageContainer;
    public ImageView imageView;
    public View cropMarkView;
    public View layer;
    public FeedItem feedItem;
    public ArticleItem article;
    public ImageInfo imageInfo;

    public FeedImageHolder(Context context, DisplayHelper displayHelper, ImageInfoLoader imageInfoLoader,
                           FeedActionController actionController, ImageLoader2 imageLoader,
                           ImageLoader2 largeImageLoader, int maxImageHeight) {
        this.context = context;
        this.displayHelper = displayHelper;
        this.imageInfoLoader = imageInfoLoader;
        this.actionController = actionController;
        this.imageLoader = imageLoader;
        this.largeImageLoader = largeImageLoader;
        this.maxImageHeight = maxImageHeight;
        this.appSettings = AppSettings.getInstance();
        this.nightMode = appSettings.isNightMode();
    }

    /** Category type 4 (essays as a list) shows essays in the list layout. */
    public static boolean isListStyle(int categoryType) {
        return categoryType == 4;
    }

    /** The essay label is hidden in the essay categories themselves (types 3 and 4). */
    public boolean isTitleHidden(int categoryType) {
        return categoryType == 3 || categoryType == 4;
    }

    public void bindViews(View view) {
        rootView = view;
        contentText = (TextView) view.findViewById(id("jrtt_essay_content"));
        imageContainer = view.findViewById(id("jrtt_essay_image_layout"));
        imageView = (ImageView) view.findViewById(id("jrtt_essay_image"));
        cropMarkView = view.findViewById(id("jrtt_essay_crop_mark"));
        layer = view.findViewById(id("jrtt_essay_gif_layer"));
        imageView.setTag(id("jrtt_tag_image_holder"), this);
    }

    /** bindViews under the names its callers use. */
    public void initViews(View view) {
        bindViews(view);
    }

    public void attachView(View view) {
        bindViews(view);
    }

    /** Shows the essay of the cell. */
    public void bindModel(FeedItem item, int position) {
        feedItem = item;
        if (item != null && item.articleItem != null) {
            article = item.articleItem;
            bindArticle(article);
        }
    }

    /** bindModel under the name its callers use. */
    public void bind(FeedItem item, int position) {
        bindModel(item, position);
    }

    public void bindArticle(ArticleItem item) {
        article = item;
        if (item == null) {
            return;
        }
        ViewUtils2.setText(contentText, item.content);
        ViewUtils2.setViewVisibility(contentText, item.content == null || item.content.isEmpty() ? View.GONE : View.VISIBLE);
        ImageInfo info = item.largeImage != null ? item.largeImage : item.middleImage;
        imageInfo = info;
        ViewUtils2.setViewVisibility(layer, View.GONE);
        if (info == null || !info.isValid()) {
            ViewUtils2.setViewVisibility(imageContainer, View.GONE);
            return;
        }
        ViewUtils2.setViewVisibility(imageContainer, View.VISIBLE);
        int width = ViewUtils2.getScreenWidth(context)
                - rootView.getPaddingLeft() - rootView.getPaddingRight();
        int height = info.mWidth > 0 ? width * info.mHeight / info.mWidth : width;
        boolean cut = !enabled && maxImageHeight > 0 && height > maxImageHeight;
        ViewUtils2.updateLayout(imageView, width, cut ? maxImageHeight : height);
        ViewUtils2.setViewVisibility(cropMarkView, cut ? View.VISIBLE : View.GONE);
        ImageLoader2 loader = info.mIsGif || item.largeImage != null ? largeImageLoader : imageLoader;
        if (loader != null) {
            loader.displayImage(imageView, info, false);
        }
    }

    /** bindArticle under the name its callers use. */
    public void bindItem(ArticleItem item) {
        bindArticle(item);
    }

    public void refreshTheme() {
        boolean night = appSettings.isNightMode();
        if (contentText != null) {
            contentText.setTextColor(context.getResources().getColor(
                    NightModeManager.resolveColorId(id("color", "jrtt_essay_content"), night)));
        }
        if (imageView != null) {
            imageView.setColorFilter(night ? AppSettings.getNightColorFilter() : null);
        }
    }

    public void release() {
        for (ImageLoader2 loader : new ImageLoader2[]{imageLoader, largeImageLoader}) {
            if (loader != null && imageView != null) {
                loader.cancelDisplay(imageView);
                loader.clearImage(imageView);
            }
        }
    }

    private static int id(String name) {
        return id("id", name);
    }

    private static int id(String type, String name) {
        return ResourcesId.inst().getId(type, name);
    }
}
