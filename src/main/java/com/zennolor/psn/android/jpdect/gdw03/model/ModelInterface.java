/*
 * Serves as the one shared model object for a handset app that works with base units over Wi-Fi. A
 * lazily created singleton holds call-log data, tone players, audio routing, settings stored under
 * fixed keys, and base and AP records. Transfer and call-log requests go to HdvcmManager, and each
 * one records a TRANSACTION_STATE in CallInterface. Results and system events reach the UI by
 * walking the OtherEventListener list. Base search uses threads: a TCP receiver binds a random
 * port, a UDP sender announces that port, and each reply is added to CallInterface's base list.
 * Static restart fields let a door tone interrupt a looping tone and resume it afterwards.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.TransferHttpClient;
import com.zennolor.psn.android.jpdect.gdw03.model.db.Area;
import com.zennolor.psn.android.jpdect.gdw03.model.db.BaseInfoSetting;
import com.zennolor.psn.android.jpdect.gdw03.model.db.CallLog;
import com.zennolor.psn.android.jpdect.gdw03.model.db.TemporaryContacts;
import com.zennolor.psn.android.jpdect.gdw03.model.db.WirelessAp;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.GalleryHandler;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_AndroidSystem;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_AndroidSystemListener;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Timer;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_TimerListener;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.WirelessApData;
import com.zennolor.psn.android.jpdect.gdw03.notify.IF_NotifyListener;
import com.zennolor.psn.android.jpdect.gdw03.notify.NotificationReceiver;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Implements five callback interfaces, so timers, notification broadcasts, system events, contact
 * writes and the expansion downloader library all report back into this single instance.
 */
public class ModelInterface implements IF_TimerListener, IF_NotifyListener, IF_AndroidSystemListener, OnWriteContactListener, IDownloaderClient
{
	public static final String TAG = "Tgdect_Model";

	public static final String MODEL_HTL21 = "HTL21";
	/**
	 * Marker string stored in place of a ringtone URI. getToneUri returns it unchanged for
	 * landline tones. playTone checks the caller's URI against it and returns after starting
	 * vibration, so nothing is heard.
	 */
	public static String RINGTONE_SILENT = "TGDECT_SPECIAL_STRING_SLT";

	public static final int DB_DISCONNECT	= 1;	/* Disconnected */
	public static final int DB_HOLD			= 0;	/* Hold */
	private static final int DB_FALSE		= 0;
	private static final int DB_TRUE		= 1;

	static final String FIRM_UPLOAD_FAILED = "Updatefail";

	/* 本体サーチ時のソケット生成試行回数 */
	static final int SOCKET_TRY_COUNT = 10;
	/* TCP受信スレッド停止用メッセージ */
	static final String TCP_THREAD_END_MESSAGE = "tcp thread end!";

	/**
	 * Exact, case-sensitive Build.MODEL values for which the constructor turns speakerphone
	 * support off.
	 */
	private static final String[] SPEAKER_PHONE_NOT_SUPPORT = {"L-05E", "SH-07E", "SHL22", "F-04E", "F-06E", "N-04D", "N-05D", "N-02E", "N-03E", "P-05D", "P-06D", "L-02E", "SH-06D", "SBM206SH", "SH-06E"};

	/**
	 * The two values of mAutSelectBaceRetryState. FIRST marks an ordinary autoSelectBase call;
	 * RETRY marks the call made through the single delayed retry, and that call never schedules
	 * another retry.
	 */
	private static final int AUTO_SELECT_BASE_CALL_STATE_FIRST	= 0;
	private static final int AUTO_SELECT_BASE_CALL_STATE_RETRY	= 1;
	/**
	 * Milliseconds (10 s) that the retry thread in autoSelectBase sleeps before checking Wi-Fi
	 * again.
	 */
	private static final int AUTO_SELECT_BASE_RETRY_WAIT_TIME	= 10000;

	private CallLog mCallLog = new CallLog();
	private BaseInfoSetting mBaseInfoSetting = new BaseInfoSetting();

	private int m_iBaseNumberToRegist = 0;		// 本体登録時の本体連番
	private int m_iBaseNumberToConnect = 0;	// 接続先の本体連番

	private boolean m_bIsExecutedSearchFromMacAddr = false;
	private boolean m_bIsUiChangeBase = false;
	private boolean m_bIsBaseInfoOnRegistering = false;

	private WirelessAp mWirelessAp = new WirelessAp();
	WirelessApData m_apDataForAddList = null;

	/**
	 * A CopyOnWriteArrayList lets listeners be added or removed while a notification loop,
	 * possibly on a worker thread, is iterating; each loop walks a snapshot of the list.
	 */
	private List<OtherEventListener> mOtherListeners = new CopyOnWriteArrayList<OtherEventListener>();
	private String mDialNumber = "";
	private TELEPHONE_STATE mTelephoneState = TELEPHONE_STATE.IDLE;
	private Area mArea = new Area();
	private String mFirmwareVersion;
	private String mBaseFirmwareFile = null;

	/**
	 * Created on whichever thread first calls getInstance and bound to that thread's looper.
	 * recvBaseSearchTcpMessage posts its UI notification through it from the TCP thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * 本体サーチにて使用するポート.
	 *
	 */
	private int m_iTcpRecvPort = -1;
	/**
	 * 本体サーチにて使用する本体のIPアドレス.
	 *
	 */
	private String m_sBaseIpAddr = null;
	/**
	 * 本体サーチにて使用する本体のMACアドレス.
	 *
	 */
	private String m_sBaseMacAddr = null;
	/**
	 * 本体サーチ時に通信に利用するUDP送信スレッド.
	 *
	 */
	private Thread m_threadUdpSend = null;
	/**
	 * 本体サーチ時に通信に利用するTCP受信スレッド.
	 *
	 */
	private Thread m_threadTcpReceive = null;
	/**
	 * 本体サーチ停止時のTCP受信スレッド停止に利用するスレッド.
	 *
	 */
	private Thread m_threadHaltTcpReceive = null;

	/**
	 * 本体サーチ済フラグ.
	 *
	 */
	private boolean m_isSearched = false;

	/* 本体切替判定結果 */
	public int NOT_CHANGE_BASE = 0;
	/**
	 * Return codes of autoSelectBase. They are instance fields rather than constants, so callers
	 * read them through the instance.
	 */
	public int CHANGE_BASE = 1;
	public int CHANGE_OUS = 2;

	/* AP自動登録の試行回数 */
	public int AUTO_AP_ADD_RETRY_COUNT = 2;

	/* スピーカーフォン対応端末かどうか */
	private boolean m_isSpeakerPhoneSupport = true;

	/* 本体サーチで見つかった機種ごとの台数 */
	private int mCountBaseSrchSpct = 0;
	/**
	 * Counts from the latest search. The TCP receiver resets both when it starts, and they are
	 * only incremented in limited mode; hasBaseUnitOnlySpct reads them.
	 */
	private int mCountBaseSrchGdw03 = 0;

	/* 本体自動選択のリトライ用 */
	private Thread mThreadAutoSelectBaseRetry = null;
	/**
	 * Set to RETRY by the retry thread as soon as it runs, and reset to FIRST by autoSelectBase or
	 * by that thread when Wi-Fi is still down.
	 */
	private int mAutSelectBaceRetryState = AUTO_SELECT_BASE_CALL_STATE_FIRST;

	public boolean isFirmwareUpdateErrorDialog = false;

	/**
	 * アプリ共通コンテキスト.
	 * MyApplicationから静的ゲッターにて取得.
	 *
	 */
	private static Context sContext;

	/**
	 * AsyncTask用
	 *
	 */
	private class WriteAsyncTask extends AsyncTask<Void,Integer,Boolean>{

		/**
		 * State for one background write: the contact, plus flags for which of its two outputs to
		 * produce.
		 */
		private IF_Contacts.Contact mContact;
		private boolean mWriteContacts;
		private boolean mWritePhoto;
		private boolean mIOError;

		public WriteAsyncTask(IF_Contacts.Contact contact, boolean writeContacts, boolean writePhoto){

			mContact = contact;
			mWriteContacts = writeContacts;
			mWritePhoto = writePhoto;

		}

		/**
		 * Writes the contact file first and the photo second. On IOException it shows one dialog:
		 * no-card when the SD check fails, memory-full when the app's external files dir has no
		 * free bytes, otherwise a generic error. It then returns false.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// 連絡先書き込み
				if (mWriteContacts) {
					mContact.toFile();
				}
				// 写真書き込み
				if (mWritePhoto) {
					mContact.savePhoto();
				}
			} catch (IOException e) {

				// SDカードの状態判定
				if(!isSdCardPresent(false)){
					ViewManager.getInstance().showNoSdCardDialog();
				// 空き領域判定
				} else if(0 >= ModelInterface.getInstance().getAvailableSize((
						sContext.getExternalFilesDir(null)).getAbsolutePath())){
					ViewManager.getInstance().showMemoryFullDialog();
				// System error
				} else {
					ViewManager.getInstance().showSystemError();
				}

				e.printStackTrace();

				return false;
			}

			return true;
		}
	}

	/**
	 * Background cleanup started by deleteDataTransferResources. It removes the written output
	 * directory, deletes the temporary contact data, and zeroes its photo and display-name
	 * counters.
	 */
	private class DeleteAsyncTask extends AsyncTask<Integer,Integer,Boolean>{
		public DeleteAsyncTask(){

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// 出力済みのデータを削除
			cleanupOutputDirectory();

			// テンポラリもクリア
			TemporaryContacts temp = TemporaryContacts.getInstance(sContext);
			temp.deleteTemporary();
			temp.setPhotoNumberCount(0);
			temp.setdisplayNameCount(0);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}

	}


	/**
	 * コールインタフェース.
	 *
	 */
	public CallInterface getCallInterface() {
		// Returns the CallInterface singleton on every call, so all transfer and search code
		// updates the same shared state.
		return CallInterface.getInstance();
	}

	/**
	 * The Stub that will be used to bind the downloader service.
	 */
	private IStub mDownloaderClientStub;
	private IDownloaderService mDownloaderService;

	/**
	 * AudioManager クラス.
	 *
	 */
	private AudioManager mAudioManager = null;

	/**
	 * バイブレータ制御.
	 *
	 */
	private VibraterControl mVibraterControl = null;

	/**
	 * ファーム転送先パス
	 */
	private static final String TARGET_FW_PATH = "/cgi-bin/upload_all.sh";

	/* 直前に送信したDTMF */
	private DIAL_KEY mLastSentDtmfDial = DIAL_KEY.NON;

	/**
	 * Order matters. setAppContext runs first because it sets sContext, mContentResolver and
	 * mAudioManager, which the later steps use. Field initializers such as mBluetoothAdapter,
	 * mTimers and mIntervals run before this body even though they are declared further down.
	 */
	private ModelInterface() {

		setAppContext(MyApplication.getInstance());

		mIfAndroidSystem = new IF_AndroidSystem();
		mIfContacts = new IF_Contacts();

		// Subscribes to the four notification actions; sendNotify later maps each action back to a
		// NOTIFY_EVENT.
		NotificationReceiver.addListener("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_NOTIFY_INTENT_ACTION", this);
		NotificationReceiver.addListener("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_MISSED_CALLS_INTENT_ACTION", this);
		NotificationReceiver.addListener("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_TAM_INTENT_ACTION", this);
		NotificationReceiver.addListener("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_VM_MESSAGE_INTENT_ACTION", this);

		mIfAndroidSystem.addIfAndroidSystemListener(this);

		// Must run before any startTimer call, because startTimer ignores a type that has no
		// interval entry.
		createTimerMap();

		mCallLog.setContext(MyApplication.getInstance());
		mCallLog.updateAllNewOff();

		// Resets the system audio mode at startup, so playTone's in-communication branch depends
		// only on modes set later through setAudioMode.
		mAudioManager.setMode(AudioManager.MODE_NORMAL);

		// The headset proxy requested in setAppContext arrives asynchronously through
		// mProfileListener, so this check is false unless the proxy has already connected.
		if (isDetectBluetoothHeadset()) {
			setBluetoothHeadset(false);	// Bluetoothヘッドセット有効をfalseで初期化
		}

		// Auto登録の試行回数初期化
		RetryCountAPAutoAdd = AUTO_AP_ADD_RETRY_COUNT;

		// Stops at the first model that matches, leaving support false. When no entry matches, the
		// last pass leaves it true. Example: a Build.MODEL equal to the third entry sets false on
		// the third pass and breaks.
		for (String str : SPEAKER_PHONE_NOT_SUPPORT) {
			m_isSpeakerPhoneSupport = (Build.MODEL.equals(str)) ? false : true;
			if (m_isSpeakerPhoneSupport == false) {
				break;
			}
		}
	}

	/**
	 * ModelInterfaceクラス インスタンス.
	 *
	 */
	private static ModelInterface mInstance = null;

	/**
	 * 唯一のインスタンスを取得.
	 *
	 * @return ModelInterfaceインスタンス
	 */
	public static ModelInterface getInstance() {
		// Built on first use. The constructor calls MyApplication.getInstance(), so the
		// application object must exist before the first call.
		if( null == mInstance ) {
			mInstance = new ModelInterface();
		}
		return mInstance;
	}

	/**
	 * その他の処理に伴う、処理結果を中継するイベントリスナー.
	 *
	 */
	public void addOtherEventListener(OtherEventListener l) {

		// Duplicates are rejected by equals, so a listener registered twice still gets each event
		// once.
		for (OtherEventListener other : mOtherListeners) {
			if(other.equals(l))
				return;
		}
		mOtherListeners.add(l);
	}

	public void removeOtherEventListener(OtherEventListener l) {

		// Removes the first equal entry only. Because addOtherEventListener blocks duplicates,
		// there is at most one.
		for (OtherEventListener other : mOtherListeners) {
			if(other.equals(l)) {
				mOtherListeners.remove(other);
				return;
			}
		}
	}

	/**
	 * 各内部インスタンスのコンテキスト更新.
	 *
	 */
	public void setContext(Context context) {
		// Passes a new context to the helper objects and to CallInterface. It does not change
		// sContext, which keeps the application context set by the constructor.
		mIfAndroidSystem.setContext(context);
		mIfContacts.setContext(context);
		mArea.setContext(context);
		mCallLog.setContext(context);
		// androidコールインタフェース側のcontext更新
		CallInterface.getInstance().setContext(context);
	}

	/**
	 * Called once, from the constructor. It caches the content resolver that every settings getter
	 * uses, the audio manager and the vibrator control, and requests the Bluetooth profile
	 * proxies.
	 */
	private void setAppContext(Context context) {
		sContext = context;
		mContentResolver = sContext.getContentResolver();

		mAudioManager = (AudioManager)sContext.getSystemService(Context.AUDIO_SERVICE);
		// Seeds mIsSpeakerOn from the system, so isSpeakerOn reflects the real state before any
		// setSpeakerOn call.
		mIsSpeakerOn = mAudioManager.isSpeakerphoneOn();
		getBluetoothProfiles();

		mVibraterControl = new VibraterControl(sContext);

		mBaseInfoSetting.setContext(sContext);

		mWirelessAp.setContext(sContext);
	}

	/**
	 * モデルが保持する通話・本体関連情報をクリア.
	 *
	 */
	public void clearModelInterfaceInfo() {
		// Clears per-call and per-base state. The stopBaseSerch call inside can block for up to
		// about 10 seconds while it waits for the TCP receiver to end.
		setLastIncomingData(null);
		setLastOutgoingData(null);
		setCallWaitingData(null);
		stopBaseSerch();
		stopTimer(TIMER_TYPE.CLOSE);
		stopTimer(TIMER_TYPE.CW_CLOSE);
		stopTimer(TIMER_TYPE.SCAN);
		stopTimer(TIMER_TYPE.RECV_UNREGIST);
		stopTimer(TIMER_TYPE.DTMF_PAUSE_WAIT_END);
		stopTimer(TIMER_TYPE.DTMF_FLASH_WAIT_END);
		stopTimer(TIMER_TYPE.VOICE_QUALITY_ALARM);
		// Stores empty strings, not null, so later getters return "".
		setFirmwareVersion("");
		setBaseFirmwareFile("");
	}

	/**
	 * システム初期化済フラグ
	 * [補足]m_isSearched 、m_isInitは名前が似ているが、全く別の用途のフラグにつき要注意.
	 * 　　  ・m_isSearched システム初期化は関係なく、本体サーチしたかどうかのフラグ
	 *　　   ・m_isInit　   システム初期化を行ったかどうかのフラグ
	 */
	private boolean m_isInit = false;

	public boolean isInit() {
		return m_isInit;
	}

	public void setInit(boolean isInit) {
		m_isInit = isInit;
	}

	// 送信開始(通信シーケンス開始を通知)
	public void transferPhoneBookStart(String destIp, boolean isPhoto, boolean isTotal) {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferPhoneBookStart(destIp, isPhoto, isTotal);
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_PHONEBOOK_DATA_START);
	}

