// Working replacement of the news module's fork of Android-PullToRefresh: what a pull header
// shows (labels, colours, drawables, day/night theme). See PullToRefreshBase.
package com.ss.android.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setTextColor(int color);

    void setLoadingDrawable(Drawable drawable);

    void setProgressDrawable(Drawable drawable);

    void setTheme(boolean night);
}
