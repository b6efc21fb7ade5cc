/*
 * Plain holder of the display fields of one feed card; it has no behavior.
 */
package com.ss.android.sdk.minusscreen.model;

import java.util.List;

public class ItemData {

    /**
     * The three layout modes, numbered 1 to 3; these statics are not final.
     */
    public static int MODE_SINGLE = 1;
    public static int MODE_DOUBLE = 2;
    public static int MODE_TRIPLE = 3;

    public static String KIND_WEB = "web";

    public int style;
    public long timestamp;
    public String title;
    public String author;
    public String source;
    public List<String> imageUrls;
    public String logUrl;
    public int count;
    public String subtitle;
    public List<String> tags;
    public String openUrl;
    public String webUrl;
    public int layout;
    public String imageUrl;
    public int position;


    // feed: the ad fields of an image card (cellType 1)
    public String webTitle;
    /**
     * Stored as a plain int with no checks here.
     */
    public int orientation;
    public String logExtra;
    public List<String> clickTrackUrls;
}
