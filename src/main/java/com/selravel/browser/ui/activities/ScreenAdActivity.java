/*
 * Shows a full-screen launch ad for about three seconds, then opens MainActivity and closes
 * itself. onCreate sizes the image from the screen height and passes the ScreenAdInfo extra to
 * MyHandler. MyHandler uses up one stored show and posts a message; handleMessage loads and fades
 * in the image, tags the image view with the ad, and schedules finishSelf. The close button, ad
 * clicks that lead elsewhere and the back key's key-up remove finishSelf before leaving, and
 * onDestroy removes it again, so a pending timer cannot open MainActivity after the screen is
 * gone. postDate reports a show with status 0 from onCreate and a click with status 1 from
 * onClick.
 */
package com.selravel.browser.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selravel.browser.R;
import com.selravel.browser.entity.ScreenAdInfo;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.net.NetworkStatus;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.PackageUtil;
import com.selravel.browser.utils.SPUtil;
import com.selravel.browser.utils.Util;

/**
 * 闪屏广告页
 *
 */
public class ScreenAdActivity extends Activity implements View.OnClickListener{

	/** app版本 */
	private TextView tvVersion;
	/** 广告图片 */
	private ImageView adView;
	private TextView closeAd;
	private TextView mtitle;
	private TextView mdescription;

	/**
	 * Held in a field so the dialog's own button listeners can dismiss it; showDownLoadDialog sets
	 * it before showing it.
	 */
	private AlertDialog dialog;

	/**
	 * Created in onCreate on the main thread, so the display message and the delayed finishSelf
	 * both run there.
	 */
	private MyHandler mHandler;
	/**
	 * A single instance is posted and removed, so removeCallbacks(finishSelf) cancels exactly the
	 * pending timer.
	 */
	private MyRunnable finishSelf;
	private Animation mShowAnimation;
	private Animation mHiddenAnimation;

	/**
	 * The ad travels as a Parcelable extra under "screenadinfo", which onCreate reads back under
	 * the same key.
	 */
	public static void actionScreenAd(Activity mActivity,ScreenAdInfo adInfo){
		Intent intent = new Intent(mActivity,ScreenAdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("screenadinfo", adInfo);
		mActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_screenad_fragment);
		ScreenAdInfo adInfo = getIntent().getParcelableExtra("screenadinfo");
		mHandler = new MyHandler();
		finishSelf = new MyRunnable();
		// Fades from transparent to opaque over 800 ms; the same animation is used for the image
		// and the close button.
		mShowAnimation = new AlphaAnimation(0f, 1f);
		mShowAnimation.setDuration(800);

		int height = getResources().getDisplayMetrics().heightPixels;
		// The image gets 1554/1920 of the screen height, multiplied first so integer division
		// keeps precision: for example, 1280 px gives 1280*1554/1920 = 1036 px.
		height = height * 1554 / 1920;
		tvVersion = (TextView) findViewById(R.id.app_version);
		tvVersion.setText(Util.getAppVersion());
		adView = (ImageView) findViewById(R.id.app_adview);
		ViewGroup.LayoutParams param = adView.getLayoutParams();
		param.height = height;
		adView.setLayoutParams(param);

		mtitle = (TextView)findViewById(R.id.app_title);
		mdescription = (TextView)findViewById(R.id.app_des);
		closeAd =  (TextView)findViewById(R.id.close_ad);
		closeAd.setOnClickListener(this);
		mtitle.setText(R.string.ApplicationName);
		mdescription.setText(R.string.welcome_belowtext);

		adView.setOnClickListener(this);
		// adInfo must be non-null, because refreshScreenAd reads its fields at once.
		mHandler.refreshScreenAd(adInfo);
		postDate(0);
	}

