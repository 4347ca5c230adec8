/*
 * Builds and cancels the app's status-bar notifications: an ongoing call-state entry, a heads-up
 * for incoming calls, and auto-cancelling entries for new TAM messages, voice mail and missed
 * calls. A lazily created singleton holds the context, while static fields remember the last call
 * state, the TAM counts and whether voice mail is shown, so repeated calls with unchanged data
 * post nothing. The static start methods pick the text and icons and build a PendingIntent that
 * opens BrankActivity. They then hand these to startNotification, which fills a custom RemoteViews
 * layout and posts it under the given ID. startForeground uses the same status ID, so the
 * foreground service and the call-state notification share one entry.
 */
package com.zennolor.psn.android.jpdect.gdw03.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.MyApplication;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.util.EnumMap;

/**
 * notification<br>
 *
 */
public class PhoneNotification {
	/** TAG */
	private static final String TAG = "PhoneNotification";

	/**
	 * Supplies the package name for the layout and the NotificationManager for posting and
	 * cancelling.
	 */
	private Context mContext;
	private static PhoneNotification mInstance;
	/**
	 * ID of the call-state notification. startNotification marks it ongoing, and startForeground
	 * attaches the service to it.
	 */
	private static final int NOTIFICATION_ID_STATUS = 1;
	/**
	 * Fixed heads-up ID, so each new heads-up replaces the previous one instead of stacking.
	 */
	private static int headsupNotificationId = 0x1000;
	/**
	 * 状態notification<br>
	 *
	 */
	private static class StateNotify {
		/**
		 * Holds resource IDs for one call state: the string shown as text, plus the small and
		 * large icons.
		 */
		private int mSmallIcon;
		private int mLargeIcon;
		private int mMessage;

		/**
		 * <br>
		 * @param message 通知メッセージ
		 * @param smallIcon スモールアイコン
		 * @param largeIcon ラージアイコン
		 */
		public StateNotify(int message, int smallIcon, int largeIcon) {
			mMessage = message;
			mSmallIcon = smallIcon;
			mLargeIcon = largeIcon;
		}

		/**
		 * 通知メッセージ取得<br>
		 * @return 通知メッセージ
		 */
		public int getMessage() {
			return mMessage;
		}

		/**
		 * スモールアイコン取得<br>
		 * @return スモールアイコン
		 */
		public int getSmallIcon() {
			return mSmallIcon;
		}

		/**
		 * ラージアイコン取得<br>
		 * @return ラージアイコン
		 */
		public int getLargeIcon() {
			return mLargeIcon;
		}
	}
	private static EnumMap<CALL_STATE, StateNotify> mMap;

	static {
		// Fixed table from call state to message and icons. Own talk and own hold share icons, and
		// other-handset talk and hold share both icons and the line_in_use text.
		mMap = new EnumMap<CALL_STATE, StateNotify>(CALL_STATE.class);
		mMap.put(CALL_STATE.IDLE, new StateNotify(R.string.ready, R.drawable.draw_01_001_1, R.drawable.draw_01_001_2));
		mMap.put(CALL_STATE.INCOMING_OWN, new StateNotify(R.string.message_incoming, R.drawable.draw_01_003_1, R.drawable.draw_01_003_2));
		mMap.put(CALL_STATE.TALKING_OWN, new StateNotify(R.string.line_in_use, R.drawable.draw_01_004_1, R.drawable.draw_01_004_2));
		mMap.put(CALL_STATE.HOLDING_OWN, new StateNotify(R.string.line_on_hold, R.drawable.draw_01_004_1, R.drawable.draw_01_004_2));
		mMap.put(CALL_STATE.TALKING_OTHER, new StateNotify(R.string.line_in_use, R.drawable.draw_01_002_1, R.drawable.draw_01_002_2));
		mMap.put(CALL_STATE.HOLDING_OTHER, new StateNotify(R.string.line_in_use, R.drawable.draw_01_002_1, R.drawable.draw_01_002_2));
	}

	/**
	 * Last state passed to startCallNotificationNoStateCheck. Because it starts at OUS, the first
	 * call with any other state is never filtered as unchanged.
	 */
	private static CALL_STATE mState = CALL_STATE.OUS;
	private static int mTamNewCount = 0;	//TAMの新着件数
	private static int mTamMaxCount = 0;	//TAMの登録件数
	/**
	 * True while the voice-mail notification is posted. Only stopVMNotification clears it.
	 */
	private static boolean mVMView = false;

