package com.ss.android.sdk.minusscreen.ui.view.theme;

import com.ss.android.sdk.minusscreen.model.event.FeedEventModel;

/**
 * A feed cell that follows day/night mode and hears when its item is shown.
 */
public interface ThemeAware {
    void refreshTheme();

    void onExposureChanged(FeedEventModel model);
}
