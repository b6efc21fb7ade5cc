package com.selravel.browser.widget;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selravel.browser.widget.log.StatisticsUtil;

/**
 * Runs the widget side's background commands: a boot (arms the statistics alarm), t connectivity
 * change and u the statistics alarm (upload the widget log when it is due, then arm the alarm again).
 */
public class CommonWidgetService extends IntentService {
	public static final String EXTRA_ACTION = "action";

	public CommonWidgetService() {
		super("CommonWidgetService");
	}

	public static Intent pendingCommonService(Context context, String action) {
		Intent intent = new Intent(context, CommonWidgetService.class);
		intent.putExtra(EXTRA_ACTION, action);
		return intent;
	}

	public static void actionCommonService(Context context, String action, Bundle args) {
		Intent intent = pendingCommonService(context, action);
		if (args != null) {
			intent.putExtras(args);
		}
		context.startService(intent);
	}

	public static void actionCommonService(Context context, String action) {
		actionCommonService(context, action, null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent == null ? null : intent.getStringExtra(EXTRA_ACTION);
		StatisticsUtil statistics = StatisticsUtil.getInstance(this);
		if ("a".equals(action)) {
			statistics.setStatisticsAlarm();
		} else if ("t".equals(action)) {
			statistics.uploadLog(this);
		} else if ("u".equals(action)) {
			statistics.uploadLog(this);
			statistics.setStatisticsAlarm();
		}
	}
}