	/**
	 * <br>
	 * @param context コンテキスト
	 */
	private PhoneNotification(Context context) {
		mContext = context;
	}

	/**
	 * init
	 * @return PhoneNotificationインスタンス
	 */
	public static PhoneNotification getInstance() {
		// Created on first use; every later call returns the same instance and context.
		if (mInstance == null) {
			mInstance = new PhoneNotification(MyApplication.getInstance());
		}
		return mInstance;
	}

	/**
	 * notify作成
	 * @param id notify ID
	 * @param tickerText icon<br>テキスト
	 * @param iconId icon<br>リソースID
	 * @param largeIconID icon<br>リソースID
	 * @param contentTitle タイイルテキスト
	 * @param contentText 通知テキスト
	 * @param defaults 振動-LED点灯などの通知設定<br>
	 * @param isCancel タップ時に自動で消すかどうか
	 * @param contentIntent 通知intent
	 */
	public void startNotification(int id, CharSequence tickerText, int iconId, int largeIconID, CharSequence contentTitle, CharSequence contentText,
			int defaults, boolean isCancel, PendingIntent contentIntent) {
		Log.d(TAG, "startNotification() id=" + id + " tickerText=" + tickerText + " icon=" + iconId + " contentTitle=" + contentTitle
				+ " contentText=" + contentText + " defaults=" + defaults + " autoCancel=" + isCancel+ " intent=" + contentIntent);

		// A bare notification from the status-bar channel whose public fields are then set
		// directly. setOnlyAlertOnce keeps reposts under the same ID from alerting again.
		Notification notification = new NotificationCompat.Builder(ModelInterface.getInstance().getAppContext(),IF_NotifyListener.STATUSBAR_CHANNEL_ID)
				.setOnlyAlertOnce(true).build();

		//Layoutを使う
		RemoteViews appView = new RemoteViews(mContext.getPackageName(), R.layout.notification);

		//インテントの有無
		if (contentIntent != null) {
			Log.d(TAG, "startNotification() set intent");
			notification.contentIntent = contentIntent;
		}

		//ティッカーテキスト
		if (tickerText != null) {
			Log.d(TAG, "startNotification() set tickerText");
			notification.tickerText = tickerText;
		}

		//アイコン指定がある
		if (iconId != 0) {
			Log.d(TAG, "startNotification() set icon");

			notification.icon = iconId;
		}

		//レイアウトにも設定しておく
		if (largeIconID != 0) {
			Log.d(TAG, "startNotification() set large icon");
			// Title, text, large icon and time go into this custom layout rather than the standard
			// notification fields.
			appView.setImageViewResource(R.id.notification_icon, largeIconID);
		}

		// Notificationにタイトルを設定
		if (contentTitle != null) {
			Log.d(TAG, "startNotification() set contentTitle");
			appView.setTextViewText(R.id.notification_title, contentTitle);
		}

		// Notificationに本文を設定
		if (contentText != null) {
			Log.d(TAG, "startNotification() set contentText");
			appView.setTextViewText(R.id.notification_text, contentText);
		}

		// A defaults value of 0 leaves the builder's value in place; every caller in this class
		// passes 0.
		if (defaults != 0) {
			Log.d(TAG, "startNotification() set defaults");
			notification.defaults = defaults;
		}

		//キャンセルするしない設定
		if (isCancel) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}


