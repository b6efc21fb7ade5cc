package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selravel.browser.R;

/**
 * Stand-in for the QR-code scanner: the camera scan is not rebuilt. The screen says so; leaving
 * it gives the caller no result (RESULT_CANCELED), as a scan without a code would.
 */
public class QrcodeActivity extends Activity {

	public static void actionQrcodeActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, QrcodeActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qrcode);
		setResult(RESULT_CANCELED);
		findViewById(R.id.iv_back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
