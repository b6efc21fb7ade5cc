/*
 * Feedback screen with a text box, a cancel view that closes the activity, and a send label whose
 * colour shows whether the box holds text. Tapping send checks connectivity through Internetutils
 * and posts one of three codes to a Handler, which shows the matching toast: 0 when there is no
 * connection, 1 for a non-empty entry after a 500 ms delay, and 2 for an empty entry.
 */
package com.selravel.browser.widget.tctq.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.widget.tctq.tools.Internetutils;

public class YijianActivity extends Activity{
	
	private EditText edit;
	private View canel;
	private TextView send;
	
	/**
	 * Created during activity construction, so it posts to that thread's looper, and the toasts
	 * appear there; any code other than 0, 1 or 2 is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 0:
				Toast.makeText(getApplicationContext(), "无网络连接，请检查网络设置" , Toast.LENGTH_SHORT).show();
				break;
				
			case 1:
				Toast.makeText(getApplicationContext(), "消息发送成功！感谢您的宝贵意见" , Toast.LENGTH_SHORT).show();
				break;
				
			case 2:
				Toast.makeText(getApplicationContext(), "您尚未填写意见和建议" , Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.widget_tctq_activity_yijian);
		
		edit = (EditText) findViewById(R.id.text_yijian);
		canel = findViewById(R.id.canel);
		send = (TextView) findViewById(R.id.send);
		
		
		edit.addTextChangedListener(new TextWatcher(){
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			public void afterTextChanged(Editable s) {
				// Turns blue once the box holds any character, including only spaces, and grey
				// again when it is cleared.
				if(edit.getText().length() != 0){
					send.setTextColor(Color.BLUE);
				}
				else{
					send.setTextColor(Color.GRAY);
				}
				
			}});
		
		canel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YijianActivity.this.finish();
			}
		});
		
		send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Internetutils.isConnect(YijianActivity.this)){
					// Appending an empty string turns the Editable into a String, so only a
					// zero-length entry goes to code 2.
					if(!"".equals(edit.getText()+"")){
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessageDelayed(msg, 500);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				else{
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	
	
	
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
}
