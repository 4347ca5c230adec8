/*
 * STAND-IN for the APK-expansion downloader library (com.google.android.vending.expansion.downloader),
 * the app-store service that downloads an app's expansion file. No registry serves it and no store
 * is reachable here, so this stand-in answers as the store does when nothing has been bought or
 * delivered: no expansion file, the download fails as unlicensed. Only the members the app calls.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public class DownloaderClientMarshaller {
	/** A licence check with the store is needed before anything can be downloaded. */
	private static final int LVL_CHECK_REQUIRED = 1;
	/** The store refuses the download: the app is not licensed to this user. */
	private static final int STATE_FAILED_UNLICENSED = 15;

	/**
	 * No expansion file has been delivered, so the licence check is always required.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		return LVL_CHECK_REQUIRED;
	}

	/**
	 * Once connected, the client hears (on the main thread) that the store refused the download.
	 */
	public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable refused = new Runnable() {
			@Override
			public void run() {
				client.onDownloadStateChanged(STATE_FAILED_UNLICENSED);
			}
		};
		return new IStub() {
			@Override
			public Messenger getMessenger() {
				return new Messenger(handler);
			}

			@Override
			public void connect(Context c) {
				handler.post(refused);
			}

			@Override
			public void disconnect(Context c) {
				handler.removeCallbacks(refused);
			}
		};
	}
}
