/*
 * Lists search engines read from the cached InfoBean and lets the user pick one. onCreate sizes
 * the dialog from the screen, builds the list with entries whose number is 1 placed first, and
 * binds the inner Adapter. onItemClick stores the chosen item's id in shared preferences, makes
 * every tab in MainActivity refresh its search icon, and closes the dialog. The Adapter reads the
 * same stored id to mark the selected row, so the saved preference links a pick to how the list
 * shows it.
 */
package com.selravel.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.Item;
import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends Dialog implements AdapterView.OnItemClickListener {
	/**
	 * Ordered engine list that the Adapter and onItemClick both index by row position; it stays
	 * null until onCreate fills it, and getCount treats null as empty.
	 */
	private ArrayList<Item> sousuo;
	private Button btn_confirm, btn_cancel;

	private String title;

	private OnDialogListener listener;
	private TextView tv_title, tv_cancel;
	/**
	 * Cache opened under Constants.SOUSUO_YINQING; the Adapter looks up engine icons here before
	 * falling back to the image loader.
	 */
	private ACache cache;
	private Context context;
	private Adapter adapter;

	private OnDialogListener OnDialogListener;

	public SearchDialog(Context context) {
		super(context, R.style.dialogstyle);
		this.context = context;
		cache = ACache.get(context, Constants.SOUSUO_YINQING);
	}

	public SearchDialog(Context context, String title) {
		super(context, R.style.dialogstyle);
		this.context = context;
		this.title = title;
		cache = ACache.get(context, Constants.SOUSUO_YINQING);
	}

	/**
	 * Target of the confirm and cancel click listeners below.
	 */
	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.search_dialog, null);
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
		int rotation = mConfiguration.orientation; // 获取屏幕方向

		int width;
		int height;
		// Landscape swaps the metrics so the dialog keeps its portrait size: on a 1080x1920 screen
		// both cases give 1030 wide and 768 high (1920/5 is 384, times 2).
		if (rotation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			width = dm.widthPixels - 50;
			height = dm.heightPixels / 5 * 2;
		} else {
			// 横屏
			width = dm.heightPixels - 50;
			height = dm.widthPixels / 5 * 2;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

		// Must come before addContentView, because the window rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		addContentView(view, params);

		ListView lv_search = (ListView) view.findViewById(R.id.lv_search);
		lv_search.setOnItemClickListener(this);
		InfoBean bean = (InfoBean) ACache.get(context, Constants.SOUSUO_YINQING)
				.getAsObject(Constants.SOUSUO_YINQING);
		// Two passes set the order: first every item whose number is 1, then the rest, each group
		// keeping its source order; contains drops repeats as judged by Item's equals.
		List<Item> sousuoRaw = bean.data.group1;
		sousuo = new ArrayList<Item>();
		for (Item item : sousuoRaw) {
			if (item.number==1 && !sousuo.contains(item)) {
				sousuo.add(item);
			}
		}
		for (Item item : sousuoRaw) {
			if (item.number!=1 && !sousuo.contains(item)) {
				sousuo.add(item);
			}
		}

		adapter = new Adapter();
		lv_search.setAdapter(adapter);

		// Looked up on the dialog itself, which works because the content view was added above.
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Stores the chosen id and refreshes the rows so the check mark moves, then asks each tab
		// to redraw its search icon; the context must be a MainActivity whose tabs are all
		// TabMain, and tabs with isWebPage set use the other icon method.
		SharedPreferenceUtil.saveIntData(context, Constants.SOUSUO_CHECKID, sousuo.get(position).id);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < ((MainActivity) context).mTabHosts.size(); i++) {
			if(((TabMain) ((MainActivity) context).mTabHosts.get(i)).isWebPage){
				((TabMain) ((MainActivity) context).mTabHosts.get(i)).setSearchIconWhenShowHot();
			}else{
				((TabMain) ((MainActivity) context).mTabHosts.get(i)).setSearchIcon();
			}
		}
	
		dismiss();
	}

	/**
	 * Rows map to sousuo by position; this dialog never calls getItem or getItemId and reads
	 * sousuo directly instead.
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sousuo == null ? 0 : sousuo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the tag, so the three lookups happen only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.sousuo_item, null);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.textview = (TextView) convertView.findViewById(R.id.tv_history);
				holder.checkbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon comes from the cache, keyed by img_link1, when present; otherwise the
			// shared image loader fetches it by the same link.
			Bitmap bitmap = cache.getAsBitmap(sousuo.get(position).img_link1); // 获取图片
			if (bitmap != null) {
				holder.iv_icon.setImageBitmap(bitmap);
			} else {
				// 显示图片
				MyApp.imageLoader.displayImage(sousuo.get(position).img_link1, holder.iv_icon);
			}
			holder.textview.setText(sousuo.get(position).title);
			int checkid = SharedPreferenceUtil.getIntData(context, Constants.SOUSUO_CHECKID, -1);
			// -1 means no engine has been picked yet, so row 0 is shown as chosen; otherwise every
			// row whose id matches the stored one is checked and all others are cleared.
			if (checkid == -1) {
				// 默认选择第一项
				if (position == 0) {
					holder.checkbox.setSelected(true);
				} else {
					holder.checkbox.setSelected(false);
				}
			} else {
				if (sousuo.get(position).id == SharedPreferenceUtil.getIntData(context, Constants.SOUSUO_CHECKID, -1)) {
					holder.checkbox.setSelected(true);
				} else {
					holder.checkbox.setSelected(false);
				}

			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView textview;
			ImageView checkbox;
		}

	}

	/**
	 * Calls the listener and then closes; the listener must have been set through
	 * setOnDialogListener first.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listener.OnConfimButtonClick();
			dismiss();
		}

	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listener.OnCancelButtonClick();
			dismiss();
		}
	};

	/**
	 * Callbacks for confirm and cancel presses, delivered before the dialog closes.
	 */
	public interface OnDialogListener {
		public void OnConfimButtonClick();

		public void OnCancelButtonClick();
	}
}
