package com.selravel.browser.widget.tctq.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The "no network" dialog, which offers the system's network settings.
 */
public class DialogDemo {

	public static void Internetdialogs(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络未连接").setMessage("请检查网络设置")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
