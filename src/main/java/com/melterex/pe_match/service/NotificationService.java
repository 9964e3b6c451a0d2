/*
 * Runs as an Android service that sets up the shared database helper and listens for the system's
 * once-a-minute time tick. onCreate prepares the helper before registering the receiver, and
 * onDestroy unregisters that same receiver instance.
 */
package com.melterex.pe_match.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.melterex.pe_match.receiver.DateChangeReceiver;
import com.melterex.pe_match.utils.DBUtils;

public class NotificationService extends Service {

	private DateChangeReceiver dateChangeReceiver;

	public NotificationService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DBUtils.initOpenHelper(getApplicationContext());
		initReceiver();

	}

	/**
	 * 注册每分钟触发的时间接收者
	 */
	private void initReceiver() {
		dateChangeReceiver = new DateChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(dateChangeReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(dateChangeReceiver); // 反注册接收者
		super.onDestroy();
	}
}
