/*
 * Dispatches clicks from the browser title bar by comparing the clicked view's id with ids looked
 * up by resource name. The right text opens a more-options popup anchored to it, whose item clicks
 * go to the activity's menuItemListener. The back button calls onBackPressed, and the close-all
 * button calls goBack.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.Menu;
import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.core.widget.popup.menu.MoreMenuBuilder;

class BrowserMenuClickListener implements View.OnClickListener {
	
	final BrowserActivity activity;

	BrowserMenuClickListener(BrowserActivity paramBrowserActivity) {
		this.activity = paramBrowserActivity;
	}

	@SuppressWarnings("deprecation")
	public void onClick(View paramView) {
		// Ids are looked up through ResourcesId on every click, so a view that matches none of the
		// three names does nothing.
		int id = paramView.getId();
		if (id == ResourcesId.inst().getId("id", "jrtt_right_text")) {
			try {
				// If creating, inflating or showing the popup throws, the catch below ends the
				// click with no menu shown.
				MoreMenuBuilder localMoreMenuBuilder = MoreMenuBuilder.create(this.activity, this.activity.rightText);
				localMoreMenuBuilder.inflate(ResourcesId.inst().getId("menu", "jrtt_browser_more"));
				localMoreMenuBuilder.setOnMenuItemClickListener(this.activity.menuItemListener);
				Menu localMenu = localMoreMenuBuilder.getMenu();
				// Refresh, copy link and open-in-browser are hidden when listed in hiddenMenuIds.
				// The menu is shown only if an item is still visible.
				BrowserActivity.hideMenuItem(this.activity, localMenu, BrowserActivity.OperationButton.refresh.id);
				BrowserActivity.hideMenuItem(this.activity, localMenu, BrowserActivity.OperationButton.copylink.id);
				BrowserActivity.hideMenuItem(this.activity, localMenu, BrowserActivity.OperationButton.openwithbrowser.id);
				boolean hasVisibleItem = localMenu.hasVisibleItems();
				if (!hasVisibleItem) {
					return;
				}
				localMoreMenuBuilder.show();
				return;
			} catch (Throwable localThrowable) {
			}
		} else if (id == ResourcesId.inst().getId("id", "jrtt_back")) {
			this.activity.onBackPressed();
		} else if (id == ResourcesId.inst().getId("id", "jrtt_close_all_webpage")) {
			this.activity.goBack();
		}
	}
}
