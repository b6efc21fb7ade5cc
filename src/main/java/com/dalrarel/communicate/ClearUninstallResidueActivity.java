package com.dalrarel.communicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog-style screen that offers to delete files left after an uninstall and shows their total
 * size. The layout, view ids, strings and drawables are looked up by name at runtime.
 */
public class ClearUninstallResidueActivity extends Activity {

	private boolean mNeverShow = false;
	private TextView tvMessage;

	private ArrayList<String> paths;

	public static void actionClearUninstallResidueActivity(Context context, String appTitle, ArrayList<String> paths) {
		Intent intent = new Intent(context, ClearUninstallResidueActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("paths", paths);
		intent.putExtra("appTitle", appTitle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.getDecorView().setBackgroundColor(Color.parseColor("#880b0b0b"));
		int layoutResId = getResources().getIdentifier("communicate_layout_activity_clear", "layout", getPackageName());
		setContentView(layoutResId);

		paths = getIntent().getStringArrayListExtra("paths");

		// The screen returns before any listener is attached, so the click handlers never see a
		// null or empty paths list.
		if (paths == null || paths.size() == 0) {
			finish();
			return;
		}

		String appTitle = getIntent().getStringExtra("appTitle");

		// Paths that no longer exist add nothing. For example, files of 300,000 and 700,000 bytes
		// give 1,000,000 bytes, which is formatted for display.
		long size = 0;

		for (String path : paths) {
			File file = new File(path);
			if (file != null && file.exists()) {
				size += CommunicateUtil.getFileSize(file);
			}
		}

		int alertTitleId = getResources().getIdentifier("alertTitle", "id", getPackageName());
		TextView tvTitle = (TextView) findViewById(alertTitleId);
		tvTitle.setText(getString(getResources().getIdentifier("communicate_clear_uninstall_residue_title", "string", getPackageName())));

		int tvMessageId = getResources().getIdentifier("message", "id", getPackageName());
		tvMessage = (TextView) findViewById(tvMessageId);
		tvMessage.setText(getString(getResources().getIdentifier("communicate_clear_uninstall_residue_message_1", "string", getPackageName()),
				Formatter.formatFileSize(this, size)));
		// When a title is present, message_2 replaces message_1 and takes the title first, then
		// the size.
		if (!TextUtils.isEmpty(appTitle)) {
			tvMessage.setText(getString(getResources().getIdentifier("communicate_clear_uninstall_residue_message_2", "string", getPackageName()),
					appTitle, Formatter.formatFileSize(this, size)));
		}

		int okId = getResources().getIdentifier("btn_ok", "id", getPackageName());
		int cancelId = getResources().getIdentifier("btn_cancel", "id", getPackageName());
		Button btnOk = (Button) findViewById(okId);
		Button btnCancel = (Button) findViewById(cancelId);
		btnOk.setText(getString(getResources().getIdentifier("communicate_btn_clear", "string", getPackageName())));
		btnCancel.setText(getString(getResources().getIdentifier("communicate_btn_cancel", "string", getPackageName())));

		int checkboxId = getResources().getIdentifier("ll_checkbox", "id", getPackageName());
		final View layoutCheckbox = findViewById(checkboxId);
		layoutCheckbox.setVisibility(View.VISIBLE);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The "a" preference is written on every confirm, so leaving the box unchecked
				// resets an earlier "never show" choice.
				if (mNeverShow) {
					SPUtil.put(ClearUninstallResidueActivity.this, "a", true);
				} else {
					SPUtil.put(ClearUninstallResidueActivity.this, "a", false);
				}
				Intent intent = new Intent("com.dalrarel.communicate.ACTION_PREF_CHANGE_UNINSTALL");
				intent.putExtra("neverShow", mNeverShow);
				sendBroadcast(intent);

				// This deletes the current list, which onNewIntent may have replaced since the
				// screen opened.
				for (String path : paths) {
					CommunicateUtil.deleteFile(path);
				}
				finish();
			}
		});

		// Cancel writes no preference, sends no broadcast and deletes nothing.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layoutCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checkboxResId = getResources().getIdentifier("iv_checkbox", "id", getPackageName());
				ImageView ivCheckbox = (ImageView) findViewById(checkboxResId);

				// The flag flips before the icon is chosen, so the icon always matches the value
				// stored on confirm.
				mNeverShow = !mNeverShow;
				if (mNeverShow) {
					int resId = getResources().getIdentifier("communicate_ic_check_select", "drawable", getPackageName());
					ivCheckbox.setImageResource(resId);
				} else {
					int resId = getResources().getIdentifier("communicate_ic_check_unselect", "drawable", getPackageName());
					ivCheckbox.setImageResource(resId);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The new list replaces the old one for the next confirm. The message is rebuilt with the
		// same rules as onCreate.
		paths = intent.getStringArrayListExtra("paths");

		if (paths == null || paths.size() == 0) {
			finish();
			return;
		}

		String appTitle = intent.getStringExtra("appTitle");

		long size = 0;

		for (String path : paths) {
			File file = new File(path);
			if (file != null && file.exists()) {
				size += CommunicateUtil.getFileSize(file);
			}
		}

		tvMessage.setText(getString(getResources().getIdentifier("communicate_clear_uninstall_residue_message_1", "string", getPackageName()),
				Formatter.formatFileSize(this, size)));
		if (!TextUtils.isEmpty(appTitle)) {
			tvMessage.setText(getString(getResources().getIdentifier("communicate_clear_uninstall_residue_message_2", "string", getPackageName()),
					appTitle, Formatter.formatFileSize(this, size)));
		}
	}
}
