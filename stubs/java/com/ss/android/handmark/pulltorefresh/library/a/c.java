// Working replacement of the news module's fork of Android-PullToRefresh: the pull header
// ("loading layout", named c as in the fork). It shows an optional search bar, an optional extra
// row (sub-channel tags filled by the feed), and a line with the loading image and the label
// that follows the pull: pull, release, refreshing.
package com.ss.android.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.handmark.pulltorefresh.library.ILoadingLayout;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;

public class c extends LinearLayout implements ILoadingLayout {
    private final LinearLayout extraLayout;
    private final ImageView image;
    private final ProgressBar progress;
    private final TextView label;
    private View searchBar;
    private PullToRefreshBase.OnDayNightThemeChangeListener themeListener;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    public c(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        extraLayout = new LinearLayout(context);
        extraLayout.setVisibility(GONE);
        addView(extraLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER);
        line.setPadding(0, pad, 0, pad);
        image = new ImageView(context);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        label = new TextView(context);
        label.setText(pullLabel);
        label.setPadding(pad, 0, 0, 0);
        line.addView(image, new LayoutParams(pad * 2, pad * 2));
        line.addView(progress, new LayoutParams(pad * 2, pad * 2));
        line.addView(label);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getExtraLayout() {
        return extraLayout;
    }

    public void setExtraEnabled(boolean enabled) {
        extraLayout.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** Shows (or hides) the search bar on top; its hint TextView has the module's id jrtt_search_hint. */
    public void setSearchEnabled(boolean enabled, OnClickListener click,
                                 PullToRefreshBase.OnDayNightThemeChangeListener listener) {
        if (searchBar == null && enabled) {
            LinearLayout bar = new LinearLayout(getContext());
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            bar.setPadding(pad, pad, pad, pad);
            TextView hint = new TextView(getContext());
            hint.setId(getResources().getIdentifier("jrtt_search_hint", "id", getContext().getPackageName()));
            hint.setText("搜索");
            bar.addView(hint);
            searchBar = bar;
            addView(bar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (searchBar != null) {
            searchBar.setVisibility(enabled ? VISIBLE : GONE);
            searchBar.setOnClickListener(click);
        }
        themeListener = listener;
    }

    /** Follows the state of the pull. */
    public void onState(PullToRefreshBase.State state) {
        boolean refreshing = state == PullToRefreshBase.State.REFRESHING
                || state == PullToRefreshBase.State.MANUAL_REFRESHING;
        image.setVisibility(refreshing ? GONE : VISIBLE);
        progress.setVisibility(refreshing ? VISIBLE : GONE);
        label.setText(refreshing ? refreshingLabel
                : state == PullToRefreshBase.State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
    }

    public CharSequence getLabel() {
        return label.getText();
    }

    @Override
    public void setPullLabel(CharSequence text) {
        if (label.getText().equals(pullLabel))
            label.setText(text);
        pullLabel = text;
    }

    @Override
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }

    @Override
    public void setRefreshingLabel(CharSequence text) {
        if (label.getText().equals(refreshingLabel))
            label.setText(text);
        refreshingLabel = text;
    }

    @Override
    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        progress.setIndeterminateDrawable(drawable);
    }

    @Override
    public void setTheme(boolean night) {
        if (searchBar != null && themeListener != null)
            themeListener.onDayNightThemeChange(searchBar, !night);
    }
}
