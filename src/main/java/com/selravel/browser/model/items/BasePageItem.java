package com.selravel.browser.model.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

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
		((MainActivity) context).mTab.showAlertDialog(link_url, "dalrarel" + pkgname, null, "9", 0L);
	}
}
