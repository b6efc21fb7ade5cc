/*
 * Quintic ease-out curve (t-1)^5+1: it rises fast and then flattens, so 0.5 maps to 0.96875.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.animation.Interpolator;

final class EaseOutInterpolator implements Interpolator {
  @Override
  public float getInterpolation(float input) {
    return ((input -= 1.0f) * input * input * input * input + 1.0f);
  }
}
