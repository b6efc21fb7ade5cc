/*
 * Settings callbacks from MoreTitleDialog that apply each change to the essay activity and then
 * log which way it went.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import com.ss.android.common.util.BrightnessUtil;
import com.ss.android.sdk.minusscreen.ui.detail.article.MoreTitleDialog;

class EssaySettingsListener implements MoreTitleDialog.MoreTitleListener {

    final EssayDetailActivity activity;

    EssaySettingsListener(EssayDetailActivity essaydetailactivity) {
        super();
        activity = essaydetailactivity;
    }

    @Override
    public void onNightModeChanged(boolean nightModeEnabled) {
        // The mode is stored before tryRefreshTheme runs, then the log names the new state.
        activity.appManager.setNightMode(nightModeEnabled);
        activity.tryRefreshTheme();
        if (nightModeEnabled) {
            activity.logAction("click_to_night");
        } else {
            activity.logAction("click_to_day");
        }
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        activity.onFontSizeChange(fontSize);
        // Values map 0 to middle, 1 small, 2 big, 3 ultra big; 0 has its own if and matches
        // nothing in the following chain, so each size logs once and any other value logs nothing.
        if (fontSize == 0) {
            activity.logAction("font_middle");
        }
        if (fontSize == 1) {
            activity.logAction("font_small");
        } else if (fontSize == 2) {
            activity.logAction("font_big");
        } else if (fontSize == 3) {
            activity.logAction("font_ultra_big");
        }
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        // 0..255 scaled to 0..1
        float brightnessValue = ((float) brightness) * 0.003921569F;
        // The scaled value, e.g. 128 giving about 0.502, is compared with the brightness read
        // before setBrightness changes it; an equal value counts as up.
        if (brightnessValue >= BrightnessUtil.getBrightness(activity)) {
            activity.logAction("intensity_up");
        } else {
            activity.logAction("intensity_down");
        }
        BrightnessUtil.setBrightness(activity, brightness);
    }
}
