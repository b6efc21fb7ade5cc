package com.ss.android.sdk.article.base.app.holder;

import com.ss.android.sdk.article.base.app.impression.ImpressionHolder;

/**
 * The base of a feed row's view holder: a row that counts as seen (an impression) once bound.
 */
public class BaseViewHolder extends ImpressionHolder {
}
