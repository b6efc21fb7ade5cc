package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;

import com.ss.android.sdk.minusscreen.model.FeedItem;

public interface FeedActionListener {

    void handleCommentClick(int position, View sender);

    void handleItemClick(int position, View sender);

    void handlePopIconClick(int position, View sender, int iconType);

    boolean isPrimaryPage();

    void notifyDataSetChanged();

    void onDeleteFavorClick(FeedItem item);

}
