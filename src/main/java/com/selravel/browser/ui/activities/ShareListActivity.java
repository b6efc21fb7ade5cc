/*
 * Shows a dialog-sized list of share targets supplied by the caller and sends the page URL and
 * title to the one picked. onCreate reads the "data" list of ResolveInfo and the "url" and "title"
 * extras, fills the list through ShareListAdapter and shrinks the window. A tap sends an explicit
 * ACTION_SEND to the chosen app and closes the list; the cancel text closes it without sharing.
 */
package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.model.adapters.ShareListAdapter;

import java.util.ArrayList;

public class ShareListActivity extends Activity{
	
	/** 分享的数据 */
	private ArrayList<android.content.pm.ResolveInfo> data;
	private String url;
	private String title;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_share_list);
		ListView lv_share = (ListView) findViewById(R.id.lv_share);
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent intent = getIntent();
		data = intent.getParcelableArrayListExtra("data");
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		ShareListAdapter adapter = new ShareListAdapter(getApplicationContext(),data);
		lv_share.setAdapter(adapter);
		lv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes data directly, so the adapter must keep the same order as data.
				ResolveInfo resolveInfo = data.get(position);
				shareData(resolveInfo,url,title);
				finish();	//离开分享界面
			}
		});
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		int ScreenHeight = getResources().getDisplayMetrics().heightPixels;
		int ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// The window takes 70% of the screen height and 90% of its width, truncated: for example,
		// a 1920x1080 screen gives 1344 by 972 px.
		attributes.height = (int) (ScreenHeight*0.7);
		attributes.width = (int) (ScreenWidth *0.9);
		window.setAttributes(attributes);
	}
	
	/**
	 * 分享
	 * @param resolveInfo
	 * @param url
	 * @param title
	 */
	private void shareData(android.content.pm.ResolveInfo resolveInfo,String url,String title){
		// The ComponentName built from the picked ResolveInfo targets that one activity, so no
		// chooser appears; the URL goes as the text and the title as the subject.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		ComponentName comp = new ComponentName(resolveInfo.activityInfo.packageName,
				resolveInfo.activityInfo.name);
		shareIntent.setComponent(comp);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(shareIntent);
	}
}
