package com.zennolor.psn.android.jpdect.gdw03.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zennolor.psn.android.jpdect.gdw03.Factory;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.HeadsetStateReceiver;
import com.zennolor.psn.android.jpdect.gdw03.notify.PhoneNotification;

/**
 * Foreground service that follows the audio output device: while it runs, the headset plug
 * receiver is registered (the plug broadcast reaches only receivers registered at run time).
 * Started with the system on the first launch and stopped on exit.
 */
public class OutputDeviceStateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PhoneNotification.startForeground(this);
		Factory.startReceiver(this);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(HeadsetStateReceiver.getInstance());
		super.onDestroy();
	}
}
