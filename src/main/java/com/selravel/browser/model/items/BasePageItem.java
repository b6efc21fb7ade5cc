package com.selravel.browser.model.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.selravel.browser.MyApp;
import com.selravel.browser.tool.CustomDialog;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.ui.activities.MainActivity;

/**
 * A page of the search overlay's pager (hot words, history). The page's view is built at once,
 * so initData can run before the pager shows it.
 */
public abstract class BasePageItem {

	protected Context context;
	protected LayoutInflater inflater;
	private View page;

	public BasePageItem(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.page = initView();
	}

	public abstract View initView();

	public abstract void initData();

	public View getPage() {
		return page;
	}

	/**
	 * Downloads an app's APK through the current tab, asking first when not on Wi-Fi.
	 */
	public void showAlertDialog(final String link_url, final String pkgname) {
		if (!PostUtil.checkNet(MyApp.getInstance())) {
			Toast.makeText(MyApp.getInstance(), "未连接网络", Toast.LENGTH_SHORT).show();
		} else if (PostUtil.isWifiNetwork(MyApp.getInstance())) {
			((MainActivity) context).mTab.doDownloadStart(link_url, "dalrarel" + pkgname, null, "9", 0L);
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setMessage("当前为非WIFI网络,下载会消耗流量,确定下载?");
			builder.setTitle("温馨提示");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((MainActivity) context).mTab.doDownloadStart(link_url, "dalrarel" + pkgname, null, "9", 0L);
				}
			});
			builder.create().show();
		}
	}
}