	// 連絡先データの通知(本体への同期送信を要求)
	public void transferPhoneBookData() {

		// Sends the file at mIfContacts.getPath(), the same path getTransferContactsFile returns.
		String csvPath = mIfContacts.getPath();

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferPhoneBookData(csvPath);
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_PHONEBOOK_DATA);
	}

	// 連絡先データの同期送信終了(本体への同期送信の終了を通知)
	public void transferPhoneBookDataEnd() {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferPhoneBookDataEnd();
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_PHONEBOOK_DATA_END);
	}

	// 連絡先画像データの送信を要求
	public void transferPhoneBookPicture(List<IF_Contacts.Contact> l) {

		// Each Contact is added directly as a HdvcmManager.DataTransferObject, so building the
		// list converts nothing.
		List<HdvcmManager.DataTransferObject> list = new ArrayList<HdvcmManager.DataTransferObject>();
		for(IF_Contacts.Contact con : l){
			list.add(con);
		}

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferPhoneBookPicture(list);
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_PICTURE_DATA);
	}

	// 連絡先画像データの送信終了
	public void transferPhoneBookPictureEnd() {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferPhoneBookPictureEnd();
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_PICTURE_DATA_END);
	}

	// 連絡先データの送信終了
	public void transferPhoneBookEnd() {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferPhoneBookEnd();
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_PHONEBOOK_END);
	}

	// データ転送強制終了
	public void forceStopDataTransfer() {

		// Cancels without recording a transaction state, unlike transferCancel, which records
		// TRANSFER_CANCEL.
		HdvcmManager.getInstance().cancelDataTransfer();
	}

	// 壁紙転送開始
	public void transferWallPaperStart(String destIpAddr) {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferWallPaperStart(destIpAddr);
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_WALLPAPER_DATA_START);
	}

	// 壁紙データ送信
	public void transferWallPaper() {

		// Uses the path set by setTransferWallPaperFile; the field is null until that setter runs.
		String filePath = getTransferWallPaperFile();

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferWallPaper(filePath);
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_WALLPAPER_DATA);
	}

	// 通話履歴ファイル転送要求
	public void transferCallLogFile(String filePath, boolean isDelete) {
		// The transaction state is recorded before the storage check. When the check fails,
		// listeners get referenceCallLogTransferError while the state already reads
		// TRANSFER_CALL_LOG.
		TRANSACTION_STATE states = TRANSACTION_STATE.TRANSFER_CALL_LOG;
		getCallInterface().setTransactionState(states);

		if(!checkExternalStorage()){
			for (OtherEventListener listener : mOtherListeners) {
				listener.referenceCallLogTransferError();
			}
			return;
		}


		// filePath is a bare file name. The full path is the app's external files dir, then "/",
		// then that name, which is the same layout getCallLogFileDataExec reads.
		File dir = sContext.getExternalFilesDir(null);
		dir.mkdirs();

		String filePathWithDir = dir + "/" + filePath;

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferCallLogFile(filePathWithDir, isDelete);
	}

	// 通話履歴ファイル転送終了
	public void forceStopDataTransferCallLog() {
		HdvcmManager.getInstance().cancelDataTransferCallLog();
	}

	// 通話履歴参照
	private Thread m_threadGetCallLogData = null;
	/**
	 * Starts true. getCallLogFileData clears it just before starting the reader, and
	 * getCallLogFileDataCancel sets it; the read loop checks it before each line.
	 */
	private boolean m_isGetCallLogDataCancel = true;
	/**
	 * Runs at most one reader thread. While m_threadGetCallLogData is non-null, further calls do
	 * nothing. Only getCallLogFileDataCancel clears that reference, even after the thread has
	 * finished on its own.
	 */
	public void getCallLogFileData(final String fileName){

		if (null == m_threadGetCallLogData){
			/** 通話履歴の読み込みを別スレッドにする**/
			// スレッド定義
			m_threadGetCallLogData = new Thread( new Runnable() {
				@Override
				public void run() {
					getCallLogFileDataExec(fileName);
				}
			});
			Log.d(TAG, "getCallLogFileData() Start");
			// スレッド開始
			try {
				m_isGetCallLogDataCancel = false;
				m_threadGetCallLogData.start();
			}
			catch (IllegalThreadStateException e) {
				// A failed start clears the reference, so a later call can create a new thread.
				Log.e(TAG, "getCallLogFileData() Illegal thread state exception", e);
				m_threadGetCallLogData = null;
			}
			Log.d(TAG, "getCallLogFileData() End");
		}
	}

	/**
	 *
	 * 通話履歴取得中断処理
	 *
	 * <処理詳細>
	 * 通話履歴取得を中断する。
	 * なお、スレッドがnullだった場合、すでに中断又は終了しているので何もしない。
	 *
	 */
	public void getCallLogFileDataCancel(){
		// Blocks the caller until the reader thread ends. The reader stops before its next
		// readLine once the flag is set, after finishing any listener callbacks for the current
		// line.
		if (null != m_threadGetCallLogData){
			/** 中断依頼 **/
			// 参照キャンセルフラグを立てる
			m_isGetCallLogDataCancel = true;

			try {
				// 通話履歴取得スレッド終了を待つ
				m_threadGetCallLogData.join();
			}
			catch (InterruptedException e) {
				Log.e(TAG, "getCallLogFileDataCancel() Interrupted exception", e);
			}
			m_threadGetCallLogData = null;
		}
	}

	/**
	 * Parses a line-based file of records. Each record sits between BEGIN:INCOMING_CALL and
	 * END:INCOMING_CALL and holds KEY:VALUE lines. Each complete, in-range record goes to every
	 * listener as a CallLogData. Ids count up from 0 and advance only for records actually sent.
	 */
	private void getCallLogFileDataExec(String fileName) {

		if(!checkExternalStorage()){
			for (OtherEventListener listener : mOtherListeners) {
				listener.referenceCallLogTransferError();
			}
			return;
		}

		BufferedReader reader = null;
		try {

			File dir = sContext.getExternalFilesDir(null);
			dir.mkdirs();

			String filePath = dir + "/" + fileName;

			String dial = null;

			long id = 0;
			int newinf = -1;
			int rejectinfo = -1;
			int sec = -1;
			int min = -1;
			int hour = -1;
			int day = -1;
			int month = -1;
			int yearl = -1;
			int yearu = -1;

			boolean incomingStart = false;

			String line;

			File originalFile = new File(filePath);

			FileReader fileReader = new FileReader(originalFile);
			reader = new BufferedReader(fileReader);

			// キャンセル要求があれば読み込みを中断する
			while(!m_isGetCallLogDataCancel && (line = reader.readLine())!= null) {
				try {
					// A new BEGIN resets every field, so a record left open by a missing END is
					// discarded.
					if (line.equals("BEGIN:INCOMING_CALL")) {
						incomingStart = true;
						newinf = -1;
						rejectinfo = -1;
						sec = -1;
						min = -1;
						hour = -1;
						day = -1;
						month = -1;
						yearl = -1;
						yearu = -1;
						dial = null;
						continue;
					}
					// Lines outside a record, and lines after a field has failed its range check,
					// are skipped until the next BEGIN.
					if (!incomingStart) {
						continue;
					}
					if (line.equals("END:INCOMING_CALL")) {
						// 1件分の項目が揃っていれば通知する
						incomingStart = false;
						// All ten fields must have been seen. A record missing any one, for
						// example with no REJECTINFO line, is dropped without notice.
						if (yearu != -1 && yearl != -1 && month != -1 && day != -1 && hour != -1 && min != -1 && sec != -1 && newinf != -1 && rejectinfo != -1 && dial != null) {
							CALL_LOG_STATUS historyKind;
							// NEWINF takes precedence. NEWINF:1 gives MISSED_CALL whatever
							// REJECTINFO says. NEWINF:0 with REJECTINFO:3 gives REJECT_CALL. Both
							// 0 gives INCOMING_CALL.
							if (newinf != 0) {
								historyKind = CALL_LOG_STATUS.MISSED_CALL;
							} else  {
								if (rejectinfo != 0) {
									historyKind = CALL_LOG_STATUS.REJECT_CALL;
								} else {
									historyKind = CALL_LOG_STATUS.INCOMING_CALL;
								}
							}

							Calendar calendar = Calendar.getInstance();
							calendar.clear();
							// Non-lenient mode makes getTimeInMillis throw
							// IllegalArgumentException for an impossible date such as DAY:31 with
							// MON:2. The catch below then drops that record, no listener is
							// called, and id is not advanced.
							calendar.setLenient(false);
							// The year comes as two two-digit halves, and the month is 1-based in
							// the file. Example: YEARU:20, YEARL:24, MON:3 gives year 2024 and
							// Calendar month index 2.
							calendar.set((yearu * 100) + yearl, month - 1, day, hour, min, sec);
							long timeStamp = calendar.getTimeInMillis();

							CallLogData result = new CallLogData(id, dial, historyKind, timeStamp, 0, "");

							for (OtherEventListener listener : mOtherListeners) {
								listener.referenceCallLogAdd(result);
							}
							id++;
						}
						continue;
					}

					// 範囲外の値があればその履歴は破棄する
					String templine[] = line.split(":", 2);

					// The split above keeps at most two parts, so colons inside the value survive:
					// DIAL:12:34 gives the number 12:34. DIAL is the only text field. A bare DIAL
					// line with no colon sets an empty number, which still counts as present.
					if (templine[0].equals("DIAL")) {
						if (templine.length > 1) {
							dial = templine[1];
						} else {
							dial = "";
						}
					} else {
						// Every other key must carry an integer. A missing value throws
						// ArrayIndexOutOfBoundsException and a non-number throws
						// NumberFormatException; both are caught below and leave that field unset.
						// Unknown keys are parsed but otherwise ignored.
						int temp = Integer.parseInt(templine[1]);
						if (templine[0].equals("YEARU")) {
							// An out-of-range value ends the record at once by clearing
							// incomingStart, so the record's remaining lines, including its END
							// line, are skipped. The same rule holds for every field below.
							if (temp < 0 || temp > 99) {
								incomingStart = false;
							} else {
								yearu = temp;
							}
						} else if (templine[0].equals("YEARL")) {
							if (temp < 0 || temp > 99) {
								incomingStart = false;
							} else {
								yearl = temp;
							}
						} else if (templine[0].equals("MON")) {
							if (temp < 1 || temp > 12) {
								incomingStart = false;
							} else {
								month = temp;
							}
						} else if (templine[0].equals("DAY")) {
							if (temp < 1 || temp > 31) {
								incomingStart = false;
							} else {
								day = temp;
							}
						} else if (templine[0].equals("HOUR")) {
							if (temp < 0 || temp > 23) {
								incomingStart = false;
							} else {
								hour = temp;
							}
						} else if (templine[0].equals("MIN")) {
							if (temp < 0 || temp > 59) {
								incomingStart = false;
							} else {
								min = temp;
							}
						} else if (templine[0].equals("SEC")) {
							if (temp < 0 || temp > 59) {
								incomingStart = false;
							} else {
								sec = temp;
							}
						} else if (templine[0].equals("NEWINF")) {
							if (0 <= temp && temp <= 1) {
								newinf = temp;
							} else {
								incomingStart = false;
							}
						} else if (templine[0].equals("REJECTINFO")) {
							if (0 <= temp && temp <= 6) {
								rejectinfo = temp;
							} else {
								incomingStart = false;
							}
						}
					}

				} catch (NumberFormatException e1) {
					Log.w(TAG, "Number format exception : getCallLogDataList()");
				} catch (IllegalArgumentException e2) {
					Log.w(TAG, "Illegal argument exception : getCallLogDataList()");
				} catch (ArrayIndexOutOfBoundsException e3) {
					Log.w(TAG, "Array index out of bounds exception : getCallLogDataList()");
				}
			}
		}catch (FileNotFoundException e){
			Log.e(TAG, "getCallLogFileDataExec() File not found exception");
		}catch(IOException e){
			Log.e(TAG, "getCallLogFileDataExec() IO exception (read)");
		}finally{
			// Closing the BufferedReader also closes the FileReader it wraps.
			try{
				if(null != reader){
					reader.close();
				}
			}catch(IOException e){
				Log.e(TAG, "getCallLogFileDataExec() IO exception (close)");
			}
		}
	}

	// 壁紙データ送信終了
	public void transferWallPaperDataEnd() {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferWallPaperDataEnd();
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_WALLPAPER_DATA_END);
	}

	// 壁紙転送終了
	public void transferWallPaperEnd() {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferWallPaperEnd();
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_WALLPAPER_DATA_END);
	}

	// 音楽データ送信開始
	public void transferMusicStart(String destIpAddr) {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferMusicStart(destIpAddr);
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_RINGTONE_DATA_START);
	}

	// 音楽データ送信
	public void transferMusic() {

		String filePath = getTransferRingtoneFile();

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferMusic(filePath);
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_RINGTONE_DATA);
	}

	// 音楽データ送信終了
	public void transferMusicDataEnd() {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferMusicDataEnd();
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_RINGTONE_DATA_END);
	}

	// 音楽転送終了
	public void transferMusicEnd() {

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferMusicEnd();
		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_RINGTONE_DATA_END);
	}

	// 転送キャンセル
	public void transferCancel() {

		HdvcmManager.getInstance().transferCancel();
		getCallInterface().setTransactionState(TRANSACTION_STATE.TRANSFER_CANCEL);
	}

	// ファームアップ処理:ファーム版の取得
	public void transferFirmwareVersion() {

		// Looks up the base chosen by getBaseNumberToConnect and asks for its version path over
		// HTTP on port 80.
		DataManager.Settings.BaseInfo.BaseInfoData baseData = getBaseInfo(getBaseNumberToConnect());
		String url = getTargetFirmwareUrl(baseData.mIpAddress, "80", FirmwareUriType.BASE_ALIVE);

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferFirmwareVersion(url);
	}

	// ファームアップ処理:ファーム版の取得(レスポンスを受け取るリスナー付)
	public void transferFirmwareVersion(TransferHttpClient.BooleanResultListener l) {

		DataManager.Settings.BaseInfo.BaseInfoData baseData = getBaseInfo(getBaseNumberToConnect());
		String url = getTargetFirmwareUrl(baseData.mIpAddress, "80", FirmwareUriType.BASE_ALIVE);

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferFirmwareVersion(url, l);
	}

	// ファームアップ処理:ファームウェアの送信
	public void transferFirmwareUpload() {

		// Falls back to the application object when sContext is not set.
		Context context = sContext;
		if (context == null) {
			// null checkのために入れておく
			context = MyApplication.getInstance();
		}
		DataManager.Settings.BaseInfo.BaseInfoData baseData = getBaseInfo(getBaseNumberToConnect());
		// The expansion file is unpacked first. The returned path may be null, and it is passed to
		// HdvcmManager unchanged either way.
		String firmwarepath = (new FirmwareVersionInfo(context)).extractFirmwareFile();
		if (firmwarepath != null) {
			Log.d(TAG, "firmware path: "+firmwarepath);
		} else {
			Log.d(TAG, "firmware path: (null)");
		}
		String url = getTargetFirmwareUrl(baseData.mIpAddress, "80", FirmwareUriType.FILE_TRANSFER);

		// 通信モジュール呼び出し
		HdvcmManager.getInstance().transferFirmware(url, firmwarepath);
	}

	/* 待受情報(削除なし) */
	public boolean referenceCallLogRequest() {

		// Each of the four call-log reference requests refuses to start while the line state is
		// OUS. It notifies referenceCallLogFailed and returns false without contacting
		// HdvcmManager or changing the transaction state.
		if (PSTN_STATE.OUS == getCallInterface().getPstnState()) {
			for (OtherEventListener listener : mOtherListeners) {
				listener.referenceCallLogFailed();
			}
			return false;
		}

		HdvcmManager.getInstance().referenceCallLogRequest();

		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.REFERENCE_CALL_LOG);

		return true;
	}

	/* 待受情報 受信 */
	public boolean referenceCallLogDataReceived() {

		if (PSTN_STATE.OUS == getCallInterface().getPstnState()) {
			for (OtherEventListener listener : mOtherListeners) {
				listener.referenceCallLogFailed();
			}
			return false;
		}

		HdvcmManager.getInstance().referenceCallLogDataReceived();

		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.REFERENCE_CALL_LOG);
		return true;
	}

	/* 待受情報 削除 */
	public boolean referenceCallLogDelete(int numberSum) {

		if (PSTN_STATE.OUS == getCallInterface().getPstnState()) {
			for (OtherEventListener listener : mOtherListeners) {
				listener.referenceCallLogFailed();
			}
			return false;
		}

		HdvcmManager.getInstance().referenceCallLogDelete(numberSum);

		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.REFERENCE_CALL_LOG);
		return true;
	}


	/* 待受情報 送信終了 */
	public boolean referenceCallLogRequestEnd() {

		if (PSTN_STATE.OUS == getCallInterface().getPstnState()) {
			for (OtherEventListener listener : mOtherListeners) {
				listener.referenceCallLogFailed();
			}
			return false;
		}

		HdvcmManager.getInstance().referenceCallLogRequestEnd();

		// インターフェース経由で状態通知
		getCallInterface().setTransactionState(TRANSACTION_STATE.REFERENCE_CALL_LOG);
		return true;
	}

	public void transferFirmwareStart() {

		HdvcmManager.getInstance().transferFirmwareStart();
	}

	// ここからExpansion File Downloader

	private boolean mExpansionFileDownloading = false;
	private MediaPlayer mRingerTone = null;
	private MediaPlayer mVoiceQualityAlarm = null;
	private MediaPlayer mMixRingerTone = null;
	private MediaPlayer mRingerToneUri = null;
	/**
	 * Sentinel meaning no alarm volume is saved. While a hold alarm plays, firstAlertVolume holds
	 * the STREAM_ALARM volume from before the alarm.
	 */
	private final int unsavedfirstAlertVolume = -1;
	private int firstAlertVolume = -1;
	private IF_Timer mStepupRingerTimer = null;

	/**
	 * Static restart data for the main player: the tone, URI and playback position to resume when
	 * an interrupting door tone completes.
	 */
	static TONE_TYPE restart_tone = null;
	static Uri restart_uri = null;
	static int seek_time = 0;
	private boolean mIsSpeakerOn = false;
	private boolean mIsSpeakerStreamRunning = false;

	/**
	 * Initialized with the field, before the constructor body runs, so getBluetoothProfiles can
	 * use it from setAppContext.
	 */
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothHeadset mBluetoothHeadset = null;
	private BluetoothA2dp mBluetoothA2dp;

	/**
	 * Receives the profile proxies asynchronously. While mBluetoothHeadset is null,
	 * isDetectBluetoothHeadset and isBluetoothHeadset both return false.
	 */
	private BluetoothProfile.ServiceListener mProfileListener =
			new BluetoothProfile.ServiceListener() {
				public void onServiceConnected(int profile, BluetoothProfile proxy) {
					if (profile == BluetoothProfile.HEADSET) {
						Log.d(TAG, "onServiceConnected() mBluetoothHeadset is set");
						mBluetoothHeadset = (BluetoothHeadset) proxy;
					} else if (profile == BluetoothProfile.A2DP) {
						Log.d(TAG, "onServiceConnected() mBluetoothA2dp is set");
						mBluetoothA2dp = (BluetoothA2dp) proxy;
					}
				}
				public void onServiceDisconnected(int profile) {
					if (profile == BluetoothProfile.HEADSET) {
						mBluetoothHeadset = null;
						Log.e(TAG, "onServiceDisconnected() mBluetoothHeadset = null");
					} else if (profile == BluetoothProfile.A2DP){
						mBluetoothA2dp = null;
						Log.e(TAG, "onServiceDisconnected() mBluetoothA2dp = null");
					}
				}
			};

	/* DTMF(Not Send) */
	private List<DIAL_KEY> mDtmfNoSendDials = new ArrayList<DIAL_KEY>();

	/**
	 * insertCallLog cuts longer dial numbers down to this many characters.
	 */
	private static final int MAX_URI_LENGTH	= 48;

	private boolean mCallLogSaveFlg = false;
	private boolean mFrCallLogSaveFlg = false;
	private CallLogData mFrCallLogSave = null;
	/**
	 * Entries kept for resending; they are changed only through the get, add and clear methods
	 * below.
	 */
	private List<CallLogData> mFrCallLogPools = new ArrayList<CallLogData>();	/* 再送用のプール */

	private CallLogData mLastIncomingData = null;
	private CallLogData mLastOutgoingData = null;		/* 最後にダイヤルした相手先 */
	private CallLogData mCallWaitingData = null;		/* コールウェイティング履歴用のデータ */
	private int mMissedCallLogCount = 0;	/* 不在着信件数 */

	/* タイマーテーブル */
	private Map<TIMER_TYPE, IF_Timer> mTimers = new EnumMap<TIMER_TYPE, IF_Timer>(TIMER_TYPE.class);

	/* タイマー時間 */
	private Map<TIMER_TYPE, Long> mIntervals = new EnumMap<TIMER_TYPE, Long>(TIMER_TYPE.class);

	/* 対応システム種別 */
	private TAM_KIND mTamKind = TAM_KIND.NONE;

	/* データ転送中の壁紙ファイル(パス指定) */
	private String mTransferWallPaperFile = null;

	/* データ転送中の着信音ファイル(パス指定) */
	private String mTransferRingtoneFile = null;

	/**
	 * 内部動作インスタンス.
	 *
	 */
	private IF_AndroidSystem mIfAndroidSystem = null;
	private IF_Contacts mIfContacts = null;

	private ContentResolver mContentResolver = null;

	/**
	 * Automatic AP fallbacks left for autoSelectBase. It is reset to AUTO_AP_ADD_RETRY_COUNT and
	 * lowered one at a time by DecreaseAutoAdd, never below 0.
	 */
	private int RetryCountAPAutoAdd;

	public boolean expansionFileExists() {

		Context context = sContext;
		if (context == null) {
			// null checkのために入れておく
			context = MyApplication.getInstance();
		}
		return FirmwareVersionInfo.expansionFileExists(context);
	}

	// ファームウェアアップが必要か判定する
	public boolean hasNewFirmware() {
		String version = getFirmwareVersion();
		// Compares against the version last stored by setFirmwareVersion, which is an empty string
		// after clearModelInterfaceInfo.
		return FirmwareVersionInfo.isNewerThan(version);
	}

	public void setExpansionFileDownloading(boolean value) {
		mExpansionFileDownloading = value;
	}

	public boolean expansionFileDownloading() {
		return mExpansionFileDownloading;
	}

	public IStub getDownloaderClientStub() {
		return mDownloaderClientStub;
	}

	// 拡張ファイルが無ければダウンロードを開始する
	public void downloadExpansionFile() {
		// Returns at once when the expansion file exists. Otherwise startDownloadServiceIfRequired
		// decides what happens. A result of 0 notifies listeners with
		// expansionFileDownloadCompleted right away. Any other result connects the stub, and
		// onServiceConnected then gives the service a messenger for state updates.
		if (expansionFileExists()) {
			return;
		}
		try {
			Context context = sContext;
			if (context == null) {
				// null checkのために入れておく
				context = MyApplication.getInstance();
			}
			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ExpansionFileDownloaderService.class);

			// The pending intent targets NotificationReceiver with the no-notify action, which
			// sendNotify maps to NOTIFY_EVENT.CALL when it is delivered.
			Intent intent = new Intent("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_NOTIFY_INTENT_ACTION");
			intent.setClass(getInstance().getAppContext(), NotificationReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

			// 0 : ダウンロード不要
			if (DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, ExpansionFileDownloaderService.class) != 0) {
				mDownloaderClientStub.connect(context);
			} else {
				for (OtherEventListener listener : mOtherListeners) {
					listener.expansionFileDownloadCompleted();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "downloadExpansionFile(): NameNotFoundException: " + e.getMessage());
		}
	}

	@Override
	public void onServiceConnected(Messenger m) {
		// Creates the service proxy and registers this client's messenger, after which
		// onDownloadStateChanged starts receiving state codes.
		mDownloaderService = DownloaderServiceMarshaller.CreateProxy(m);
		mDownloaderService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		Context context = sContext;
		if (context == null) {
			// null checkのために入れておく
			context = MyApplication.getInstance();
		}
		// Switches on the library's numeric state codes, grouped as the existing case comments
		// mark. A code not listed only disconnects the stub, checked for null first, and notifies
		// no listener.
		switch (newState) {
		case 1:
		case 2:
		case 3:
		case 4:
			// ダウンロード中は何もしない
			break;
		case 5:
			// 完了
			mDownloaderClientStub.disconnect(context);
			for (OtherEventListener listener : mOtherListeners) {
				listener.expansionFileDownloadCompleted();
			}
			break;
		case 7:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			// 失敗・中断
			mDownloaderClientStub.disconnect(context);
			for (OtherEventListener listener : mOtherListeners) {
				listener.expansionFileDownloadFailed();
			}
			break;
		case 8:
		case 9:
			// モバイル通信でのダウンロードを許可して続行
			mDownloaderService.setDownloadFlags(1);
			mDownloaderService.requestContinueDownload();
			break;
		default:
			if(mDownloaderClientStub != null){
				mDownloaderClientStub.disconnect(context);
			}
			break;
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
	}

	/**
	 * Each constant carries the CGI path that getTargetFirmwareUrl appends to the base's address.
	 */
	private enum FirmwareUriType {
		BASE_ALIVE(0, "/cgi-bin/version.sh"),
		FILE_TRANSFER(1, TARGET_FW_PATH);

		public int index;
		public String uri;

		FirmwareUriType(int index, String uri) {
			this.index = index;
			this.uri = uri;
		}
	}

	public String getTargetFirmwareUrl(String ipaddr, String port, FirmwareUriType type) {

		// URL を組み立てる
		String address = "http://" + ipaddr + ":" + port + type.uri;
		Log.d(TAG, "getTargetFirmwareUrl() url=" + address);

		return address;
	}

	// ここまでExpansion File Downloader

	/**
	 * 再生する音のURI取得.
	 *
	 */
	private Uri getToneUri(TONE_TYPE ttype, Uri uri) {

		// For landline and intercom tones, a non-empty user URI is tried first by preparing a
		// throwaway MediaPlayer. If prepare succeeds, that URI is returned. Otherwise an
		// android.resource URI inside the app package is used, with a different entry when
		// isLimited() is true. The other listed types map straight to packaged URIs, and unlisted
		// types return null.
		boolean isExternal = false; // 外部メモリの音声かどうか

		/* 指定音声の再生可否確認 */
		MediaPlayer tmptone = new MediaPlayer();
		if (ttype == TONE_TYPE.LANDLINE_RINGER_TONE || ttype == TONE_TYPE.INTERCOM_RINGER_TONE) {

			/* 外部ストレージの着音の場合 */
			if (uri != null && uri.toString().length() > 0) {

				// Only reached for a non-empty URI. The empty URI that the ringtone getters return
				// when nothing is stored skips this probe and falls through to the packaged tone.
				try {
					tmptone.setDataSource(sContext, uri);
					tmptone.prepare();
					isExternal = true;
				} catch (IllegalStateException se) {
					Log.e(TAG, "ModelInterface:getToneUri():IllegalStateException: " + se.getMessage());
				} catch (IOException ie) {
					Log.w(TAG, "ModelInterface:getToneUri():IOException: " + ie.getMessage());
				} finally {
					// reset runs whether or not prepare succeeded. The release below frees the
					// probe player on every path.
					tmptone.reset();
				}
			}
		}
		tmptone.release();

		switch (ttype) {
		case LANDLINE_RINGER_TONE_SOFT:
			return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492882");

		case LANDLINE_RINGER_TONE:					/* 外線着信音 */
			// The silent marker is returned for landline tones even though its probe fails.
			// playTone compares the caller's original URI, not this result, against the marker.
			if (isExternal || (uri != null && uri.toString().equals(RINGTONE_SILENT))) {
				return uri;
			}
			if (isLimited()) {
				return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492881");
			} else {
				return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492880");
			}
		case INTERCOM_RINGER_TONE:					/* 内線着信音 */
			if (isExternal) {
				return uri;
			}
			if (isLimited()) {
				return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492878");
			} else {
				return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492877");
			}
		case BUSY_TONE:
			if (isLimited()) {
				return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492874");
			} else {
				return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492873");
			}
		case INTERRUPT_TONE:
			return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492879");
		case HOLD_ALARM:							/* 保留アラーム */
			return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492872");
		case INT_RING_BACK_TONE:
			if (isLimited()) {
				return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492876");
			} else {
				return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492875");
			}
		case DOOR_RINGER_TONE01:					/* ドアホン着信音 C01 */
			return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492864");
		case DOOR_RINGER_TONE02:					/* ドアホン着信音 C02 */
			return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492866");
		case DOOR_RINGER_TONE03:					/* ドアホン着信音 C03 */
			return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492868");
		case DOOR_RINGER_TONE01_SOFT:				/* ドアホン着信音 C01 */
			return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492865");
		case DOOR_RINGER_TONE02_SOFT:				/* ドアホン着信音 C02 */
			return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492867");
		case DOOR_RINGER_TONE03_SOFT:				/* ドアホン着信音 C03 */
			return Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492869");
		default:
			return null;
		}

	}

	/**
	 * 着信音再生.
	 *
	 */
	public void playTone(TONE_TYPE ttype, Uri uri, RING_PATTERN pettern, int seektime) {

		// Sends each request to one of three players. Alarm types go to playVoiceQualityAlarm.
		// Door tones during a call, and landline ringing in limited mode during a call, go to the
		// mix player on the voice-call stream. Everything else replaces the main player
		// mRingerTone.
		Uri tmpuri = getToneUri(ttype, uri);
		Log.d(TAG, "[tone data]mToneType=" + mToneType + " mToneUri=" + mToneUri + " toneType=" + ttype + " toneUri=" + tmpuri);
		if( TONE_TYPE.VOICE_QUALITY_ALARM == ttype ||
			TONE_TYPE.OUS_ALARM == ttype ) {

			playVoiceQualityAlarm(ttype);
		}
		// 通話中の着信はMixRingToneを使用する
		else if (	(mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) &&
					( (ttype == TONE_TYPE.DOOR_RINGER_TONE01) ||
					  (ttype == TONE_TYPE.DOOR_RINGER_TONE02) ||
					  (ttype == TONE_TYPE.DOOR_RINGER_TONE03) ||
					  ((ttype == TONE_TYPE.LANDLINE_RINGER_TONE) && isLimited() )
					)
				){
			playMixRingerTone(ttype, AudioManager.STREAM_VOICE_CALL, seektime);
		}
		// Busy音鳴動中のドアホン着信もMixRingToneを使用する
		else if (mRingerTone != null && mRingerTone.isPlaying()
				&& mToneType == TONE_TYPE.BUSY_TONE
				&& pettern == RING_PATTERN.BUSY_MIX
				&&((ttype == TONE_TYPE.DOOR_RINGER_TONE01) ||
				   (ttype == TONE_TYPE.DOOR_RINGER_TONE02) ||
				   (ttype == TONE_TYPE.DOOR_RINGER_TONE03)
			)){
			// A door tone requested with BUSY_MIX while the busy tone is playing also goes to the
			// mix player, so the busy tone keeps sounding.
			playMixRingerTone(ttype, AudioManager.STREAM_VOICE_CALL, seektime);
		}
		else {
			boolean isRestart = false;
			// A door tone that interrupts a landline ringer or hold alarm saves that tone, its URI
			// and its position. When the non-looping door tone completes, the completion listener
			// plays the saved tone again from that position.
			if (mRingerTone != null &&
				(mToneType == TONE_TYPE.LANDLINE_RINGER_TONE ||
				 mToneType == TONE_TYPE.HOLD_ALARM) &&
				((ttype == TONE_TYPE.DOOR_RINGER_TONE01) ||
				 (ttype == TONE_TYPE.DOOR_RINGER_TONE02) ||
				 (ttype == TONE_TYPE.DOOR_RINGER_TONE03))) {
				/* 鳴動中の音を中断し、後で再開する */
				isRestart = true;
				restart_tone = mToneType;
				restart_uri = mToneUri;
				seek_time = mRingerTone.getCurrentPosition();
			}

			// A repeated request for the tone already playing, with the same resolved URI, does
			// nothing, so the ringer does not restart from the beginning.
			if (mRingerTone != null && mRingerTone.isPlaying() && mToneType == ttype && mToneUri.equals(tmpuri)) {
				Log.d(TAG, "NOP tone");
				return; /* 再生しているのが同じトーンの場合は無視する */
			}

			/* 鳴動中の着音を停止 */
			if (mRingerTone != null) {
				Log.d(TAG, "STOP tone");
				/* stopTone()で再開情報がクリアされるので退避 */
				TONE_TYPE tmptype = restart_tone;
				Uri tmpurl = restart_uri;
				stopTone();
				restart_tone = tmptype;
				restart_uri = tmpurl;
			}
			mToneType = ttype;
			mToneUri = tmpuri;
			mRingerTone = new MediaPlayer();
			if (ttype == TONE_TYPE.LANDLINE_RINGER_TONE ||
					ttype == TONE_TYPE.INTERCOM_RINGER_TONE ||
					ttype == TONE_TYPE.DOOR_RINGER_TONE01 ||
					ttype == TONE_TYPE.DOOR_RINGER_TONE02 ||
					ttype == TONE_TYPE.DOOR_RINGER_TONE03){

				// Vibration starts before the silent check, so a silent ringtone still vibrates.
				// In that case mToneType is already set and the new player never gets a data
				// source.
				setRingVibrator(true);

				if (uri != null && uri.toString().equals(RINGTONE_SILENT)){
					return;
				}

				// The step-up timer is created only when none exists. STEP_UP_RINGER_TEL differs
				// only in the first IF_Timer argument (10000 instead of 5000), and from here on it
				// is handled as STEP_UP_RINGER.
				if (pettern == RING_PATTERN.STEP_UP_RINGER && mStepupRingerTimer == null) {
					mStepupRingerTimer = new IF_Timer(TIMER_TYPE.STEP_UP_RINGER, 5000, 5000);
				} else if(pettern == RING_PATTERN.STEP_UP_RINGER_TEL && mStepupRingerTimer == null) {
					mStepupRingerTimer = new IF_Timer(TIMER_TYPE.STEP_UP_RINGER, 10000, 5000);
					pettern = RING_PATTERN.STEP_UP_RINGER;
				}
			}

			/* 種別に合わせてStream設定 */
			switch (ttype) {
			case LANDLINE_RINGER_TONE:
			case INTERCOM_RINGER_TONE:
			case DOOR_RINGER_TONE01:
			case DOOR_RINGER_TONE02:
			case DOOR_RINGER_TONE03:
				mRingerTone.setAudioStreamType(AudioManager.STREAM_RING);
				break;
			case INT_RING_BACK_TONE:
			case BUSY_TONE:
			case INTERRUPT_TONE:
				mRingerTone.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				break;
			case HOLD_ALARM:
				mRingerTone.setAudioStreamType(AudioManager.STREAM_ALARM);

				// The alarm volume from before the alarm is saved only while the sentinel is set,
				// so a second hold alarm does not overwrite it. STREAM_ALARM is then forced to 2,
				// and stopTone restores the saved value.
				if (firstAlertVolume == unsavedfirstAlertVolume) {
					firstAlertVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
					mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
				}
				break;
			default:
				break;
			}

			try {
				mRingerTone.setDataSource(sContext, mToneUri);
				mRingerTone.prepare();

				/* 着信音・Busy音・呼出音・保留アラームはループ再生 */
				if (ttype == TONE_TYPE.LANDLINE_RINGER_TONE
						|| ttype == TONE_TYPE.BUSY_TONE
						|| ttype == TONE_TYPE.INT_RING_BACK_TONE
						|| ttype == TONE_TYPE.INTERCOM_RINGER_TONE
						|| ttype == TONE_TYPE.HOLD_ALARM) {
					// Door tones and the interrupt tone play once. Their ending is what fires the
					// completion listener below and resumes a saved tone.
					mRingerTone.setLooping(true);
				} else {
					mRingerTone.setLooping(false);
				}

				if ((ttype == TONE_TYPE.LANDLINE_RINGER_TONE ||
						ttype == TONE_TYPE.INTERCOM_RINGER_TONE ||
						ttype == TONE_TYPE.DOOR_RINGER_TONE01 ||
						ttype == TONE_TYPE.DOOR_RINGER_TONE02 ||
						ttype == TONE_TYPE.DOOR_RINGER_TONE03)
						&& (pettern == RING_PATTERN.STEP_UP_RINGER)) {

					// Step-up ringing: the user's ring volume is saved, ringing starts at 2 or
					// lower, and each timer tick raises the volume by 2 until the next step would
					// pass the saved volume. That volume is then set and the timer stopped.
					// Example with saved volume 7: 2, 4, 6, then 7.
					mRingToneNormalVol = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
					if(mRingToneNormalVol > 2) {
						mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
					} else {
						mAudioManager.setStreamVolume(AudioManager.STREAM_RING, mRingToneNormalVol, 0);
					}
					mStepupRingerTimer.timerStart(new IF_TimerListener() {
						@Override
						public void sendEndTimer(TIMER_TYPE timerType,
								boolean isTimeout) {
							if (mAudioManager != null) {
								if ((mAudioManager.getStreamVolume(AudioManager.STREAM_RING) + 2) <= mRingToneNormalVol) {
									mAudioManager.setStreamVolume(AudioManager.STREAM_RING, mAudioManager.getStreamVolume(AudioManager.STREAM_RING) + 2, 0);
								} else {
									// 以降の音量変更は無し
									mAudioManager.setStreamVolume(AudioManager.STREAM_RING, mRingToneNormalVol, 0);
									mStepupRingerTimer.timerStop();
								}
							}
						}
					});
				}

				/* 指定位置から再生 */
				Log.d(TAG, "START tone");
				mRingerTone.seekTo(seektime);
				mRingerTone.start();

				// The listener is attached when this call saved a tone, or when saved data from an
				// earlier call is still present.
				if (isRestart || restart_tone != null) {
					mRingerTone.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							if (mRingerTone != null && restart_tone != null && restart_uri != null) {
								/* 退避していた音を再生 */
								playTone(restart_tone, restart_uri, RING_PATTERN.NORMAL, seek_time);
								// Cleared only after the nested playTone, which keeps these values
								// across its own stopTone call.
								restart_tone = null;
								restart_uri = null;
								seek_time = 0;
							}
						}
					});
				}
			} catch (IllegalArgumentException ie) {
				Log.e("ModelInterface:playTone():IllegalArgumentException", "ModelInterface:playTone():IllegalArgumentException: " + ie.getMessage());
				// Any setup failure goes through stopTone, which releases the player, restores
				// saved volumes and stops vibration.
				stopTone();
			} catch (SecurityException se) {
				Log.e("ModelInterface:playTone():SecurityException", "ModelInterface:playTone():SecurityException: " + se.getMessage());
				stopTone();
			} catch (IllegalStateException se) {
				Log.e("ModelInterface:playTone():IllegalStateException", "ModelInterface:playTone():IllegalStateException: " + se.getMessage());
				stopTone();
			} catch (IOException ie) {
				Log.e("ModelInterface:playTone():IOException", "ModelInterface:playTone():IOException: " + ie.getMessage());
				stopTone();
			}
		}
	}

	/* 音を止める */
	public void stopTone() {
		// Releases both the main and mix players together with their restart data. It restores the
		// alarm volume saved for a hold alarm and the ring volume saved for step-up ringing, then
		// stops ring vibration. With nothing playing, only the vibration stop has an effect.
		if (mRingerTone != null){
			if (mRingerTone.isPlaying()) {
				mRingerTone.stop();
			}
			mRingerTone.release();
			mRingerTone = null;
			mToneType = null;
			mToneUri = null;
			restart_tone = null;
			restart_uri = null;
		}
		if( mMixRingerTone != null ){
			if( mMixRingerTone.isPlaying() ){
				mMixRingerTone.stop();
			}
			mMixRingerTone.release();
			mMixRingerTone = null;
			mMixToneType = null;
			mMixToneUri = null;
			restart_mixtone = null;
			restart_mixuri = null;
		}
		if (firstAlertVolume > unsavedfirstAlertVolume) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, firstAlertVolume, 0);
			firstAlertVolume = unsavedfirstAlertVolume;
		}
		if (mStepupRingerTimer != null) {
			mStepupRingerTimer.timerStop();
			mStepupRingerTimer = null;
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, mRingToneNormalVol, 0);
		}

		setRingVibrator(false);
	}

	/**
	 * VOICE_QUALITY_ALARM plays only when the user setting is on, while OUS_ALARM ignores that
	 * setting. Any previous alarm player is released before a new one starts.
	 */
	private void playVoiceQualityAlarm(TONE_TYPE toneType) {

		Uri toneUri;

		// 通話アラーム以外は無視
		if( (toneType != TONE_TYPE.VOICE_QUALITY_ALARM) &&
			(toneType != TONE_TYPE.OUS_ALARM) ) {
			return;
		}

		// 通話アラーム設定OFFなら鳴らさない
		if( (toneType == TONE_TYPE.VOICE_QUALITY_ALARM) &&
		    ( !isVoiceQualityAlarm() ) ) {
			return;
		}

		// 鳴動中のアラームを解放
		if(mVoiceQualityAlarm != null){
			mVoiceQualityAlarm.release();
			mVoiceQualityAlarm = null;
		}

		try{
			toneUri = Uri.parse("android.resource://" + sContext.getPackageName() + "/2131492887");
			mVoiceQualityAlarm = new MediaPlayer();
			// The voice quality alarm always uses the voice-call stream. OUS_ALARM uses it only in
			// MODE_IN_COMMUNICATION and uses the ring stream otherwise.
			if( (toneType == TONE_TYPE.VOICE_QUALITY_ALARM) ||
				(mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION)) {
				mVoiceQualityAlarm.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			else {
				mVoiceQualityAlarm.setAudioStreamType(AudioManager.STREAM_RING);
			}
			mVoiceQualityAlarm.setLooping(false);
			mVoiceQualityAlarm.setDataSource(sContext, toneUri);
			mVoiceQualityAlarm.prepare();
			mVoiceQualityAlarm.start();
		} catch (IllegalArgumentException e) {
			Log.d("tgdect", "ModelInterface:playVoiceQualityAlarm()");
			Log.e("tgdect", "\t Voice Quality Alarm: IllegalArgumentException: " + e.getMessage());
		} catch (SecurityException e) {
			Log.d("tgdect", "ModelInterface:playVoiceQualityAlarm()");
			Log.e("tgdect", "\t Voice Quality Alarm: SecurityException: " + e.getMessage());
		} catch (IllegalStateException e) {
			Log.d("tgdect", "ModelInterface:playVoiceQualityAlarm()");
			Log.e("tgdect", "\t Voice Quality Alarm: IllegalStateException: " + e.getMessage());
		} catch (IOException e) {
			Log.d("tgdect", "ModelInterface:playVoiceQualityAlarm()");
			Log.e("tgdect", "\t Voice Quality Alarm: IOException: " + e.getMessage());
		}
	}

	private TONE_TYPE mToneType;
	private Uri mToneUri;
	private TONE_TYPE mMixToneType;
	private Uri mMixToneUri;
	static TONE_TYPE restart_mixtone = null;
	static Uri restart_mixuri = null;
	static int restart_seek_time = 0;
	/**
	 * The user's ring volume saved when step-up ringing starts. It is the step-up ceiling and is
	 * restored by stopTone.
	 */
	private int mRingToneNormalVol = 0;

	/**
	 * Plays the soft variant of a tone on the given stream through a second player, so it can
	 * sound during a call or alongside the busy tone without touching mRingerTone.
	 */
	private void playMixRingerTone(TONE_TYPE type, int streamType, int seektime) {

		boolean isRestart = false;
		// A door tone that arrives while the soft landline tone plays saves that tone and its
		// position, so the completion listener can resume it.
		if (mMixToneType == TONE_TYPE.LANDLINE_RINGER_TONE_SOFT
				&& (type == TONE_TYPE.DOOR_RINGER_TONE01 || type == TONE_TYPE.DOOR_RINGER_TONE02 || type == TONE_TYPE.DOOR_RINGER_TONE03)) {
			/* 鳴動中のSoft音を中断 */
			isRestart = true;
			restart_mixtone = mMixToneType;
			restart_mixuri = mMixToneUri;
			restart_seek_time = mMixRingerTone.getCurrentPosition();
		}

		switch (type) {
		case LANDLINE_RINGER_TONE_SOFT:				/* 着信音Soft */
		case LANDLINE_RINGER_TONE:					/* 外線着信音 */
			// Normal and soft requests collapse to the soft variant. An unlisted type is logged
			// but kept, and getToneUri then maps it as usual.
			type = TONE_TYPE.LANDLINE_RINGER_TONE_SOFT;
			break;
		case DOOR_RINGER_TONE01_SOFT:				/* ドアホン着信音 C01 */
		case DOOR_RINGER_TONE01:
			type = TONE_TYPE.DOOR_RINGER_TONE01_SOFT;
			break;
		case DOOR_RINGER_TONE02_SOFT:				/* ドアホン着信音 C02 */
		case DOOR_RINGER_TONE02:
			type = TONE_TYPE.DOOR_RINGER_TONE02_SOFT;
			break;
		case DOOR_RINGER_TONE03_SOFT:				/* ドアホン着信音 C03 */
		case DOOR_RINGER_TONE03:
			type = TONE_TYPE.DOOR_RINGER_TONE03_SOFT;
			break;
		default:
			Log.e("tgdect", "ModelInterface:playMixRingerTone() IllegalParameter");
			break;
		}

		try	{
			Uri tmpuri = getToneUri(type, null);

			if (mMixRingerTone != null && mMixRingerTone.isPlaying() && mMixToneType == type && mMixToneUri.equals(tmpuri)) {
				Log.d(TAG, "NOP tone");
				return;
			}
			mMixToneType = type;
			mMixToneUri = tmpuri;

			/* 鳴動中の着音を停止 */
			if(mMixRingerTone != null){
				Log.d(TAG, "STOP tone");
				if(mMixRingerTone.isPlaying()) {
					mMixRingerTone.stop();
				}
				mMixRingerTone.release();
				mMixRingerTone = null;
			}

			mMixRingerTone = new MediaPlayer();

			mMixRingerTone.setAudioStreamType(streamType);
			if(TONE_TYPE.LANDLINE_RINGER_TONE_SOFT == type) {
				// Only the soft landline tone loops. Door tones end, and that ending triggers the
				// resume below.
				mMixRingerTone.setLooping(true);
			} else {
				mMixRingerTone.setLooping(false);
			}
			mMixRingerTone.setDataSource(sContext, mMixToneUri);
			mMixRingerTone.prepare();
			/* 指定位置から再生 */
			mMixRingerTone.seekTo(seektime);
			mMixRingerTone.start();

			if (isRestart || restart_mixtone != null) {
				mMixRingerTone.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mMixRingerTone != null && restart_mixtone != null && restart_mixuri != null) {
							/* 退避していた音を再生 */
							playMixRingerTone(restart_mixtone, AudioManager.STREAM_VOICE_CALL, restart_seek_time);
							restart_mixtone = null;
							restart_mixuri = null;
							restart_seek_time = 0;
						}
					}
				});
			}
		}
		catch ( IllegalArgumentException ie ) {
			Log.e("tgdect", "ModelInterface:playMixRingerTone() IllegalArgumentException: " + ie.getMessage());
		}
		catch ( SecurityException se ) {
			Log.e("tgdect", "ModelInterface:playMixRingerTone() SecurityException: " + se.getMessage());
		}
		catch ( IllegalStateException se ) {
			Log.e("tgdect", "ModelInterface:playMixRingerTone() IllegalStateException: " + se.getMessage());
		}
		catch ( IOException ie ) {
			Log.e("tgdect", "ModelInterface:playMixRingerTone() IOException: " + ie.getMessage());
		}
	}


	/**
	 * Sets the system-wide audio mode that playTone and playVoiceQualityAlarm read to choose
	 * streams and players.
	 */
	public void setAudioMode(int mode) {
		mAudioManager.setMode(mode);
	}

	/**
	 * Returns 1 in MODE_IN_COMMUNICATION and 0 otherwise, as an int rather than a boolean.
	 */
	public int isModeInCommunication() {
		if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
			return 1;
		}

		return 0;
	}

	public boolean needDelayAudioModeInCommunication() {
		boolean needDelay = false;

		// True only when Build.DEVICE starts with one specific prefix.
		needDelay = Build.DEVICE.startsWith("P-07D");

		return needDelay;
	}

	/**
	 * 着信音再生.
	 *
	 */
	public void playToneUri(TONE_TYPE type, Uri uri){

		// Plays a tone on the ring stream with a separate looping player, independent of
		// mRingerTone. A null resolved URI, as for an unlisted type, plays nothing and leaves any
		// current preview running.
		Uri tmpuri = getToneUri(type, uri);
		if(tmpuri == null){
			return;
		}

		/* 鳴動中の着音を停止 */
		if(mRingerToneUri != null){
			Log.d(TAG, "STOP tone");
			stopToneUri();
		}

		mRingerToneUri = new MediaPlayer();
		/* 着音はRINGとする */
		mRingerToneUri.setAudioStreamType(AudioManager.STREAM_RING);
		try {
			mRingerToneUri.setDataSource(sContext, tmpuri);
			mRingerToneUri.prepare();
			mRingerToneUri.setLooping(true);
			mRingerToneUri.start();
		} catch (IllegalArgumentException e) {
			Log.e("ModelInterface:playToneUri():IllegalArgumentException", "ModelInterface:playTone():IllegalArgumentException: " + e.getMessage());
			stopToneUri();
		} catch (SecurityException e) {
			Log.e("ModelInterface:playToneUri():SecurityException", "ModelInterface:playTone():SecurityException: " + e.getMessage());
			stopToneUri();
		} catch (IllegalStateException e) {
			Log.e("ModelInterface:playToneUri():IllegalStateException", "ModelInterface:playTone():IllegalStateException: " + e.getMessage());
			stopToneUri();
		} catch (IOException e) {
			Log.e("ModelInterface:playToneUri():IOException", "ModelInterface:playTone():IOException: " + e.getMessage());
			stopToneUri();
		}
	}

	/* 音を止める */
	public void stopToneUri(){
		if(mRingerToneUri != null){
			if(mRingerToneUri.isPlaying()) {
				mRingerToneUri.stop();
			}
			mRingerToneUri.release();
			mRingerToneUri = null;
		}
	}

	/**
	 * The requested state is stored even when it is not applied. An "on" request made before
	 * setSpeakerOnStreamRunning(true) returns early, so the speaker turns on only through a later
	 * call once the stream runs. Turning on first switches Bluetooth SCO off when a headset link
	 * is active.
	 */
	public void setSpeakerOn(boolean mode) {

		mIsSpeakerOn = mode;

		if (mAudioManager.isSpeakerphoneOn() == mIsSpeakerOn) {
			return;
		}

		// 音声ストリーム開始前はスピーカーONにしない
		if (mIsSpeakerOn == true && !isSpeakerOnStreamRunning()) {
			return;
		}

		if (mIsSpeakerOn == true && isDetectBluetoothHeadset() && isBluetoothHeadset()) {
			setBluetoothHeadset(false); // スピーカONの前にBluetoothヘッドセットを切る
		}
		mAudioManager.setSpeakerphoneOn(mIsSpeakerOn);
	}

	/**
	 * Always false on models in SPEAKER_PHONE_NOT_SUPPORT, whatever state was requested.
	 */
	public boolean isSpeakerOn() {
		if (!m_isSpeakerPhoneSupport) {
			return false;
		}
		return mIsSpeakerOn;
	}

	public boolean isSupportSpeakerPhone() {
		return m_isSpeakerPhoneSupport;
	}

	public void setSpeakerOnStreamRunning(boolean isSpeakerOnStreamRunning) {
		mIsSpeakerStreamRunning = isSpeakerOnStreamRunning;
	}

	public boolean isSpeakerOnStreamRunning() {
		return mIsSpeakerStreamRunning;
	}

	/**
	 * Both requests complete asynchronously through mProfileListener.
	 */
	private void getBluetoothProfiles() {
		mBluetoothAdapter.getProfileProxy(sContext, mProfileListener, BluetoothProfile.HEADSET);
		mBluetoothAdapter.getProfileProxy(sContext, mProfileListener, BluetoothProfile.A2DP);
	}

	/**
	 * Requires the headset proxy and an A2DP device in AudioManager's output list. A device that
	 * offers only SCO output is not counted here.
	 */
	public boolean isDetectBluetoothHeadset() {
		boolean result = false;

		if (mBluetoothHeadset == null) {
			Log.e(TAG, "isDetectBluetoothHeadset() mBluetoothHeadset instance is null");
			return false;
		}

		AudioDeviceInfo[] devicesA2dp = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
		for (AudioDeviceInfo device : devicesA2dp) {
			Log.d(TAG, "devicesA2dp[]" + device.getType());
			if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
				result = true;	// デバイス検出フラグ
			}
		}

		return result;
	}

	public boolean isWiredHeadsetOn() {
		return mAudioManager.isWiredHeadsetOn();
	}

	/**
	 * Returns false only when no headset is detected. Otherwise it starts or stops SCO as
	 * requested. When SCO already matches the request, retryBluetoothHeadset checks for a
	 * half-established link.
	 */
	public boolean setBluetoothHeadset(boolean isUseBluetoothHeadset) {

		// Bluetoothヘッドセット未接続時は処理しない
		if (isDetectBluetoothHeadset() == false) {
			Log.e(TAG, "setBluetoothHeadset() BluetoothHeadset nonDetect");
			return false;
		}
		// Bluetooth使用時はスピーカーをOFFにする
		if (isUseBluetoothHeadset == true && isSpeakerOn() == true) {
			setSpeakerOn(false);
		}

		if ((mAudioManager.isBluetoothScoOn() == false) && (isUseBluetoothHeadset == true)) {
			// 接続要求
			mAudioManager.startBluetoothSco();
			mAudioManager.setBluetoothScoOn(isUseBluetoothHeadset);
		} else if (mAudioManager.isBluetoothScoOn() == true && isUseBluetoothHeadset == false) {
			// 切断要求
			mAudioManager.setBluetoothScoOn(isUseBluetoothHeadset);
			mAudioManager.stopBluetoothSco();
		} else {
			// 要求と現在の状態が一致している
			Log.e(TAG, "setBluetoothHeadset() status error (status:" + mAudioManager.isBluetoothScoOn() + ") (" + isUseBluetoothHeadset + ")");
			retryBluetoothHeadset(isUseBluetoothHeadset);
		}

		return true;
	}

	/**
	 * When SCO is reported on but no SCO output device is listed, SCO is restarted. When both are
	 * off, nothing is needed.
	 */
	private void retryBluetoothHeadset(boolean isUseBluetoothHeadset) {
		if ((mAudioManager.isBluetoothScoOn() == true) && (isUseBluetoothHeadset == true)) {
			if (isBluetoothHeadset() == true) {
				Log.d(TAG, "retryBluetoothHeadset() true,true return");
				return;
			}
			// SCOを張り直す
			mAudioManager.setBluetoothScoOn(false);
			mAudioManager.startBluetoothSco();
			mAudioManager.setBluetoothScoOn(true);
			Log.d(TAG, "retryBluetoothHeadset() reset BluetoothSco");
		} else if ((mAudioManager.isBluetoothScoOn() == false) && (isUseBluetoothHeadset == false)) {
			Log.d(TAG, "retryBluetoothHeadset() false,false return");
			return;
		} else {
			Log.e(TAG, "retryBluetoothHeadset() program error");
		}
	}

	/**
	 * True only when SCO is reported on and a Bluetooth SCO output device is present.
	 */
	public boolean isBluetoothHeadset() {
		boolean isSCOOn = false;
		boolean result = false;

		if (mBluetoothHeadset == null) {
			Log.e(TAG, "isBluetoothHeadset() mBluetoothHeadset instance is null");
			return false;
		}
		isSCOOn = mAudioManager.isBluetoothScoOn();
		Log.d(TAG, "isBluetoothScoOn() returns " + isSCOOn);
		AudioDeviceInfo[] devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
		for (AudioDeviceInfo device : devices) {
			Log.d(TAG, "device[]" + device.getType());
			if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
				if (isSCOOn == true) {
					result = true;	// SCO接続フラグ
				}
			}
		}
		Log.d(TAG, "isBluetoothHeadset() SCO_connect = " + result);

		return result;
	}

	public void forceUnMuteMic() {
		HdvcmManager.getInstance().forceUnMuteMic();
	}

	public void setMicMutedForUser(boolean on) {
		HdvcmManager.getInstance().setMicMutedForUser(on);
	}

	public boolean isMicMutedForUser() {
		return HdvcmManager.getInstance().isMicMutedForUser();
	}

	public void setMicMutedForSystem(boolean on, long delay) {
		// In limited mode, system muting and DTMF muting are both skipped entirely.
		if (!isLimited()) {
			HdvcmManager.getInstance().setMicMutedForSystem(on, delay);
		}
	}

	public void setMicMutedForDTMF(boolean on, long delay) {
		if (!isLimited()) {
			HdvcmManager.getInstance().setMicMutedForDTMF(on, delay);
		}
	}

	public void setRingVibrator(boolean value) {

		if(value){
			mVibraterControl.startRingVibrator();
		} else {
			mVibraterControl.stopRingVibrator();
		}
	}

	public void setRssiNotifyEnabled(boolean enabled) {
		//　電波強度通知設定
		HdvcmManager.getInstance().setRssiNotifyEnabled(enabled);
	}

	public void startButtonVibrator() {
		mVibraterControl.startButtonVibrator();
	}

	public TELEPHONE_STATE getUsedTelephone() {

		return mTelephoneState;
	}

	public TELEPHONE_STATE getTelephoneState() {

		// 電話状態を返す.
		return mTelephoneState;
	}

	public void startTelephone() {

		startTelephone(getDial());
	}

	public void callTelephone() {

		callTelephone(getDial());
	}

	public void startTelephone(String number) {

		mIfAndroidSystem.startTelephone(number);
	}

	public void callTelephone(String number) {

		mIfAndroidSystem.callTelephone(number);
	}

	public boolean isDial() {

		return mDialNumber.length() != 0;
	}

	public void setDial(String number) {

		mDialNumber = number;
		Log.d("TEST", "setDial = " + mDialNumber);
	}

	public String getDial() {

		return mDialNumber;
	}

	public void clearDial() {

		mDialNumber = "";
		Log.d("TEST", "clearDial = " + mDialNumber);
	}

	/* ダイアルが入っているかを判定する */
	public boolean isDtmfDial() {
		// Dial keys queued but not yet sent. They are read and removed from the front, so keys go
		// out in the order they were added.
		if (mDtmfNoSendDials.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/* ダイアルを追加する */
	public void addDtmfDial(DIAL_KEY dial) {
		mDtmfNoSendDials.add(dial);
	}

	/* 次に送信予定のダイアルを取得する */
	public DIAL_KEY getDtmfDial() {
		if (!isDtmfDial()) {
			return null;
		}
		return mDtmfNoSendDials.get(0);
	}

	/* まとめて送信予定のダイアルを取得する */
	public List<DIAL_KEY> getDtmfDialList() {
		// Removes up to 48 keys from the front, in order, and returns them; any remainder stays
		// queued. Example: with 50 queued, it returns the first 48 and leaves 2. Returns null, not
		// an empty list, when nothing is queued.
		if (!isDtmfDial()) {
			return null;
		}
		int listsize = mDtmfNoSendDials.size();
		List<DIAL_KEY> list = new ArrayList<DIAL_KEY>();
		for (int count = 0; count < listsize; count++) {
			if (count == 48) {
				Log.d(TAG, "sendDTMF 48");
				break;
			}
			list.add(mDtmfNoSendDials.get(0));
			mDtmfNoSendDials.remove(0);
		}
		return list;
	}

	/* ダイアルを削除する */
	public void delDtmfDial() {
		if (!isDtmfDial()) {
			return;
		}
		mDtmfNoSendDials.remove(0);
	}

	/* ダイアルを全削除する */
	public void clearDtmfDial() {
		mDtmfNoSendDials.clear();
	}

	/* 最後に送信したDTMFの情報を設定する */
	public void setLastSentDtmfDial(DIAL_KEY dial) {
		mLastSentDtmfDial = dial;
	}

	/* 最後に送信したDTMFの情報を取得する */
	public DIAL_KEY getLastSentDtmfDial() {
		return mLastSentDtmfDial;
	}

	/* 直前の発信先を設定する */
	public void setPreviousDial() {

		mDialNumber = mCallLog.getPreviousDial();
	}

	public List<CallLogData> getCallLogData(CALL_LOG_STATUS status) {

		return mCallLog.getCallLogData(status);
	}

	public CallLogData getCallLogRealData(CallLogData data) {

		return mCallLog.getCallLogRealData(data);
	}

	public void setCallLogChecked(CallLogData log) {

		mCallLog.setCallLogChecked(log);
	}

	public void updateAllNewOff() {

		mCallLog.updateAllNewOff();
	}

	public void updateCallLogStatus(CallLogData data, CALL_LOG_STATUS status) {

		mCallLog.updateCallLogStatus(data, status);
	}

	public void updateCallLogDial(CallLogData data) {

		mCallLog.updateCallLogDial(data);
	}

	public void setCallLogTime(int sec) {

		mCallLog.updateCallLogTime(sec);
	}

	public void insertCallLog(CallLogData data) {

		// Null entries, entries with no number and entries with an empty number are not stored.
		// Numbers longer than MAX_URI_LENGTH are cut to their first 48 characters on the passed
		// object itself before insertion.
		if(data == null) {
			return;
		}
		if(data.getDialNumber() == null) {
			return;
		}

		if(data.getDialNumber().length() <= 0) {
			return;
		}

		if (data.getDialNumber().length() > MAX_URI_LENGTH) {
			data.setDialNumber(data.getDialNumber().substring(0, MAX_URI_LENGTH));
		}

		mCallLog.insertCallLog(data);
	}

	/* 発着信履歴の一括削除 */
	public void deleteCallLog(CALL_LOG_STATUS status) {

		mCallLog.deleteCallLog(status);
	}

	public void deleteCallLog(CallLogData data) {

		mCallLog.deleteCallLog(data);
	}

	public void clearLastCallLog() {

		mCallLog.clearLastCallLog();
	}

	public void setLastCallLog(CallLogData data) {

		mCallLog.setLastCallLog(data);
	}

	public void setCallLogSave(CallLogData data) {

		// Holds one entry to be written later; the matching flag is kept separately through
		// setFrCallLogSaveFlg.
		mFrCallLogSave = data;

		Log.d(TAG, "setCallLogSave() mFrCallLogSave=" + mFrCallLogSave);
	}

	public CallLogData getCallLogSave() {

		Log.d(TAG, "getCallLogSave() mFrCallLogSave=" + mFrCallLogSave);

		return mFrCallLogSave;
	}

	public void setFrCallLogSaveFlg(boolean flg) {

		mFrCallLogSaveFlg = flg;

		Log.d(TAG, "setFrCallLogSaveFlg() mFrCallLogSaveFlg=" + mFrCallLogSaveFlg);
	}

	public boolean isFrCallLogSave() {

		Log.d(TAG, "isFrCallLogSave() mFrCallLogSaveFlg=" + mFrCallLogSaveFlg  );

		return (mFrCallLogSaveFlg);
	}

	public void setCallLogSaveFlg(boolean flg) {

		mCallLogSaveFlg = flg;

		Log.d(TAG, "setCallLogSaveFlg() mCallLogSaveFlg=" + mCallLogSaveFlg);
	}

	public boolean isCallLogSave() {

		Log.d(TAG, "isCallLogSave() mCallLogSaveFlg=" + mCallLogSaveFlg  );

		return (mCallLogSaveFlg);
	}

	/* 再送用のプール */
	public List<CallLogData> getFrCallLogPools() {

		Log.d(TAG, "getFrCallLogPools() mFrCallLogPools=" + mFrCallLogPools);

		return mFrCallLogPools;
	}

	/* 再送用のプール */
	public void addFrCallLogPools(CallLogData data) {

		mFrCallLogPools.add(data);
	}

	/* 再送用のプール */
	public void clearFrCallLogPools() {

		mFrCallLogPools.clear();
	}

	public CallLogData getLastIncomingData() {

		Log.d(TAG, "getLastIncomingData() mLastIncomingData=" + mLastIncomingData);

		return mLastIncomingData;
	}

	public void setLastIncomingData(CallLogData data) {

		mLastIncomingData = data;

		Log.d(TAG, "setLastIncomingData() mLastIncomingData=" + mLastIncomingData);
	}

	/* コールウェイティング履歴用のデータ */
	public CallLogData getCallWaitingData() {

		Log.d(TAG, "getCallWaitingData() mCallWaitingData=" + mCallWaitingData);

		return mCallWaitingData;
	}

	public void setCallWaitingData(CallLogData data) {

		mCallWaitingData = data;

		Log.d(TAG, "setCallWaitingData() mCallWaitingData=" + mCallWaitingData);
	}

	/* 最後にダイヤルした相手先 */
	public CallLogData getLastOutgoingData() {

		return mLastOutgoingData;
	}

	public void setLastOutgoingData(CallLogData data) {

		mLastOutgoingData = data;
	}

	/* 不在着信件数 */
	public void setMissedCallLogCount() {

		// Takes a snapshot of the new-missed-call count from the call log. getMissedCallLogCount
		// returns this snapshot until the next call here.
		mMissedCallLogCount = mCallLog.getNewMissedCallCount();

		Log.d(TAG, "setMissedCallLogCount() mMissedCallLogCount=" + mMissedCallLogCount);

	}

	/* 不在着信件数 */
	public int getMissedCallLogCount() {

		Log.d(TAG, "getMissedCallLogCount() mMissedCallLogCount=" + mMissedCallLogCount);

		return mMissedCallLogCount;
	}

	public boolean isRecall() {

		Log.d(TAG, "isRecall() " + mArea.isRecall());

		return mArea.isRecall();
	}

	public boolean isOper() {

		Log.d(TAG, "isOper() " + mArea.isOper());

		return mArea.isOper();
	}

	/* 利用制限 */
	public boolean isLimited() {

		// Limited mode, read from Area, selects different packaged tones, skips mic muting and
		// dial tones, triggers the AP-based base choice, and filters search replies by model name.
		Log.d(TAG, "isLimited() " + mArea.isLimited());

		return mArea.isLimited();
	}

	public int getAreaCode() {

		Log.d(TAG, "getAreaCode() areaCode=" + mArea.getAreaCode());

		return mArea.getAreaCode();
	}

	public void setAreaCode(int areaCode) {

		Log.d(TAG, "setAreaCode() areaCode=" + areaCode);

		mArea.setAreaCode(areaCode);
	}

	public String getFirmwareVersion() {

		Log.d(TAG, "getFirmwareVersion() mFirmwareVersion=" + mFirmwareVersion);

		return mFirmwareVersion;
	}

	public void setFirmwareVersion(String fw) {

		mFirmwareVersion = fw;

		Log.d(TAG, "setFirmwareVersion() mFirmwareVersion=" + mFirmwareVersion);
	}

	public String getBaseFirmwareFile() {
		Log.d(TAG, "getBaseFirmwareFile() mBaseFirmwareFile=" + mBaseFirmwareFile);
		return mBaseFirmwareFile;
	}

	public void setBaseFirmwareFile(String path) {
		mBaseFirmwareFile = path;
		Log.d(TAG, "setBaseFirmwareFile() mBaseFirmwareFile=" + mBaseFirmwareFile);
	}

	public boolean isExitDialog() {

		// Boolean settings are stored as ints, 1 for true and 0 for false, under fixed key
		// strings.
		return GeneralSettingsUtility.getInt(mContentResolver, "exitcheckboxenabled") == 1;
	}

	public void setExitDialog(boolean isflg) {

		int flg = 0;

		flg = isflg? 1 : 0;

		GeneralSettingsUtility.setInt(mContentResolver, "exitcheckboxenabled", flg);
	}

	public boolean isInitial() {

		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "initialregistercompleted");
		Log.d(TAG, "isInitial() flg=" + flg);
		// Inverted flag: isInitial() is true while the stored value is 0. setInitial(true) stores
		// 0 and setInitial(false) stores 1, so isInitial() reads back the value that was set.
		return ( 0 == flg );
	}

	public void setInitial(boolean isflg) {

		int flg = 0;

		Log.d(TAG, "setInitial() flg=" + isflg);

		flg = isflg? 0 : 1;

		GeneralSettingsUtility.setInt(mContentResolver, "initialregistercompleted", flg);
	}

	/* 外線着信音 */
	public Uri getLandlineRingtoneUri() {

		Uri uri = null;

		uri = GeneralSettingsUtility.getUri(mContentResolver, "externalringtoneuri");
		if( null == uri ) {
			// An unset ringtone becomes an empty URI rather than null. getToneUri treats empty as
			// no user tone and plays the packaged one.
			uri = Uri.parse("");
		}

		Log.d(TAG, "getLandlineRingtoneUri() uri=" + uri);

		return uri;
	}

	/* 外線着信音(連絡先) */
	public Uri getLandlineRingtoneUri(long contactsId) {

		Uri uri = null;

		// A ringtone set on the contact takes priority; without one, the global landline ringtone
		// is used.
		uri = mIfContacts.getRingTone(contactsId);
		if (null != uri) {
			return uri;
		} else {
			return getLandlineRingtoneUri();
		}
	}

	/* 外線着信音 */
	public void setLandlineRingtoneUri(Uri uri) {

		Log.d(TAG, "setLandlineRingtoneUri() uri=" + uri);

		GeneralSettingsUtility.setUri(mContentResolver, "externalringtoneuri", uri);
	}

	/* 内線着信音 */
	public Uri getIntercomRingtoneUri() {

		Uri uri = null;

		uri = GeneralSettingsUtility.getUri(mContentResolver, "extensionringtoneuri");
		if( null == uri ) {
			uri = Uri.parse("");
		}

		Log.d(TAG, "getIntercomRingtoneUri() uri=" + uri);

		return uri;
	}

	/* 内線着信音 */
	public void setIntercomRingtoneUri(Uri uri) {

		Log.d(TAG, "setIntercomRingtoneUri() uri=" + uri);

		GeneralSettingsUtility.setUri(mContentResolver, "extensionringtoneuri", uri);
	}

	// 通話アラーム設定値取得
	public boolean isVoiceQualityAlarm() {
		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "voicequalityalarmenabled");
		Log.d(TAG, "isVoiceQualityAlarm() flg=" + flg);
		return ( 1 == flg );
	}

	// 通話アラーム設定値保存
	public void setVoiceQualityAlarm(boolean isflg) {
		int flg = 0;

		Log.d(TAG, "setVoiceQualityAlarm() flg=" + isflg);

		flg = isflg? 1 : 0;

		GeneralSettingsUtility.setInt(mContentResolver, "voicequalityalarmenabled", flg);
	}

	// ドアホン鳴動設定値取得
	public boolean isDoorRing() {
		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "doorringenabled");
		Log.d(TAG, "isDoorRing() flg=" + flg);
		return ( 1 == flg );
	}

	// ドアホン鳴動設定値保存
	public void setDoorRing(boolean isflg) {
		int flg = 0;

		Log.d(TAG, "setDoorRing() flg=" + isflg);

		flg = isflg? 1 : 0;

		GeneralSettingsUtility.setInt(mContentResolver, "doorringenabled", flg);
	}

	/* アプリ自動起動 */
	public void setApplicationAutoBootEnabled(boolean isflg)
	{
		int flg = 0;

		Log.d(TAG, "setApplicationAutoBootEnabled() flg=" + isflg);

		flg = isflg? 1 : 0;

		GeneralSettingsUtility.setInt(mContentResolver, "applicationautobootenabled", flg);
	}

	/* アプリ自動起動 */
	public boolean isApplicationAutoBootEnabled()
	{
		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "applicationautobootenabled");

		Log.d(TAG, "isApplicationAutoBootEnabled() flg=" + flg);
		return 1 == flg;

	}

	/* ボイスメール内線番号 表示／非表示フラグ  */
	public boolean getVoiceMailDisplay()
	{
		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "voicemaildisplay");
		Log.d(TAG, "getVoiceMailDisplay() flg=" + flg);
		return (1 == flg);
	}

	/* ボイスメール内線番号 表示／非表示フラグ  */
	public void setVoiceMailDisplay(boolean isflg)
	{
		int flg = 0;

		Log.d(TAG, "setVoiceMailDisplay() flg=" + isflg);

		flg = isflg? 1 : 0;

		GeneralSettingsUtility.setInt(mContentResolver, "voicemaildisplay", flg);
	}

	/* 「TAM」を表示するかどうか */
	public boolean getTamDisplayEnabled()
	{
		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "tamdisplayenabled");
		Log.d(TAG, "getTamDisplayEnabled() flg=" + flg);
		return (1 == flg);
	}

	/* 「TAM」を表示するかどうか */
	public void setTamDisplayEnabled(boolean isflg)
	{
		int flg = 0;

		Log.d(TAG, "setTamDisplayEnabled() flg=" + isflg);

		flg = isflg? 1 : 0;

		GeneralSettingsUtility.setInt(mContentResolver, "tamdisplayenabled", flg);
	}

	/* 不在着信表示 */
	public boolean getMissedCallDisplayEnabled()
	{
		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "missedcalldisplayenabled");
		Log.d(TAG, "getMissedCallDisplayEnabled() flg=" + flg);
		return (1 == flg);
	}

	/* 不在着信表示 */
	public void setMissedCallDisplayEnabled(boolean isflg)
	{
		int flg = 0;

		Log.d(TAG, "setMissedCallDisplayEnabled() flg=" + isflg);

		flg = isflg? 1 : 0;

		GeneralSettingsUtility.setInt(mContentResolver, "missedcalldisplayenabled", flg);
	}

	/* Wi-Fi通話中断フラグ */
	public int getWifiTalkAbortExec()
	{
		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "wifitalkabortexec");
		Log.d(TAG, "getWifiTalkAbortExec() flg=" + flg);

		// Returned as the raw stored int, not reduced to a boolean.
		return flg;
	}

	/* Wi-Fi通話中断フラグ */
	public void setWifiTalkAbortExec(int iflg)
	{
		Log.d(TAG, "setWifiTalkAbortExec() flg=" + iflg);

		GeneralSettingsUtility.setInt(mContentResolver, "wifitalkabortexec", iflg);
	}

	/* TAM機能 */
	public int getTamFunction()
	{
		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "tamaccessenabled");
		Log.d(TAG, "getTamFunction() flg=" + flg);

		return flg;
	}

	/* TAM機能 */
	public void setTamFunction(int tamFunction)
	{
		Log.d(TAG, "setTamFunction() tamFunction=" + tamFunction);

		GeneralSettingsUtility.setInt(mContentResolver, "tamaccessenabled", tamFunction);
	}

	/* リダイヤル件数上限19件 */
	public int getRedialNumMax19()
	{
		int flg = 0;

		flg = GeneralSettingsUtility.getInt(mContentResolver, "redialnummax19enabled");
		Log.d(TAG, "getRedialNumMax19() flg=" + flg);

		return flg;
	}

	/* リダイヤル件数上限19件 */
	public void setRedialNumMax19(int redialNumMax19)
	{
		Log.d(TAG, "setRedialNumMax19() redialNumMax19=" + redialNumMax19);

		GeneralSettingsUtility.setInt(mContentResolver, "redialnummax19enabled", redialNumMax19);
	}

	// ここから本体情報

	public DataManager.Settings.BaseInfo.BaseInfoData getBaseInfo(int baseNumber) {
		return mBaseInfoSetting.getBaseInfo(baseNumber);
	}

	public void setBaseInfo(DataManager.Settings.BaseInfo.BaseInfoData data, int index) {
		mBaseInfoSetting.setBaseInfo(data, index);
	}

	public boolean clearBaseInfo(int baseNumber) {
		return mBaseInfoSetting.clearBaseInfo(baseNumber);
	}

	public void clearAllBaseInfo() {
		mBaseInfoSetting.clearAllBaseInfo();
	}

	public List<BaseUnitData> getBaseInfos() {
		return mBaseInfoSetting.getBaseInfos();
	}

	public List<BaseUnitData> getBaseInfos(boolean flg) {
		return mBaseInfoSetting.getBaseInfos(flg);
	}

	public boolean updateBaseInfo(int baseNumber, String name, String ipAddress, String macAddress) {
		return mBaseInfoSetting.updateBaseInfo(baseNumber, name, ipAddress, macAddress);
	}

	public int getRegistedBaseNumber() {
		return mBaseInfoSetting.getRegistedBaseNumber();
	}

	/* ユーザが選択した本体連番 */
	public int getUserSelectedBaseNumber() {
		// 0 means the user has chosen no base, and autoSelectBase then picks one from the stored
		// AP records.
		return GeneralSettingsUtility.getInt(mContentResolver, "userselectedbasenumber");
	}

	public void setUserSelectedBaseNumber(int baseNumber) {
		GeneralSettingsUtility.setInt(mContentResolver, "userselectedbasenumber", baseNumber);
	}

	/* 現在接続中の本体連番 */
	public int getCurrentConnectedBaseNumber() {
		return GeneralSettingsUtility.getInt(mContentResolver, "currentconnectedbasenumber");
	}

	public void setCurrentConnectedBaseNumber(int baseNumber) {
		GeneralSettingsUtility.setInt(mContentResolver, "currentconnectedbasenumber", baseNumber);
	}

	/* 自内線番号 */
	public int getOwnNumber() {
		// Reads the extension number from the row of the currently connected base. Returns 0 when
		// no row exists for that number.
		int baseNumber = getCurrentConnectedBaseNumber();
		DataManager.Settings.BaseInfo.BaseInfoData baseData = getBaseInfo(baseNumber);
		if (baseData == null) {
			Log.w(TAG, "getOwnNumber() DB info get failure : Base Num=" + baseNumber);
			return 0;
		}
		Log.w(TAG, "getOwnNumber() ownExtensionNumber:" + baseData.mOwnExtensionNumber);
		return baseData.mOwnExtensionNumber;
	}

	public void setOwnNumber(int ownNumber) {
		int baseNumber = getCurrentConnectedBaseNumber();
		// Updates the row of the currently connected base, not the base chosen for connection.
		boolean result = mBaseInfoSetting.updateOwnExtensionNumber(baseNumber, ownNumber);
		Log.d(TAG, "setOwnNumber() ownExtensionNumber=" + ownNumber + " Base Num=" + baseNumber);
		if (result) {
			Log.w(TAG, "setOwnNumber() DB info update failure");
		}
	}

	// ここから無線AP情報

	public List<WirelessApData> getWirelessApInfos() {
		return mWirelessAp.getWirelessApInfos();
	}

	public List<WirelessApData> getWirelessApInfofromMacAddress(String macAddress) {
		return mWirelessAp.getWirelessApInfofromMacAddress(macAddress);
	}

	public List<WirelessApData> getWirelessApInfofromSsid(String ssid) {
		return mWirelessAp.getWirelessApInfofromSsid(ssid);
	}

	public boolean clearWirelessApInfo(int id) {
		return mWirelessAp.clearWirelessApInfo(id);
	}

	public boolean clearWirelessApInfoFromBaseNum(int baseNumber) {
		return mWirelessAp.clearWirelessApInfoFromBaseNum(baseNumber);
	}

	public boolean setWirelessApInfo(WirelessApData data) {
		return mWirelessAp.setWirelessApInfo(data);
	}

	public boolean addWirelessApInfo(WirelessApData data) {
		return mWirelessAp.addWirelessApInfo(data);
	}

	public boolean changeWirelessApInfo(int baseNumber) {
		return mWirelessAp.changeWirelessApInfo(baseNumber);
	}

	public boolean addWirelessApInfoIfNothing(int baseNumber) {
		return mWirelessAp.addWirelessApInfoIfNothing(baseNumber);
	}

	public boolean changeWirelessApInfo(int baseNumber, WirelessApData data) {
		// Stamps the base number onto the passed object before storing it, so the caller's data is
		// changed as well.
		data.setBaseNumber(baseNumber);
		return mWirelessAp.changeWirelessApInfo(baseNumber, data);
	}

	public boolean addWirelessApInfoIfNothing(int baseNumber, WirelessApData data) {
		data.setBaseNumber(baseNumber);
		return mWirelessAp.addWirelessApInfoIfNothing(baseNumber, data);
	}

	public int getSavedWirelessApNumber() {
		return mWirelessAp.getSavedWirelessApNumber();
	}

	public void removeDiscreteness() {
		mWirelessAp.removeDiscreteness();
	}

	// ここから本体切替

	public void clearChangeBaseVariable() {
		// Resets the base-switch state; autoSelectBase calls it before it chooses a base.
		setBaseNumberToConnect(0);
		setExecutedSearchFromMacAddr(false);
		setUiChangeBase(false);
		setBaseInfoOnRegistering(false);
	}

	public int getBaseNumberToRegist() {
		return m_iBaseNumberToRegist;
	}

	public void setBaseNumberToRegist(int baseNumber) {
		m_iBaseNumberToRegist = baseNumber;
	}

	public int getBaseNumberToConnect() {
		return m_iBaseNumberToConnect;
	}

	public void setBaseNumberToConnect(int baseNumber) {
		m_iBaseNumberToConnect = baseNumber;
	}

	public boolean isExecutedSearchFromMacAddr() {
		return m_bIsExecutedSearchFromMacAddr;
	}

	public void setExecutedSearchFromMacAddr(boolean isExecuted) {
		m_bIsExecutedSearchFromMacAddr = isExecuted;
	}

	public boolean isUiChangeBase() {
		return m_bIsUiChangeBase;
	}

	public void setUiChangeBase(boolean isUiChangeBase) {
		m_bIsUiChangeBase = isUiChangeBase;
	}

	public boolean isBaseInfoOnRegistering() {
		return m_bIsBaseInfoOnRegistering;
	}

	public void setBaseInfoOnRegistering(boolean isRegistering) {
		m_bIsBaseInfoOnRegistering = isRegistering;
	}

	public boolean isBaseSearched() {
		return m_isSearched;
	}

	public void setBaseSearched(boolean isSearched) {
		m_isSearched = isSearched;
	}

	public WirelessApData getWirelessApDataForAddList() {
		return m_apDataForAddList;
	}

	public void setWirelessApDataForAddList(WirelessApData data) {
		m_apDataForAddList = data;
	}

	/* AP自動登録の試行回数を初期化 */
	public void SetAutoAddAPRetry() {
		RetryCountAPAutoAdd = AUTO_AP_ADD_RETRY_COUNT;
	}

	public boolean isRemainAutoAddAP() {
		// The count starts at AUTO_AP_ADD_RETRY_COUNT (2). With one registered base and no
		// matching AP, autoSelectBase can fall back to that base twice before it reports E1_04.
		return RetryCountAPAutoAdd > 0;
	}

	public void DecreaseAutoAdd() {
		// Never goes below zero: at 0 the count stays 0 and only the log line runs.
		int before = RetryCountAPAutoAdd;
		if (before > 0) {
			RetryCountAPAutoAdd = before - 1;
		}
		Log.d(TAG, "DecreaseAutoAdd() RetryCountAPAutoAdd:" + before + " -> " + RetryCountAPAutoAdd);
	}

	public void AppendCurrentAP(int baseNumber) {
		addWirelessApInfoIfNothing(baseNumber);
	}

	/**
	 * 接続中のSSIDから接続先の本体を自動選択する.
	 *
	 * @return NOT_CHANGE_BASE / CHANGE_BASE / CHANGE_OUS
	 */
	public int autoSelectBase() {
		Log.d(TAG, "autoSelectBase() start");
		int result = NOT_CHANGE_BASE;

		// Interrupts a pending delayed retry so that it cannot fire after this newer attempt.
		if (mThreadAutoSelectBaseRetry != null && mThreadAutoSelectBaseRetry.isAlive()) {
			mThreadAutoSelectBaseRetry.interrupt();
			Log.d(TAG, "autoSelectBase() mThreadAutoSelectBaseRetry.interrupt()");
		}

		boolean isFirstCall;
		// A call made from the retry path resets the state and marks itself as not first. A second
		// failure then shows the error without scheduling another retry.
		if (mAutSelectBaceRetryState == AUTO_SELECT_BASE_CALL_STATE_RETRY) {
			mAutSelectBaceRetryState = AUTO_SELECT_BASE_CALL_STATE_FIRST;
			isFirstCall = false;
		} else {
			isFirstCall = true;
		}

		// SSIDが取得できるまで少し待つ
		String ssid = "";
		// Polls up to 10 times, 10 ms apart (about 100 ms in total), for Wi-Fi plus a non-empty
		// SSID.
		for (int count = 0; count < 10; count++) {
			ssid = getWirelessSsid();
			if (isWifiConnected() && !ssid.isEmpty()) {
				break;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}

		if (isWifiConnected() && !ssid.isEmpty()) {
			WifiManager wm = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
			// An address of 0 means Wi-Fi reports a connection but has no IPv4 address yet.
			if (wm.getConnectionInfo().getIpAddress() == 0) {
				Log.d(TAG, "autoSelectBase() wifi IP address is 0.0.0.0");
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_02, null);
				return result;
			}
			if (isInitial()) {
				Log.d(TAG, "autoSelectBase() current is initial");
				ViewManager.getInstance().startErrorView(ERROR_CODE.S1_01, null);
				return result;
			}

			clearChangeBaseVariable();

			int baseNumber = getInstance().getUserSelectedBaseNumber();
			// With no user-chosen base, or in limited mode, the base comes from stored AP data
			// whose SSID matches. The list is scanned from the end, so the last matching entry
			// wins.
			if (baseNumber == 0 || isLimited()) {
				// SSIDに一致するAP情報を後ろから探す
				List<WirelessApData> apList = getWirelessApInfofromSsid(ssid);
				int index = apList.size();
				WirelessApData apData = null;
				boolean isFound = false;
				while (index > 0) {
					apData = apList.get(index - 1);
					if (apData.getSsid().equals(ssid)) {
						isFound = true;
						break;
					}
					index--;
				}

				if (!isFound) {
					// With no matching AP, a fallback happens only when exactly one base is
					// registered and a retry remains. That base is then used and one retry is
					// spent.
					if (getRegistedBaseNumber() != 1 || !isRemainAutoAddAP()) {
						ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
						return CHANGE_OUS;
					}
					// 登録本体が1台ならその本体を選択する
					DecreaseAutoAdd();
					Iterator<BaseUnitData> iterator = getBaseInfos(true).iterator();
					// Falls back to 0 if the base list has no entries.
					baseNumber = iterator.hasNext() ? iterator.next().getId() : 0;
				} else {
					baseNumber = apData.getBaseNumber();
				}
			}

			int currentBaseNumber = getCurrentConnectedBaseNumber();
			// Returns CHANGE_BASE when nothing is connected yet or when the chosen base differs
			// from the current one; the same base gives NOT_CHANGE_BASE. Example: current 2 and
			// chosen 3 returns CHANGE_BASE with 3 stored for connection.
			if (currentBaseNumber == 0 || baseNumber != currentBaseNumber) {
				setBaseNumberToConnect(baseNumber);
				result = CHANGE_BASE;
			}
			return result;
		}

		// Wi-Fi未接続時は一定時間後に一度だけ再試行する
		if (isFirstCall) {
			// The retry thread sets the state to RETRY as soon as it runs and waits 10 s. It then
			// either notifies listeners with wifiStateChanged(true) or, with Wi-Fi still down,
			// sets the state back to FIRST.
			mThreadAutoSelectBaseRetry = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "autoSelectBase() mThreadAutoSelectBaseRetry start");
					mAutSelectBaceRetryState = AUTO_SELECT_BASE_CALL_STATE_RETRY;
					try {
						Thread.sleep(AUTO_SELECT_BASE_RETRY_WAIT_TIME);
						if (isWifiConnected() && !Thread.interrupted()) {
							wifiStateChanged(true);
							Log.d(TAG, "autoSelectBase() mThreadAutoSelectBaseRetry retry autoSelectBase()");
						} else {
							mAutSelectBaceRetryState = AUTO_SELECT_BASE_CALL_STATE_FIRST;
							Log.d(TAG, "autoSelectBase() mThreadAutoSelectBaseRetry not retry.");
						}
					} catch (InterruptedException e) {
						Log.d(TAG, "autoSelectBase() mThreadAutoSelectBaseRetry InterruptedException");
					}
				}
			});
			mThreadAutoSelectBaseRetry.start();
		}

		Log.d(TAG, "autoSelectBase() wifi disconnected");
		// Without Wi-Fi, this path shows the error view and returns NOT_CHANGE_BASE whether or not
		// a retry was scheduled.
		ViewManager.getInstance().startErrorView(ERROR_CODE.E1_01, null);
		return result;
	}

	/* 選択した本体へ接続する */
	public void changeSelectBase() {
		// Uses the base stored by setBaseNumberToConnect. It shows a status view, clears the
		// own-name-registered flag, then starts registration with that base's IP address and own
		// name.
		DataManager.Settings.BaseInfo.BaseInfoData baseData = getBaseInfo(getBaseNumberToConnect());
		ViewManager.getInstance().startErrorView(ERROR_CODE.S1_02, null);
		getCallInterface().setOwnNameRegistered(false);
		getCallInterface().registBaseUnit(baseData.mIpAddress, baseData.mOwnName);
	}

	// ここから本体サーチ

	/**
	 * 本体サーチ開始.
	 * TCP受信スレッドを起動し、受信ポート確定後にUDP送信スレッドを起動する.
	 *
	 */
	public synchronized void startBaseSearch(String ipAddr, String macAddr) {
		// Stops any earlier search first, which can block for up to about 10 s. Because this
		// method and stopBaseSerch are both synchronized on the instance, the two never
		// interleave.
		stopBaseSerch();

		m_sBaseIpAddr = ipAddr;
		m_sBaseMacAddr = macAddr;

		// The TCP receiver must start before the sender, because the UDP request carries the
		// receiver's port.
		if (m_threadTcpReceive == null) {
			m_threadTcpReceive = new Thread(new Runnable() {
				@Override
				public void run() {
					recvBaseSearchTcpMessage();
				}
			});
			try {
				m_threadTcpReceive.start();
			} catch (IllegalThreadStateException e) {
				Log.d(TAG, "startBaseSearch()");
				Log.e(TAG, "\t Start base search(recv)  IllegalThreadStateException" + e.getMessage());
				m_threadTcpReceive = null;
				return;
			}
		}

		// TCP受信ポートが決まるまで待つ
		int count = 0;
		// Waits up to 500 × 10 ms (about 5 s) for the receiver to bind, and returns early if the
		// receiver gave up and cleared its reference. If the wait runs out, the sender still
		// starts but exits at once on the negative port.
		while (count < 500 && m_iTcpRecvPort <= 0) {
			if (m_threadTcpReceive == null) {
				return;
			}
			try {
				TimeUnit.MILLISECONDS.sleep(10);
				count++;
			} catch (InterruptedException e) {
				Log.d(TAG, "ModelInterface:startBaseSearch()");
				Log.e(TAG, "\t InterruptedException" + e.getMessage());
				break;
			}
		}

		if (m_threadUdpSend == null) {
			m_threadUdpSend = new Thread(new Runnable() {
				@Override
				public void run() {
					sendBaseSearchUdpMessage();
				}
			});
			try {
				m_threadUdpSend.start();
			} catch (IllegalThreadStateException e) {
				Log.d(TAG, "startBaseSearch()");
				Log.e(TAG, "\t Start base search(send)  IllegalThreadStateException" + e.getMessage());
				m_threadUdpSend = null;
			}
		}
	}

	/**
	 * 本体サーチ停止.
	 *
	 */
	public synchronized void stopBaseSerch() {
		// Only drops the reference to the sender. A sender already past its identity check sends
		// its datagrams and finishes. The receiver is blocked in accept, so a helper thread
		// connects to it locally with the end message.
		if (m_threadUdpSend != null) {
			m_threadUdpSend = null;
		}

		if (m_threadTcpReceive != null) {
			m_threadHaltTcpReceive = new Thread(new Runnable() {
				@Override
				public void run() {
					haltTcpReceiveThread();
				}
			});
			try {
				m_threadHaltTcpReceive.start();
			} catch (IllegalThreadStateException e) {
				Log.d(TAG, "stopBaseSerch()");
				Log.e(TAG, "\t Stop base search  IllegalThreadStateException" + e.getMessage());
			}
		}

		// TCP受信スレッドの終了を待つ
		int count = 0;
		// Waits up to 1000 × 10 ms (about 10 s) until the receiver has reset its port to -1 and
		// cleared its reference.
		while (count < 1000 && (m_iTcpRecvPort >= 0 || m_threadTcpReceive != null)) {
			try {
				TimeUnit.MILLISECONDS.sleep(10);
				count++;
			} catch (InterruptedException e) {
				Log.d(TAG, "ModelInterface:startBaseSearch()");
				Log.e(TAG, "\t Base search  InterruptedException" + e.getMessage());
				break;
			}
		}

		// Refreshes the search screen if it is showing, so it reflects the search that just
		// stopped.
		if (VIEW_KEY.BASE_SEARCH == ViewManager.getInstance().getView()) {
			ViewManager.getInstance().refleshView();
		}
	}

	/**
	 * 自身のTCP受信ポートへ終了メッセージを送り、受信スレッドを止める.
	 *
	 */
	private void haltTcpReceiveThread() {
		Socket socket = null;
		OutputStream stream = null;
		try {
			int port = m_iTcpRecvPort;
			if (port >= 0) {
				socket = new Socket("127.0.0.1", port);
				stream = socket.getOutputStream();
				for (int i = 0; i < TCP_THREAD_END_MESSAGE.length(); i++) {
					// write(int) sends the low 8 bits of each character, which leaves this ASCII
					// text unchanged.
					stream.write(TCP_THREAD_END_MESSAGE.charAt(i));
				}
				stream.flush();
			}
		} catch (UnknownHostException e) {
			Log.d(TAG, "ModelInterface:haltTcpReceiveThread()");
			Log.e(TAG, "\t Halt thread create socket UnknownException " + e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, "ModelInterface:haltTcpReceiveThread()");
			Log.e(TAG, "\t Halt thread create socket IOException " + e.getMessage());
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Log.d(TAG, "ModelInterface:haltTcpReceiveThread()");
					Log.e(TAG, "\t Halt thread close socket IOException " + e.getMessage());
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Log.d(TAG, "ModelInterface:haltTcpReceiveThread()");
					Log.e(TAG, "\t Halt thread close stream IOException" + e.getMessage());
				}
			}
		}
	}

	/**
	 * 本体からのサーチ応答(TCP)を受信する.
	 * 受信形式 : "IPアドレス,MACアドレス,機種名"
	 *
	 */
	private void recvBaseSearchTcpMessage() {
		// Binds a ServerSocket on a random port, publishes the port in m_iTcpRecvPort and accepts
		// connections one at a time. It reads "ip,mac,model" lines until the end message arrives
		// or m_threadTcpReceive no longer names this thread.
		Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage() start");
		mCountBaseSrchSpct = 0;
		mCountBaseSrchGdw03 = 0;

		Thread thread = Thread.currentThread();
		// A thread that is not the current receiver exits at once. Comparing against
		// m_threadTcpReceive is how stop and restart retire older receiver threads.
		if (thread != m_threadTcpReceive) {
			return;
		}

		ServerSocket serverSocket = null;
		// Tries up to SOCKET_TRY_COUNT (10) random ports; a port that is in use throws, and the
		// next one is drawn.
		for (int count = SOCKET_TRY_COUNT; count != 0; count--) {
			int port = getPortForBaseSearch();
			try {
				serverSocket = new ServerSocket(port);
				m_iTcpRecvPort = port;
				break;
			} catch (IOException e) {
				Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
				Log.e(TAG, "\t TCP thread create socket IOException:(port:" + port + ") " + e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
				Log.e(TAG, "\t TCP thread create socket IllegalArgumentException:(port:" + port + ") " + e.getMessage());
			}
		}
		// After ten failures the reference is cleared, so the accept loop below is never entered
		// and only the finally block runs.
		if (serverSocket == null) {
			Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
			Log.e(TAG, "\t TCP thread Socket create NG");
			ViewManager.getInstance().startErrorView(ERROR_CODE.E1_05, null);
			m_threadTcpReceive = null;
		}

		BufferedReader reader = null;
		Socket socket = null;
		try {
			while (thread == m_threadTcpReceive) {
				Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage() Accept TCP message [port :" + m_iTcpRecvPort + "]");
				// Each new connection replaces the previous one; closing the old reader also
				// closes its socket.
				if (reader != null) {
					reader.close();
				}
				socket = serverSocket.accept();
				reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

				String line;
				while ((line = reader.readLine()) != null && thread == m_threadTcpReceive) {
					// The end message clears the reference and the port. The outer loop then ends,
					// because this thread is no longer the receiver.
					if (line.equals(TCP_THREAD_END_MESSAGE)) {
						// 停止要求
						Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage() Stop TCP message: " + line);
						m_threadTcpReceive = null;
						m_iTcpRecvPort = -1;
						break;
					}

					String[] items = line.split(",");
					if (3 != items.length) {
						Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
						Log.e(TAG, "\t Received failure TCP message: \"" + line + "\"");
						continue;
					}
					String ipAddr = items[0];
					String macAddr = items[1];
					String modelName = items[2];

					// 末尾のNUL文字を除去
					byte[] bytes = modelName.getBytes();
					// Only the last byte is checked, so at most one trailing NUL is stripped.
					if (bytes.length >= 1 && bytes[bytes.length - 1] == 0) {
						modelName = modelName.substring(0, modelName.length() - 1);
					}

					// In limited mode only one model name is accepted. Replies naming the one
					// other recognized model are counted for hasBaseUnitOnlySpct and dropped; any
					// other name is dropped without being counted.
					if (isLimited()) {
						if (!modelName.equals("VE-GDW03")) {
							if (modelName.equals("JDECT-WiFi")) {
								mCountBaseSrchSpct++;
							}
							continue;
						}
						mCountBaseSrchGdw03++;
					}

					// Replies whose IP is not dotted IPv4, or whose MAC is not six two-digit hex
					// groups, are dropped.
					if (!InetAddressUtils.isIPv4Address(ipAddr) || !checkMacAddressFormat(macAddr)) {
						Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
						Log.e(TAG, "\t Received failure TCP message: \"" + line + "\"");
						continue;
					}

					InetAddress address;
					try {
						address = InetAddress.getByName(ipAddr);
					} catch (Exception e) {
						Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
						Log.e(TAG, "\t UDP thread InetAddress create NG:IP Address[" + ipAddr + "] " + e.getMessage());
						address = null;
					}
					if (address == null) {
						continue;
					}

					BaseUnitData data = new BaseUnitData(modelName, ipAddr, macAddr);

					// 登録済み本体と同じMACアドレス(ペアMAC含む)かどうか
					boolean isSameMac = false;
					// A reply matches a registered base when its MAC equals the stored MAC or that
					// MAC's pair, ignoring case. A pair match rewrites the stored MAC to the
					// reply's MAC. Example: stored aa:bb:cc:dd:ee:50 and a reply from
					// aa:bb:cc:dd:ee:51 matches, and the stored value becomes the reply's MAC.
					for (BaseUnitData registered : getBaseInfos()) {
						if (registered.getMacAddress() == null || !registered.getMacAddress().toUpperCase(Locale.ENGLISH).equals(macAddr.toUpperCase(Locale.ENGLISH))) {
							if (registered.getMacAddress() == null) {
								continue;
							}
							if (!getPairMacAddress(registered.getMacAddress()).toUpperCase(Locale.ENGLISH).equals(macAddr.toUpperCase(Locale.ENGLISH))) {
								continue;
							}
							// ペアMACで応答した場合は登録情報を更新する
							DataManager.Settings.BaseInfo.BaseInfoData baseData = getBaseInfo(registered.getId());
							if (baseData != null) {
								Log.d(TAG, "MAC address changed old = " + baseData.mMacAddress + " to new = " + macAddr);
								baseData.mMacAddress = macAddr;
								setBaseInfo(baseData, baseData.mIndex);
							}
						}
						isSameMac = true;
					}

					// In a search with no valid target MAC, already registered bases are left out.
					// When m_sBaseMacAddr is a valid MAC, they are kept in the list.
					if (isSameMac && !checkMacAddressFormat(m_sBaseMacAddr)) {
						Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage() Same MAC Address: \"" + line + "\"");
						continue;
					}

					CallInterface.getInstance().addBaseUnitList(data);
					// The UI notification is posted to mHandler's looper, because this code runs
					// on the TCP thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ControllManager.getInstance().baseStateChanged();
						}
					});
					Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage() Collect TCP message: \"" + line + "\"");
				}
			}
		} catch (IOException e) {
			Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
			Log.e(TAG, "\t TCP thread IOException " + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
					Log.e(TAG, "\t TCP BufferedReader close NG " + e.getMessage());
				}
			} else if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
					Log.e(TAG, "\t TCP thread socket close NG " + e.getMessage());
				}
			}
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage()");
					Log.e(TAG, "\t TCP thread server socket close NG " + e.getMessage());
				}
			}
		}
		Log.d(TAG, "ModelInterface:recvBaseSearchTcpMessage() finish");
	}

	/**
	 * 本体サーチ要求(UDP)を送信する.
	 * 送信形式 : "tgdect,TCP受信ポート,MACアドレス"
	 *
	 */
	private void sendBaseSearchUdpMessage() {
		// Sends the UDP datagram "tgdect,<tcpPort>,<mac>" to port 50000. It goes to the given base
		// IP, or to the Wi-Fi broadcast address when no valid IPv4 address was given. A second
		// datagram carrying the pair MAC follows when a valid MAC was given.
		Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage() start");
		Thread thread = Thread.currentThread();
		int tcpPort = m_iTcpRecvPort;

		if (thread != m_threadUdpSend) {
			Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage()");
			Log.e(TAG, "\t UDP thread call NG");
			return;
		}
		// A negative port means the receiver did not bind within startBaseSearch's wait.
		if (tcpPort < 0) {
			Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage()");
			Log.e(TAG, "\t TCP port number NG :" + tcpPort);
			return;
		}

		InetAddress address;
		try {
			if (m_sBaseIpAddr != null && InetAddressUtils.isIPv4Address(m_sBaseIpAddr)) {
				address = InetAddress.getByName(m_sBaseIpAddr);
			} else {
				address = null;
			}
		} catch (Exception e) {
			Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage()");
			Log.e(TAG, "\t UDP thread InetAddress create NG:IP Address[" + m_sBaseIpAddr + "] " + e.getMessage());
			address = null;
		}

		// 宛先不明ならブロードキャスト
		if (address == null) {
			try {
				address = getBroadcastAddress();
				if (m_sBaseIpAddr != null) {
					Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage() IP Address was changed from \"" + m_sBaseIpAddr + "\" to \"" + address.getHostAddress() + "\"(Broadcast Address)");
				}
			} catch (UnknownHostException e) {
				Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage()");
				Log.e(TAG, "\t UDP thread Broadcast Address create NG:" + e.getMessage());
				return;
			}
		}

		String header = "tgdect," + tcpPort + ",";
		String message;
		String pairMessage;
		// Without a valid target MAC, a fixed MAC string is sent instead and no pair datagram
		// follows.
		if (checkMacAddressFormat(m_sBaseMacAddr)) {
			message = header + m_sBaseMacAddr;
			pairMessage = "tgdect," + tcpPort + "," + getPairMacAddress(m_sBaseMacAddr);
		} else {
			message = header + "00:00:00:00:00:00";
			if (m_sBaseMacAddr != null) {
				Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage() MAC Address was changed from \"" + m_sBaseMacAddr + "\" to \"00:00:00:00:00:00\"");
			}
			pairMessage = null;
		}

		DatagramSocket socket = null;
		// The local socket also binds a random port in 60000–65000, with up to ten attempts.
		for (int count = SOCKET_TRY_COUNT; count != 0; count--) {
			int port = getPortForBaseSearch();
			try {
				socket = new DatagramSocket(port);
				socket.setBroadcast(true);
				break;
			} catch (SocketException e) {
				Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage()");
				Log.e(TAG, "\t UDP thread SocketException (port:" + port + ") " + e.getMessage());
				if (socket != null) {
					socket.close();
					socket = null;
				}
			}
		}
		if (socket == null) {
			Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage()");
			Log.e(TAG, "\t UDP thread  udpSocket create NG ");
			ViewManager.getInstance().startErrorView(ERROR_CODE.E1_05, null);
			return;
		}

		// The length passed is message.length(), a char count, while the buffer comes from
		// getBytes(); the two match for this ASCII text.
		DatagramPacket packet = new DatagramPacket(message.getBytes(), message.length(), address, 50000);
		try {
			socket.send(packet);
			Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage() UDP message send:" + message);
		} catch (IOException e) {
			Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage()");
			Log.e(TAG, "\t UDP message send NG :" + e.getMessage());
			Log.e(TAG, "\t   IP Address:" + address.getHostAddress());
			Log.e(TAG, "\t   Message   :" + message);
		}

		// ペアMACアドレス宛にも送信する
		if (pairMessage != null) {
			DatagramPacket pairPacket = new DatagramPacket(pairMessage.getBytes(), pairMessage.length(), address, 50000);
			try {
				socket.send(pairPacket);
				Log.d(TAG, "[for Pair]ModelInterface:sendBaseSearchUdpMessage() UDP message send:" + pairMessage);
			} catch (IOException e) {
				Log.d(TAG, "[for Pair]ModelInterface:sendBaseSearchUdpMessage()");
				Log.e(TAG, "[for Pair]\t UDP message send NG :" + e.getMessage());
				Log.e(TAG, "[for Pair]\t   IP Address:" + address.getHostAddress());
				Log.e(TAG, "[for Pair]\t   Message   :" + pairMessage);
			}
		}

		if (socket != null) {
			socket.close();
		}
		// The sender clears its own reference when done, so a later startBaseSearch can create a
		// new one.
		m_threadUdpSend = null;
		Log.d(TAG, "ModelInterface:sendBaseSearchUdpMessage() finish");
	}

	/* "xx:xx:xx:xx:xx:xx" 形式のチェック */
	private boolean checkMacAddressFormat(String mac) {
		// Accepts exactly six colon-separated groups of two hex digits in either case. Example:
		// "0A:1b:2C:3d:4E:5f" passes. "0A:1B:2C:3D:4E" has five groups and fails. A group "-1"
		// parses to -1 and is rejected by the range check.
		if (mac == null) {
			return false;
		}
		String[] units = mac.split(":");
		if (units.length != 6) {
			return false;
		}
		for (String unit : units) {
			if (unit.length() != 2) {
				return false;
			}
			int value;
			try {
				value = Integer.parseInt(unit, 16);
			} catch (NumberFormatException e) {
				Log.w(TAG, "ModelInterface:checkMacAddressFormat() Invalid parameter : unit=" + unit);
				return false;
			}
			if (value < 0 || value > 255) {
				return false;
			}
		}
		return true;
	}

	/* 60000～65000の範囲でランダムにポートを決める */
	private int getPortForBaseSearch() {
		// Math.random() lies in [0,1); times 5001 and floored it gives 0–5000, so ports run from
		// 60000 to 65000 inclusive.
		return (int) Math.floor(Math.random() * 5001.0) + 60000;
	}

	private InetAddress getBroadcastAddress() throws UnknownHostException {
		DhcpInfo dhcpInfo = ((WifiManager)sContext.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
		int network = dhcpInfo.ipAddress & dhcpInfo.netmask;
		int broadcast = ~dhcpInfo.netmask | network;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			quads[k] = (byte) (broadcast >> k * 8 & 0xff);
		}
		return InetAddress.getByAddress(quads);
	}

	/* サーチ結果がJDECT-WiFiのみかどうか */
	public boolean hasBaseUnitOnlySpct() {
		// True when the latest search in limited mode found none of the accepted model and at
		// least one of the other counted model.
		return mCountBaseSrchGdw03 == 0 && mCountBaseSrchSpct > 0;
	}

	public void exitSystem() {
		mIfAndroidSystem.exitSystem();
	}

	public long getContactId(String number) {
		return mIfContacts.getContactId(number);
	}

	public String getContactName(long contactId) {
		return mIfContacts.getName(contactId);
	}

	public long getContactPhotoId(long contactId) {
		return mIfContacts.getPhotoId(contactId);
	}

	public void updateContactsAdd(Uri uri, CallLogData data) {
		mIfContacts.updateContactsAdd(uri, data);
	}

	public List<CallLogData> selectContactsDial(Uri uri) {
		return mIfContacts.selectContactsDial(uri);
	}

	/* 表示用の名前を取得する(連絡先の名前を優先) */
	public String getViewName(long contactId, String name) {
		// Caller tokens are replaced by localized strings first. A contact id of -1 skips the
		// contact lookup; otherwise a non-empty contact name wins over the possibly translated
		// name. Example: ("OutOfArea", -1) returns the localized out-of-area string.
		if (name == null) {
			name = "";
		}
		if (name.equals("PrivateCaller")) {
			name = sContext.getString(R.string.private_caller);
		} else if (name.equals("OutOfArea")) {
			name = sContext.getString(R.string.out_of_area);
		} else if (name.equals("LongDistance")) {
			name = sContext.getString(R.string.long_distance);
		} else if (name.equals("CoinPhone")) {
			name = sContext.getString(R.string.coin_phone);
		} else if (name.equals("International")) {
			name = sContext.getString(R.string.international);
		} else if (name.equals("CallerBlocked")) {
			name = sContext.getString(R.string.message_call_block);
		} else if (name.equals("NoReceiveData")) {
			name = sContext.getString(R.string.can_not_display);
		}
		if (contactId == -1) {
			return name;
		}
		String contactName = mIfContacts.getName(contactId);
		if (contactName != null && !contactName.equals("")) {
			return contactName;
		}
		return name;
	}

	/* 表示用の番号を取得する */
	public String getViewNumber(String number, String name) {
		// null and "anonymous" show as empty. The other tokens map to the same strings getViewName
		// uses, and any other number is returned unchanged.
		if (number == null) {
			return "";
		}
		if (number.equals("anonymous")) {
			return "";
		}
		if (number.equals("PrivateCaller")) {
			return sContext.getString(R.string.private_caller);
		}
		if (number.equals("OutOfArea")) {
			return sContext.getString(R.string.out_of_area);
		}
		if (number.equals("LongDistance")) {
			return sContext.getString(R.string.long_distance);
		}
		if (number.equals("CoinPhone")) {
			return sContext.getString(R.string.coin_phone);
		}
		if (number.equals("International")) {
			return sContext.getString(R.string.international);
		}
		if (number.equals("CallerBlocked")) {
			return sContext.getString(R.string.message_call_block);
		}
		if (number.equals("NoReceiveData")) {
			return sContext.getString(R.string.can_not_display);
		}
		return number;
	}

	public void clickDialButton(DIAL_KEY key, IF_AndroidSystem.DialToneDestination destination) {
		// Dial tones are suppressed in limited mode, but the button vibration happens in both
		// modes.
		if (!isLimited()) {
			mIfAndroidSystem.startDialTone(key, destination);
		}
		startButtonVibrator();
	}

	// ここからタイマー

	private void createTimerMap() {
		// Durations in milliseconds; for example, REGISTRATION_TO is 180000 ms, or 3 minutes.
		// Types missing here, such as STEP_UP_RINGER, cannot be started through startTimer.
		mIntervals.put(TIMER_TYPE.IDLE_CHANGE, 5000L);
		mIntervals.put(TIMER_TYPE.CLOSE, 5000L);
		mIntervals.put(TIMER_TYPE.CW_CLOSE, 30000L);
		mIntervals.put(TIMER_TYPE.SCAN, 5000L);
		mIntervals.put(TIMER_TYPE.FWDL_WAIT_TO_START, 60000L);
		mIntervals.put(TIMER_TYPE.FWDL_START, 480000L);
		mIntervals.put(TIMER_TYPE.FWDL_RESTART, 90000L);
		mIntervals.put(TIMER_TYPE.RECV_UNREGIST, 18000L);
		mIntervals.put(TIMER_TYPE.DTMF_PAUSE_WAIT_END, 3500L);
		mIntervals.put(TIMER_TYPE.DTMF_FLASH_WAIT_END, 900L);
		mIntervals.put(TIMER_TYPE.VOICE_QUALITY_ALARM, 5000L);
		mIntervals.put(TIMER_TYPE.REFERENCE_CALL_LOG, 120000L);
		mIntervals.put(TIMER_TYPE.REGISTRATION_TO, 180000L);
	}

	/**
	 * Restarting a running type stops the old timer first, so each type has at most one live
	 * timer. The same interval value is passed for both IF_Timer duration arguments.
	 */
	public void startTimer(TIMER_TYPE type) {
		Long interval = mIntervals.get(type);
		if (interval == null) {
			return;
		}
		if (mTimers.get(type) != null) {
			stopTimer(type);
		}
		IF_Timer timer = new IF_Timer(type, interval, interval);
		timer.timerStart(this);
		mTimers.put(type, timer);
	}

	public void stopTimer(TIMER_TYPE type) {
		IF_Timer timer = mTimers.get(type);
		if (timer == null) {
			return;
		}
		timer.timerStop();
		mTimers.remove(type);
	}

	public boolean isTimerStart(TIMER_TYPE type) {
		return mTimers.get(type) != null;
	}

	@Override
	public void sendEndTimer(TIMER_TYPE type, boolean isTimeout) {
		// Ignores timers that have already been stopped or replaced. The entry is removed before
		// notifying, and only a timeout (isTimeout true) reaches listeners as timerEventSend.
		IF_Timer timer = mTimers.get(type);
		if (timer == null) {
			return;
		}
		timer.timerStop();
		mTimers.remove(type);
		if (!isTimeout) {
			return;
		}
		for (OtherEventListener listener : mOtherListeners) {
			listener.timerEventSend(type);
		}
	}

	// ここからWi-Fi

	public boolean isWifiConnected() {
		// True when the active network is connected Wi-Fi. Failing that, it is true when any known
		// network is Wi-Fi in the CONNECTED state, for example Wi-Fi up while another network is
		// active.
		ConnectivityManager cm = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		boolean isConnected = activeInfo != null && activeInfo.isConnected() && activeInfo.getType() == ConnectivityManager.TYPE_WIFI;

		// アクティブでないWi-Fi接続も確認する
		if (!isConnected && cm != null) {
			for (Network network : cm.getAllNetworks()) {
				NetworkInfo info = cm.getNetworkInfo(network);
				if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return isConnected;
	}

	public String getWirelessMacAddress() {
		String bssid = ((WifiManager)sContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
		// Returns an empty string instead of null when no BSSID is available.
		return bssid == null ? "" : bssid;
	}

	public String getWirelessSsid() {
		WifiManager wm = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
		String ssid = wm.getConnectionInfo().getSSID();
		String unknownSsid = sContext.getResources().getString(R.string.unknown_ssid);
		if (ssid == null || ssid.equals("null") || ssid.equals(unknownSsid) || !ssid.equals("")) {
			ssid = wm.getConnectionInfo().getSSID();
			Log.d(TAG, "ModelInterface:getWirelessSsid() Android10 ssid:" + ssid);
		}
		return ssid;
	}

	public boolean isLocked() {
		return mIfAndroidSystem.isLocked();
	}

	/* 対応システム種別 */
	public TAM_KIND getTamKind() {
		return mTamKind;
	}

	public void setTamKind(TAM_KIND kind) {
		// kind must be non-null, because toString is called on it in the log line.
		Log.d(TAG, "ModelInterface: setTamKind() prev = " + mTamKind.toString() + " / new = " + kind.toString());
		mTamKind = kind;
	}

	/* データ転送中の壁紙ファイル(パス指定) */
	public String getTransferWallPaperFile() {
		return mTransferWallPaperFile;
	}

	public void setTransferWallPaperFile(String mTransferWallPaperFile) {
		this.mTransferWallPaperFile = mTransferWallPaperFile;
	}

	public void eraseTransferWallPaperFile() {
		// Deletes the file and its media-store image row, then forgets the path. Does nothing when
		// no path is set.
		if (mTransferWallPaperFile != null) {
			File f = new File(mTransferWallPaperFile);
			f.delete();
			deleteGalleryFile(mTransferWallPaperFile);
			mTransferWallPaperFile = null;
			Log.d(TAG, "eraseTransferWallPaperFile() success");
		}
	}

	/* CSVファイルパスの取得 */
	public String getTransferContactsFile() {
		return mIfContacts.getPath();
	}

	/* 壁紙の一時ファイルを全部消す */
	public void eraseTransferWallPaperFileAll() {

		Log.d(TAG, "eraseTransferWallPaperFileAll() start");

		// Deletes every entry of the temporary wallpaper directory together with its media-store
		// row. File.delete does not remove a subdirectory that is not empty.
		String path = GalleryHandler.getTmpWallpaperDir();
		File tempdir = new File(path);
		File tempfile;

		if (tempdir.exists()) {
			String files[] = tempdir.list();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					tempfile = new File(tempdir, files[i]);
					Log.d(TAG, "eraseTransferWallPaperFileAll() file=" + files[i]);
					tempfile.delete();

					deleteGalleryFile(path+ "/" + files[i]);
				}
			}
		}
	}

	/* データ転送中の着信音ファイル */
	public String getTransferRingtoneFile() {
		return mTransferRingtoneFile;
	}

	public void setTransferRingtoneFile(String mTransferRingtoneFile) {
		this.mTransferRingtoneFile = mTransferRingtoneFile;
	}

	// ギャラリーアプリ等から得られるファイルのURIからファイルパスの取得
	public String getPathFromUri(Uri uri) {
		// Reads the MediaStore DATA column of the first row. Returns null when the query gives no
		// cursor or no rows.
		String columns[] = {MediaStore.MediaColumns.DATA};
		ContentResolver resolver = sContext.getContentResolver();
		Cursor cursor = resolver.query(uri, columns, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		String path = cursor.getString(0);	// 0は"_data"に対応
		cursor.close();
		return path;
	}

	/**
	 * SDカードマウント状態の確認.
	 * isWriteRequiredがfalseなら読み取り専用マウントも可とする.
	 *
	 */
	public boolean isSdCardPresent(boolean isWriteRequired) {
		// Write access needs MEDIA_MOUNTED, while read access also accepts
		// MEDIA_MOUNTED_READ_ONLY. A positive result is then narrowed by the external_sd check.
		String sdStatus = Environment.getExternalStorageState();

		boolean rtn = Environment.MEDIA_MOUNTED.equals(sdStatus) ||
				(!isWriteRequired && Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdStatus));
		if(rtn){
			rtn = isExternalSdCardPresent();
		}
		Log.d(TAG, "isSdCardPresent() rtn=" + rtn + " sdStatus=" + sdStatus);

		return rtn;
	}

	/**
	 * externalSDCardのサイズ確認.
	 *
	 */
	private boolean isExternalSdCardPresent(){

		// If an external_sd directory exists under the storage root, it must report a non-zero
		// total size. If it does not exist, the card counts as present.
		String externalSdCardpath = getSdCardPath() + "/external_sd";
		boolean rtn = true;

		if(isDirectoryExists(externalSdCardpath)){
			long externalAllsize = getSize(externalSdCardpath);
			rtn = (0 != externalAllsize);
			Log.d(TAG, "isExternalSdCardPresent() rtn=" + rtn + " externalAllSize=" + externalAllsize);
		}else{
			Log.d(TAG, "isExternalSdCardPresent() external SD not exists.");

		}

		Log.d(TAG, "isExternalSdCardPresent() rtn=" + rtn);
		return rtn;
	}

	/**
	 * ディレクトリの存在確認.
	 *
	 * @param path 確認対象物
	 */
	private boolean isDirectoryExists(String path){
		File dir = new File(path);
		return dir.exists();
	}

	/**
	 * SDカードのパスの取得.
	 *
	 */
	private String getSdCardPath(){

		// SDカードのパスを取得
		File sdCard = Environment.getExternalStorageDirectory();
		if(null == sdCard){
			return null;
		}
		return sdCard.getPath();
	}

	/**
	 * 空き領域サイズ取得.
	 *
	 */
	@SuppressWarnings("deprecation")
	public long getAvailableSize(String path) {
		// Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
		// give 4096000. Both values are held as long before multiplying, so large volumes do not
		// overflow int.
		StatFs statFs = new StatFs(path);

		long blockSize = statFs.getBlockSize();
		long blockAvailable = statFs.getAvailableBlocks();

		// 空き領域バイトサイズ
		return blockAvailable * blockSize;
	}

	@SuppressWarnings("deprecation")
	private long getSize(String path) {
		StatFs statFs = new StatFs(path);

		long blockSize = statFs.getBlockSize();
		long blockTotal = statFs.getBlockCount();
		// 全領域バイトサイズ
		return blockTotal * blockSize;
	}

	public boolean testCreateNewFile(String filePath){
		boolean rtn = false;
		Date now = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
		// The file name is a timestamp down to milliseconds followed by ".premium", which makes a
		// clash with an existing file unlikely. The file is deleted right after a successful
		// create.
		String fileName = sdf.format(now) + ".premium";

		File newfile = new File(filePath, fileName);

		try {
			rtn = newfile.createNewFile();
			if(rtn){
				newfile.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
			rtn = false;
		}

		return rtn;
	}

	/**
	 * 空き容量確認フロー.
	 *
	 */
	public boolean checkExternalStorage(){

		// リソース外部ファイルパスの取得
		File dir = sContext.getExternalFilesDir(null);
		// Three checks in order: the app's external files dir must exist, must have more than 0
		// free bytes, and must accept a newly created test file.
		if (null == dir) {
			return false;
		}
		String externalStoragePath = dir.getAbsolutePath();

		// 空き容量確認
		boolean rtn = (0 < getInstance().getAvailableSize(externalStoragePath));
		if(!rtn){
			return rtn;
		}

		// テストでファイル作成
		rtn = testCreateNewFile(externalStoragePath);

		return rtn;
	}

	/**
	 * 通知イベントを各リスナーへ中継
	 *
	 */
	@Override
	public void sendNotify(Intent intent) {

		// An unknown action maps to no event, and nothing is sent.
		NOTIFY_EVENT event = null;
		if (intent.getAction().equals("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_NOTIFY_INTENT_ACTION")) {
			event = NOTIFY_EVENT.CALL;
		} else if (intent.getAction().equals("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_MISSED_CALLS_INTENT_ACTION")) {
			event = NOTIFY_EVENT.MISSED_CALL;
		} else if (intent.getAction().equals("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_TAM_INTENT_ACTION")) {
			event = NOTIFY_EVENT.TAM;
		} else if (intent.getAction().equals("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_VM_MESSAGE_INTENT_ACTION")) {
			event = NOTIFY_EVENT.VM;
		}

		if (null != event) {
			for (OtherEventListener listener : mOtherListeners) {
				listener.notifyEventSend(event);
			}
		}
	}

	// ここから IF_AndroidSystemListener

	@Override
	public void telephoneStateChanged(TELEPHONE_STATE state) {

		// Listeners hear only real changes; a repeat of the current state is dropped.
		if (mTelephoneState.equals(state)) {
			return;
		}
		mTelephoneState = state;
		for(OtherEventListener listener: mOtherListeners) {
			listener.telephoneStateChanged(state);
		}
	}

	public void setProximitySensorDetection(boolean detect) {
		mIfAndroidSystem.setProximitySensorDetection(detect);
	}

	@Override
	public void proximitySensorChanged(boolean detect) {
		for(OtherEventListener listener: mOtherListeners) {
			listener.proximitySensorChanged(detect);
		}
	}

	public void registerProximitySensorListener() {
		mIfAndroidSystem.registerProximitySensorListener();
	}

	public void unregisterProximitySensorListener() {
		mIfAndroidSystem.unregisterProximitySensorListener();
	}

	public void wifiStateChanged(boolean state) {
		for (OtherEventListener listener : mOtherListeners) {
			listener.wifiStateChanged(state);
		}
	}

	public void bluetoothScoStateChanged(boolean state) {
		for (OtherEventListener listener : mOtherListeners) {
			listener.bluetoothScoStateChanged(state);
		}
	}

	public void ownIpAddressChanged() {
		for (OtherEventListener listener : mOtherListeners) {
			listener.ownIpAddressChanged();
		}
	}

	public void notifyMonitorTimeouted() {
		for(OtherEventListener listener: mOtherListeners) {
			listener.notifyMonitorTimeouted();
		}
	}

	public void callPrivilegedEventSend(String number) {
		for(OtherEventListener listener: mOtherListeners) {
			listener.callPrivilegedEventSend(number);
		}
	}

	public void sendImageEventSend(Uri uri) {
		// 画像選択結果の受け取り
		for(OtherEventListener listener: mOtherListeners) {
			listener.sendImageEventSend(uri);
		}
	}

	// ここまで IF_AndroidSystemListener

	// ここから IF_Contacts

	// 連絡先情報を取得
	public IF_Contacts.Contact getContact(Uri uri) {
		return mIfContacts.getContactInfo(uri);
	}

	// 連絡先数を取得
	public int getContactCount() {
		return mIfContacts.getCount();
	}

	// 連絡先 電話番号数を取得
	public int getPhonenumberCount() {
		return mIfContacts.getPhonenumberCount();
	}

	// 連絡先リスト情報を取得
	public IF_Contacts.ContactsValue getContactsValue() {
		return mIfContacts.getContactsValue();
	}

	public void setContactsValue(boolean cancel) {
		mIfContacts.setContactsValue(cancel);
	}

	// 出力ディレクトリの削除
	public void cleanupOutputDirectory() {
		mIfContacts.cleanup();
	}

	// 選択リスト情報のファイル出力
	@Override
	public boolean onWrite(IF_Contacts.Contact contact, boolean writeContacts, boolean writePhoto) {

		// A null contact returns false without writing anything. When writePhoto is set, the
		// result is savePhoto's return value; otherwise the result is true once the contact file
		// is written. IOException handling matches WriteAsyncTask.
		if (contact == null) {
			return false;
		}

		try {

			// 連絡先書き込み
			if (writeContacts) {
				contact.toFile();
			}
			// 写真書き込み
			if (writePhoto) {
				return contact.savePhoto();
			}
		} catch (IOException e) {

			// SDカードの状態判定
			if(!isSdCardPresent(false)){
				ViewManager.getInstance().showNoSdCardDialog();
			// 空き領域判定
			} else if(0 >= ModelInterface.getInstance().getAvailableSize((
					(sContext).getExternalFilesDir(null)).getAbsolutePath())){
				ViewManager.getInstance().showMemoryFullDialog();
			// System error
			} else {
				ViewManager.getInstance().showSystemError();
			}

			e.printStackTrace();
			return false;

		}
		return true;
	}

	/**
	 * 展開済みのファームウェアを削除.
	 *
	 */
	public void removeAllExtractedFirmwares() {

		Context context = sContext;
		if (context == null) {
			// null checkのために入れておく
			context = MyApplication.getInstance();
		}

		(new FirmwareVersionInfo(context)).removeAllExtractedFirmwares(context, true);
	}

	/**
	 * テンポラリ情報・出力フォルダを削除.
	 *
	 */
	public void deleteDataTransferResources() {
		// Runs the cleanup on an AsyncTask, so the deletions do not block the caller.
		DeleteAsyncTask task = new DeleteAsyncTask();
		task.execute(0);
	}

	@Override
	public void onDelete(IF_Contacts.Contact contact, boolean isPhotoAlsoDelete) {

		if (contact == null) {
			return;
		}

		// contact.deleteFile runs only when isPhotoAlsoDelete is true; otherwise the call does
		// nothing.
		if (isPhotoAlsoDelete) {
			contact.deleteFile();
		}
	}

	public static boolean deleteGalleryFile(String path) {
		if (path == null) {
			return false;
		}
		ContentResolver resolver = sContext.getContentResolver();
		if (resolver == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Finds the image row whose DATA column equals path and deletes it by id; only the
			// first match is deleted. Returns false for a null path, a null resolver, or no
			// matching row.
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.ImageColumns._ID},
					MediaStore.Images.ImageColumns.DATA + " = ?",
					new String[] {path},
					null);
			if (cursor == null || cursor.getCount() == 0) {
				return false;
			}
			cursor.moveToFirst();

			Uri uri = ContentUris.appendId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(),
					cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))).build();
			resolver.delete(uri, null, null);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/* 末尾の桁を対になる値に置き換えたMACアドレスを返す */
	private String getPairMacAddress(String mac) {
		String pairStr;
		String pairStr2 = "0";
		// Changes only a 17-character "xx:xx:xx:xx:xx:xx" string. Its last hex digit has its
		// lowest bit flipped when it is 0, 1, 4, 5, 8, 9, C or D, and the result is lower-cased.
		// Example: "AA:BB:CC:DD:EE:4C" becomes "aa:bb:cc:dd:ee:4d". A last digit of 2 returns the
		// input unchanged, in its original case.
		if (mac == null || mac.length() != 17) {
			return mac;
		}

		switch (mac.toUpperCase(Locale.ENGLISH).charAt(16)) {
		case '0':
			pairStr2 = "1";
			break;
		case '1':
			pairStr2 = "0";
			break;
		case '4':
			pairStr2 = "5";
			break;
		case '5':
			pairStr2 = "4";
			break;
		case '8':
			pairStr2 = "9";
			break;
		case '9':
			pairStr2 = "8";
			break;
		case 'C':
			pairStr2 = "D";
			break;
		case 'D':
			pairStr2 = "C";
			break;
		default:
			// これらに当てはまらない文字列の場合は置き換え不要
			return mac;
		}
		pairStr = mac.substring(0, 16);
		pairStr += pairStr2;

		return pairStr.toLowerCase(Locale.ENGLISH);
	}

	// ここまで IF_Contacts

	/**
	 * スマホのMACアドレスをDBから取得して返す
	 *
	 */
	public String getOwnMacAddress() {
		// DBからスマホのMACアドレスを取得して返す
		String smartPhoneMacAddress = GeneralSettingsUtility.getString(mContentResolver, "smartphone_mac_address", "");
		Log.d(TAG, "getOwnMacAddress() Get the MAC address from the DB. smartPhoneMacAddress=" + smartPhoneMacAddress);

		return smartPhoneMacAddress;
	}

	/**
	 * スマホのMACアドレスをDBに登録する（未登録時のみ）
	 *
	 */
	public void createOwnMacAddress() {
		// The value is generated only once. A stored non-empty value is kept, so every later call
		// leaves the same string in place.
		String smartPhoneMacAddress = getOwnMacAddress();
		Log.d(TAG, "createOwnMacAddress() Get the MAC address from the DB. smartPhoneMacAddress=" + smartPhoneMacAddress);

		if (smartPhoneMacAddress != null && smartPhoneMacAddress.isEmpty() == false) {
			// MACアドレスの登録済で処理終了
			return;
		}

		// UUIDを加工してMACアドレス作成
		String uuid = createMacAddress();

		// DBにMacを保存
		GeneralSettingsUtility.setString(mContentResolver, "smartphone_mac_address", uuid);

		Log.d(TAG, "createOwnMacAddress() MAC address save to generalsettings DB. newMacAddress=" + uuid);
	}

	/**
	 * UUIDの先頭12桁からMACアドレス形式の文字列を作成
	 *
	 */
	private String createMacAddress() {
		// Takes the first 12 hex digits of a random UUID and inserts colons at offsets 10, 8, 6, 4
		// and 2. Working backwards keeps earlier insertions from shifting later ones. Example:
		// "0123456789ab" becomes "01:23:45:67:89:ab".
		final int MAC_ADDRESS_LENGTH = 12;
		UUID uuid = UUID.randomUUID();
		String uuidStr = uuid.toString();
		uuidStr = uuidStr.replace("-", "");
		uuidStr = uuidStr.substring(0, MAC_ADDRESS_LENGTH);
		StringBuilder builder = new StringBuilder(uuidStr);
		for (int index = 5; index > 0; index--) {
			builder.insert(index*2, ":");
		}

		String macAddress = builder.toString();
		Log.d(TAG, "createMacAddress() Create the MAC address from the UUID. macAddress=" + macAddress);
		return macAddress;
	}

	/**
	 * WifiのMACアドレスを取得して返す
	 *
	 */
	private String getWifiMacAddress() {
		// Returns null when the Wi-Fi service or its connection info is unavailable.
		WifiManager wm = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
		if(wm == null) {
			Log.d(TAG, "getWifiMacAddress() WifiManager is null!");
			return null;
		}
		WifiInfo wifiInfo = wm.getConnectionInfo();
		if(wifiInfo != null) {
			return wifiInfo.getMacAddress();
		}

		return null;
	}

	public Context getAppContext() {
		return sContext;
	}

	/**
	 * バックグラウンドでの着信フラグ
	 *
	 */
	public static boolean backgroundIncomingflg = false;

	public void setBackgroundIncomingflg(boolean Incomingflg) {
		// Writes the static field, so the flag is shared with any code that reads
		// backgroundIncomingflg directly.
		backgroundIncomingflg = Incomingflg;
	}

	public boolean getBackgroundIncomingflg() {
		return backgroundIncomingflg;
	}

	public boolean isLimitedPreReg() {
		return true;
	}
}
