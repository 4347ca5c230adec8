/*
 * Decides, on boot and on each Wi-Fi network state change, whether to start PhoneService in the
 * foreground, tell the model that Wi-Fi went up or down, or end the whole process. Both paths read
 * the EULA and auto-boot settings and a stored first-Wi-Fi-detection flag through
 * GeneralSettingsUtility. The boot path sets that flag when it finds no Wi-Fi and no service, and
 * the first connected event afterwards clears it. The static startService flag records, for the
 * life of the process, that a start was requested, and several branches depend on it.
 */
package com.zennolor.psn.android.jpdect.gdw03.service;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.Factory;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;

public class BootReceiver extends BroadcastReceiver {
	private static final String TAG = "BootReceiver";
	/**
	 * Shared by every BootReceiver instance in the process, including the one PhoneService
	 * registers. Only startProgram sets it, and nothing here clears it, so it resets only when the
	 * process dies.
	 */
	private static Boolean startService = false;
	/**
	 * The one instance used by registerReceiver and unregisterReceiver. It is created on first use
	 * and reused on later registrations.
	 */
	private static BootReceiver mInstance = null;

	/**
	 * Overwritten on every onReceive, so the helper methods must only run after onReceive has set
	 * this field and the resolver.
	 */
	private Context mContext;
	private ContentResolver mContentResolver;
	/**
	 * Settings store booleans as ints. Only exactly 1 counts as on, so any other stored value
	 * behaves as off.
	 */
	private final int DB_TRUE = 1;
	private final int DB_FALSE = 0;


	/**
	 * Registers the shared instance for Wi-Fi network state changes only. Call unregisterReceiver
	 * with the same context to remove it.
	 */
	public static void registerReceiver(Context context) {
		if (mInstance == null) {
			mInstance = new BootReceiver();
		}
		IntentFilter mFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		context.registerReceiver(mInstance, mFilter);
	}

