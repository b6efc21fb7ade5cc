package com.ss.android.common.menu;

import android.graphics.drawable.Drawable;

/**
 * One entry of an {@link ActionMenu}: the action id handed to the listener, a title and an
 * optional icon.
 */
public class ActionItem {
    public final int actionId;
    private String title;
    private final Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
