package com.dalrarel.communicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Dialog-style screen that offers to delete the given rubbish files. The layout, view ids, strings
 * and drawables are looked up by name at runtime.
 */
public class ClearRubbishActivity extends Activity {

	private boolean mNeverShow = false;
	private TextView tvMessage;

	private ArrayList<String> paths;

	public static void actionClearRubbishActivity(Context context, ArrayList<String> paths) {
		Intent intent = new Intent(context, ClearRubbishActivity.class);
		// Only NEW_TASK is set here, unlike the two residue screens, which also add CLEAR_TOP.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("paths", paths);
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

		if (paths == null || paths.size() == 0) {
			finish();
			return;
		}

		int alertTitleId = getResources().getIdentifier("alertTitle", "id", getPackageName());
		TextView tvTitle = (TextView) findViewById(alertTitleId);
		tvTitle.setText(getString(getResources().getIdentifier("communicate_clear_rubbish_title", "string", getPackageName())));

		int tvMessageId = getResources().getIdentifier("message", "id", getPackageName());
		tvMessage = (TextView) findViewById(tvMessageId);
		// This message shows no size and no title, so onNewIntent has nothing to refresh.
		tvMessage.setText(getString(getResources().getIdentifier("communicate_clear_rubbish_message", "string", getPackageName())));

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

				if (mNeverShow) {
					// The "c" preference is written on every confirm, so an unchecked box clears
					// an earlier "never show" choice.
					SPUtil.put(ClearRubbishActivity.this, "c", true);
				} else {
					SPUtil.put(ClearRubbishActivity.this, "c", false);
				}
				Intent intent = new Intent("com.dalrarel.communicate.ACTION_PREF_CHANGE_RUBBISH");
				intent.putExtra("neverShow", mNeverShow);
				sendBroadcast(intent);

				for (String path : paths) {
					CommunicateUtil.deleteFile(path);
				}

				// This is sent only on confirm and after the deletions. Cancel finishes without
				// it.
				sendBroadcast(new Intent("com.dalrarel.communicate.ACTION_GOON_DOWNLOAD"));
				finish();
			}
		});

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

		// Only the list is swapped. An empty or missing list closes the screen.
		paths = intent.getStringArrayListExtra("paths");

		if (paths == null || paths.size() == 0) {
			finish();
		}
	}
}
