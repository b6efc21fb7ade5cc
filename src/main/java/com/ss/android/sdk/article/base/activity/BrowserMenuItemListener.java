/*
 * Handles item clicks in the browser's more-options popup by acting on the URL the activity's
 * WebView holds: open it externally, copy it, or reload the page.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.MenuItem;
import android.webkit.WebView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.core.widget.popup.menu.MoreMenuBuilder;

class BrowserMenuItemListener implements MoreMenuBuilder.MenuItemClickListener {

	final BrowserActivity activity;

	BrowserMenuItemListener(BrowserActivity paramBrowserActivity) {
		activity = paramBrowserActivity;
	}

	public boolean onMenuItemClick(MenuItem paramMenuItem) {
		WebView localWebView = activity.getWebView();
		// With no WebView nothing happens, yet the click is still reported as handled.
		if (localWebView != null) {
			int i = paramMenuItem.getItemId();
			// The URL is read once, before matching, and may be null if nothing has loaded yet.
			String str = localWebView.getUrl();
			int j = ResourcesId.inst().getId("id", "jrtt_openwithbrowser");
			if (i == j) {
				activity.openExternalUrl(str);
			} else {
				j = ResourcesId.inst().getId("id", "jrtt_copylink");
				if (i == j) {
					activity.copyLink(str);
				} else {
					j = ResourcesId.inst().getId("id", "jrtt_refresh");
					if (i == j) {
						activity.refreshPage();
					}
				}
			}
		}

		return true;
	}
}
