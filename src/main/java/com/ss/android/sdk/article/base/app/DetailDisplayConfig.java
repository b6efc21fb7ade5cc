package com.ss.android.sdk.article.base.app;

/**
 * How the article pages show their content in this process: the image mode (0 thumbnails,
 * 1 large, 2 none on a mobile network), the network (1 Wi-Fi) and the font size code, as the
 * detail page last set them up.
 */
public class DetailDisplayConfig {
    private static volatile int imageMode;
    private static volatile int networkMode;
    private static volatile int fontMode;

    public static void init(int imageMode, int networkMode, int fontMode) {
        DetailDisplayConfig.imageMode = imageMode;
        DetailDisplayConfig.networkMode = networkMode;
        DetailDisplayConfig.fontMode = fontMode;
    }
}
