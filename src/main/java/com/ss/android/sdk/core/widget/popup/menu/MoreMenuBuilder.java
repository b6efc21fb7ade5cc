package com.ss.android.sdk.core.widget.popup.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The "more" pop-up menu of a title bar, anchored to a view.
 */
public class MoreMenuBuilder {
    public interface MenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final PopupMenu popup;

    private MoreMenuBuilder(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
    }

    public static MoreMenuBuilder create(Context context, View anchor) {
        return new MoreMenuBuilder(context, anchor);
    }

    public void inflate(int menuRes) {
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
    }

    public void setOnMenuItemClickListener(final MenuItemClickListener listener) {
        popup.setOnMenuItemClickListener(listener == null ? null : new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }

    public Menu getMenu() {
        return popup.getMenu();
    }

    public void show() {
        popup.show();
    }
}
