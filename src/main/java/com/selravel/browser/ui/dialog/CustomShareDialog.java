/*
 * Shows a full-width dialog at the bottom of the screen with a grid of share targets built from a
 * list of ResolveInfo entries. The grid holds at most eight cells: up to seven apps with their
 * label and icon, and, in the eighth cell, a "more" entry. Tapping an app sends the URL and title
 * to that exact activity as plain text; tapping "more" opens ShareListActivity with the whole
 * list. Either way the dialog then dismisses itself.
 */
package com.selravel.browser.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.ui.activities.ShareListActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomShareDialog extends Dialog {
	private Context mContext;
	private GridView gv_share;
	private View mMainView;
	private List<ResolveInfo> data; 
	private String title;
	private String url;
	private String TAG = "CustomShareDialog";

	
	/**
	 * 创建一个自定义分享窗口
	 * @param context
	 * @param data 应用列表
	 * @param url 分享的url地址
	 * @param title 分享的标题
	 */
	public CustomShareDialog(Context context, List<ResolveInfo> data, String url, String title) {
		super(context, R.style.MCustomDialog);
		this.mContext = context;
		this.data = data;
		this.url = url;
		this.title = title;

		mMainView = View.inflate(mContext, R.layout.dialog_share_view, null);
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager wm = ((Activity) mContext).getWindowManager();

		Window dialogWindow = this.getWindow();
		// Zero decor padding, with width set to the display width and gravity set to bottom, makes
		// the dialog span the full screen width at the bottom edge.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		setContentView(mMainView); // 设置指定到的View
		lp.width = d.getWidth(); // 宽度设置一样
		lp.gravity = Gravity.BOTTOM;
		lp.horizontalMargin = 0;
		lp.verticalMargin = 0;
		dialogWindow.setAttributes(lp);
		// Applies the enter and exit animations from the share dialog style.
		dialogWindow.setWindowAnimations(R.style.share_dialog_style); 

		initView();
	}

	private void initView() {
		gv_share = (GridView) mMainView.findViewById(R.id.gv_share);
		GridViewAdapter adapter = new GridViewAdapter(mContext, data);
		gv_share.setAdapter(adapter);
		gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cell 7 is the "more" entry, so it opens the full list instead of sharing with
				// data[7].
				if(position != 7){
					ResolveInfo resolveInfo = data.get(position);
					shareData(resolveInfo, url, title);
				}else{
					//startActivity
					Intent intent = new Intent(mContext,ShareListActivity.class);
					// The whole list is passed, not only the seven shown, under the keys "data",
					// "url" and "title"; the cast requires the list to be an ArrayList at runtime.
					intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) data);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					mContext.startActivity(intent);
				}
				dismiss();
			}
		});
	}
 
	
	/**
	 * 分享链接
	 * @param resolveInfo
	 * @param url
	 * @param title
	 */
	private void shareData(ResolveInfo resolveInfo, String url, String title) {
		// An explicit component built from the entry's package and activity name sends the intent
		// straight to that app without a chooser.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
		shareIntent.setType("text/plain");		
		// The URL goes in as the text and the title as the subject; FLAG_ACTIVITY_NEW_TASK lets
		// the intent start from this context.
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(shareIntent);
	}

  
	
	
	 public class GridViewAdapter extends BaseAdapter{
		private List<ResolveInfo> data; 
		private Context context;
		private PackageManager packageManager;
		ViewHolder viewHolder;
		
		public GridViewAdapter(Context context,List<ResolveInfo> data) {
			this.data = data;
			this.context = context;
			packageManager = context.getPackageManager();
		}
		
		@Override
		public int getCount() {
			if(data == null){
				return 0;
			}else{
				Log.i(TAG, "shareIntent size:"+data.size());
				// Caps the grid at eight cells: 12 apps give 7 app cells plus "more", 5 apps give
				// five cells and no "more" cell, and exactly 8 apps show 7 of them plus "more".
				return data.size() < 8 ? data.size() : 8; 
			}
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_share_item, null);		
				viewHolder = new ViewHolder();
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);				
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			 
			// Positions 0 to 6 load the label and icon through the PackageManager, and position 7
			// always shows the "more" icon and text, overwriting whatever the recycled view held.
			if(position < 7){
				ResolveInfo resolveInfo = data.get(position);
				CharSequence applicationName = resolveInfo.loadLabel(packageManager);
				Drawable iconRes = resolveInfo.loadIcon(packageManager);
				viewHolder.iv.setImageDrawable(iconRes);
				viewHolder.tv.setText(applicationName);
			 
			}else if(position == 7){
				viewHolder.iv.setImageResource(R.drawable.iv_more_share);
				viewHolder.tv.setText(context.getString(R.string.more_share));
			}
 
			return convertView;
		}
		 
		public class ViewHolder{
			public ImageView iv;
			public TextView tv;
		}
	}

}
