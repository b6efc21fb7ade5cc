/*
 * Privacy settings screen that loads the privacy preference XML and hooks five entries (history,
 * form data, cache, cookies, all) to confirmation dialogs. Confirming dismisses the confirmation,
 * calls a matching doClear method that shows a progress dialog and builds a clearer object, and
 * then shows a toast. Each clearer starts a thread whose only job is to send an empty message to a
 * Handler made on the UI thread, so the real clearing runs on the main thread, and the handler
 * then dismisses the progress dialog. The fields dialog and progressdialog are shared by all flows
 * and hold the most recently created dialog of each kind.
 */
package com.selravel.browser.ui.activities.preferences;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.providers.BookmarksProviderWrapper;

public class PrivacyPreferencesActivity extends BasePreferenceActivity {


	private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;
	/**
	 * Confirmation dialog on screen; each clearX method overwrites it, and its ensure and cancel
	 * listeners read the field at click time, so they rely on only one confirmation being open at
	 * once.
	 */
	private AlertDialog dialog;
	/**
	 * Progress dialog of the running clear; each doClearX sets it before building its clearer, and
	 * that clearer's handler dismisses it once the work is done.
	 */
	private AlertDialog progressdialog;

	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_privacy);
    	// Styles the preference list: cache hint color from a color resource, whole-list
    	// background, no padding, divider height from a dimension and a custom selector.
    	getListView().setCacheColorHint(getResources().getColor(R.color.none));
    	getListView().setBackgroundResource(R.drawable.bg_list_item_whole);
    	getListView().setPadding(0, 0, 0, 0);
    	getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.line));
    	getListView().setSelector(R.drawable.buttons_bottom);
    	// Zeroes the list's margins; the cast assumes the list sits in a LinearLayout, and any
    	// failure, such as a ClassCastException or null params, is swallowed so the screen still
    	// opens.
    	try {
			 LinearLayout.LayoutParams sLayoutParams = (LinearLayout.LayoutParams)getListView().getLayoutParams();
			 getResources().getDimensionPixelOffset(R.dimen.view_default_margin);
			 getResources().getDimensionPixelOffset(R.dimen.window_padding_top);
			 int margin = 0;
			 int topMargin = 0;
			 sLayoutParams.setMargins(margin, topMargin, margin, topMargin);
		} catch (Exception e) {

		}
        // Each key must exist in pref_privacy, because findPreference returns null for an unknown
        // key and the next call would then throw; returning true from the listener marks the click
        // as handled.
        Preference clearHistoryPref = findPreference("PrivacyClearHistory");
        clearHistoryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		clearHistory();
				return true;
			}
        	});
        
        Preference clearformDataPref = findPreference("PrivacyClearFormData");
        clearformDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		clearFormData();
				return true;
			}
        	});
        
        Preference clearCachePref = findPreference("PrivacyClearCache");
		clearCachePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		clearCache();
				return true;
			}
        	});
        
        Preference clearCookiesPref = findPreference("PrivacyClearCookies");
        clearCookiesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		clearCookies();
				return true;
			}
        	});
        Preference clearAllPref = findPreference("PrivacyClearAll");
        clearAllPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		clearAll();
				return true;
			}
        	});
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up arrow closes this screen; other items go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
	/**
	 * Runs after the user confirms in clearHistory: shows a progress dialog, then starts the
	 * worker that clears stored history and each tab's back/forward list.
	 */
	private void doClearHistory() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 //自定义布局
	        View dialog_view = View.inflate(this, R.layout.dialog_progress, null);
	        // 设置 View 添加进入 Dialog
	        builder.setView(dialog_view);
	    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
	    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
	    	title.setText(R.string.Commons_PleaseWait);
	    	content.setText(R.string.Commons_ClearingHistory);
			// Assigned before the clearer is built, because the clearer's handler dismisses
			// whatever progressdialog holds when its message is handled.
			progressdialog = builder.create();
			// Setting the view again with zero spacing keeps the custom layout flush with the
			// dialog edges.
			progressdialog.setView(dialog_view, 0, 0, 0, 0);
			progressdialog.show();
			// The instance is not kept; its constructor starts the thread itself.
			new HistoryClearer();
	}
	
	/**
	 * Worker pattern shared by all clearers: the constructor starts a thread whose run only posts
	 * an empty message, and the handler, bound to the looper of the thread that built the clearer
	 * (the UI thread here), does the real clearing. The work therefore runs on the main thread
	 * after the current click handling returns.
	 */
	private class HistoryClearer implements Runnable {
    	
	     private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Clears history rows through the content resolver; the flags are passed as
					// true, false, the same pair AllClearer uses.
					BookmarksProviderWrapper.clearHistoryAndOrBookmarks(PrivacyPreferencesActivity.this.getContentResolver(), true, false);
					// Walks every tab frame and clears the WebView back/forward list only for
					// TabMain instances; other FrameLayout kinds are skipped.
					for (FrameLayout frameMain : Controller.getInstance().getmTabHostList()) {
						if (frameMain instanceof TabMain) {
							((TabMain)frameMain).webview.clearHistory();
						}
					}
					// Dismisses whichever progress dialog the shared field points to at this
					// moment.
					progressdialog.dismiss();
				};
	        };

	        /**
	         * Default Constructor
	         */
	        public HistoryClearer() {
	            new Thread(this).start();
	        }

	        /**
	         * Run the clear*/
	        @Override
	        public void run() {
	            // The message carries no data; only its delivery to the handler's looper matters.
	            handler.sendEmptyMessage(0);
	        }
    }
	
	
	/**
	 * Builds the confirmation from the deletewebdialog layout; the other four clearX methods
	 * repeat this pattern with different title and message strings.
	 */
	private void clearHistory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    //自定义布局
        View dialog_view = View.inflate(this, R.layout.deletewebdialog, null);
        // 设置 View 添加进入 Dialog
        builder.setView(dialog_view);
    	TextView ensure = (TextView)dialog_view.findViewById(R.id.tv_ensure);
    	TextView cancel = (TextView)dialog_view.findViewById(R.id.tv_cancel);
    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
    	title.setText(R.string.Commons_ClearHistory);
    	content.setText(R.string.Commons_NoUndoMessage);
		ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The confirmation closes first so only the progress dialog stays up; the toast
				// shows at once, before the queued clear has run.
				dialog.dismiss();
				doClearHistory();
				Toast.makeText(getApplicationContext(), "清空历史", Toast.LENGTH_SHORT).show();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// Created after the listeners are set, which works because the listeners read the field
		// only when clicked.
		dialog = builder.create();
		dialog.setView(dialog_view, 0, 0, 0, 0);
		dialog.show();
	}
	
	/**
	 * Confirmation for cache clearing; confirming leads to doClearCache.
	 */
	private void clearCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    //自定义布局
        View dialog_view = View.inflate(this, R.layout.deletewebdialog, null);
        // 设置 View 添加进入 Dialog
        builder.setView(dialog_view);
    	TextView ensure = (TextView)dialog_view.findViewById(R.id.tv_ensure);
    	TextView cancel = (TextView)dialog_view.findViewById(R.id.tv_cancel);
    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
    	title.setText(R.string.Commons_ClearCache);
    	content.setText(R.string.Commons_NoUndoMessage);
		ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				doClearCache();
				Toast.makeText(getApplicationContext(), "清空缓存", Toast.LENGTH_SHORT).show();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setView(dialog_view, 0, 0, 0, 0);
		dialog.show();
	}
	

	/**
	 * Shows the cache progress dialog and starts CacheClearer, with the same steps as
	 * doClearHistory.
	 */
	private void doClearCache(){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 //自定义布局
	        View dialog_view = View.inflate(this, R.layout.dialog_progress, null);
	        // 设置 View 添加进入 Dialog
	        builder.setView(dialog_view);
	    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
	    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
	    	title.setText(R.string.Commons_PleaseWait);
	    	content.setText(R.string.Commons_ClearingCache);
			progressdialog = builder.create();
			progressdialog.setView(dialog_view, 0, 0, 0, 0);
			progressdialog.show();
			new CacheClearer();
	}
	
	private class CacheClearer implements Runnable {
		
		/**
		* The handler
		*/
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only the first tab's WebView is used, because WebView.clearCache clears the
				// cache shared by all WebViews of the app, and true also removes disk files.
				// get(0) needs at least one tab; if the first frame is not a TabMain nothing is
				// cleared, but the dialog is still dismissed.
				FrameLayout frameMain = Controller.getInstance().getmTabHostList().get(0);
				if(frameMain instanceof TabMain)
					((TabMain)frameMain).webview.clearCache(true);
				progressdialog.dismiss();
			};
		};
		
		/**
		* Default Constructor
		*/
		public CacheClearer() {
		new Thread(this).start();
		}
		
		/**
		* Run the clear cache
		*/
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Confirmation for cookies; confirming leads to doClearCookies.
	 */
	private void clearCookies() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    //自定义布局
        View dialog_view = View.inflate(this, R.layout.deletewebdialog, null);
        // 设置 View 添加进入 Dialog
        builder.setView(dialog_view);
    	TextView ensure = (TextView)dialog_view.findViewById(R.id.tv_ensure);
    	TextView cancel = (TextView)dialog_view.findViewById(R.id.tv_cancel);
    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
    	title.setText(R.string.Commons_ClearCookies);
    	content.setText(R.string.Commons_NoUndoMessage);
		ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				doClearCookies();
				Toast.makeText(getApplicationContext(), "清空Cookies", Toast.LENGTH_SHORT).show();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setView(dialog_view, 0, 0, 0, 0);
		dialog.show();
	}
	
	/**
	 * Shows the cookie progress dialog and starts CookiesClearer.
	 */
	private void doClearCookies() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 //自定义布局
	        View dialog_view = View.inflate(this, R.layout.dialog_progress, null);
	        // 设置 View 添加进入 Dialog
	        builder.setView(dialog_view);
	    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
	    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
	    	title.setText(R.string.Commons_PleaseWait);
	    	content.setText(R.string.Commons_ClearingCookies);
			progressdialog = builder.create();
			progressdialog.setView(dialog_view, 0, 0, 0, 0);
			progressdialog.show();
			new CookiesClearer();
	}
	
	private class CookiesClearer implements Runnable {
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Removes all cookies from the process-wide CookieManager, so one call covers
				// every tab.
				CookieManager.getInstance().removeAllCookie();
				progressdialog.dismiss();
			};
        };

        /**
         * Default Constructor
         */
        public CookiesClearer() {
            new Thread(this).start();
        }

        /**
         * Run the clear*/
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
		
	}
	
	/**
	 * Confirmation for clearing everything, with its own ClearAllMessage text in place of the
	 * no-undo message.
	 */
	private void clearAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    //自定义布局
        View dialog_view = View.inflate(this, R.layout.deletewebdialog, null);
        // 设置 View 添加进入 Dialog
        builder.setView(dialog_view);
    	TextView ensure = (TextView)dialog_view.findViewById(R.id.tv_ensure);
    	TextView cancel = (TextView)dialog_view.findViewById(R.id.tv_cancel);
    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
    	title.setText(R.string.Commons_ClearAll);
    	content.setText(R.string.Commons_ClearAllMessage);
		ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				doClearAll();
				Toast.makeText(getApplicationContext(), "一键清空", Toast.LENGTH_SHORT).show();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setView(dialog_view, 0, 0, 0, 0);
		dialog.show();
	}
	
	/**
	 * The progress dialog reuses the ClearAll string as its message, then AllClearer is started.
	 */
	private void doClearAll() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 //自定义布局
	        View dialog_view = View.inflate(this, R.layout.dialog_progress, null);
	        // 设置 View 添加进入 Dialog
	        builder.setView(dialog_view);
	    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
	    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
	    	title.setText(R.string.Commons_PleaseWait);
	    	content.setText(R.string.Commons_ClearAll);
			progressdialog = builder.create();
			progressdialog.setView(dialog_view, 0, 0, 0, 0);
			progressdialog.show();
			new AllClearer();
	        
	}
	
	/**
	 * Runs each single clear in one handler pass, in order: cookies, the shared cache through the
	 * first tab, form data and back/forward lists of each TabMain, then stored history.
	 */
	private class AllClearer implements Runnable {
        /**
         * The handler*/
        private Handler handler = new Handler() {
            @Override
			public void handleMessage(Message msg) {
        	   CookieManager.getInstance().removeAllCookie();
				// Same first-tab cache clear as CacheClearer, so it also needs at least one tab.
				FrameLayout frameMain = Controller.getInstance().getmTabHostList().get(0);
				if(frameMain instanceof TabMain)
					((TabMain)frameMain).webview.clearCache(true);
				for (FrameLayout frame : Controller.getInstance().getmTabHostList()) {
					if(frame instanceof TabMain)
					{
						((TabMain)frame).webview.clearFormData();
						((TabMain)frame).webview.clearHistory();
					}
				}
				BookmarksProviderWrapper.clearHistoryAndOrBookmarks(PrivacyPreferencesActivity.this.getContentResolver(), true, false);
				progressdialog.dismiss();
            };
        };

        /**
         * Default Constructor
         */
        public AllClearer() {
        	
            new Thread(this).start();
        }

        /**
         * Run the clear*/
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }
	
	
	/**
	 * Confirmation for form data; confirming leads to doClearFormData.
	 */
	private void clearFormData() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    //自定义布局
        View dialog_view = View.inflate(this, R.layout.deletewebdialog, null);
        // 设置 View 添加进入 Dialog
        builder.setView(dialog_view);
    	TextView ensure = (TextView)dialog_view.findViewById(R.id.tv_ensure);
    	TextView cancel = (TextView)dialog_view.findViewById(R.id.tv_cancel);
    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
    	title.setText(R.string.PreferencesActivity_PrivacyClearFormDataTitle);
    	content.setText(R.string.Commons_NoUndoMessage);
		ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				doClearFormData();
				Toast.makeText(getApplicationContext(), "清空表单数据", Toast.LENGTH_SHORT).show();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setView(dialog_view, 0, 0, 0, 0);
		dialog.show();
	}
	
	/**
	 * Shows the form data progress dialog and starts FormDataClearer.
	 */
	private void doClearFormData() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 //自定义布局
	        View dialog_view = View.inflate(this, R.layout.dialog_progress, null);
	        // 设置 View 添加进入 Dialog
	        builder.setView(dialog_view);
	    	TextView title = (TextView)dialog_view.findViewById(R.id.title);
	    	TextView content = (TextView)dialog_view.findViewById(R.id.content);
	    	title.setText(R.string.Commons_PleaseWait);
	    	content.setText(R.string.Commons_ClearingFormData);
			progressdialog = builder.create();
			progressdialog.setView(dialog_view, 0, 0, 0, 0);
			progressdialog.show();
			new FormDataClearer();
	}
	
	private class FormDataClearer implements Runnable {
		
		/**
		* The handler
		*/
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
		        // Form data is cleared through every TabMain frame, not just the first one.
		        for (FrameLayout frame : Controller.getInstance().getmTabHostList()) {
					if(frame instanceof TabMain)
					{
				        ((TabMain)frame).webview.clearFormData();
					}
				}
		        progressdialog.dismiss();
			};
		};
		
		/**
		* Default Constructor
		*/
		public FormDataClearer() {
		new Thread(this).start();
		}
		
		/**
		* Run the clear form data
		*/
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
	
}
