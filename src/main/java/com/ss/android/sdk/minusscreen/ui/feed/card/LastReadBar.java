/*
 * Banner row that marks where the user stopped reading in the feed. init must run first: it finds
 * the container, dividers and text views and loads every string the row needs. bindData acts only
 * on feed items of cell type -1: it shows either a fixed "too early" text or a relative time with
 * the matching refresh text. Colors are reapplied only when the night-mode setting differs from
 * the last value stored in this object.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.model.FeedItem;

public class LastReadBar {
    private AppSettings themeManager;
    private Context context;
    public FeedItem model;
    private ViewGroup container;
    private View topDivider;
    private View bottomDivider;
    private TextView descView;
    private TextView refreshView;
    /**
     * Starts as false, so a first bind in day mode does not call applyTheme and the layout keeps
     * its inflated colors.
     */
    private boolean nightMode;
    private String hourUnit;
    private String minuteUnit;
    private String recentText;
    private String timeSuffix;
    private String tooEarlyText;
    private String refreshText;
    private String refreshTooEarlyText;

    public void init(Context context, View view) {
        this.container = (ViewGroup) view;
        this.topDivider = this.container.findViewById(ResourcesId.inst().getId("id", "jrtt_top_divider"));
        this.bottomDivider = this.container.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_divider"));
        this.descView = (TextView) this.container.findViewById(ResourcesId.inst().getId("id", "jrtt_desc"));
        this.refreshView = (TextView) this.container.findViewById(ResourcesId.inst().getId("id", "jrtt_refresh"));
        this.themeManager = AppSettings.getInstance();
        this.context = context;
        this.minuteUnit = context.getString(ResourcesId.inst().getId("string", "jrtt_ss_time_minute"));
        this.hourUnit = context.getString(ResourcesId.inst().getId("string", "jrtt_ss_time_hour"));
        this.recentText = context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_recent"));
        this.timeSuffix = this.context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_desc_time_suffix"));
        this.tooEarlyText = this.context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_desc_too_early"));
        this.refreshText = this.context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_refresh"));
        this.refreshTooEarlyText = this.context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_refresh_too_early"));
    }

    public void bindData(FeedItem feedItem) {
        // Items of any other cell type, and null, are ignored and the row keeps its previous text.
        if (feedItem != null && feedItem.cellType == -1){
            if (feedItem.lastReadTooEarly) {
                // The too-early message is formatted with the number 24.
                this.descView.setText(String.format(this.tooEarlyText, new Object[]{24}));
                this.refreshView.setText(this.refreshTooEarlyText);
            } else {
                this.descView.setText(formatLastReadTime(feedItem.lastReadTime));
                this.refreshView.setText(this.refreshText);
            }
            boolean z = this.themeManager.isNightMode();
            if (z != this.nightMode) {
                applyTheme(z);
                this.nightMode = z;
            }
        }
    }

    private void applyTheme(boolean z) {
        this.container.setBackgroundColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_feed_last_read_layout_bg"), z));
        this.topDivider.setBackgroundColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_feed_last_read_divider"), z));
        this.bottomDivider.setBackgroundColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_feed_last_read_divider"), z));
        this.descView.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_feed_last_read_des"), z));
        this.refreshView.setTextColor(NightModeManager.getColor2(this.context, ResourcesId.inst().getId("color", "jrtt_feed_last_read_refresh"), z));
    }

    /**
     * Elapsed time under 10 minutes shows the recent text. Under an hour it shows whole minutes:
     * 25 minutes, which is 1,500,000 ms, gives "25" plus the minute unit and the suffix. Otherwise
     * it shows whole hours capped at 23: 5.5 hours gives "5" and 30 hours gives "23". A time in
     * the future counts as recent.
     */
    private String formatLastReadTime(long j) {
        long currentTimeMillis = System.currentTimeMillis() - j;
        if (currentTimeMillis < 600000) {
            return this.recentText;
        }
        if (currentTimeMillis < 3600000) {
            return String.valueOf(currentTimeMillis / 60000) + this.minuteUnit + this.timeSuffix;
        }
        long j2 = currentTimeMillis / 3600000;
        return String.valueOf(j2 >= 24 ? 23 : j2) + this.hourUnit + this.timeSuffix;
    }
}
