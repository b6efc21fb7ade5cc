/*
 * Builds a channel home screen. onCreate deletes t_user rows whose channel1 is "0", downloads a
 * channel list and stores unseen channels. Both request outcomes then post to CallBackHandler,
 * which wires the drawer, the name header, a KyIndicator tab strip and a ViewPager with one
 * classificationFragment per stored channel. Tabs and pager drive each other, and each page change
 * schedules a delayed postHandler message carrying the channel id. listBean, lists and TITLENUM
 * are shared by addTab, the adapter and the page listener, and onActivityResult rebuilds all
 * three.
 */
package com.selravel.browser.widget.tctq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selravel.browser.R;
import com.selravel.browser.fasticon.DBManager;
import com.selravel.browser.fasticon.DatebaseHelper;
import com.selravel.browser.fasticon.MoblieEvent;
import com.selravel.browser.fasticon.TestBean;
import com.selravel.browser.fasticon.ThirdActivity;
import com.selravel.browser.tool.CustomDialog;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.widget.tctq.fragment.classificationFragment;
import com.selravel.browser.widget.tctq.view.KyIndicator;
import com.selravel.browser.widget.tctq.view.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: a left drawer with links, a user name header, and one pager page per channel row
 * read from the t_user table. The channel list is downloaded first, and all views are wired only
 * after that download finishes.
 */
@SuppressWarnings("deprecation")
public class WidgetTctqMainActivity extends FragmentActivity implements OnClickListener {
	private ViewPager viewPager;
	private KyIndicator yIndicator;
	private MyPagerAdapter adapter;
	private FragmentManager fragmentManager;
	/**
	 * Pager pages, one per listBean entry at the same index; MyPagerAdapter reads this field on
	 * every call, so clearing or refilling it changes the pages after notifyDataSetChanged.
	 */
	private List<Fragment> lists;
	private ImageView changecolor, headImage;
	private ImageView control;
	private RelativeLayout mainall, rels_01;
	private LayoutInflater inflate;
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * True only while the isfirst preference is missing; onCreate then stores false and records
	 * the launch time under fasticon.
	 */
	private boolean isfirst;
	public static final int REQUESTCODE = 1;
	private TextView txtView, textname, setname;
	private SQLiteDatabase db;

	/**
	 * Static, so every instance uses the helper set in onCreate; each t_user read and write in
	 * this class goes through it.
	 */
	private static DatebaseHelper dHelper;
	public static boolean test = true;
	public static boolean test1 = true;
	long startTime = 0;
	long restart = 0;

	long stops = 0;
	/**
	 * The tqzx preferences, assigned in onCreate and again in SetHead; they hold the header name,
	 * the first-run flags and the per-channel keys read by postHandler.
	 */
	public static SharedPreferences shares;
	private DrawerLayout deawer;
	private EditText editname;
	/**
	 * One adjective from here joined with one noun from name2 forms RomnName, giving 15 × 10 = 150
	 * possible names.
	 */
	public static String[] name1 = { "爱国的", "睡觉的", "ROCK的", "朋克的", "努力工作的", "赖床的", "喝咖啡的", "扒代码的", "朝九晚五的", "归来的",
			"帅气的", "看电视的", "泡网吧的", "听雨的", "solo吉他的" };// 15
	public static String[] name2 = { "Kurt", "Cobain", "林林", "JACK", "摇滚明星", "记者", "程序员", "基督徒", "狗仔", "吉他手" };
	String RomnName;
	private boolean headset;
	private boolean hasicon;

	private Long start_fast;
	
	private LinearLayout gamesline;
	private LinearLayout clearcache;
	
