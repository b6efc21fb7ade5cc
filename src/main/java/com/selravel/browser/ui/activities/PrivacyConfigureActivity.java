/*
 * Shows the browser's privacy settings screen. Four rows toggle stored on/off preferences, one row
 * edits how many days of history to keep, and five rows erase cookies, cache, form data, history,
 * or all of these. Each erase asks for confirmation, then shows a shared progress dialog, then
 * builds a small Runnable. That Runnable's thread only posts a message, so the WebView work runs
 * on a main-thread Handler, which also closes the dialog. Because the progressdialog field links
 * these steps, showProgressDialog must run before a clearer is constructed. While the screen
 * exists, every change to the default shared preferences is announced with a broadcast.
 */
package com.selravel.browser.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.tool.SystemBarTintManager;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.dialog.CustomInputDialog;
import com.selravel.browser.utils.SPUtil;
import com.selravel.browser.utils.SharedPreferencesUtil;

public class PrivacyConfigureActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Last history-days value shown in the input dialog, as text; it is reloaded from storage each
	 * time that dialog opens.
	 */
	private String historySize;
	
	private CheckBox cb_save_table_data, cb_save_pwd, cb_allow_cookies, cb_auto_clear_cache;
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly, and
	 * because onDestroy must unregister this same instance.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;
	
	/**
	 * In-memory copies of the four stored switches, loaded in initCheckBox. Each row click flips
	 * one, writes it back and redraws its checkbox, so the field, the stored value and the
	 * checkbox stay equal.
	 */
	private boolean enable_form_data, enable_passwords, enable_cookies, enable_clear_cache_on_exit;

	/**
	 * Holds the most recently shown progress dialog; each clearer's handler dismisses whatever
	 * this points to when its work ends.
	 */
	private AlertDialog progressdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_configure);

		// The translucent status flag exists only from API 19 onward.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.v_blue_bg);
		
		initView();
		
		// Fires for every key of the default preferences, not only the ones this screen writes,
		// and turns each change into one broadcast.
		mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				sendBroadcast(new Intent("com.selravel.browser.perfrence"));
			}
		};
		
		final SharedPreferences preferences = PreferenceManager .getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the listener stops broadcasting once the
		// screen is destroyed.
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
		super.onDestroy();
	}

	private void initView() {
		View title_view = findViewById(R.id.title_view);
		// A stored flag hides or shows the title bar; when the key is absent it defaults to false,
		// which keeps the bar visible.
		boolean isHideTitleBar = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(), "GeneralHideTitleBars", false);
		if (isHideTitleBar) {
			title_view.setVisibility(View.GONE);
		} else {
			title_view.setVisibility(View.VISIBLE);
			TextView tv_left = (TextView) findViewById(R.id.tv_left);
			tv_left.setText(R.string.PreferencesActivity_PrivacyPreferenceTitle);
		}
		
		TextView tv_history_save_days = (TextView) findViewById(R.id.tv_history_save_days);
		TextView tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
		TextView tv_clear_table_data = (TextView) findViewById(R.id.tv_clear_table_data);
		TextView tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
		TextView tv_clear_cookies = (TextView) findViewById(R.id.tv_clear_cookies);
		TextView tv_one_key_clear = (TextView) findViewById(R.id.tv_one_key_clear);

		RelativeLayout rl_save_table_data = (RelativeLayout) findViewById(R.id.rl_save_table_data);
		RelativeLayout rl_save_pwd = (RelativeLayout) findViewById(R.id.rl_save_pwd);
		RelativeLayout rl_allow_cookies = (RelativeLayout) findViewById(R.id.rl_allow_cookies);
		RelativeLayout rl_auto_clear_cache = (RelativeLayout) findViewById(R.id.rl_auto_clear_cache);
		
		cb_auto_clear_cache = (CheckBox) findViewById(R.id.cb_auto_clear_cache);
		cb_save_table_data = (CheckBox) findViewById(R.id.cb_save_table_data);
		cb_save_pwd = (CheckBox) findViewById(R.id.cb_save_pwd);
		cb_allow_cookies = (CheckBox) findViewById(R.id.cb_allow_cookies);
		// Must follow the four findViewById calls above, because it sets those checkboxes
		// directly.
		initCheckBox();
		
		tv_history_save_days.setOnClickListener(this);
		tv_clear_history.setOnClickListener(this);
		tv_clear_table_data.setOnClickListener(this);
		tv_clear_cache.setOnClickListener(this);
		tv_clear_cookies.setOnClickListener(this);
		tv_one_key_clear.setOnClickListener(this);
		// Clicks are taken on the whole row rather than on the checkbox; onClick then sets the
		// checkbox state itself.
		rl_save_table_data.setOnClickListener(this);
		rl_save_pwd.setOnClickListener(this);
		rl_allow_cookies.setOnClickListener(this);
		rl_auto_clear_cache.setOnClickListener(this);
	}

	private void initCheckBox() {
		// Defaults when a key is absent: form data, passwords and cookies on; clear-on-exit off.
		enable_form_data = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(), "BrowserEnableFormData", true);
		enable_passwords = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(), "BrowserEnablePasswords", true);
		enable_cookies = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(), "BrowserEnableCookies", true);
		enable_clear_cache_on_exit = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(), "PrivacyClearCacheOnExit", false);
		
		cb_allow_cookies.setChecked(enable_cookies);
		cb_save_pwd.setChecked(enable_passwords);
		cb_save_table_data.setChecked(enable_form_data);
		cb_auto_clear_cache.setChecked(enable_clear_cache_on_exit);
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// With on, the flag is ORed into the window flags; with off, it is masked out, leaving the
		// other bits unchanged.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// Changes to the LayoutParams take effect only once they are set back on the window.
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_history_save_days:
			SetHistorySizeDialog();
			break;
			
		case R.id.rl_save_table_data:
			// Flip, persist, then redraw. Without the write, the switch would revert the next time
			// the screen opens, because initCheckBox reads only the stored value.
			enable_form_data = enable_form_data ? false : true;
			SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "BrowserEnableFormData", enable_form_data);
			cb_save_table_data.setChecked(enable_form_data);
			break;

		case R.id.rl_save_pwd:
			enable_passwords = enable_passwords ? false : true;
			SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "BrowserEnablePasswords", enable_passwords);
			cb_save_pwd.setChecked(enable_passwords);
			break;
			
		case R.id.rl_allow_cookies:
			enable_cookies = enable_cookies ? false : true;
			SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "BrowserEnableCookies", enable_cookies);
			cb_allow_cookies.setChecked(enable_cookies);
			break;
			
		case R.id.rl_auto_clear_cache:
			enable_clear_cache_on_exit = enable_clear_cache_on_exit ? false : true;
			SharedPreferencesUtil.setSharedPreferences(getApplicationContext(), "PrivacyClearCacheOnExit", enable_clear_cache_on_exit);
			cb_auto_clear_cache.setChecked(enable_clear_cache_on_exit);
			break;
			
		case R.id.tv_clear_history:
			clearHistory();
			break;
			
		case R.id.tv_clear_table_data:
			clearFormData();
			break;
			
		case R.id.tv_clear_cache:
			clearCache();
			break;
			
		case R.id.tv_clear_cookies:
			clearCookies();
			break;
			
		case R.id.tv_one_key_clear:
			clearAll();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 *	设置历史记录的保存天数 
	 */
	private void SetHistorySizeDialog() {
		
		// Pressing OK with empty text saves nothing and shows no toast. Any other text is stored
		// as a string under BrowserHistorySize, with no numeric check here.
		CustomInputDialog inputDialog = new CustomInputDialog(this, new CustomInputDialog.DialogButtonListener() {
			
			@Override
			public void OKClick(String content) {
				if (TextUtils.isEmpty(content)) {
				} else {
					SPUtil.getInstant(getApplicationContext()).save("BrowserHistorySize", content);
					Toast.makeText(getApplicationContext(), R.string.set_success, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void CancelClick(String content) {
				
			}
		});
		inputDialog.setTitle(R.string.PreferencesActivity_HistorySizePreferenceTitle);
		inputDialog.setEditTextLines(1);
		// Stored as a string with default "90". An empty stored string also falls back to "90", so
		// the field never opens blank.
		historySize = (String) SPUtil.getInstant(this).get("BrowserHistorySize", "90");
		if (historySize.equals("")) {
			historySize = "90";
		}
		inputDialog.setEditTextContent(historySize);
		
		final EditText et = inputDialog.getEditText();
		// Keeps the entry free of leading zeros. A lone "0" is erased as soon as it is typed, and
		// afterTextChanged drops one leading zero at a time. For "090" it sets "90"; for "007",
		// setText fires the watcher again, giving "07" and then "7".
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() == 1 && s.toString().equals("0")) {
					et.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() >= 2 && s.toString().subSequence(0, 1).equals("0")) {
					et.setText(s.toString().substring(1));
				}
				// Moves the cursor to the end after every change, including the rewrites above, so
				// typing continues after the last digit.
				et.setSelection(et.getText().toString().length());
			}
		});
		
		inputDialog.show();
	}

	/**
	 * 全部清理，包括Cookies、缓存、表单数据、历史
	 */
	private void clearAll() {
		// Clearing everything runs only after the user confirms; cancel does nothing.
		CustomDeleteDialog clearAllDialog = new CustomDeleteDialog(this, new CustomDeleteDialog.DialogButtonListener() {
			
			@Override
			public void OKClick() {
				doClearAll();
			}
			
			@Override
			public void CancelClick() {
				
			}
		});
		clearAllDialog.setTitle(R.string.Commons_ClearAll);
		clearAllDialog.setMessage(R.string.Commons_ClearAllMessage);
		clearAllDialog.show();
	}

	/**
	 * 执行清理Cookies、缓存、表单数据、历史的操作
	 */
	private void doClearAll() {
		// The progress dialog must exist before AllClearer starts, because its handler dismisses
		// the progressdialog field.
		showProgressDialog(R.string.Commons_PleaseWait, R.string.Commons_ClearAll);
		new AllClearer();
	}

	/**
	 * 清理Cookies
	 */
	private void clearCookies() {
		CustomDeleteDialog clearCookiesDialog = new CustomDeleteDialog(PrivacyConfigureActivity.this, new CustomDeleteDialog.DialogButtonListener() {
			
			@Override
			public void OKClick() {
				doClearCookies();
			}
			
			@Override
			public void CancelClick() {
				
			}
		});
		clearCookiesDialog.setTitle(R.string.Commons_ClearCookies);
		clearCookiesDialog.setMessage(R.string.Commons_NoUndoMessage);
		clearCookiesDialog.show();
	}
	
	private void doClearCookies() {
		AlertDialog.Builder confirmClearAllDialog = new AlertDialog.Builder(this);
		// Same order as the other clearers: show the progress dialog, then construct the clearer,
		// which starts its own thread.
		showProgressDialog(R.string.Commons_PleaseWait, R.string.Commons_ClearingCookies);
		new CookiesClearer();
	}
	
	/**
	 * The constructor starts a thread, but that thread only posts message 0 to a Handler created
	 * alongside this object on the main thread. The cookie removal and the dismiss therefore run
	 * on the main thread, after any UI work already queued there.
	 */
	private class CookiesClearer implements Runnable {
		
		
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Removes every cookie held by the WebView CookieManager before the dialog is
				// closed.
				CookieManager.getInstance().removeAllCookie();
				progressdialog.dismiss();
			}
		};

		public CookiesClearer() {
			new Thread(this).start();
		}

		@Override
		public void run() {

			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 清理缓存
	 */
	private void clearCache() {
		CustomDeleteDialog clearCacheDialog = new CustomDeleteDialog(PrivacyConfigureActivity.this, new CustomDeleteDialog.DialogButtonListener() {
			
			@Override
			public void OKClick() {
				doClearCache();
			}
			
			@Override
			public void CancelClick() {
				
			}
		});
		clearCacheDialog.setTitle(R.string.Commons_ClearCache);
		clearCacheDialog.setMessage(R.string.Commons_NoUndoMessage);
		clearCacheDialog.show();
	}
	
	private void doClearCache() {
		showProgressDialog(R.string.Commons_PleaseWait, R.string.Commons_ClearingCache);
		new CacheClearer();
	}
	
	/**
	 * Same thread-then-Handler pattern as CookiesClearer; all real work happens in handleMessage
	 * on the main thread.
	 */
	private class CacheClearer implements Runnable {

		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only the first tab's WebView is used. The WebView cache is per application, so
				// clearCache(true), which also removes disk files, affects all tabs. An empty tab
				// list makes get(0) throw.
				FrameLayout fl = Controller.getInstance().getmTabHostList().get(0);
				// Only a TabMain gets its cache cleared; any other FrameLayout in the first slot
				// is skipped and only the dialog is closed.
				if (fl instanceof TabMain) {
					((TabMain) fl).webview.clearCache(true);
				}
				progressdialog.dismiss();
			}
		};
		
		public CacheClearer() {
			new Thread(this).start();
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 清理表单数据
	 */
	private void clearFormData() {
		CustomDeleteDialog clearFormDataDialog = new CustomDeleteDialog(PrivacyConfigureActivity.this, new CustomDeleteDialog.DialogButtonListener() {
			
			@Override
			public void OKClick() {
				doClearFormData();
			}
			
			@Override
			public void CancelClick() {
				
			}
		});
		clearFormDataDialog.setTitle(R.string.PreferencesActivity_PrivacyClearFormDataTitle);
		clearFormDataDialog.setMessage(R.string.Commons_NoUndoMessage);
		clearFormDataDialog.show();
	}
	
	private void doClearFormData() {
		showProgressDialog(R.string.Commons_PleaseWait, R.string.Commons_ClearingFormData);
		new FormDataClearer();
	}
	
	/**
	 * Clears saved form entries on each TabMain tab's WebView, again on the main thread through
	 * the handler.
	 */
	private class FormDataClearer implements Runnable {

		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Clear the form data for all the webviews
				for (FrameLayout fl : Controller.getInstance().getmTabHostList()) {
					if (fl instanceof TabMain) {
						((TabMain) fl).webview.clearFormData();
					}
				}
				progressdialog.dismiss();
			}
		};
		
		public FormDataClearer() {
			new Thread(this).start();
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 清理历史
	 */
	private void clearHistory() {
		CustomDeleteDialog clearHistoryDialog = new CustomDeleteDialog(PrivacyConfigureActivity.this, new CustomDeleteDialog.DialogButtonListener() {
			
			@Override
			public void OKClick() {
				doClearHistory();
			}
			
			@Override
			public void CancelClick() {
				
			}
		});
		clearHistoryDialog.setTitle(R.string.Commons_ClearHistory);
		clearHistoryDialog.setMessage(R.string.Commons_NoUndoMessage);
		clearHistoryDialog.show();
	}
	
	private void doClearHistory() {
		showProgressDialog(R.string.Commons_PleaseWait, R.string.Commons_ClearingHistory);
		new HistoryClearer();
	}
	
	/**
	 * Unlike the other clearers, run does real work on the background thread. It deletes stored
	 * history through the content resolver, then posts to the handler, which clears each tab's
	 * back/forward list and closes the dialog.
	 */
	private class HistoryClearer implements Runnable {
	
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Clear the back/forward list for all the webviews
				for (FrameLayout fl : Controller.getInstance().getmTabHostList()) {
					if (fl instanceof TabMain) {
						((TabMain) fl).webview.clearHistory();
					}
				}
				progressdialog.dismiss();
			}
		};
		
		public HistoryClearer() {
			new Thread(this).start();
		}
	
		@Override
		public void run() {
			BookmarksProviderWrapper.clearHistoryAndOrBookmarks(
					PrivacyConfigureActivity.this.getContentResolver(), true,
					false);
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Runs every step inside handleMessage on the main thread, including the content-resolver
	 * delete that HistoryClearer does on its worker thread. The dialog is dismissed only after all
	 * steps finish.
	 */
	private class AllClearer implements Runnable {
		
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Delete all cookies
				CookieManager.getInstance().removeAllCookie();
				
				// Clear the cache
				FrameLayout fl = Controller.getInstance().getmTabHostList().get(0);
				if (fl instanceof TabMain) {
					((TabMain) fl).webview.clearCache(true);
				}

				// Clear the form data and back/forward list for all the webviews
				for (FrameLayout mFl : Controller.getInstance().getmTabHostList()) {
					if (mFl instanceof TabMain) {
						((TabMain) mFl).webview.clearFormData();
						((TabMain) mFl).webview.clearHistory();
					}
				}
				
				// Delete stored history
				BookmarksProviderWrapper.clearHistoryAndOrBookmarks(
						PrivacyConfigureActivity.this.getContentResolver(), true,
						false);

				progressdialog.dismiss();
			}
		};
		
		public AllClearer() {
			new Thread(this).start();
		}
		
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Inflates the dialog_progress layout, fills its title and content views from string
	 * resources, and stores the created dialog in progressdialog before showing it. A second call
	 * replaces that reference, so a handler dismisses only the newest dialog.
	 */
	private void showProgressDialog(int resTitleId, int resMessageId) {
		AlertDialog.Builder progressDialog = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_progress, null);
		progressDialog.setView(view);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		TextView tvContent = (TextView) view.findViewById(R.id.content);
		tvTitle.setText(resTitleId);
		tvContent.setText(resMessageId);
		
		progressdialog = progressDialog.create();
		// Attaches the view again with zero spacing on all four sides, so the custom layout fills
		// the dialog without the builder's default padding.
		progressdialog.setView(view, 0, 0, 0, 0);
		
		progressdialog.show();
	}
	
}
