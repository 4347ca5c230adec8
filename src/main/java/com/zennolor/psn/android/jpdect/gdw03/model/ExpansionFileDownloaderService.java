package com.zennolor.psn.android.jpdect.gdw03.model;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the APK-expansion downloader runs the expansion-file download in
 * (ModelInterface.downloadExpansionFile names it to the downloader). The downloader here is the
 * stand-in in stubs/, which delivers no file, so the service has nothing of its own to do.
 */
public class ExpansionFileDownloaderService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