	private TextView txt_log;
	private LinearLayout my_coll_main;
	private View outpage;
	private HttpUtils httpRequest = new HttpUtils();
	/**
	 * item个数
	 */
	private int TITLENUM = 0;
	/**
	 * Channel rows from DBManager.query_main; entry i gives page i its tab title, chan_id argument
	 * and adapter item id.
	 */
	private List<TestBean> listBean;
	private String gameurl = "http://game.example/?webview";
	/**
	 * Handles the single message posted after the download succeeds or fails. Order matters:
	 * initView creates yIndicator before addTab adds tabs to it, lists must exist before addTab
	 * appends pages, and setStyle follows addTab so the adapter starts with every page present.
	 */
	Handler CallBackHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {

			initView();
			SetHead();

			listBean = new ArrayList<TestBean>();
			db = dHelper.getReadableDatabase();
			listBean = DBManager.query_main(dHelper);
			Log.e("H", "-listbean-->" + listBean.size());
			DBManager.closedDb(db);
			// TITLENUM sets how many tabs and pages addTab builds, so it must equal listBean's
			// size.
			if (listBean != null) {
				TITLENUM = listBean.size();
			}
			lists = new ArrayList<Fragment>();

			addTab();

			alwaysUsed();
			setStyle();
			bindEvent();

		}
	};

	/**
	 * what 0 puts the shown name into the edit box and turns the button into save; what 1 stores
	 * the name and turns it back into edit. Each case swaps the button listener to send the other
	 * code.
	 */
	Handler headhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				editname.setText(textname.getText());
				editname.setVisibility(View.VISIBLE);
				textname.setVisibility(View.GONE);
				setname.setText("保存名称");
				setname.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						headhandler.sendEmptyMessage(1);
					}
				});
				break;
			case 1:
				// An empty edit box falls back to RomnName, so the stored name is never empty.
				if (editname.getText() != null && editname.getText().length() > 0) {
					textname.setText(editname.getText());
				} else {
					textname.setText(RomnName);
				}
				editname.setVisibility(View.GONE);
				textname.setVisibility(View.VISIBLE);
				setname.setText("修改名称");
				// Storing head as true makes later SetHead calls show the saved name and icon.
				SharedPreferences.Editor editor = shares.edit();
				editor.putString("username", "" + textname.getText());
				editor.putBoolean("head", true);
				editor.commit();
				setname.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						headhandler.sendEmptyMessage(0);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Post频道ID
	 */
	@SuppressLint("HandlerLeak")
	Handler postHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is a channel id. Only when material_id<id> holds a non-empty value are that
			// channel's id, pos_id, material_id and media_id keys copied into Constants and
			// PostUtil called; for id 12 the keys are id12, pos_id12, material_id12 and
			// media_id12.
			int id = msg.what;
			if (!"".equals(shares.getString("material_id" + id, ""))) {
				Constants.channelid = id + "";
				Constants.adid = shares.getString("id" + id, "");
				Constants.posid = shares.getString("pos_id" + id, "");
				Constants.matid = shares.getString("material_id" + id, "");
				// A missing media_id defaults to 4; a stored value that is not an integer makes
				// parseInt throw NumberFormatException.
				Constants.media = Integer.parseInt(shares.getString("media_id" + id, "4"));
				Constants.status = 0;
				PostUtil.postRequst(0, 0, 0);
			}

		}
	};

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_tctq_main_aty);

		dHelper = DBManager.getInstance(getApplicationContext());
		db = dHelper.getWritableDatabase();
		// Every row ParseJson writes has channel1 "0", so this clears the previously downloaded
		// channels before the new download reinserts them; rows with other channel1 values remain.
		int deleteData = DBManager.deleteData(db, "t_user", "channel1= \"0\" ", null);

		Log.e("H", "deleteData" + deleteData);
		startTime = System.currentTimeMillis();
		shares = getSharedPreferences("tqzx", Activity.MODE_PRIVATE);
		isfirst = shares.getBoolean("isfirst", true);
		start_fast = shares.getLong("fasticon", 0);
		// Math.random() is below 1, so each index falls between 0 and length - 1.
		RomnName = name1[(int) (Math.random() * name1.length)] + name2[(int) (Math.random() * name2.length)];

		if (isfirst) {
			SharedPreferences.Editor editor = shares.edit();
			editor.putBoolean("isfirst", false);
			editor.putLong("fasticon", startTime);
			editor.commit();
		}

		// The UI is built once the request finishes. onFailure builds it from the stored channels.
		httpsUtils(Constants.WIDGET_JRRD_URL, new MyCallBack() {
			@Override
			public void finishload(String url) {
				ParseJson(url);
				CallBackHandler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * Picks the header mode from the head preference. Without a saved name both name views are
	 * hidden and the button offers registration; pressing it enters edit mode prefilled with
	 * RomnName. With a saved name, the name and icon are shown. In both modes the button sends
	 * what 0 to headhandler.
	 */
	private void SetHead() {
		headImage = (ImageView) findViewById(R.id.headimage);
		textname = (TextView) findViewById(R.id.textname);
		editname = (EditText) findViewById(R.id.editname);
		setname = (TextView) findViewById(R.id.setname);
		shares = getSharedPreferences("tqzx", Activity.MODE_PRIVATE);
		headset = shares.getBoolean("head", false);
		if (!headset) {
			editname.setVisibility(View.GONE);
			textname.setVisibility(View.GONE);
			setname.setText("一键注册");
			textname.setText(RomnName);
			setname.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					headhandler.sendEmptyMessage(0);
				}
			});
		} else {
			editname.setVisibility(View.GONE);
			textname.setVisibility(View.VISIBLE);
			String name = shares.getString("username", RomnName);
			textname.setText(name);
			headImage.setImageResource(R.drawable.icon);
			setname.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					headhandler.sendEmptyMessage(0);
				}
			});
		}
	}

	/**
	 * Looks up the drawer and pager views, attaches the drawer click handlers and places a new
	 * KyIndicator in rels_01; addTab depends on that indicator.
	 */
	private void initView() {
		mainall = (RelativeLayout) findViewById(R.id.mainall);
		viewPager = (ViewPager) findViewById(R.id.vp_tq_main);
		deawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		my_coll_main = (LinearLayout) findViewById(R.id.my_coll_main);
		rels_01 = (RelativeLayout) findViewById(R.id.rels_01);
		control = (ImageView) findViewById(R.id.control);
		changecolor = (ImageView) findViewById(R.id.changecolor);
		
				
		txtView = (TextView) findViewById(R.id.txttime);
		
		outpage = (View) findViewById(R.id.outpage);
		gamesline = (LinearLayout) findViewById(R.id.gamesline);
		clearcache = (LinearLayout) findViewById(R.id.clearcache);

		yIndicator = new KyIndicator(this);
		
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rels_01.addView(yIndicator, layoutParams);
		
		outpage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deawer.openDrawer(Gravity.LEFT);
			}
		});
		// 游戏链接跳转
		gamesline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WidgetTctqMainActivity.this, ThirdActivity.class);
				intent.putExtra("fromurl", gameurl);
				startActivity(intent);
			}
		});
		
		clearcache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog();
			}
		});
		my_coll_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WidgetTctqMainActivity.this, MyCollectionActivity.class);
				deawer.closeDrawer(Gravity.LEFT);
				startActivity(intent);
			}
		});
	}

	private void setStyle() {
		fragmentManager = getSupportFragmentManager();
		adapter = new MyPagerAdapter(fragmentManager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * For each of the first TITLENUM channels, adds a tab and a classificationFragment whose
	 * chan_id is the channel id; only the first page also gets dialog = 1. Pages are appended, so
	 * a rebuild must clear lists first. With no channels it returns before selecting a tab or
	 * scheduling a post.
	 */
	private void addTab() {

		if (inflate == null) {
			inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		for (int i = 0; i < TITLENUM; i++) {
			View tab = inflate.inflate(R.layout.widget_tctq_tabstyle, null);
			yIndicator.addTab(tab);
			TextView tv = ((TextView) tab.findViewById(R.id.text));
			tv.setText(listBean.get(i).getName());
			classificationFragment cfrag = new classificationFragment();
			Bundle b = new Bundle();
			b.putString("chan_id", listBean.get(i).getId());
			if (i == 0) {
				b.putInt("dialog", 1);
			}

			cfrag.setArguments(b);
			lists.add(cfrag);
		}
		if (TITLENUM == 0) {
			return;
		}
		 yIndicator.setCurrentTab(0);
		 // Reached only with at least one channel. The id must also parse as an int.
		 int id = Integer.parseInt(listBean.get(0).getId());
		Message msg = Message.obtain();
		msg.what = id;
		postHandler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * Links tabs to the pager: the selected tab turns blue and moves the pager, the others turn
	 * grey. A replaced yIndicator has no listener, so this must run again after each rebuild.
	 */
	private void alwaysUsed() {
		yIndicator.setOnSelectedListener(new OnSelectedListener() {
			@Override
			public void OnSelected(View tab, int index) {
				TextView tv = ((TextView) tab.findViewById(R.id.text));
				tv.setTextColor(0xff1283ec);
				viewPager.setCurrentItem(index);
			}

			@Override
			public void OnNoSelected(View tab, int index) {
				TextView tv = ((TextView) tab.findViewById(R.id.text));
				tv.setTextColor(0xff646464);
			}
		});
	}

	/**
	 * Pages come from lists and item ids from listBean, so both need matching entries at every
	 * position.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public long getItemId(int position) {
			// each page is named by its channel, so a page found again shows its own channel
			return Long.parseLong(listBean.get(position).getId());
		}

		@Override
		public int getItemPosition(Object object) {
			// pages of an earlier channel list are dropped; each channel's own page is found again by its id
			return lists.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Selects the matching tab and schedules a post for the shown channel 3000 ms later.
		 * Earlier queued messages are not removed, so swiping across three pages within that time
		 * still delivers three postHandler messages.
		 */
		@Override
		public void onPageSelected(int position) {
			yIndicator.setCurrentTab(position);
			int id = Integer.parseInt(listBean.get(position).getId());
			Message msg = Message.obtain();
			msg.what = id;
			postHandler.sendMessageDelayed(msg, 3000);
		}
	}

	/**
	 * 绑定事件
	 */
	private void bindEvent() {
		control.setOnClickListener(this);
		changecolor.setOnClickListener(this);
	}

	/**
	 * Both control and changecolor open ChannelControlActivity under REQUESTCODE; the reply
	 * arrives in onActivityResult.
	 */
	@SuppressLint("CommitPrefEdits")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getApplicationContext(), ChannelControlActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilds tabs and pages when the channel editor returns RESULT_OK; a reply without the
		// Refresh extra counts as true and also rebuilds.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			boolean refresh = data.getBooleanExtra("Refresh", true);
			if (refresh) {
				rels_01.removeViewAt(0);
				listBean.clear();
				lists.clear();
				System.gc();
				db = dHelper.getReadableDatabase();
				listBean = DBManager.query_main(dHelper);

				DBManager.closedDb(db);

				TITLENUM = listBean.size();
				// With lists empty, this notify lets the pager drop its old pages, since
				// getItemPosition returns POSITION_NONE for them.
				adapter.notifyDataSetChanged();
				yIndicator = new KyIndicator(this);
				rels_01.addView(yIndicator, layoutParams);
				addTab();
				// addTab has refilled lists, so this second notify makes the pager load the new
				// pages.
				adapter.notifyDataSetChanged();
				alwaysUsed();
				viewPager.refreshDrawableState();
				viewPager.setCurrentItem(0);
			}
		}

	}

	/**
	 * Formats milliseconds as hh:mm:ss by prefixing 0 and keeping the last two characters of each
	 * part. Example: 3,723,000 ms gives 1 h, 2 min and 3 s, so 01:02:03. From 360,000,000 ms (100
	 * hours) on, which would need three hour digits, the fixed string 00:00:01 is returned.
	 */
	public String showTimeCount(long time) {
		if (time >= 360000000) {
			return "00:00:01";
		}
		String timeCount = "";
		long hourc = time / 3600000;
		String hour = "0" + hourc;
		hour = hour.substring(hour.length() - 2, hour.length());
		long minuec = (time - hourc * 3600000) / (60000);
		String minue = "0" + minuec;
		minue = minue.substring(minue.length() - 2, minue.length());
		long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
		String sec = "0" + secc;
		sec = sec.substring(sec.length() - 2, sec.length());
		timeCount = hour + ":" + minue + ":" + sec;
		return timeCount;
	}

	/**
	 * 将停止期间的时间计入起始时间
	 */
	@Override
	protected void onRestart() {
		// Moves startTime forward by the time since onPause. Example: startTime 1,000, pause at
		// 5,000 and restart at 8,000 give a startTime of 4,000.
		restart = System.currentTimeMillis();
		startTime = startTime + (restart - stops);

		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stops = System.currentTimeMillis();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press (repeat count 0) goes to MoblieEvent.keyCodeBack, whose return
		// decides whether the key is consumed; other keys take the default path.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			boolean back = MoblieEvent.keyCodeBack(keyCode, event, this, "再按一次退出");
			return back;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the reading time passed in msg.obj, which must not be null.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			txtView.setText("您本次阅读时间为：" + msg.obj.toString());
		};
	};

	/**
	 * AlertDialog提示框
	 */
	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("要清理所有缓存吗");
		builder.setTitle("提示");

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The toast through handler appears one second after the user confirms.
				Message msg = Message.obtain();
				handler.sendMessageDelayed(msg, 1000);
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), "缓存已经清理完毕", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * GET请求，成功后回调返回结果
	 */
	private void httpsUtils(String URL_RE, final MyCallBack callback) {
		// Sends a GET through xUtils. On success the body goes to callback; on failure a toast is
		// shown and CallBackHandler is posted directly.
		httpRequest.send(HttpRequest.HttpMethod.GET, URL_RE, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callback.finishload(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				CallBackHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Json数据解析
	 */
	private List<TestBean> ParseJson(String result) {
		List<TestBean> lists = new ArrayList<TestBean>();
		ContentValues values = new ContentValues();
		try {
			JSONObject jsonObject1 = null;
			JSONObject jsonObject2 = null;
			jsonObject1 = new JSONObject(result);
			jsonObject1 = jsonObject1.getJSONObject("data");
			JSONArray J3 = jsonObject1.getJSONArray("list");

			for (int i = 0; i < J3.length(); i++) {
				TestBean tb = new TestBean();
				db = dHelper.getWritableDatabase();
				jsonObject2 = J3.getJSONObject(i);
				tb.setId(jsonObject2.optString("id"));
				tb.setName(jsonObject2.optString("title"));
				if (i < 8) {
					tb.setChannel_1("0");
					tb.setChannel_2("1");
					// query_main runs again for each entry, after any inserts made earlier in this
					// loop.
					List<TestBean> query_del = DBManager.query_main(dHelper);
					if (query_del != null && query_del.size() != 0) {
						// An insert happens only when the last stored row is reached without a
						// name match. Example: with stored names A and B, title C differs at index
						// 0 and at index 1, the last, so it is inserted; title B breaks at index 1
						// and is skipped.
						for (int del = 0; del < query_del.size(); del++) {
							if (tb.getName().equals(query_del.get(del).getName())) {
								break;

							} else {
								if (del == query_del.size() - 1) {
									lists.add(tb);

									values.put("channelname", tb.getName());
									values.put("channelid", tb.getId());
									values.put("channel1", "0");
									values.put("channel2", "1");
									Long.valueOf(DBManager.insertData(db, "t_user", null, values));
									// values is reused for every insert, so it is cleared after
									// each one.
									values.clear();

									break;
								}
							}
						}
					} else {
						// With no stored rows there is nothing to compare, so the entry is
						// inserted at once.
						lists.add(tb);
						values.put("channelname", tb.getName());
						values.put("channelid", tb.getId());
						values.put("channel1", "0");
						values.put("channel2", "1");
						Long.valueOf(DBManager.insertData(db, "t_user", null, values));
						values.clear();
					}

				} else {

					List<TestBean> query_del = DBManager.query_main(dHelper);
					if (query_del != null && query_del.size() != 0) {
						for (int del = 0; del < query_del.size(); del++) {
							if (tb.getName().equals(query_del.get(del).getName())) {
								break;

							} else {
								if (del == query_del.size() - 1) {
									lists.add(tb);
									values.put("channelname", tb.getName());
									values.put("channelid", tb.getId());
									values.put("channel1", "0");
									values.put("channel2", "0");
									Long.valueOf(DBManager.insertData(db, "t_user", null, values));
									values.clear();

									break;
								}
							}
						}
					} else {
						lists.add(tb);
						values.put("channelname", tb.getName());
						values.put("channelid", tb.getId());
						values.put("channel1", "0");
						values.put("channel2", "0");
						Long.valueOf(DBManager.insertData(db, "t_user", null, values));
						values.clear();

					}
				}
			}
			System.gc();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * finishload receives the response body from httpsUtils's onSuccess; onCreate parses it, then
	 * posts to CallBackHandler.
	 */
	interface MyCallBack {
		public void finishload(String url);
	}

}
