/*
 * Shows a dialog whose three radio buttons save the current page's title and URL in one of three
 * ways: as an ordinary bookmark through BookmarksProviderWrapper, as a grid entry in
 * GridViewListDB that is then announced by a broadcast, or as a home-screen shortcut that reopens
 * the URL in MainActivity. The constructor inflates the layout, sizes the window and wires the
 * radio buttons. setIcon may supply a page bitmap, which all three save paths read. A click first
 * validates the title and URL in checkBookmark, then runs the chosen save and dismisses the
 * dialog. A repeated URL is refused with a toast, while a repeated title only triggers a
 * CustomDeleteDialog asking for confirmation.
 */
package com.selravel.browser.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.db.GridViewListDB;
import com.selravel.browser.entity.HotWebInfo;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.providers.BookmarksProviderWrapper;

public class CustomAddBookmarkDialog extends Dialog implements
		View.OnClickListener {
	/**
	 * Action of the broadcast sent after a grid entry is stored; the receiver gets the icon under
	 * "bitmap" and the HotWebInfo under "bookmark".
	 */
	public static String addBookMarkAction = "com.selravel.broweser.AddGridViewBookmarkAction";
	private Context mContext;
	/**
	 * Not changed anywhere in this class, so the provider calls below receive -1 unless other code
	 * in the package assigns it first.
	 */
	int mRowId = -1;
	private FrameLayout content_layout;
	private ImageView mIcon;
	private TextView content;
	private TextView titleView;
	private View mMainView;

	private RadioButton rb_normal_bookmark, rb_often_use_bookmark,
			rb_desktop_bookmark;

	private String web_title;
	private String web_url;

	/**
	 * Optional page icon. When it is null, setAsBookmark skips the favicon update, addShortcut
	 * falls back to the app icon and the grid entry is stored without an image.
	 */
	private Bitmap icon;

	/**
	 * Only read at save time, so it must be set before the user taps a radio button.
	 */
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	/**
	 * The context must be an Activity, because it is cast to one to reach the window manager;
	 * title and URL are stored as given and only checked on click.
	 */
	public CustomAddBookmarkDialog(Context context, String title, String web_url) {
		super(context, R.style.MCustomDialog);
		mContext = context;
		mMainView = View.inflate(mContext, R.layout.add_book_mark_dialog, null);
		this.web_title = title;
		this.web_url = web_url;

		ViewGroup.LayoutParams slparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(mMainView, slparams);
		// 为了自定义对话框的大小，使其可选
		WindowManager m = ((Activity) mContext).getWindowManager();
		Window dialogWindow = getWindow();
		// 获得窗口句柄
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		Configuration mConfiguration = context.getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// Width is 90% of the screen's shorter side in both orientations: a 1080x1920 portrait
		// screen gives 972, and the same screen in landscape (height 1080) also gives 972. For any
		// other orientation value the theme's width is kept.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			p.width = (int) (d.getHeight() * 0.9); // 宽度设置为屏幕高度的0.9
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕宽度的0.9
		}
		// The edited attributes take effect only once they are written back to the window.
		dialogWindow.setAttributes(p);
		initView(mMainView);
	}

	/**
	 * The lookups go through the dialog's own findViewById, which finds nothing until
	 * setContentView has run, so this call must stay after it.
	 */
	private void initView(View view) {
		titleView = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		rb_normal_bookmark = (RadioButton) findViewById(R.id.rb_normal_bookmark);
		rb_often_use_bookmark = (RadioButton) findViewById(R.id.rb_often_use_bookmark);
		rb_desktop_bookmark = (RadioButton) findViewById(R.id.rb_desktop_bookmark);
		rb_desktop_bookmark.setOnClickListener(this);
		rb_often_use_bookmark.setOnClickListener(this);
		rb_normal_bookmark.setOnClickListener(this);
	}

	/**
	 * These setters depend on initView having filled titleView and content, and they return the
	 * dialog so calls can be chained.
	 */
	public CustomAddBookmarkDialog setTitleMsg(String msg) {
		titleView.setText(msg);
		return this;
	}

	public CustomAddBookmarkDialog setTitleMsg(int resId) {
		titleView.setText(mContext.getResources().getString(resId));
		return this;
	}

	public CustomAddBookmarkDialog setMessage(String msg) {
		content.setText(msg);
		return this;
	}

	public CustomAddBookmarkDialog setMessage(int resId) {
		content.setText(mContext.getResources().getString(resId));
		return this;
	}

	@Override
	public void onClick(View v) {
		// Validation happens before the switch, so an empty title or URL shows a toast and closes
		// the dialog without saving anything.
		if (!checkBookmark(web_title, web_url)) {
			dismiss();
			return;
		}
		switch (v.getId()) {
		case R.id.rb_normal_bookmark:
			saveNormalBookmark();
			break;
		case R.id.rb_often_use_bookmark:
			saveMainPageBookmark();
			break;
		case R.id.rb_desktop_bookmark:
			addShortcut();
			break;
		default:
			break;
		}
		// Dismissal does not wait for a save path's confirmation dialog; that dialog is a separate
		// window and stays on screen.
		dismiss();
	}

	private void saveMainPageBookmark() {
		StatisticsUtil.addACTION_ShouCang_to_first_screen();

		final GridViewListDB mGridViewListDB = new GridViewListDB(mContext);
		// The URL check comes first: a known URL is rejected outright even if the title is new,
		// while a new URL with a known title only asks for confirmation.
		if (mGridViewListDB.checkDBUrlisExist(web_url)) {
			Toast.makeText(mContext, R.string.BookmarksListActivity_RepeatAdd,
					Toast.LENGTH_SHORT).show();
		} else if (mGridViewListDB.checkDbTitleisExist(web_title)) {
			// OK saves with the same database helper; Cancel leaves everything unchanged.
			CustomDeleteDialog dialog = new CustomDeleteDialog(mContext,
					new CustomDeleteDialog.DialogButtonListener() {
						@Override
						public void OKClick() {
							saveOftenUseBookmark(web_title, web_url,
									mGridViewListDB);
						}

						@Override
						public void CancelClick() {
						}
					});
			dialog.setTitle(R.string.lk_hint);
			dialog.setMessage(R.string.bookmark_exist);
			dialog.show();

		} else {
			saveOftenUseBookmark(web_title, web_url, mGridViewListDB);
		}
	}

	/**
	 * Stores the entry, broadcasts it, logs it and shows a toast. The id is one past the
	 * database's last id, so if getLastID returns 7 the entry gets 8.
	 */
	private void saveOftenUseBookmark(String title, String url,GridViewListDB mGridViewListDB) {
		HotWebInfo info = new HotWebInfo();
		info.isdelete = false;
		info.title = title;
		info.url = url;
		info.isnotweb = true;
		info.id = mGridViewListDB.getLastID()+1;
		info.type = 2;
		info.bitmap = icon;
		mGridViewListDB.addWebInfo(info, false, true);

		// The bitmap goes in its own extra and is cleared from info before info is attached, so
		// the "bookmark" extra carries no image; the database was already written with the bitmap.
		Intent intent = new Intent(addBookMarkAction);
		intent.putExtra("bitmap", info.bitmap);
		info.bitmap = null;
		intent.putExtra("bookmark", info);
		mContext.sendBroadcast(intent);

		StatisticsUtil.addGridNav(info.title, info.url);
		Toast.makeText(mContext, R.string.save_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Follows the same rule as saveMainPageBookmark (URL repeat refused, title repeat confirmed),
	 * but the checks run through the content resolver with mRowId and an empty string.
	 */
	private void saveNormalBookmark() {
		StatisticsUtil.addACTION_ShouCangto_shoucangjia();

		if (BookmarksProviderWrapper.checkBookmarkIsExist(
				mContext.getContentResolver(), web_url, mRowId, ""))
			Toast.makeText(mContext, R.string.BookmarksListActivity_RepeatAdd,
					Toast.LENGTH_SHORT).show();
		else {
			if (BookmarksProviderWrapper.checkBookmarkIsExistByName(
					mContext.getContentResolver(), web_title, mRowId, "")) {
				CustomDeleteDialog dialog = new CustomDeleteDialog(mContext, new CustomDeleteDialog.DialogButtonListener() {
					@Override
					public void OKClick() {
						setAsBookmark(web_title, web_url);
					}
					@Override
					public void CancelClick() {
					}
				});
				dialog.setTitle(R.string.lk_hint);
				dialog.setMessage(R.string.bookmark_exist);
				dialog.show();
			} else {
				setAsBookmark(web_title, web_url);
			}
		}
	}

	/**
	 * The bookmark is written first and the favicon second; updateFavicon needs the context cast
	 * to Activity.
	 */
	private void setAsBookmark(String title, String url) {
		BookmarksProviderWrapper.setAsBookmark(mContext.getContentResolver(),
				mRowId, title, url, true, "");
		if (icon != null) {
			BookmarksProviderWrapper.updateFavicon((Activity) mContext, url,
					null, icon);
		}
		Toast.makeText(mContext, R.string.save_bookmark_success,
				Toast.LENGTH_SHORT).show();
	}

	private void addShortcut() {
		StatisticsUtil.addACTION_ShouCang_to_desktop();

		// A standard launcher broadcast for installing a home-screen shortcut; the name is the
		// page title.
		String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		Intent intentAddShortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, web_title);
		if (icon != null) {
			intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else {
			intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(mContext,
							R.drawable.icon));
		}
		// Intent the shortcut fires when tapped: VIEW on the page URL, aimed explicitly at
		// MainActivity in this package, with CLEAR_TOP so an existing instance is brought forward
		// instead of stacking another.
		Intent intent1 = new Intent();
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent1.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(web_url);
		intent1.setData(content_url);
		intent1.setClassName(mContext.getPackageName(),
				"com.selravel.browser.ui.activities.MainActivity");
		intentAddShortcut.putExtra("duplicate", false); // 是否允许重复创建
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1); // 设置点击快捷方式要启动的Action
		mContext.sendBroadcast(intentAddShortcut);
		// The success toast appears right after the broadcast; it does not wait for any result
		// from the launcher.
		Context applicationContext = mContext.getApplicationContext();
		Toast.makeText(applicationContext, R.string.save_success, Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * TextUtils.isEmpty treats null and "" alike. The name is checked before the URL, so only one
	 * toast appears even when both are empty.
	 */
	private boolean checkBookmark(String name, String url) {
		boolean flag = true;

		if (TextUtils.isEmpty(name)) {
			Context applicationContext = mContext.getApplicationContext();
			Toast.makeText(applicationContext, R.string.enter_bookmark_name,
					Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (TextUtils.isEmpty(url)) {
			Context applicationContext = mContext.getApplicationContext();
			Toast.makeText(applicationContext, R.string.enter_bookmark_url,
					Toast.LENGTH_SHORT).show();
			flag = false;
		}

		return flag;
	}
}
