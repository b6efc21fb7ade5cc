/*
 * Shows the app entries stored in PreLoad as a grid over the device wallpaper, loading them off
 * the main thread. onCreate starts a worker thread that fills list and signals mHandler, which
 * swaps the progress bar for the grid once there is at least one entry. Touches outside the
 * content panel close the activity. Grid taps either run the PreAppView progress action or launch
 * an installed package, keeping the isMiaoWanVisible flag in step with the stored record.
 */
package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selravel.browser.R;
import com.selravel.browser.db.PreLoad;
import com.selravel.browser.utils.PackageUtil;
import com.selravel.browser.utils.PackageUtil.AppSnippet;
import com.selravel.browser.view.PreAppView;

import java.util.ArrayList;

public class PreloadAppActivity extends Activity {

	private RelativeLayout relative;
	private RelativeLayout layout;
	private GridView grid;
	private ProgressBar progressbar;

	private PreloadAppAdapter mAdapter;

	private ArrayList<AppSnippet> list = new ArrayList<AppSnippet>();

	/**
	 * This is created on the main thread when the activity is constructed, so handleMessage runs
	 * there and may touch views. A null or empty list leaves the progress bar showing and the grid
	 * hidden.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (list != null && list.size() > 0) {
					mAdapter = new PreloadAppAdapter();
					grid.setAdapter(mAdapter);
					grid.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_preloadappactivity);
		Drawable wallDraw = WallpaperManager.getInstance(getApplicationContext()).getDrawable();

		relative = (RelativeLayout) findViewById(R.id.relative);
		layout = (RelativeLayout) findViewById(R.id.content);
		grid = (GridView) findViewById(R.id.grid);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		relative.setBackgroundDrawable(wallDraw);

		// The query runs on a worker thread, and list is only read for display after message 0
		// arrives.
		new Thread() {
			public void run() {
				list = PreLoad.queryAll();
				mHandler.sendEmptyMessage(0);
			}
		}.start();

		relative.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, whether or not the activity
				// finishes.
				if (!isTouchInView(event, layout)) {
					finish();
				}
				return false;
			}
		});

		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppSnippet appSnippet = list.get(position);
				// When the flag is set, it is cleared and written back through PreLoad.update.
				// Later taps and getView then treat the entry as used.
				if (appSnippet.isMiaoWanVisible) {
					((PreAppView) view).startMiaoZhuangProgress(appSnippet);
					appSnippet.isMiaoWanVisible = false; // 点击后表示已使用了该功能
					PreLoad.update(appSnippet);
				} else {
					if (PackageUtil.isInstalledApk(appSnippet.packageName)) {
						PackageUtil.startApp(appSnippet.packageName);
					} else {
						((PreAppView) view).startMiaoZhuangProgress(appSnippet);
					}
				}
			}
		});

	}

	/**
	 * 判断点击的位置是否在控件
	 */
	public boolean isTouchInView(MotionEvent ev, View view) {
		// Compares raw screen coordinates with the view's on-screen origin, counting the edges as
		// inside: a 300x400 view at (100,200) accepts x from 100 to 400 and y from 200 to 600.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = ev.getRawX();
		float y = ev.getRawY();
		if (x >= location[0] && x <= location[0] + view.getWidth() && y >= location[1] && y <= location[1] + view.getHeight()) {
			return true;
		} else {
			return false;
		}
	}

	private class PreloadAppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * getItem and getItemId return fixed values; the click listener indexes list directly by
		 * position instead.
		 */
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
			// Each call builds a new PreAppView, and the hidden state is applied before setData
			// receives the entry.
			PreAppView appView = new PreAppView(PreloadAppActivity.this);
			AppSnippet appSnippet = list.get(position);
			if (!appSnippet.isMiaoWanVisible) {
				appView.setMiaoWanVisible(false);
			}
			appView.setData(appSnippet);
			return appView;
		}
	}

}
