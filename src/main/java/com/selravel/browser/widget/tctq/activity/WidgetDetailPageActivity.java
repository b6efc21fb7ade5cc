/*
 * Shows one article in a WebView and lets the user go back through page history, share the article
 * or save it to a local collection. onCreate builds the page address from the "id" extra, sets up
 * and loads the WebView, and marks the collect button when that address already matches a row from
 * DBManager.query1. The collect button only posts message 0 to the handler, which queries the
 * saved rows again and inserts a t_coll row when the address is not there yet. The two client
 * classes close the progress dialog on load progress or on error, and turn network images back on
 * when a page finishes.
 */
package com.selravel.browser.widget.tctq.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.fasticon.DBManager;
import com.selravel.browser.fasticon.DatebaseHelper;
import com.selravel.browser.fasticon.NewsPage;
import com.selravel.browser.widget.tctq.tools.ShareUtils;
import com.selravel.browser.widget.tctq.view.MyPrgView;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WidgetDetailPageActivity extends SwipeBackActivity{

	// Article key from the intent, which is either a full link or a key that is appended to
	// DETAILURL.
	private String id = "";
	
	private String title = "";
	private String picurl = "";
	private String source = "";
	private static final String DETAILURL = "http://203.0.113.1/public/hot_news/widget.php?id=";
	// newWebView holds the latest popup view made for a script's window.open, and its links are
	// sent on to mWebView.
	private WebView mWebView,newWebView;
	private ImageView left;
	private ImageButton right,det_title_coll;
	// When the "id" extra is missing, url stays empty, so the WebView is given an empty string and
	// the collection check compares against "".
	private String url = "";
	private MyPrgView dialog;
	private WebSettings webSettings;
	public String imei;
	private List<NewsPage> list = new ArrayList<NewsPage>();
	// Static, so every instance of this activity shares it; it is set in onCreate before the
	// collect listener exists, so the handler always finds it assigned.
	private static DatebaseHelper dHelper;
	private SQLiteDatabase db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_tctq_detailpage_layout);
		
		mWebView = (WebView)findViewById(R.id.webdemo);

		left = (ImageView)findViewById(R.id.det_title_ib1);
		right = (ImageButton)findViewById(R.id.det_title_ib2);
		det_title_coll = (ImageButton)findViewById(R.id.det_title_coll);
        
		id = getIntent().getStringExtra("id");
		picurl = getIntent().getStringExtra("thumbnail_pic");
		source = getIntent().getStringExtra("source");
		title = getIntent().getStringExtra("title");
		if(id != null){
			// A value that contains "http:" or "https:" anywhere becomes the whole url; otherwise
			// an id such as "123" becomes DETAILURL followed by "123".
			if(id.contains("http:") || id.contains("https:")){
				url = id;
			}else{
				url = DETAILURL + id;
			}
		}
		
		Log.i("moreten", "webview打印："+url);
		
		dialog = new MyPrgView(this);
		// The dialog from the constructor is replaced by the one createDialog returns, and only
		// that one is shown and later cancelled.
		dialog = MyPrgView.createDialog(this);
		dialog.show();
		
		// A missing or empty id shows the toast and closes the dialog, but setup and loading still
		// go on.
		if(id == null || "".equals(id)){
			Toast.makeText(getApplicationContext(), "文章找不到了...换一篇美文吧亲!", Toast.LENGTH_LONG).show();
			dialog.cancel();
		}
		
		mWebView.requestFocus();
		//加载设置
		webSettings = mWebView.getSettings();
		//启用js
		webSettings.setJavaScriptEnabled(true);
		//注册与js交互的接口名DownLoad，页面可调用Down方法 (from Android 4.2 on: below it a page's script reaches every public method)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(this, "DownLoad");
		}
		//允许JS弹出窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置多窗口
		webSettings.setSupportMultipleWindows(true);
		//启用网页开始阶段不加载图片的功能
		webSettings.setBlockNetworkImage(true);
		//缩放操作
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		//设置高渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    	//设置缓存模式，启用DOM storage
    	webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    	webSettings.setDomStorageEnabled(true);
    	//启用数据库并设置缓存路径
    	webSettings.setDatabaseEnabled(true);
    	// No separator is added, so a files directory ending in "/files" gives a path ending in
    	// "/filescache".
    	String dir = this.getFilesDir().getAbsolutePath() + "cache";  
    	webSettings.setDatabasePath(dir);
    	webSettings.setAppCachePath(dir);
    	webSettings.setAppCacheEnabled(true);
		mWebView.setWebViewClient(new MyWebClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		
		mWebView.loadUrl(url);
		
		dHelper = DBManager.getInstance(getApplicationContext());
		list = DBManager.query1(dHelper);
		
		// Any row whose URL equals url sets the collected icon, and the loop runs on after a
		// match; with no match the icon from the layout stays.
		if(list != null && list.size() != 0){
			for(int i=0 ; i<list.size() ; i++){
				if(url.equals(list.get(i).getUrl())){
					det_title_coll.setImageResource(R.drawable.widget_colled);
				}
			}
		}
		
		mWebView.setOnKeyListener(new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean back = false;
				// Back is consumed only while the WebView has history; otherwise false is returned
				// so the activity handles Back and closes.
				if (keyCode == KeyEvent.KEYCODE_BACK && null != mWebView && mWebView.canGoBack()) {
	                mWebView.goBack();
					back = true;
				}
				return back;
	        }
	    });
		
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the resolved url, not the raw id, together with the title from the
				// intent.
				ShareUtils.IntentShare(WidgetDetailPageActivity.this, title, url);
			}
		});
		
		det_title_coll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving runs in the handler; 0 is the only message sent, and handleMessage does
				// not read msg.what.
				handler.sendEmptyMessage(0);
			}
		});
		
	}
	
	
	
	Handler handler = new Handler(){
		// One ContentValues serves every insert and is cleared after each one, so the next save
		// starts empty.
		private ContentValues values = new ContentValues();
		
		@Override
		public void handleMessage(Message msg) {
			// Rows are queried again on each click, so an article already saved, even earlier in
			// this session, only sets the icon and is not inserted twice.
			list = DBManager.query1(dHelper);
			if(list != null){
				for(NewsPage p : list){
					if(url.equals(p.getUrl())){
						det_title_coll.setImageResource(R.drawable.widget_colled);
						return;
					}
				}
			}
			db = dHelper.getWritableDatabase();
 			values.put("url", url);
 			values.put("title", title);
 			values.put("picurl", picurl);
 			values.put("source", source);
 			// The returned row id g is only logged.
 			long g = DBManager.insertData(db, "t_coll", null, values);
 			Log.e("H", g+"/t"+picurl);
 			values.clear();
 			// The database is closed after each insert, and the next save opens it again through
 			// getWritableDatabase.
 			DBManager.closedDb(db);
 			Toast.makeText(getApplicationContext(), "文章已经保存了哦，快去“我的收藏”查看吧!",  Toast.LENGTH_SHORT).show();
 			det_title_coll.setImageResource(R.drawable.widget_colled);
		}
	};
	
	// Both methods are reached by page script through the "DownLoad" object registered in
	// onCreate, and both only log what they receive.
	@JavascriptInterface
    public void Down(String data, String vData) {
       Log.i("moreten", "JS回传数据1111" + data + vData); 
    }
	
	@JavascriptInterface
    public void Down() {
       Log.i("moreten", "JS回传数据"); 
    }
	
	final class MyWebChromeClient extends WebChromeClient {

		/**
		 * 处理js弹出新窗口
		 */
		@SuppressLint("SetJavaScriptEnabled")  
		@Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {  
            //能执行到这里说明js 调用  windows.open 弹出新的窗口  
            newWebView = new WebView(WidgetDetailPageActivity.this);   
            //重新设置 setting  
            WebSettings newSet = newWebView.getSettings();  
            newSet.setJavaScriptEnabled(true);  
            newSet.setJavaScriptCanOpenWindowsAutomatically(true);  
            newSet.setSupportMultipleWindows(true);  
            //缩放操作
    		newSet.setUseWideViewPort(true);
    		newSet.setLoadWithOverviewMode(true);
            // The popup view is never added to a layout; each link it would open is loaded in
            // mWebView instead, so popups end up in the main view.
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String newUrl) {
                    mWebView.loadUrl(newUrl);
                    return true;
                }
            });
            LinearLayout.LayoutParams mWebViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);   
            //交给 系统消息来处理  
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;  
            transport.setWebView(newWebView);  
            // Delivering the transport attaches the new view as the window, and returning true
            // tells WebView that a window was created.
            resultMsg.sendToTarget(); 
            return true;  
        }  

		/**
		 * Page titles are ignored, so sharing and saving keep the title from the intent.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			
			
		}
		
		/**
		 * 处理网页加载进度，加载到45时关闭加载对话框
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			// The dialog closes once progress reaches 45 of 100, and cancel is called again on
			// every later update.
			if (newProgress >= 45) {
				dialog.cancel();
			}
		}
	}
	
	final class MyWebClient extends WebViewClient {

		/**
		 * 网页连接处理方法
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same view, and returning true keeps it from being handed
			// elsewhere, so the history that Back walks builds up here.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				registerForContextMenu(view);  //注册上下文
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Images were blocked in onCreate, so turning the block off here lets them load once
			// the page is finished.
			super.onPageFinished(view, url);
			//所有的网页加载完毕时回调的方法
			webSettings.setBlockNetworkImage(false);
		}

		/**
		 * 处理网页加载失败方法
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// On error the dialog closes even if progress never reached 45.
			dialog.cancel();
			Toast.makeText(getApplicationContext(), "当前网络加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Only forwards to the superclass.
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
