/*
 * Callback pair that reports a view and its position as selected or not selected.
 */
package com.selravel.browser.widget.tctq.view;

import android.view.View;

public interface OnSelectedListener {

	public void OnSelected(View view, int pos);

	public void OnNoSelected(View view, int pos);

}
