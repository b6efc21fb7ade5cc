/*
 * Caches the pixel sizes of feed layout dimensions in static fields so list code can read them
 * without a Context. initDimens resolves each named dimen resource through ResourcesId and
 * Resources.getDimensionPixelSize and stores the result. Until it runs, every field reads as 0,
 * and calling it again re-reads all values from the context passed.
 */
package com.ss.android.sdk.minusscreen.app;

import android.content.Context;
import android.content.res.Resources;

import com.ss.android.common.util.ResourcesId;

public class Dimens {
    public static int ITEM_VERTICAL_INSIDE_PADDING_3;
    public static int LIST_COMMENT_BG_TOP_MARGIN_2;
    public static int COMMENT_MARGIN_BOTTOM_VIDEO;
    public static int COMMENT_MARGIN_TOP_VIDEO;
    public static int DIGG_INFO_LAYOUT_HEIGHT;
    public static int LIST_COMMENT_BG_TOP_MARGIN;
    public static int ITEM_VERTICAL_INSIDE_PADDING;
    public static int ITEM_VERTICAL_OUTSIDE_PADDING;
    public static int ITEM_HORIZONTAL_OUTSIDE_PADDING;
    public static int RIGHT_IMAGE_AD_TAG_ICON_MARGIN_TOP;
    public static int DISLIKE_DIALOG_TO_POP_ICON_SPACE;
    public static int DISLIKE_DIALOG_ARROW_SHIFT;
    public static int FEED_ITEM_HORIZONTAL_MARGIN;
    public static int ITEM_IMAGE_WIDTH;
    public static int ITEM_IMAGE_HEIGHT;
    public static int AD_IMAGE_WIDTH;
    /**
     * Keeps the last Context passed to initDimens, stored as given rather than converted to the
     * application context.
     */
    private static Context appContext;

    /**
     * Must run before any field is read. getDimensionPixelSize rounds each size to whole pixels
     * and makes any non-zero size at least one pixel, so a dimen that scales to half a pixel still
     * yields 1.
     */
    public static void initDimens(Context context) {
        appContext = context;
        Resources res = appContext.getResources();
        // The assignments do not depend on each other, so their order does not matter.
        LIST_COMMENT_BG_TOP_MARGIN_2 = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_list_comment_bg_top_margin_2"));
        ITEM_VERTICAL_INSIDE_PADDING_3 = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_list_item_vertical_inside_padding_3"));
        COMMENT_MARGIN_BOTTOM_VIDEO = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_comment_marginBottom_for_new_style_video"));
        COMMENT_MARGIN_TOP_VIDEO = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_comment_marginTop_for_new_style_video"));
        LIST_COMMENT_BG_TOP_MARGIN = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_list_comment_bg_top_margin"));
        DIGG_INFO_LAYOUT_HEIGHT = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_digg_info_layout_height"));
        ITEM_VERTICAL_INSIDE_PADDING = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_list_item_vertical_inside_padding"));
        ITEM_VERTICAL_OUTSIDE_PADDING = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_list_item_vertical_outside_padding"));
        ITEM_HORIZONTAL_OUTSIDE_PADDING = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_list_item_horizontal_outside_padding"));
        RIGHT_IMAGE_AD_TAG_ICON_MARGIN_TOP = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_right_image_ad_image_tag_icon_margin_top"));
        DISLIKE_DIALOG_TO_POP_ICON_SPACE = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_dislike_dialog_to_pop_icon_space"));
        DISLIKE_DIALOG_ARROW_SHIFT = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_dislike_dialog_arrow_shift"));
        FEED_ITEM_HORIZONTAL_MARGIN = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_feed_item_horizontal_margin"));
        // Item image width and height are read from separate dimens, so changing one does not
        // scale the other.
        ITEM_IMAGE_WIDTH = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_item_image_width"));
        ITEM_IMAGE_HEIGHT = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_item_image_height"));
        AD_IMAGE_WIDTH = res.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_ad_image_width"));
    }
}
