// Working replacement of Android-PullToRefresh's ILoadingLayout for this app: the labels of the
// pull-to-refresh header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
