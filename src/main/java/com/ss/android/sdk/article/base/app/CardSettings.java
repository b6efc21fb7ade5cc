package com.ss.android.sdk.article.base.app;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats item times for cards and comments: "刚刚", "N分钟前", "N小时前" within a day, then
 * "MM-dd" this year and "yyyy-MM-dd" before.
 */
public class CardSettings {
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public CardSettings(Context context) {
    }

    public String formatTime(long timeMillis) {
        long now = System.currentTimeMillis();
        long diff = now - timeMillis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        Date date = new Date(timeMillis);
        return then.get(Calendar.YEAR) == current.get(Calendar.YEAR) ? dayFormat.format(date) : yearFormat.format(date);
    }
}
