/*
 * Shows three groups of shortcut entries, each a GridView page in a ViewPager with three title
 * tabs and a three-dot indicator. onCreate sets the layout and, after a 200 ms background sleep,
 * posts to mainHandler, which builds the views, opens the database and calls getUrl. getUrl
 * derives three group URLs, loads the middle group first, then initOtherData loads the other two;
 * ParseJson filters each group against stored shortcuts and the installed packages that
 * ForPackages collects into paglist. A tap either opens ThirdActivity with the entry's link or
 * downloads its APK after a network check, reporting tracking data through Constants and PostUtil.
 */
package com.selravel.browser.fasticon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.tool.CustomDialog;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.SPUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷图标入口
 */
public class TqFastActivity extends Activity implements View.OnClickListener {
	/**
	 * Used by httpsUtils to hand a successful response body to its caller; it is not invoked when
	 * a request fails.
	 */
	interface HttpCallBack {
		public void downloaded(String result);
	}

	private RelativeLayout fast_lin_title;
	private LinearLayout fast_indicator;
	private ViewPager viewpager;
	private TextView tv1, tv2, tv3;
	private RelativeLayout fast_main_rel;
	private LayoutInflater inflate;
	private GridView gv1, gv2, gv3;
	/**
	 * Pager pages in order; page i matches tab i and indicator dot i, and MyPageAdapter serves
	 * views straight from this list.
	 */
	private List<GridView> listvp = new ArrayList<GridView>();
	private FastIconAdapter adapter1, adapter2, adapter3;
	private HttpUtils httpRequest = new HttpUtils();
	/**
	 * url1 to url3 stay null until getUrl's response arrives, so the group requests can only be
	 * sent from inside that response's handling.
	 */
	private String url1, title1, url2, title2, url3, title3, appname;
	/**
	 * Filtered entries behind gv1 to gv3; click handlers index into these by grid position, so
	 * each list must be the same one its adapter was built with.
	 */
	private List<Fasturl> list1, list2, list3;
	private PagerAdapter myPageAdapter;
	private BitmapUtils mBitmapUtils;
	private static List<Fasturl> mlistdb;
	private static DatebaseHelper dHelper;
	private static SQLiteDatabase db;
	/**
	 * Installed package names; ForPackages appends to it from the middle group's callback, before
	 * any group list is parsed.
	 */
	private List<String> paglist = new ArrayList<String>();
	@SuppressLint("HandlerLeak")
	Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			initView();
			mBitmapUtils = new BitmapUtils(getApplicationContext());
			initData();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			setclick();
			BadgeUtil.setBadgeCount(getApplicationContext(), 10);
		};
	};
	private ContentValues values = new ContentValues();

	/**
	 * 方法：指示器、textview从上到下排列监听事件，listview每一组监听
	 */
	private void setclick() {
		// 指示器联动
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				vphandler.sendEmptyMessage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 各组集合每个条目点击事件
		gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int num,
					long arg3) {
				// Each grid passes its own list, so num indexes the same data that grid's adapter
				// shows.
				MyItemClick(gv1, list1, num);

			}
		});
		gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int num,
					long arg3) {
				MyItemClick(gv2, list2, num);
			}
		});

		gv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int num,
					long arg3) {
				MyItemClick(gv3, list3, num);
			}
		});
	}

	String ISDOWNING = "isDowning";

	/**
	 * 
	 * 方法：将各组集合先判断是否为下载类，再判断是否下载
	 * 
	 * @param gv
	 * @param list
	 * @param num
	 */
	private void MyItemClick(GridView gv, List<Fasturl> list, int num) {
		// An entry whose package name is the empty string is treated as a plain link; a null
		// package name skips this branch entirely.
		if (list.get(num).getApp_pkgname() != null
				&& "".equals(list.get(num).getApp_pkgname())) {// 非下载类
			Intent intent = new Intent(getApplicationContext(),
					com.selravel.browser.fasticon.ThirdActivity.class);
			intent.putExtra("fromurl", list.get(num).getLink_url());// 非下载类跳转url
			startActivity(intent);
			//点击取数据 
			Constants.adid = list.get(num).getId();
			Constants.posid = list.get(num).getPos_id();
			Constants.matid = list.get(num).getMaterial_id();
			Constants.channelid = list.get(num).getChannel_id();
			Constants.media=Integer.parseInt(list.get(num).getMedia_id());
			PostUtil.postRequst(0, 0, 0);
		}
		// Any entry with a non-empty download URL goes to the download flow, so an entry with an
		// empty package name and a download URL runs both branches.
		if (list.get(num).getDown_url() != null
				&& !"".equals(list.get(num).getDown_url())) {// 下载类
			SPUtil.getInstant(getApplicationContext()).get(
					ISDOWNING + list.get(num).getApp_pkgname(), false);
			// showAlertDialog checks connectivity and the per-package downloading flag before any
			// download starts.
			showAlertDialog(list, num);
		}
	}

	private void initData() {
		getUrl();

	}

	/**
	 * Only called from the middle group's callback, so url1 and url3 are already set; both
	 * requests run at once and each grid is filled whenever its own response arrives.
	 */
	private void initOtherData() {
		httpsUtils(url1, new HttpCallBack() {

			@Override
			public void downloaded(String result) {
				list1 = ParseJson(result);
				adapter1 = new FastIconAdapter(getApplicationContext(), list1,
						mBitmapUtils);
				gv1.setAdapter(adapter1);
			}
		});
		httpsUtils(url3, new HttpCallBack() {
			@Override
			public void downloaded(String result) {
				list3 = ParseJson(result);
				adapter3 = new FastIconAdapter(getApplicationContext(), list3,
						mBitmapUtils);
				gv3.setAdapter(adapter3);
			}
		});

	}

	@SuppressLint("InflateParams")
	private void initView() {
		tv1 = (TextView) findViewById(R.id.fast_title_1);
		tv2 = (TextView) findViewById(R.id.fast_title_2);
		tv3 = (TextView) findViewById(R.id.fast_title_3);
		fast_main_rel = (RelativeLayout) findViewById(R.id.fast_main_rel);
		fast_indicator = (LinearLayout) findViewById(R.id.fast_indicator);
		fast_lin_title = (RelativeLayout) findViewById(R.id.fast_lin_title);
		viewpager = (ViewPager) findViewById(R.id.fast_main_vp);
		if (inflate == null) {
			inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		// The three grids come from the same layout with no parent; MyPageAdapter attaches them to
		// the pager on demand.
		gv1 = (GridView) inflate.inflate(R.layout.fasticon_item_gridview, null);
		gv2 = (GridView) inflate.inflate(R.layout.fasticon_item_gridview, null);
		gv3 = (GridView) inflate.inflate(R.layout.fasticon_item_gridview, null);
		listvp.add(gv1);
		listvp.add(gv2);
		listvp.add(gv3);
		myPageAdapter = new MyPageAdapter();
		viewpager.setAdapter(myPageAdapter);
		// dHelper and db are static and set only here; ParseJson reads both, so it must not run
		// before initView.
		dHelper = DBManager.getInstance(getApplicationContext());
		db = dHelper.getWritableDatabase();
		// Opens on the middle page, index 1, the group getUrl requests first.
		viewpager.setCurrentItem(1);

		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fasticon_activity);
		// The thread only waits; all view setup happens on the main thread when mainHandler gets
		// the message, and an interrupted sleep still posts at once.
		new Thread() {
			public void run() {
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mainHandler.sendEmptyMessage(0);
			};
		}.start();

	}

	@Override
	public void onClick(View v) {
		// Tab ids map to indices 0, 1 and 2 for handler, which unlike vphandler also moves the
		// pager.
		switch (v.getId()) {
		case R.id.fast_title_1:
			handler.sendEmptyMessage(0);
			break;
		case R.id.fast_title_2:
			handler.sendEmptyMessage(1);
			break;
		case R.id.fast_title_3:
			handler.sendEmptyMessage(2);
			break;

		default:
			break;
		}
	}

	/**
	 * 更换指示器
	 * 
	 * @param what
	 */

	public void changeIndictor(int what) {
		// for 循环点击位置无论在哪改变
		for (int i = 0; i < 3; i++) {
			// Requires fast_indicator to hold at least three ImageView children; the chosen index
			// gets the highlighted drawable, the rest the default one.
			ImageView iv = (ImageView) fast_indicator.getChildAt(i);
			if (what != i) {
				iv.setImageResource(R.drawable.fasticon_def);
			} else {
				iv.setImageResource(R.drawable.fasticon_hoose);
			}
		}
	}

	/**
	 * 改变Textview样式
	 * 
	 * @param what
	 */

	public void changeTextView(int what) {
		for (int i = 0; i < 3; i++) {
			// Requires the first three children of fast_lin_title to be TextViews; for what = 1,
			// the middle title becomes 20sp blue and the other two 16sp grey.
			TextView tv = (TextView) fast_lin_title.getChildAt(i);
			if (what != i) {
				tv.setTextColor(Color.parseColor("#8d8d8d"));
				tv.setTextSize(16);
			} else {
				tv.setTextColor(Color.parseColor("#0888ff"));
				tv.setTextSize(20);
			}
		}
	}

	/**
	 * 点击Textview改变位置
	 * 
	 * @param what
	 */
	public void changeViewPageItem(int what) {
		for (int i = 0; i < 3; i++) {
			// Only indices 0 to 2 move the pager; any other value leaves the current page as it
			// is.
			if (what == i) {
				viewpager.setCurrentItem(i);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler vphandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			changeIndictor(msg.what);
			changeTextView(msg.what);
		};
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			changeIndictor(msg.what);
			changeTextView(msg.what);
			changeViewPageItem(msg.what);
		};
	};

	/**
	 * 请求资源的http
	 * 
	 * @param URL_RE
	 * @param callback
	 */
	private void httpsUtils(String URL_RE, final HttpCallBack callback) {
		// Sent through the shared httpRequest; on failure nothing is reported and the target grid
		// keeps whatever adapter it had, or none.
		httpRequest.send(HttpRequest.HttpMethod.GET, URL_RE,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						callback.downloaded(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Expects data.list to hold at least three objects; each group URL is WIDGET_GET_DATE +
	 * "3&cId=" + id, so id "42" gives WIDGET_GET_DATE + "3&cId=42". With fewer than three items
	 * getJSONObject throws JSONException, which is caught, and the middle group is never
	 * requested.
	 */
	private void getUrl() {
		httpRequest.send(HttpRequest.HttpMethod.GET, Constants.WIDGET_WJJ_URL,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							final JSONArray jsonarray = new JSONObject(result)
									.getJSONObject("data").optJSONArray("list");
							// optJSONArray returns null when "list" is absent, leaving the tab
							// titles as the layout set them.
							if (jsonarray != null) {
								String id1 = jsonarray.getJSONObject(0)
										.getString("id");
								title1 = jsonarray.getJSONObject(0).getString(
										"title");
								url1 = Constants.WIDGET_GET_DATE + "3&cId="
										+ id1;

								String id2 = jsonarray.getJSONObject(1)
										.getString("id");
								title2 = jsonarray.getJSONObject(1).getString(
										"title");
								url2 = Constants.WIDGET_GET_DATE + "3&cId="
										+ id2;

								String id3 = jsonarray.getJSONObject(2)
										.getString("id");
								title3 = jsonarray.getJSONObject(2).getString(
										"title");
								url3 = Constants.WIDGET_GET_DATE + "3&cId="
										+ id3;
								tv1.setText(title1);
								tv2.setText(title2);
								tv3.setText(title3);
							}
							// The middle group loads first; its callback fills paglist before
							// parsing so installed apps can be dropped, and only then starts the
							// first and third groups, which rely on paglist already being filled.
							httpsUtils(url2, new HttpCallBack() {
								@Override
								public void downloaded(String result) {
									ForPackages(TqFastActivity.this);
									list2 = ParseJson(result);
									adapter2 = new FastIconAdapter(
											getApplicationContext(), list2,
											mBitmapUtils);
									gv2.setAdapter(adapter2);
									initOtherData();
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 解析各组集合，去除已安装或已添加的条目
	 * 
	 * @param urljson
	 * @return List<Fasturl>
	 */
	public List<Fasturl> ParseJson(String urljson) {
		// Stays empty when the body isn't valid JSON or has no data.group1; otherwise fastjson
		// maps each element into a Fasturl.
		List<Fasturl> list = new ArrayList<Fasturl>();
		try {
			JSONObject json = new JSONObject(urljson);
			JSONArray j = json.getJSONObject("data").optJSONArray("group1");
			if (j != null) {
				list = JSON.parseArray(j.toString(), Fasturl.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For each stored row whose shortcut is still on the home screen, the first entry with the
		// same title is dropped; rows whose shortcut is gone are deleted from t_fast, and any
		// error from that delete is ignored.
		mlistdb = DBManager.query2(dHelper);
		if (mlistdb != null) {
			for (int i = 0; i < mlistdb.size(); i++) {
				Fasturl fudb = mlistdb.get(i);
				if (ShortCutUtils.hasShortcut(TqFastActivity.this,
						fudb.getTitle())) {
					for (int j = 0; j < list.size(); j++) {
						if (fudb.getTitle() != null
								&& !"".equals(fudb.getTitle())) {
							if (fudb.getTitle().equals(list.get(j).getTitle())) {
								list.remove(j);
								j--;
								break;
							}
						}
					}
				} else {
					try {
						DBManager.deleteData(db, "t_fast", "title = ?",
								new String[] { fudb.getTitle() });
					} catch (Exception e) {
					}
				}
			}
		}
		// Drops entries whose package name is already installed; i-- makes the next pass check the
		// element that shifted into the freed slot, so for [A, B, C] with B installed, C is
		// checked next.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getApp_pkgname() != null
					&& !"".equals(list.get(i).getApp_pkgname())) {
				appname = list.get(i).getApp_pkgname();
				for (int j = 0; j < paglist.size(); j++) {
					if (appname.equals(paglist.get(j))) {
						list.remove(i);
						i--;
					}
				}
			}
		}
		return list;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * isCancelled returns false, so the fetch runs to the end; the bitmap is then read with
	 * ImageUtils.readImg from the returned URL rather than from the bytes, and a null bitmap shows
	 * the failure toast instead of adding a shortcut.
	 */
	public void SerShortCuts(String img, final String title, final String url) {
		Log.e("H", "===>" + title + url);
		AUtils.getAsync(1, img, new AUtils.Callback() {

			@Override
			public boolean isCancelled(String Url) {
				return false;
			}

			@Override
			public void response(final String Url, final byte[] bytes) {
				Log.e("H", "img =======\ufffd?");
				Bitmap bits = ImageUtils.readImg(Url);
				if (bits != null) {
					IconUtils.addShortCut(getApplicationContext(), title, url,
							bits);
					Toast.makeText(getApplicationContext(), "快捷图标成功添加到桌\ufffd?",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "未能添加快捷图标到桌\ufffd?",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 解析已存在的包名安装包名集合
	 * 
	 * @param context
	 */
	public void ForPackages(Context context) {
		// Flag 0 asks only for basic package info; the elapsed time of the loop is logged using
		// Constants.getTime.
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		long s1 = Constants.getTime();
		Log.e("H", packages.size() + "---" + s1);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			paglist.add(packageInfo.packageName);
		}
		Log.e("H", (Constants.getTime() - s1) + "");
	}

	private void downApk(final List<Fasturl> list, final int num) {
		final String down_url = list.get(num).getDown_url();
		final String packname = list.get(num).getApp_pkgname();
		String dri = MyApp.getInstance().getApkCacheDir();
		// The file is named after the package in the app's APK cache directory; isInsideDir
		// rejects a package name such as "../x" that would resolve outside it, and no download
		// starts.
		final String apk = dri + "/" + packname + ".apk";
		if (!isInsideDir(dri, apk)) {
			Log.e("H", "-invalid package name--" + packname);
			return;
		}
		HttpUtils http = new HttpUtils();
		http.download(down_url, apk, true, true, new RequestCallBack<File>() {
			// Reports status 1 with media 3, stores the entry's ids under keys prefixed by the
			// package name, and sets the downloading flag so later taps are ignored until success
			// or failure clears it.
			public void onStart() {
				Log.e("H", "--onStart---");
				Toast.makeText(getApplicationContext(), "\ufffd?始下载应\ufffd?",
						Toast.LENGTH_SHORT).show();
				// 点击时
				Constants.adid = list.get(num).getId();
				Constants.posid = list.get(num).getPos_id();
				Constants.matid = list.get(num).getMaterial_id();
				Constants.channelid = list.get(num).getChannel_id();
				Constants.app_pkgname=list.get(num).getApp_pkgname();
				Constants.status=1;
				Constants.media=3;
				PostUtil.postRequst(0, 0, 0);
				//点击时间
				SPUtil.getInstant(getApplicationContext()).save(
						packname + "MODE_DATE_POS_ID",
						list.get(num).getPos_id());
				SPUtil.getInstant(getApplicationContext()).save(
						packname + "MODE_DATE_CHANNAEL_ID",
						list.get(num).getChannel_id());
				SPUtil.getInstant(getApplicationContext()).save(
						packname + "MODE_DATE_ID",
						list.get(num).getId());
				SPUtil.getInstant(getApplicationContext()).save(
						packname + "MODE_DATE_MAT_ID",
						list.get(num).getMaterial_id());

				SPUtil.getInstant(getApplicationContext()).save(
						ISDOWNING + packname, true);

			};

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				Log.i("H", "-total--" + total + "--current--" + current);

			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Log.e("H", "-onSuccess--" + responseInfo.result);
				Constants.fasticon_app_pkgname = packname;
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + apk),
						"application/vnd.android.package-archive");
				getApplicationContext().startActivity(intent);
				// 点击时
				Constants.adid = list.get(num).getId();
				Constants.posid = list.get(num).getPos_id();
				Constants.matid = list.get(num).getMaterial_id();
				Constants.channelid = list.get(num).getChannel_id();
				Constants.app_pkgname=list.get(num).getApp_pkgname();
				Constants.status=2;//完成后的状态
				Constants.media=3;
				PostUtil.postRequst(0, 0, 0);
				SPUtil.getInstant(getApplicationContext()).save(
						ISDOWNING + packname, false);

			}

			@Override
			public void onFailure(HttpException error, String strMsg) {
				// The installer opens for the existing file only when the message equals this
				// exact text; every failure clears the downloading flag so the entry can be tapped
				// again.
				Log.e("H", "-onFailure--" + strMsg);
				if ("maybe the file has downloaded completely".equals(strMsg)) {
					Intent infos = new Intent();
					infos.setAction(Intent.ACTION_VIEW);
					infos.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					infos.setDataAndType(Uri.parse("file://" + apk),
							"application/vnd.android.package-archive");
					getApplicationContext().startActivity(infos);
				}
				SPUtil.getInstant(getApplicationContext()).save(
						ISDOWNING + packname, false);
			}

		});
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing; the prefix always ends in
	 * a separator, so with base /cache/apk a target under /cache/apk2 is rejected. An IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir + "/").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public void showAlertDialog(final List<Fasturl> list, final int num) {
		// No network shows a toast only; Wi-Fi downloads at once unless the flag is set; any other
		// network asks first.
		if (!PostUtil.checkNet(TqFastActivity.this)) {
			Toast.makeText(TqFastActivity.this, "未连接网\ufffd?", Toast.LENGTH_SHORT)
					.show();
		} else if (PostUtil.isWifiNetwork(TqFastActivity.this)) {
			Boolean isDowning = (Boolean) SPUtil.getInstant(
					getApplicationContext()).get(
					ISDOWNING + list.get(num).getApp_pkgname(), false);
			if (!isDowning) {
				downApk(list, num);
			}
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("当前为非WIFI网络,下载会消耗流\ufffd?,确定下载\ufffd??");
			builder.setTitle("温馨提示");
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The flag is read again at confirm time because a download for the
							// same package may have started while the dialog was open.
							Boolean isDowning = (Boolean) SPUtil.getInstant(
									getApplicationContext()).get(
									ISDOWNING + list.get(num).getApp_pkgname(),
									false);
							if (!isDowning) {
								downApk(list, num);
							}
						}
					});
			builder.create().show();
		}

	}

	/**
	 * Pages are the fixed views in listvp; instantiateItem returns the view itself as the page
	 * key, so isViewFromObject compares by identity, and destroyItem detaches the view while it
	 * stays in listvp for reuse.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listvp.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listvp.get(position));
			return listvp.get(position);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listvp.get(position));
		}

	}

}
