/*
 * A launch target that copies a Bundle into its start Intent, then closes itself at once during
 * onCreate.
 */
package com.selravel.browser.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selravel.browser.ui.activities.BaseActivity;

public class PushActivity extends BaseActivity {

	public static void actionPushActivity(Context context, Bundle data) {
		Intent sIntent = new Intent(context, PushActivity.class);
		sIntent.putExtras(data);
		context.startActivity(sIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing right after super.onCreate means only the base class setup runs and no screen
		// of its own stays visible.
		finish();
	}

}