	public static void unregisterReceiver(Context context) {
		context.unregisterReceiver(mInstance);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		// The context and resolver are cached before dispatch because every handler and helper
		// below reads them from fields.
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		String action = intent.getAction();

		// The two checks are separate ifs, but an intent carries a single action, so at most one
		// handler runs. Any other action is ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			execBootCompleted();
		}

		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			execWifiStateChanged(intent);
		}
	}

	private void execBootCompleted(){
		Log.d(TAG, "ACTION_BOOT_COMPLETED start");
		// Wi-Fi is already up, so no later detection is needed. The flag is cleared and the
		// settings alone decide whether to start.
		if (ModelInterface.getInstance().isWifiConnected()) {
			setNeedDetect(false);

			// Both values must be exactly 1. For example, eulaagreed 1 with auto-boot 0 takes the
			// else branch and nothing happens.
			int eulaInt = GeneralSettingsUtility.getInt(mContentResolver, "eulaagreed", 0);
			int autoboot = GeneralSettingsUtility.getInt(mContentResolver, "applicationautobootenabled");
			// WiFi接続済み & 自動起動許可の場合は、アプリを起動する。
			if (autoboot == DB_TRUE && eulaInt == DB_TRUE) {
				Log.d(TAG, "ACTION_BOOT_COMPLETED \u30d7\u30ed\u30b0\u30e9\u30e0\u8d77\u52d5(WiFi\u63a5\u7d9a\u3001\u81ea\u52d5\u8d77\u52d5\u8a2d\u5b9aON)");
				startProgram();
			} else {
				Log.d(TAG, "ACTION_BOOT_COMPLETED \u30d7\u30ed\u30b0\u30e9\u30e0\u505c\u6b62(WiFi\u63a5\u7d9a\u3001\u81ea\u52d5\u8d77\u52d5\u8a2d\u5b9aOFF)");
				// 処理は特になし
			}
		}
		// WiFi切断状態でサービス起動済みの場合は、何もしない。
		else if (startService) {
			// No Wi-Fi, but a start was already requested in this process: the service is left
			// running and the flag is cleared.
			setNeedDetect(false);
			Log.d(TAG, "ACTION_BOOT_COMPLETED \u51e6\u7406\u306a\u3057(WiFi\u5207\u65ad\u3001\u30b5\u30fc\u30d3\u30b9\u3042\u308a)");
			// 処理は特になし
		} else {
			// No Wi-Fi and no service: the flag is set so the next connected event takes the
			// first-connection branch. Trace with EULA 1 and auto-boot 1: exitProgram clears the
			// flag again and starts the service. With any other values the process is killed.
			setNeedDetect(true);
			Log.d(TAG, "ACTION_BOOT_COMPLETED \u30d7\u30ed\u30b0\u30e9\u30e0\u505c\u6b62(WiFi\u5207\u65ad\u3001\u30b5\u30fc\u30d3\u30b9\u306a\u3057)");
			exitProgram();
		}
		Log.d(TAG, "ACTION_BOOT_COMPLETED end");
	}

	private void execWifiStateChanged(Intent intent){
		Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION start");

		// Precondition: the broadcast carries EXTRA_NETWORK_INFO, because info is dereferenced
		// directly.
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		// WiFi接続の場合
		if (info.isConnected()) {
			Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION connect end");
			// 初回WiFi接続検知が必要な場合
			if (isNeedDetect()) {
				// The flag is cleared first, so only the first connected event after a no-Wi-Fi
				// boot takes this branch.
				setNeedDetect(false);

				int eulaInt = GeneralSettingsUtility.getInt(mContentResolver, "eulaagreed", 0);
				int autoboot = GeneralSettingsUtility.getInt(mContentResolver, "applicationautobootenabled");
				// 自動起動許可の場合は、アプリを起動する。
				if (autoboot == DB_TRUE && eulaInt == DB_TRUE) {
					Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION \u30d7\u30ed\u30b0\u30e9\u30e0\u8d77\u52d5(WiFi ON\u3001\u691c\u77e5\u5fc5\u8981\u3001\u81ea\u52d5\u8d77\u52d5\u8a2d\u5b9aON)");
					startProgram();
				} else {
					Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION \u30d7\u30ed\u30b0\u30e9\u30e0\u505c\u6b62(WiFi ON\u3001\u691c\u77e5\u5fc5\u8981\u3001\u81ea\u52d5\u8d77\u52d5\u8a2d\u5b9aOFF)");
					// The settings are not both 1, so exitProgram reaches the same verdict and
					// kills the process.
					exitProgram();
				}
			} else if (Factory.isStartSystem()){
				Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION \u89aa\u6a5f\u767b\u9332(WiFi ON\u3001\u691c\u77e5\u4e0d\u8981\u3001Activity ON)");
				ModelInterface.getInstance().wifiStateChanged(true);
			} else {
				// The system is not running. Here only auto-boot and startService decide; the EULA
				// setting is not read in this branch.
				int autoboot = GeneralSettingsUtility.getInt(mContentResolver, "applicationautobootenabled");
				// 自動起動許可の場合で、サービスが起動済みの時のみ接続通知する。
				if (autoboot == DB_TRUE) {
					if (startService) {
						Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION \u89aa\u6a5f\u767b\u9332(WiFi ON\u3001\u691c\u77e5\u4e0d\u8981\u3001Activity OFF\u3001\u81ea\u52d5\u8d77\u52d5ON\u3001\u30b5\u30fc\u30d3\u30b9\u3042\u308a)");
						ModelInterface.getInstance().wifiStateChanged(true);
					} else {
						Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION \u30d7\u30ed\u30b0\u30e9\u30e0\u505c\u6b62(WiFi ON\u3001\u691c\u77e5\u4e0d\u8981\u3001Activity OFF\u3001\u81ea\u52d5\u8d77\u52d5ON\u3001\u30b5\u30fc\u30d3\u30b9\u306a\u3057)");
					}
				} else {
					Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION \u30d7\u30ed\u30b0\u30e9\u30e0\u505c\u6b62(WiFi ON\u3001\u691c\u77e5\u4e0d\u8981\u3001Activity OFF\u3001\u81ea\u52d5\u8d77\u52d5OFF)");
					// Auto-boot is off, so exitProgram finds the settings not both 1 and ends the
					// process.
					exitProgram();
				}
			}
		}
		// WiFi切断の場合
		else {
			Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION disconnect end");
			// アプリが起動済みの場合は、切断通知
			if (Factory.isStartSystem()) {
				Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION Wifi OFF\u901a\u77e5(WiFi OFF\u3001Activity ON)");
				ModelInterface.getInstance().wifiStateChanged(false);
			}
			// アプリ停止済みの場合で、サービスが起動済みの時のみ切断通知
			else if (startService) {
				Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION  Wifi OFF\u901a\u77e5(WiFi OFF\u3001Activity OFF\u3001\u30b5\u30fc\u30d3\u30b9\u8d77\u52d5\u3042\u308a)");
				ModelInterface.getInstance().wifiStateChanged(false);
			}
			// サービス未起動の場合は、プログラム停止処理
			else {
				Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION \u30d7\u30ed\u30b0\u30e9\u30e0\u505c\u6b62(WiFi OFF\u3001Activity OFF\u3001\u30b5\u30fc\u30d3\u30b9\u8d77\u52d5\u306a\u3057)");
				exitProgram();
			}
		}
		Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION end");
	}

	/**
	 * Starts PhoneService with the extra type=start and marks startService. The service must enter
	 * the foreground soon after, which its onCreate does.
	 */
	private void startProgram() {
		// サービス起動
		Intent intent = new Intent(mContext, PhoneService.class);
		intent.putExtra("type", "start");
		mContext.startForegroundService(intent);
		startService = true;
	}

	/**
	 * This does not always exit. It starts the service instead when the EULA and auto-boot settings
	 * are both 1 and no start has been requested in this process.
	 */
	private void exitProgram() {
		// Reads both settings itself, so every caller gets the same decision no matter what it
		// checked before.
		int eulaInt = GeneralSettingsUtility.getInt(mContentResolver, "eulaagreed", 0);
		int autoboot = GeneralSettingsUtility.getInt(mContentResolver, "applicationautobootenabled");
		if (autoboot == DB_TRUE && eulaInt == DB_TRUE && !startService) {
			DebugLog.d(TAG, "\u30d7\u30ed\u30b0\u30e9\u30e0\u8d77\u52d5(WiFi OFF\u3001\u81ea\u52d5\u8d77\u52d5\u8a2d\u5b9aON)");
			// Cleared so that a later connected event does not repeat the first-connection start.
			setNeedDetect(false);
			// サービス起動
			startProgram();
		} else {
			killProgram();
		}
	}

	private void killProgram() {
		// OFFに向けた作業
		Log.d(TAG, "\u30b5\u30fc\u30d3\u30b9\u306a\u3057\u30d7\u30ed\u30b0\u30e9\u30e0\u505c\u6b62");
		// Waits 300 ms before the kill. If the sleep is interrupted, the stack trace is printed
		// and the kill still happens.
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Killing the current process ends every component in it, including PhoneService and any
		// open activity.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}


	/**
	 * True only when the stored flag is exactly 1.
	 */
	private boolean isNeedDetect() {
		int bdw = GeneralSettingsUtility.getInt(mContentResolver, "NeedFirstWiFiConnectDetection");
		if (bdw == DB_TRUE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stored as 1 or 0 in settings, so the flag survives the process being killed between boot and
	 * the first Wi-Fi connection.
	 */
	private void setNeedDetect(boolean isEnable) {
		if (isEnable) {
			GeneralSettingsUtility.setInt(mContentResolver, "NeedFirstWiFiConnectDetection", DB_TRUE);
		} else {
			GeneralSettingsUtility.setInt(mContentResolver, "NeedFirstWiFiConnectDetection",	DB_FALSE);
		}
	}
}