		// The call-state ID is made ongoing so the user cannot swipe it away, unlike the
		// auto-cancel IDs.
		if (id == NOTIFICATION_ID_STATUS) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}

		//時間
		appView.setLong(R.id.notification_time, "setTime", System.currentTimeMillis());

		//リモートViewを設定
		notification.contentView = appView;

		// NotiicationManager インスタンス取得
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting with an ID already on screen replaces that notification, which is how call-state
		// and TAM updates refresh in place.
		nm.notify(id, notification);

		Log.d(TAG, "notify state");
	}

	/**
	 * サービスをフォアグランドに変更（サービス開始時に、必ず呼び出すこと）<br>
	 * @param service サービス
	 */
	public static void startForeground(Service service) {
		// Looks for a status notification already posted, so the service adopts it instead of
		// replacing its content with a blank one.
		NotificationManager notificationManager = (NotificationManager) getInstance().mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		//すでに実行中の通知ステータスを取得
		StatusBarNotification[] ary = notificationManager.getActiveNotifications();
		Notification notification = null;
		for(StatusBarNotification statusBarNotification : ary){
			if(statusBarNotification.getId() == NOTIFICATION_ID_STATUS){
				//通知IDが同じものだけを対象にする
				notification = statusBarNotification.getNotification();
				break;
			}
		}
		// When none is active, an empty notification from the status-bar channel is used.
		if(notification == null){
			//すでに実行中の通知ステータス情報がない場合
			notification = new NotificationCompat.Builder(ModelInterface.getInstance().getAppContext(),IF_NotifyListener.STATUSBAR_CHANNEL_ID).build();
		}
        // From Android 14 (API 34) startForeground takes a foreground service type, here
        // connected-device. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            service.startForeground(NOTIFICATION_ID_STATUS, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        } else {
            service.startForeground(NOTIFICATION_ID_STATUS, notification);
        }
	}

	/**
	 * notification停止
	 * @param id notify ID
	 */
	public void stopNotification(int id) {
		// NotiicationManager インスタンス取得
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		//指定idの通知を取り消す
		nm.cancel(id);
	}

	/**
	 * Unlike startNotification, this uses the builder's standard fields with no custom layout. The
	 * caller chooses the channel and priority.
	 */
	public Notification buildNotification(String content, int icon, PendingIntent pendingIntent, int priority, String channelId) {
		MyApplication myApplication = MyApplication.getInstance();
		NotificationCompat.Builder builder =  new NotificationCompat.Builder(myApplication,channelId)
				.setContentIntent(pendingIntent)
				.setSmallIcon(icon)
				.setContentText(content)
				.setShowWhen(true)
				.setPriority(priority);
		return builder.build();
	}

	private static void notifyHeadsup() {
		Intent intent = new Intent();
		intent.setAction(IF_NotifyListener.NOTIFY_NO_NOTIFY_INTENT_ACTION);
		//インテントを設定
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.notify.NotificationReceiver.class);
		// The second setClass replaces the component set just before, so the PendingIntent opens
		// BrankActivity with this action.
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.view.activity.BrankActivity.class);
		// Request code 50 keeps this PendingIntent separate from the code-0 one built for the same
		// action in startCallNotificationNoStateCheck. With equal action and request code,
		// getActivity would return the same PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(),50,intent,PendingIntent.FLAG_IMMUTABLE );

		String content = MyApplication.getInstance().getString(com.zennolor.psn.android.jpdect.gdw03.R.string.notification_channel_name_for_notification);

		int icon = com.zennolor.psn.android.jpdect.gdw03.R.drawable.draw_incoming;
		//Headsupは PRIORITY_MAX
		int priority = NotificationCompat.PRIORITY_MAX;
		NotificationManager nm = (NotificationManager) getInstance().mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted on the incoming channel under its own ID, separate from the call-state
		// notification.
		nm.notify(headsupNotificationId, getInstance().buildNotification(content, icon, pendingIntent, priority, IF_NotifyListener.INCOMING_CHANNEL_ID));

	}
	public static void callNotifyHeadsup() {
		notifyHeadsup();
	}

	/**
	 * 通話状態notificationを開始する<br>
	 * @param id 状態
	 */
	public static void startCallNotification(CALL_STATE id) {
		Log.d(TAG, "startNotification() id=" + id);

		/*
		 *	状態が変化していなければ、何もしない
		 */
		if ((mState != null && mState == id && id != CALL_STATE.IDLE)) {
			return;
		}
		// 待受状態の場合はステートをクリアさせ、待受画面へ遷移させるようにする
		startCallNotificationNoStateCheck(id);

		// The heads-up follows every INCOMING_OWN that passes the check, after the status
		// notification has been updated.
		if(id == CALL_STATE.INCOMING_OWN) {
			callNotifyHeadsup();
		}
	}

	/**
	 * 通話状態notificationを開始する<br>
	 * 	状態変化のチェックは行わない
	 * 
	 * @param id 状態
	 */
	public static void startCallNotificationNoStateCheck(CALL_STATE id) {
		Log.d(TAG, "startNotification() id=" + id);
		// The state is recorded before any early return, so the unchanged-state check also sees
		// OUS and unmapped states.
		mState = id;

		//OUSの場合は
		if (mState == CALL_STATE.OUS) {
			// OUS shows the error screen and leaves the current status notification as it is.
			ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
			return;
		}

		Intent intent = new Intent();
		intent.setAction(IF_NotifyListener.NOTIFY_NO_NOTIFY_INTENT_ACTION);
		//インテントを設定
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.notify.NotificationReceiver.class);
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.view.activity.BrankActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// States without an entry in the static table record mState but post nothing.
		StateNotify notify = mMap.get(mState);
		if (notify == null) {
			return;
		}

		int iconId = notify.getSmallIcon();
		int largeIconID = notify.getLargeIcon();
		//制限付きの場合で、他機器が保留、通話の場合
		if ( ModelInterface.getInstance().isLimited()
				&& (mState == CALL_STATE.TALKING_OTHER || mState == CALL_STATE.HOLDING_OTHER)) {
			CallInterface callInterface = ModelInterface.getInstance().getCallInterface();
			if ( callInterface.getPstnState() == PSTN_STATE.TAM){
				if ( callInterface.getOwnerHandsetNumber() == 0 ){
					iconId = R.drawable.draw_01_004_1;
					largeIconID = R.drawable.draw_01_004_2;
				}
			}

		}

		// A null ticker and defaults 0 leave those unset, autoCancel false keeps the entry after a
		// tap, and the app name is the title.
		getInstance().startNotification(NOTIFICATION_ID_STATUS, null, iconId, largeIconID, MyApplication.getInstance().getString(R.string.app_name),
				MyApplication.getInstance().getString(notify.getMessage()), 0, false, pendingIntent);

		Log.d(TAG, "notify state");

	}

	/**
	 * 通話状態notificationを停止する<br>
	 */
	public static void stopCallNotification() {
		getInstance().stopNotification(NOTIFICATION_ID_STATUS);
	}

	/**
	 * TAM着信notificationを開始する<br>
	 * @param newCount TAM新着件数
	 * @param maxCount TAM登録件数
	 */
	public static void startTamNotification(int newCount, int maxCount) {
		// When the TAM display setting is 0, nothing is cancelled and the stored counts stay
		// unchanged.
		if(GeneralSettingsUtility.getInt(MyApplication.getInstance().getContentResolver(), "tamdisplayenabled") == 0){
			return;
		}
		// Zero new messages cancels the entry. The counts stored here repeat what
		// stopTamNotification already stored.
		if (newCount == 0) {
			stopTamNotification(newCount, maxCount);
			mTamNewCount = newCount;
			mTamMaxCount = maxCount;
			return;
		}

		//件数が変化していなければ、再表示しない
		if (mTamNewCount == newCount
			&& mTamMaxCount == maxCount) {

			// For example, after (2, 5), a call with (2, 5) returns here, while (3, 5) or (2, 6)
			// reposts. Only the new count appears in the text.
			return;
		}

		mTamNewCount = newCount;
		mTamMaxCount = maxCount;

		//インテントを設定
		Intent intent = new Intent();
		intent.setAction(IF_NotifyListener.NOTIFY_NO_TAM_INTENT_ACTION);
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.notify.NotificationReceiver.class);
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.view.activity.BrankActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

		//Notification メッセージを作成
		String message = "";
		// Exactly one uses the singular string. Any other count is formatted into the plural
		// string; for example, 3 fills notify_tam_messages with 3.
		if (newCount == 1) {
			message = MyApplication.getInstance().getString(R.string.notify_tam_message);

		}
		else {
			message = MyApplication.getInstance().getString(R.string.notify_tam_messages, newCount);
		}

		// Posted under NOTIFY_NO_TAM with auto-cancel, and the title doubles as the ticker text.
		getInstance().startNotification(IF_NotifyListener.NOTIFY_NO_TAM, MyApplication.getInstance().getString(R.string.notify_tam_title),
				R.drawable.draw_01_007_1, R.drawable.draw_01_007_2, MyApplication.getInstance().getString(R.string.notify_tam_title), message, 0,
				true, pendingIntent);

		Log.d(TAG, "notify tam");
	}

	/**
	 * TAM着信notificationを停止する<br>
	 * @param newCount TAM新着件数
	 * @param maxCount TAM登録件数
	 */
	public static void stopTamNotification(int newCount, int maxCount) {
		// Counts are stored even though the entry is removed, so a following start with equal
		// non-zero counts is skipped.
		mTamNewCount = newCount;
		mTamMaxCount = maxCount;

		getInstance().stopNotification(IF_NotifyListener.NOTIFY_NO_TAM);
	}

	/**
	 * VM着信notificationを開始する<br>
	 * @param newCount VM新着件数
	 * @param maxCount VM登録件数
	 */
	public static void startVMNotification(int newCount, int maxCount) {
		if(GeneralSettingsUtility.getInt(MyApplication.getInstance().getContentResolver(), "voicemaildisplay") == 0){
			return;
		}
		// Only one voice-mail notification is posted until stopVMNotification clears the flag. The
		// counts are ignored.
		if (mVMView) {
			return;
		}

		//インテントを設定
		Intent intent = new Intent();
		intent.setAction(IF_NotifyListener.NOTIFY_VM_MESSAGE_INTENT_ACTION);
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.notify.NotificationReceiver.class);
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.view.activity.BrankActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// The content text is empty, so the layout shows only the title and icon.
		getInstance().startNotification(IF_NotifyListener.NOTIFY_VM_MESSAGE, MyApplication.getInstance().getString(R.string.notify_voice_mail_title),
				R.drawable.draw_01_008_1, R.drawable.draw_01_008_2, MyApplication.getInstance().getString(R.string.notify_voice_mail_title), "", 0,
				true, pendingIntent);

		mVMView = true;

		Log.d(TAG, "notify vm");
	}

	/**
	 * VM着信notificationを停止する<br>
	 */
	public static void stopVMNotification() {
		getInstance().stopNotification(IF_NotifyListener.NOTIFY_VM_MESSAGE);

		// Cleared after cancelling, so the next startVMNotification posts again.
		mVMView = false;
	}

	/**
	 * 不在着信notificationを開始する<br>
	 * @param missedCalls 不在着信件数
	 * @param from 不在着信オーナー名称
	 */
	public static void startMissedCallNotification(int missedCalls, String from) {
		// When the missed-call display setting is 0, nothing is posted or cancelled.
		if(GeneralSettingsUtility.getInt(MyApplication.getInstance().getContentResolver(), "missedcalldisplayenabled") == 0){
			return;
		}
		String title = "";
		String message = "";
		String tickerText = "";

		//不在着信件数
		if (missedCalls == 1) {
			// With one missed call the caller name is the text. Any other count, 0 included, goes
			// into missed_calls_message. The ticker names the caller in both branches.
			title = MyApplication.getInstance().getString(R.string.missed_call);
			message = from;
			tickerText = MyApplication.getInstance().getString(R.string.missed_call_from) + " " + from;
		}
		else {
			title = MyApplication.getInstance().getString(R.string.missed_calls);
			message = MyApplication.getInstance().getString(R.string.missed_calls_message, missedCalls);
			tickerText = MyApplication.getInstance().getString(R.string.missed_call_from) + " " + from;
		}

		//インテントを設定
		Intent intent = new Intent();
		intent.setAction(IF_NotifyListener.NOTIFY_MISSED_CALLS_INTENT_ACTION);
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.notify.NotificationReceiver.class);
		intent.setClass(ModelInterface.getInstance().getAppContext(), com.zennolor.psn.android.jpdect.gdw03.view.activity.BrankActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// Each call reposts under NOTIFY_MISSED_CALLS and replaces the previous entry. Unlike TAM,
		// there is no unchanged-value check.
		getInstance().startNotification(IF_NotifyListener.NOTIFY_MISSED_CALLS, tickerText, R.drawable.draw_01_006_1, R.drawable.draw_01_006_2, title,
				message, 0, true, pendingIntent);

		Log.d(TAG, "notify missedcall");
	}

	/**
	 * 不在着信notificationを停止する<br>
	 */
	public static void stopMissedCallNotification() {
		// Cancels by ID only; no stored state exists for missed calls to reset.
		getInstance().stopNotification(IF_NotifyListener.NOTIFY_MISSED_CALLS);
	}
}
