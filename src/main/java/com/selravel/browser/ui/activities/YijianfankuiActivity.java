package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selravel.browser.R;

/**
 * Feedback: the text the user writes is handed to an app of their choice to send.
 */
public class YijianfankuiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijianfankui_layout);
		final EditText content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.iv_back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(YijianfankuiActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
				send.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(send, "意见反馈"));
				finish();
			}
		});
	}
}
