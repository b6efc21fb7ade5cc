package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.utils.Util;

/**
 * "About": the browser's name and version.
 */
public class AboutBrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_browser_activity);
		((TextView) findViewById(R.id.AboutActivity_VersionText)).setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + Util.getAppVersion());
		findViewById(R.id.iv_back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
