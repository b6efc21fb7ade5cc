/*
 * Shows a dialog sized to most of the screen. Its button closes the dialog and fires an
 * ACTION_VIEW intent with the SETTING_DEFAULT_BROWSER extra set to true, and every dismissal, by
 * the button or otherwise, calls setDefault on the ConfigureActivity that opened it.
 */
package com.selravel.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.selravel.browser.R;
import com.selravel.browser.ui.activities.ConfigureActivity;

public class ShezhiMorenDialog extends Dialog{
	private Context context;
	public static String SETTING_DEFAULT_BROWSER="setting_default_browser";

	public ShezhiMorenDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.shezhimoren_dialog, null);
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On a 1080x1920 portrait screen this gives 1030 by 1280.
		int width = dm.widthPixels-50;
		int height = dm.heightPixels*2/3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, height);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		addContentView(view, params);
		view.findViewById(R.id.tv_toSet).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first means setDefault runs before the intent is sent.
				dismiss();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://setting.default"));
				intent.putExtra(SETTING_DEFAULT_BROWSER, true);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		((ConfigureActivity) context).setDefault();
	}
	
}