	@Override
	protected void onDestroy() {
		// Without this, a timer still pending when the screen closes would launch MainActivity
		// anyway.
		mHandler.removeCallbacks(finishSelf);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean exitFlag = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			exitFlag = true;
			break;
		default:
			exitFlag = super.onKeyDown(keyCode, event);
		}
		return exitFlag;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.close_ad:
			mHandler.removeCallbacks(finishSelf);
			MainActivity.actionMainActivity(ScreenAdActivity.this,null);
			finish();
			break;
		case R.id.app_adview:
			// The tag comes from handleMessage. Type 2 opens adUrl in MainActivity, and type 1
			// launches or downloads the package. Any other type, or an empty URL, only reports the
			// click and leaves the timer running.
			ScreenAdInfo adInfo = (ScreenAdInfo) arg0.getTag();
			if(2 == adInfo.type && !TextUtils.isEmpty(adInfo.adUrl)){//url
				mHandler.removeCallbacks(finishSelf);
				StatisticsUtil.addADOpenUrl((int)adInfo.adID, 4030);
				MainActivity.actionMainActivity(ScreenAdActivity.this, adInfo.adUrl);
				finish();
			}else if(1 == adInfo.type && !TextUtils.isEmpty(adInfo.apkUrl)){//下载
				mHandler.removeCallbacks(finishSelf);
				if(PackageUtil.isInstalledApk(adInfo.packageName)){//如果已安装，直接打开
					MainActivity.actionMainActivity(ScreenAdActivity.this,null);
					PackageUtil.startApp(adInfo.packageName);
					finish();
					// Reported here because the break skips the postDate at the end of this case.
					postDate(1);
					break;
				}else{
					// 1: wifi
					if(NetworkStatus.getInstance().getNetWorkState() == 1){
						MainActivity.actionMainActivity(ScreenAdActivity.this, adInfo.apkUrl, "ad", adInfo.packageName);
						finish();
					}else{
						// Off Wi-Fi the user must confirm first; the timer is already cancelled,
						// so the screen waits on the dialog.
						showDownLoadDialog(adInfo.apkUrl, adInfo.packageName);
					}
				}

			}
			postDate(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the deletewebdialog layout with download texts. Confirm passes the APK URL, the "ad"
	 * tag and the package name to MainActivity; cancel opens MainActivity with no URL. Both close
	 * this screen.
	 */
	private void showDownLoadDialog(final String downloadUrl, final String pck){
		AlertDialog.Builder builder = new AlertDialog.Builder(ScreenAdActivity.this);
		View view = View.inflate(this, R.layout.deletewebdialog, null);
		builder.setView(view);
		TextView ensure = (TextView) view.findViewById(R.id.tv_ensure);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView content = (TextView) view.findViewById(R.id.content);
		title.setText(R.string.sd_download_tip);
		content.setText(R.string.download_tip);
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MainActivity.actionMainActivity(ScreenAdActivity.this, downloadUrl, "ad", pck);
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MainActivity.actionMainActivity(ScreenAdActivity.this,null);
				finish();
			}
		});
		dialog = builder.create();
		// Zero spacing around the custom view so the layout fills the dialog frame.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean exitFlag = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mHandler.removeCallbacks(finishSelf);
			finish();
			exitFlag = true;
			break;
		default:
			exitFlag = super.onKeyUp(keyCode, event);

		}
		return exitFlag;
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		/** 启动广告图 */
		private static final int MSG_REFRESH_SCREENAD = 1;

		/**
		 * Each call uses up one stored show of the ad, keyed by mId. For example, 3 becomes 2, and
		 * a count of 0 is left as it is; the display itself happens later, in handleMessage.
		 */
		public void refreshScreenAd(ScreenAdInfo adInfo){
			if(adInfo.adShowTimes > 0){
				ScreenAdInfo.setShowTimes(adInfo.mId,adInfo.adShowTimes - 1);
			}
			Message message = obtainMessage(MSG_REFRESH_SCREENAD);
			message.obj = adInfo;
			sendMessage(message);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_SCREENAD:
				if(msg.obj != null){
					ScreenAdInfo adInfo = (ScreenAdInfo) msg.obj;
					ImageLoader.getInstance().displayImage(adInfo.adImageUrl, adView);
					System.out.println("adInfo.adImageUrl:"+adInfo.adImageUrl);
					adView.startAnimation(mShowAnimation);
					closeAd.startAnimation(mShowAnimation);
					closeAd.setVisibility(View.VISIBLE);
					adView.setTag(adInfo);
					// Clearing first keeps a single pending timer if the message arrives more than
					// once; the screen then lasts 3000 ms from this message.
					removeCallbacks(finishSelf);
					postDelayed(finishSelf, 3000);
				}
				break;
			default:
				break;
			}
		}
	}

	class MyRunnable implements Runnable{
		@Override
		public void run() {
			MainActivity.actionMainActivity(ScreenAdActivity.this,null);
			finish();
		}
	}

	private void postDate(int status){
		// The channel is read first because the ad, material and position ids are stored under
		// keys suffixed with it; missing values come back as empty strings.
		String channel = SPUtil.getInstant(getApplicationContext()).getString("CHINNEL_ID_AD", "");
		String id = SPUtil.getInstant(getApplicationContext()).getString("MODE_DATE_ID"+channel, "");
		String material_id = SPUtil.getInstant(getApplicationContext()).getString("MODE_DATE_MAT_ID"+channel, "");
		String pos_id = SPUtil.getInstant(getApplicationContext()).getString("MODE_DATE_POS_ID"+channel, "");
		// The values are copied into static Constants fields before postRequst is called; status
		// is 0 for a show and 1 for a click.
		Constants.channelid = channel;
		Constants.adid = id;
		Constants.matid = material_id;
		Constants.posid = pos_id;
		Constants.status = status;
		PostUtil.postRequst(0, 0, 0);
	}
}
