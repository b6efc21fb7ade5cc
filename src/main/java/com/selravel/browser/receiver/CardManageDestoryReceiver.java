/*
 * A broadcast receiver whose onReceive ignores the intent and does nothing.
 */
package com.selravel.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CardManageDestoryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
