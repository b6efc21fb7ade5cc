/*
 * Builds and keeps views for the account platforms that SpipeData holds, and shows each platform's
 * login and selection state through an indicator image level or a grayed icon. loadPlatforms fills
 * items and must run before createView, bindView, refreshViews or onItemClick, since they all
 * index into items. Each bound view stores its item index as an Integer tag. A click goes through
 * ItemClickListener to onItemClick, which toggles the selection, redraws that view and calls the
 * listener's onRefresh. The listener's getMode supplies the layout that createView inflates.
 */
package com.ss.android.sdk.article.base.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlatformAdapter {

    /**
     * getMode must return a layout resource id, since createView passes it to inflate; onRefresh
     * runs after every selection toggle and after each refreshViews pass.
     */
    public static interface PlatformListener extends ResultCallback {
        void onRefresh();
        int getMode();
    }


    protected Context context;
    protected AppContext app;
    protected PlatformListener callback;

    protected SpipeData accountManager;
    protected AccountPlatform[] items;
    /**
     * Every view passed to bindView, in binding order; refreshViews walks this list and redraws
     * each view.
     */
    protected ArrayList<View> views;
    protected String selectedPlatform;
    protected boolean excludeQzone;
    View.OnClickListener clickListener;
    // 0: the indicator shows the selection, 1: the icon color shows it
    private static int displayMode = 0;
    LayoutInflater inflater;
    boolean useColorFilter;
    /**
     * Built in the constructor with saturation 0.1, so icons are nearly gray but keep a trace of
     * color. It is used for platforms that are not logged in, and in display mode 1 also for
     * unselected ones.
     */
    ColorMatrixColorFilter grayFilter;
    /**
     * When true, selection reads and writes secondarySelected instead of selected, so a second
     * selection set can live on the same AccountPlatform objects.
     */
    private boolean dualSelect;

    public PlatformAdapter(Context inContext, AppContext inApp, PlatformAdapter.PlatformListener inListener, LayoutInflater inInflater, boolean inDualSelect) {
    	this.views = new ArrayList<View>();
        this.excludeQzone = false;
        this.clickListener = new ItemClickListener(this);
        this.useColorFilter = true;
        this.dualSelect = false;
        this.context = inContext;
        this.app = inApp;
        this.callback = inListener;
        this.inflater = inInflater;
        ColorMatrix colormatrix = new ColorMatrix();
        colormatrix.setSaturation(0.1F);
        this.grayFilter = new ColorMatrixColorFilter(colormatrix);
        this.dualSelect = inDualSelect;
    }

    public PlatformAdapter(Context inContext, AppContext inApp, PlatformAdapter.PlatformListener inListener, LayoutInflater inInflater) {
        this(inContext, inApp, inListener, inInflater, false);
    }

    public void setExcludeQzone(boolean excludeQzone) {
        this.excludeQzone = excludeQzone;
    }

    public boolean loadPlatforms() {
        accountManager = SpipeData.getInstance();
        AccountPlatform platforms[] = accountManager.getPlatforms(false);
        if (excludeQzone) {
            // The list returned by Arrays.asList has a fixed size and remove would throw, so it is
            // copied into an ArrayList first.
            List list = new ArrayList(Arrays.asList(platforms));
            // Scans from the end and stops at the first match, so only the last "qzone_sns" entry
            // is removed. A list without that key is copied unchanged.
            for (int i = list.size() - 1; i >= 0; i--) {
                if ("qzone_sns".equals(((AccountPlatform) list.get(i)).key)) {
                    list.remove(i);
                    break;
                }
            }

            items = new AccountPlatform[list.size()];
            items = (AccountPlatform[]) list.toArray(items);
        } else {
             items = platforms;
        }
        // Always returns true.
        return true;
    }

    public SpipeData getAccountManager() {
        return accountManager;
    }

    public void refreshViews() {
        for (View view : views) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer)) continue;

            int index = (Integer) tag;
            // Tags outside the current items range are skipped. For example, after a reload to 3
            // platforms, a view tagged 4 keeps its old look.
            if (index < 0 || index >= items.length) continue;

            AccountPlatform item = items[index];
            // Only sets the selection flag and never clears it: the logged-in platform whose key
            // equals selectedPlatform becomes selected, and every other item keeps its current
            // flag.
            if (item.loggedIn && item.key.equals(selectedPlatform)) {
                if (dualSelect)
                    item.secondarySelected = true;
                else
                    item.selected = true;
            }
            updateView(view, item);
        }
        callback.onRefresh();
    }

    public void bindView(int index, AccountPlatform item, View view) {
        // The tag holds the index into items that onItemClick and refreshViews read back. It is
        // set before the view is drawn and added to the list.
        view.setOnClickListener(clickListener);
        view.setTag(Integer.valueOf(index));
        updateView(view, item);
        views.add(view);
    }

    public View createView(int index, AccountPlatform item, ViewGroup parent) {
        View view = inflater.inflate(callback.getMode(), parent, false);
        bindView(index, item, view);
        return view;
    }

    /**
     * The icon and indicator views are looked up by resource name and must exist in the layout.
     * The name view is optional. When an icon id is 0 or less, the view keeps whatever image it
     * already shows.
     */
    public void updateView( View view,  AccountPlatform item) {
        ImageView imageview = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_icon"));
        ImageView imageview1 = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_indicator"));
        TextView nameView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_name"));
        if (nameView != null)
            nameView.setText(item.displayName);

        // Mode 0: a logged-in platform shows the indicator at level 0 when selected and level 1
        // otherwise. A platform that is not logged in hides the indicator and shows a grayed icon.
        if (displayMode == 0) {
            if (item.loggedIn) {
                imageview1.setVisibility(View.VISIBLE);
                if (item.icon > 0)
                    imageview.setImageResource(item.icon);
                if (dualSelect) {
                    if (item.secondarySelected)
                        imageview1.setImageLevel(0);
                    else
                        imageview1.setImageLevel(1);
                } else if (item.selected)
                    imageview1.setImageLevel(0);
                else
                    imageview1.setImageLevel(1);
            } else {
                if (item.icon > 0) {
                    // mutate gives this drawable its own state, so the gray filter does not tint
                    // other drawables loaded from the same resource.
                    Drawable drawable1 = context.getResources().getDrawable(item.icon);
                    if (useColorFilter)
                        drawable1.mutate().setColorFilter(grayFilter);
                    imageview.setImageDrawable(drawable1);
                }
                imageview1.setVisibility(View.INVISIBLE);
            }
        } else if (displayMode == 1) {
            imageview1.setVisibility(View.INVISIBLE);
            if (!item.loggedIn || !((dualSelect && item.secondarySelected) || item.selected)) {
                if (item.icon > 0) {
                    Drawable drawable = context.getResources().getDrawable(item.icon);
                    if (useColorFilter)
                        drawable.mutate().setColorFilter(grayFilter);
                    imageview.setImageDrawable(drawable);
                }
            } else if (item.icon > 0)
                imageview.setImageResource(item.icon);
        }
    }

    /**
     * Returns the intent's repeat_bind_error flag only when the request code is 1001, the result
     * is not Activity.RESULT_OK (-1) and data is present. Every other case returns false.
     */
    public static boolean isRepeatBindError(int inRequestCode, int inResultCode, Intent inData) {
        if (inRequestCode == 1001 && inResultCode != -1 && inData != null)
            return inData.getBooleanExtra("repeat_bind_error", false);
        return false;
    }

    /**
     * For a logged-in platform, flips the active selection flag, redraws only the clicked view and
     * notifies the listener. For any other platform, only an analytics event such as
     * "auth_qzone_sns" is logged and no state changes.
     */
    public void onItemClick( View view) {
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof Integer))
            return;

        int index = (Integer) tag;
        if (index < 0 || index >= items.length)
            return;

        AccountPlatform item = items[index];
        if (item.loggedIn) {
            if (dualSelect) {
                item.secondarySelected = !item.secondarySelected;
            } else {
                item.selected = !item.selected;
            }
            updateView(view, item);
            callback.onRefresh();
        } else {
            EventLogger.onEvent(context, "xiangping", (new StringBuilder()).append("auth_").append(item.key).toString());
        }
    }

}
