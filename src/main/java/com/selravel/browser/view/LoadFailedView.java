/*
 * Shows a failure message and image from an inflated layout. Tapping its container opens the
 * system Wi-Fi settings by default, and callers can swap that tap action or change the image and
 * message.
 */
package com.selravel.browser.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravel.browser.R;

/**
 * 重新加载页面显示
 */

public class LoadFailedView extends LinearLayout{

	private TextView tv_failed_msg;
	private ImageView iv_failed_image;
	private LinearLayout lay_container;
	private Context mContext;
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			// NEW_TASK lets startActivity work when mContext is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mContext.startActivity(intent);
		}
	};
	public LoadFailedView(Context context) {
		// Passing null attributes routes through the two-argument constructor, which inflates and
		// wires the layout.
		this(context, null);
	}

	public LoadFailedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		View view = inflate(context,R.layout.lock_view_load_failed,this);
		init();
		setListener();
	}

	public LoadFailedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View view = inflate(context,R.layout.lock_view_load_failed,this);
		init();
		setListener();
	}
	
	private void init(){
		tv_failed_msg = (TextView) findViewById(R.id.tv_failed_msg);
		iv_failed_image = (ImageView) findViewById(R.id.iv_failed_image);
		lay_container = (LinearLayout)findViewById(R.id.lay_container);
	}
	
	private void setListener(){
		lay_container.setOnClickListener(clickListener);
	}
	
	public void setFailedImage(int resId){
		// Non-positive ids are ignored, so the current image stays.
		if(resId > 0){
			iv_failed_image.setImageResource(resId);
		}
	}
	
	public void setFailedImageBitmap(Bitmap bitmap){
		if(bitmap != null){
			iv_failed_image.setImageBitmap(bitmap);
		}
	}
	
	public void setFailedMsg(CharSequence msg){
		tv_failed_msg.setText(msg);
	}
	
	public void setFailedMsg(int resId){
		tv_failed_msg.setText(resId);
	}
	

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
		if(lay_container != null){
			lay_container.setOnClickListener(l);
		}
	}
}
