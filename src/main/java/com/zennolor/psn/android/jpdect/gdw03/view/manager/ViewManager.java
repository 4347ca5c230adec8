/*
 * Acts as the single shared hub between the phone screens and the model. It records the current
 * screen key and the registered BaseActivity, maps each key to an activity class, and moves
 * between screens with FLAG_ACTIVITY_CLEAR_TOP intents. UI presses fan out to registered
 * UIEventListeners. Dialog requests first set a remembered flag and then post the call onto the
 * Handler, so the matching review method can show the dialog again once a new activity registers.
 * It also holds the call-duration counter, the lamp-blink timers, three wake locks, and the state
 * shared by the contacts-transfer screens and the call log; nearly every UI method returns early
 * until setActivity has been called.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.widget.Toast;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.MyApplication;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts.Contact;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Timer;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_TimerListener;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.notify.NotificationReceiver;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView.SendStatus;
import com.zennolor.psn.android.jpdect.gdw03.view.SendContactsTextView.CountHolder;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.ACTIVITY_REQUEST_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity.UpdatingDialogType;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseUnitSearchActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.DialActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PhoneActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.SelectActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.TamActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewManager {
	
	private String TAG = "ViewManager";
	
	private static final long TALK_TIMER_INTERVAL = 1000; // [ms] 
	/**
	 * Each tick of the door-lamp timer flips visibility once, so 250 ms shown plus 250 ms hidden
	 * gives one full blink every 500 ms.
	 */
	private static final long BRINK_TIMER_INTERVAL = 250; // [ms] 
	/**
	 * At one flip per 1000 ms tick, the answering-machine lamp completes one on/off cycle every 2
	 * seconds.
	 */
	private static final long SCAN_BRINK_TIMER_INTERVAL = 1000; // [ms]
	
	// URIの最大文字数
	public static final int MAX_URI_LENGTH = 24*2;
	
	// 通話時間カウント用　経過秒数
	private int mSeconds;	

	private DataTransfarType mCurrentDataTransferType;	// データ転送種別
	/**
	 * Written by recordSoftKeyPress and setRecordViewItem; null means no contacts-transfer task is
	 * held, which is exactly what hasDataTransferTask tests, and clearDataTransferResource sets it
	 * back to null.
	 */
	private VIEW_ITEM mCurrentDataTransferViewItem;	// 記録した送信画面アイテム
	private static ViewManager instance = null;
	/**
	 * Listeners receive every VIEW_ITEM press through uiEventSend, in the order they were added;
	 * addListener keeps each listener in the list at most once.
	 */
	private List< UIEventListener > mListeners;
	private BaseUnitData mBaseUnitData;
	private String mBaseUnitName;		// BS登録名
	private String mMobileName;			// 端末機種名
	private String mSelectItemId;
	private long   mSelectBaseId;
	private int	   mSelectWirelessApId;		// 無線LAN端末ID
	/**
	 * The one activity that dialogs, toasts, timers and navigation act on; null between
	 * activities, in which case most methods here do nothing.
	 */
	private BaseActivity currentActivity = null;
	/**
	 * Only ever set to true here, by setActivity and setStartActivity; nothing in this class
	 * resets it.
	 */
	private boolean isStartActivity = false;
	// 着信履歴でのタブ選択
	private VIEW_ITEM mSelectCallLogTab = VIEW_ITEM.TAB_OUTGOING;
	
	/**
	 * These flags record that a dialog was requested even when no activity was present, so the
	 * matching review method can show it again after an activity registers.
	 */
	private boolean m_isProgressDialog = false;
	/**
	 * Stays true from showReferenceCallLogProgressDialog until
	 * closeReferenceCallLogProgressDialog; the flag below is the second condition
	 * reviewReferenceCallLogProgressDialog needs before it re-shows.
	 */
	private boolean m_isReferenceCallLogProgressDialog = false;
	private boolean m_isReviewReferenceCallLogProgressDialog = false;
	private boolean m_isFirmwareUpdatingProgressDialog = false;
	private boolean m_isFirmwareSendingProgressDialog = false;
	private boolean m_isFirmwareUpdateDialog = false;
	private boolean m_isFirmwareUpdateBusyDialog = false;
	private boolean m_isNoSdCardDialog = false;
	private boolean m_isMemoryFullDialog = false;
	private boolean m_Confirm = false;
	private boolean mProgress = false;
	private List<CallLogData> callLogDataList = new ArrayList<CallLogData>();
	/**
	 * Created with no Looper argument, so it posts to the looper of whichever thread first calls
	 * getInstance; every dialog and refresh runnable in this class runs there.
	 */
	Handler mHandler = new Handler();
	/**
	 * Starts at START_DIAL; getView can also reset it to START_DIAL when PHONE_LOCK_HOLDING no
	 * longer applies.
	 */
	private VIEW_KEY mViewKey;
	
	// 着信履歴データ
	private CallLogData mCallLogData;
	/**
	 * Set by show and cleared by close, so reviewBaseSearchingProgressDialog and
	 * isShowingBaseSearchingProgressDialog report the last request even if no activity was present
	 * to display it.
	 */
	private boolean mIsBaseSearchingProgressDialog = false;
	
	// 「落ちる」を実現するためのフラグ
	private boolean mFinish = false;
	
	// 以下、エラー処理のためのメンバ
	ErrorView mErrorView = new ErrorView();
	
	// 以下、通話時間カウント用タイマ
	private IF_Timer mTalkTimer = null;	
	
	// 以下、DOORランプ点滅用
	private boolean mIsBrink;
	private IF_Timer mBrinkTimer = null;	//DOORランプ点滅用
	
	// 以下、留守録（TAM）呼出中ランプ点滅用
	private boolean mIsScanBrink;
	private IF_Timer mScanBrinkTimer = null;
	
	private boolean mIsCwView;	// CW着信中フラグ
	private INCOMING_BUSY_KIND mIncomingBusyKind = INCOMING_BUSY_KIND.NON;	// 二重着信の種別
	private boolean mIsDtmfSend = true;		// DTMF送信許可フラグ（true：DTMF送信OK）
	
	private boolean mIsStartActivitySend = false;	// sendevent後タマ板側の完了の可否（sendevent処理結果がきた後 true：完了 fale：未完了）
	
	// 連絡帳のURI
	private Uri mContactsUri;
	
	/**
	 * Replaced by reference in setContactList; hasAnyContactPhoto and findCurrentContact scan
	 * whatever list was last set.
	 */
	private List<Contact> mContactList = new ArrayList<Contact>();
	private boolean mReloadHandsetList = false;
	
	// 連絡帳送信タスクの送信結果表示用の変数
	private DataTransferStatusView.SendStatus mDataTransferStatus = SendStatus.END_OK;
	// 連絡帳送信タスクの送信追加表示リストの一番上の表示位置
	public int firstVisibleContactPosition;
	// 連絡帳送信タスクの送信追加表示リストのY位置
	public int yPosition;
	
	private Contact mCurrentContact;	// 選択された連絡先
	
	private SendContactsMenuType mCurrentSendContactsMenuType;	// 連絡帳送信の送信方法種別
	private boolean mResultShowed = false;	// 連絡帳送信完了画面表示済みフラグ
	private CountHolder mCountHolder;		// 連絡帳送信のエントリに含まれる電話番号/写真の件数表示情報

	/**
	 * Creates the instance lazily on first use, and the Handler field is created along with it, so
	 * the first caller's thread decides where posted UI work runs.
	 */
	public static ViewManager getInstance() {
		if (instance == null){
			instance = new ViewManager();
		}
		return instance;
	}
	
	/**
	 * Starts with no listeners, an empty item id, base id 0 and the DIAL tab as the current
	 * screen.
	 */
	private ViewManager() {
		instance = null;
		mListeners = new ArrayList< UIEventListener >();
		mSelectItemId = "";
		mSelectBaseId = 0;
		mViewKey = VIEW_KEY.START_DIAL;
	}
	
	/**
	 * Duplicates are detected with equals, so adding the same listener twice leaves one entry and
	 * it is notified only once per press.
	 */
	public void addListener(UIEventListener listener){
		boolean flg = false;
		for( UIEventListener lis : mListeners ) {
			if( lis.equals(listener) ) {
				flg = true;
				break;
			}
		}
		if( flg == false )
			mListeners.add(listener);
	}
	
	/**
	 * Removes only the first entry equal to the argument; if none matches, the list is left
	 * unchanged.
	 */
	public void removeListener(UIEventListener listener){
		for( UIEventListener lis : mListeners ) {
			if( lis.equals(listener) ) {
				// The break right after remove stops the for-each loop before its iterator
				// advances again, which would otherwise throw ConcurrentModificationException.
				mListeners.remove(lis);
				break;
			}
		}
	}
	
	public String getSelectItemId() {
		return mSelectItemId;
	}
	
	public void setSelectItemId(String no) {
		this.mSelectItemId = no;
	}

	public long getSelectBaseId() {
		return mSelectBaseId;
	}

	public void setSelectBaseId(long mSelectBaseId) {
		this.mSelectBaseId = mSelectBaseId;
	}
	
	public int getSelectWirelessApId() {
		return mSelectWirelessApId;
	}
	
	public void setSelectWirelessApId(int mSelectWirelessApId) {
		this.mSelectWirelessApId = mSelectWirelessApId;
	}	
	
	// selectCallLogTab
	
	public VIEW_ITEM getSelectCallLogTab(){
		return mSelectCallLogTab;
	}
	
	public void setSelectCallLogTab( VIEW_ITEM arg ) {
		mSelectCallLogTab = arg;
	}	
	/**
	 * @return mCallLogData
	 */
	public CallLogData getCallLogData() {
		return mCallLogData;
	}

	/**
	 * @param mCallLogData セットする mCallLogData
	 */
	public void setCallLogData(CallLogData mCallLogData) {
		this.mCallLogData = mCallLogData;
	}
	
	public BaseUnitData getBaseUnitData() {
		return mBaseUnitData;
	}
	
	/**
	 * BS登録名を取得する
	 * 
	 * @return BS登録名
	 */
	public String getBaseUnitName() {
		return mBaseUnitName;
	}

	/**
	 * 端末機種名を取得する
	 * 
	 * @return 端末機種名
	 */
	public String getMobileName() {
		return mMobileName;
	}
	
	/**
	 * Replaces the base data with an object built from three empty strings rather than null, so
	 * later getters return empty values instead of null.
	 */
	public void clearBaseUnitData(){
		mBaseUnitData = new BaseUnitData("", "", "");
		mBaseUnitName = "";
		mMobileName = "";
	}
	
	public void setBaseUnitData(BaseUnitData bObj , String _baseName, String _mobileName ){
		mBaseUnitData = bObj;
		mBaseUnitName = _baseName;
		mMobileName = _mobileName;
	}
	
	/**
	 * softKeyPress, tabPress, menuKeyPress and otherPress all do the same thing: each forwards the
	 * item unchanged to every listener through uiEventSend.
	 */
	public void softKeyPress( VIEW_ITEM item ) {
		uiEventSend(item);
	}
	
	
	public void tabPress( VIEW_ITEM item ) {
		uiEventSend(item);
	}
	
	public void menuKeyPress( VIEW_ITEM item ) {
		uiEventSend(item);
	}
	
	public void otherPress( VIEW_ITEM item ) {
		uiEventSend(item);
	}
	
	/**
	 * Registers the activity as current, marks that a start activity has run, and hands the
	 * activity to ModelInterface as its Context.
	 */
	public void setActivity(BaseActivity activity){
		isStartActivity = true;
		currentActivity = activity;
		ModelInterface.getInstance().setContext(activity);
	}
	
	public void setStartActivity(){
		isStartActivity = true;
	}
	
	/**
	 * Clears only when the caller is still the registered activity, so a late teardown of an older
	 * screen cannot unregister a newer one that has already called setActivity.
	 */
	public void clearActivity(BaseActivity activity){
		if( currentActivity == activity ) {
			currentActivity = null;
		}
	}
	
	public boolean isActivityExist(){
		if( currentActivity == null )
			return false;
		else
			return true;
	}
	
	public boolean isStartActivity(){
		return isStartActivity;
	}
	
	/**
	 * Changes only the recorded key; unlike setView it closes nothing and starts no activity.
	 */
	public void setViewKey(VIEW_KEY view) {
		Log.d(TAG, "setViewKey KEY = " + view);
		mViewKey = view;
	}
	
	/**
	 * Any activity-for-result screen is closed before switching, and the switch then routes the
	 * key to a navigation helper. Keys listed in getActivity but not here, such as START_CONTACTS,
	 * SEND_ALL or START_RINGTONE, hit default and only update mViewKey.
	 */
	public void setView(VIEW_KEY view) {
		Log.d(TAG, "setView KEY = " + view);
		mViewKey = view;
		// 画面遷移に合わせてクローズ処理を入れる。
		closeActivityForResult();
		
		// 遷移条件毎に、適切なViewを表示させる
		switch( view ) {
		case START_DIAL:			// DIALタブ
		case START_CALL_LOG:		// 着信履歴タブ
		case START_MORE:			// MOREタブ
		case START_SETTING:			// 設定タブ
		case REGISTER_TO_BASE:		// BS登録
		case SELECT_BASE:			// BS選択
		case BASE_DETAIL:			// BS詳細
		case WIRELESS_AP:			// 無線LAN親機詳細
		case DEREGISTRATION:		// 登録解除
		case SEND_CONTACTS:			// 連絡帳送信
		case ADD_TO_LIST:			// 送信追加
		case SELECT_HANDSET:		// 送信先選択
		case SEND_PROGRESS:			// 送信中
		case SEND_CANCEL:			// 送信キャンセル中
			moveRootActivity();	//StartActivityに戻る
			break;	
		case DIAL_ADDVIEW:			// ADDかCALLLOGを表示
		case DIAL_CALL_LOG:			// DIALタブの右カラムorAddタブ
			viewDialActivity();
			break;
		case PHONE_INCOMING:		// 着信画面
		case PHONE_CALLING:			// 発信中
		case PHONE_CALLING_PRE:		// 発信中
		case PHONE_TALKING:			// 通話中
		case PHONE_CLOSING:			// 切断中
		case PHONE_BUSY:			// 話中
		case PHONE_LOCK_HOLDING:   // ホールド状態
			viewPhoneActivity();
			break;
		case SELECT_INTERCOM:		// 内線先選択画面
		case SELECT_LOCK_INTERCOM:  // ロック時の内線先選択
			viewSelectActivity();
			break;
		case TAM_START:				// TAMメイン画面
		case TAM_PLAY:				// 留守録再生画面
			viewTamActivity();
			break;
		// EXIT resets the key to START_DIAL and then either finishes the activity or flags a
		// finish; see exitActivity.
		case EXIT:
			exitActivity();
			break;
		case BASE_SEARCH:
			viewSearchActivity();
            break;
		default:
			break;
		}
	}
	
	/**
	 * Maps the current key, read through getView so the lock-holding reset applies, to the
	 * activity class that shows it; EXIT maps to StartActivity.
	 */
	public Class<?> getActivity(){
		// 現在の画面状態に対応するActivityを判定
		switch( getView() ) {
			case START_DIAL:			// DIALタブ
			case START_CALL_LOG:		// 着信履歴タブ
			case START_MORE:			// MOREタブ
			case START_SETTING:			// 設定タブ
			case REGISTER_TO_BASE:		// BS登録
			case SELECT_BASE:			// BS選択
			case BASE_DETAIL:			// BS詳細
			case WIRELESS_AP:			// 無線LAN親機詳細
			case DEREGISTRATION:		// 登録解除
			case SEND_CONTACTS:			// 連絡帳送信
			case ADD_TO_LIST:			// 送信追加
			case SELECT_HANDSET:		// 送信先選択
			case SEND_PROGRESS:			// 送信中
			case SEND_CANCEL:			// 送信キャンセル中
			case START_CONTACTS:		// 連絡帳選択画面	
			case DATA_TRANSFER_PHONEBOOK_END:	// 受信完了画面
			case SEND_ALL:			// 送信方法選択：全送信選択
			case START_RINGTONE:		// 着信音設定画面
			case START_WALLPAPER:		// 背景設定画面
			case SEND_RINGTONE:			// 着信音送信
				return StartActivity.class;	
			case DIAL_ADDVIEW:			// ADDかCALLLOGを表示
			case DIAL_CALL_LOG:			// DIALタブの右カラムorAddタブ
				return DialActivity.class;
			case PHONE_INCOMING:		// 着信画面
			case PHONE_CALLING:			// 発信中
			case PHONE_CALLING_PRE:		// 発信中
			case PHONE_TALKING:			// 通話中
			case PHONE_CLOSING:			// 切断中
			case PHONE_BUSY:			// 話中
			case PHONE_LOCK_HOLDING: 	// ホールド状態
				return PhoneActivity.class;
			case SELECT_INTERCOM:		// 内線先選択画面
			case SELECT_LOCK_INTERCOM:  // ロック時の内線先選択
				return SelectActivity.class;
			case TAM_START:				// TAMメイン画面
			case TAM_PLAY:				// 留守録再生画面
				return TamActivity.class;
			case EXIT:
				return StartActivity.class;	
			case BASE_SEARCH:
				return BaseUnitSearchActivity.class;
			default:
				Log.d(TAG, "getView()=" + getView());
				break;
		}
		// Reached only for keys missing from the switch, after logging them.
		return null;
	}
	

	/**
	 * すべてのActivityで共通するダイアログ表示
	 */
	public void setDialog() {
		// setDialog, setToast, setIns and setOus simply forward to the current activity and do
		// nothing when none is registered.
		if(currentActivity == null) return;
		currentActivity.setDialog();
	}
	
	Toast mToast;
	/**
	 * すべてのActivityで共通するトースト表示
	 */
	public void setToast() {
		if(currentActivity == null) return;
		currentActivity.setToast();
	}

	/**
	 * すべてのActivityで共通する画面操作不可表示
	 */
	public void setIns() {
		if(currentActivity == null) return;
		currentActivity.setIns();
	}
	
	/**
	 * すべてのActivityで共通する画面操作不可解除
	 */
	public void setOus() {
		if(currentActivity == null) return;
		currentActivity.setOus();
	}
	
	/**
	 * Resolves the string resource through the current activity and shows it as a short toast;
	 * each call replaces mToast without cancelling the previous one.
	 */
	public void toastShow( int id ) {
		if(currentActivity == null) return;
		mToast = Toast.makeText(currentActivity, currentActivity.getString(id), Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/**
	 * Has a side effect: when the key is PHONE_LOCK_HOLDING and the model reports no lock, the key
	 * is rewritten to START_DIAL before it is returned, so getActivity and recordViewKey see DIAL
	 * as well.
	 */
	public VIEW_KEY getView() {
		if(mViewKey == VIEW_KEY.PHONE_LOCK_HOLDING){
			// PHONE_LOCK_HOLDINGはロックされている場合のみReturn
			if(!ModelInterface.getInstance().isLocked()){
				// PHONE_LOCK_HOLDING時にロックOFFにされた場合はDIALへ遷移
				mViewKey = VIEW_KEY.START_DIAL;
			}
		}
		return mViewKey;
	}

	/**
	 * StartActivityに戻る
	 */
	private void moveRootActivity() {
		if(currentActivity == null) return;
		if( !(currentActivity.getClass().equals(StartActivity.class)) ) {
			currentActivity.finish(); // 現在のActivityを終了
		}
		Intent intent = new Intent(currentActivity.getApplicationContext(),
				StartActivity.class);
		// CLEAR_TOP finishes every activity above an existing StartActivity in the task, so it
		// comes back to the front instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentActivity.setIsDestroy(true);
		currentActivity.startActivity(intent);
	}
	
	public boolean isFinish() {
		return mFinish;
	}
	
	public void setFinishOff() {
		mFinish = false;
	}
	
	public void setFinishOn() {
		mFinish = true;
	}
	
	/**
	 * The key is reset to START_DIAL first, so it holds even when no activity is registered.
	 */
	private void exitActivity() {
		mViewKey = VIEW_KEY.START_DIAL;
		if(currentActivity == null) return;
		// これがStartActivityの場合だけ終了する（「正規」の終了処理）
		if( currentActivity.getClass().equals(StartActivity.class) ) {
			currentActivity.finish(); // 現在のActivityを終了
			return;
		}
		// PhoneActivityの場合も終了する
		if( currentActivity.getClass().equals(PhoneActivity.class) ) {
			currentActivity.finish(); // 現在のActivityを終了
			return;
		}
		// 非電話関係のアクティビティからの終了処理
		// 終了フラグを立ててStartActivityへ戻す
		mFinish = true;
		// For every other screen, mFinish is raised and StartActivity is brought forward with
		// CLEAR_TOP; the finish itself is left to whatever reads isFinish there.
		Intent intent = new Intent(currentActivity.getApplicationContext(),
				StartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentActivity.startActivity(intent);
	}
	
	/**
	 * An already-showing DialActivity is only refreshed; any other screen starts DialActivity and
	 * is marked via setIsDestroy, without being finished here.
	 */
	private void viewDialActivity() {
		if(currentActivity == null) return;
		if( currentActivity.getClass().equals(DialActivity.class) ) {
			refleshView();
			return;
		}
		Intent intent = new Intent(currentActivity.getApplicationContext(),
				DialActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentActivity.setIsDestroy(true);
		currentActivity.startActivity(intent);
	}
	
	/**
	 * When no activity is registered, StartActivity is launched indirectly by an explicit
	 * broadcast to NotificationReceiver, and the caller blocks until some activity registers; it
	 * does nothing if one already exists.
	 */
	public void viewStartActivity() {
		
		if( !isActivityExist() ) {
			// NotificationReceiverを利用して、
			// StartActivityを起動させる。
			Intent intent = new Intent("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_NOTIFY_INTENT_ACTION");
			// setClass makes the broadcast explicit, so only NotificationReceiver receives it,
			// using the model's application context.
			intent.setClass(ModelInterface.getInstance().getAppContext(), NotificationReceiver.class);
			MyApplication.getInstance().sendBroadcast(intent);
			
			// StartActivityの起動完了を待つ
			while( true ) {
				// Polls every 100 ms with no timeout until setActivity fills currentActivity; an
				// interrupted sleep is ignored and polling continues.
				if( isActivityExist() ) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			return;
		}
	}
	
	private void viewPhoneActivity() {
		// With no activity, this only brings StartActivity up and returns; PhoneActivity is not
		// started in the same call.
		if(currentActivity == null){
			// Activityが存在しない時はStartActivityの起動を行う
			viewStartActivity();
			return;
		}
		
		if( currentActivity.getClass().equals(SelectActivity.class) ) {
			currentActivity.finish(); // SelectActvity
		}
		
		if( currentActivity.getClass().equals(StartActivity.class) ) {
			currentActivity.finish(); // 現在のActivityを終了
		}
		if( currentActivity.getClass().equals(PhoneActivity.class) ) {
			refleshView();
			return;
		}

		// Any open dialog is removed and the current screen is made visible before PhoneActivity
		// is launched on top with CLEAR_TOP.
		currentActivity.removeDialog();
		currentActivity.setVisible(true);
		Intent intent = new Intent(currentActivity.getApplicationContext(), PhoneActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentActivity.setIsDestroy(true);
		currentActivity.startActivity(intent);
	}
	
	private void viewSelectActivity() {
		if(currentActivity == null) return;
		// StartActivity is kept beneath the selection screen, and a current selection screen is
		// kept and refreshed, while any other current activity is finished.
		if( !(currentActivity.getClass().equals(StartActivity.class))
				&& !(currentActivity.getClass().equals(SelectActivity.class)) ) {
			currentActivity.finish(); // 現在のActivityを終了
		}
		if( currentActivity.getClass().equals(SelectActivity.class) ) {
			refleshView();
			return;
		}
		currentActivity.removeDialog();
		Intent intent = new Intent(currentActivity.getApplicationContext(),
				SelectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentActivity.setIsDestroy(true);
		currentActivity.startActivity(intent);
	}
	
	/**
	 * Same pattern as the dial screen: an existing TamActivity is refreshed, otherwise dialogs are
	 * removed and TamActivity is started.
	 */
	private void viewTamActivity() {
		if(currentActivity == null) return;
		if( currentActivity.getClass().equals(TamActivity.class) ) {
			refleshView();
			return;
		}
		currentActivity.removeDialog();
		Intent intent = new Intent(currentActivity.getApplicationContext(),
				TamActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentActivity.setIsDestroy(true);
		currentActivity.startActivity(intent);
	}
    /**
     * There is no already-showing check here, so a new BaseUnitSearchActivity intent is sent even
     * when the search screen is current.
     */
    private void viewSearchActivity() {
        if(currentActivity == null) return;

        currentActivity.removeDialog();
        Intent intent = new Intent(currentActivity.getApplicationContext(),
                BaseUnitSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        currentActivity.setIsDestroy(true);
        currentActivity.startActivity(intent);
    }
    
	/**
	 * The activity is captured now, so the refresh runs on the screen that was current at call
	 * time even if another registers before the post runs.
	 */
	public void refleshView() {
		if(currentActivity == null) return;
		final BaseActivity activity = currentActivity;
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.refleshView();
					}
				});
			}
		});
		async.start();
	}
	
	/**
	 * Calls each listener synchronously on the caller's thread, in registration order.
	 */
	private void uiEventSend( final VIEW_ITEM item ) {
		for( UIEventListener listener : mListeners ) {
			listener.uiEventSend(item);
		}				
	}
	
	public void showProgressDialog()
	{
		// The flag is set before the null check so reviewProgressDialog can show it later if no
		// activity is present now.
		m_isProgressDialog = true;
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;		
		// Each call starts its own short thread that only posts to mHandler, so two such calls
		// made back to back can reach the handler in either order.
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.showProgressDialog();
					}	
				});
			}
		});
		async.start();
	}
	
	/**
	 * Re-shows the base-search progress dialog only if the last request was show rather than
	 * close.
	 */
	public void reviewBaseSearchingProgressDialog(){
		if(mIsBaseSearchingProgressDialog){
			showBaseSearchingProgressDialog();
		}
	}

	public boolean isShowingBaseSearchingProgressDialog(){
		return mIsBaseSearchingProgressDialog;
	}
	
	public void showBaseSearchingProgressDialog(){
		mIsBaseSearchingProgressDialog = true;

		if(currentActivity == null) {
			return;
		}
		
		final BaseActivity activity = currentActivity;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.showBaseSearchingProgressDialog();
			}	
		});
	}
	
	public void closeBaseSearchingProgressDialog(){
		mIsBaseSearchingProgressDialog = false;
			
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.closeBaseSearchingProgressDialog();
			}	
		});
	}
	
	/**
	 * Meant to run when an activity registers, re-posting the progress dialog if it was still
	 * requested.
	 */
	public void reviewProgressDialog(){
		if(m_isProgressDialog){
			showProgressDialog();
		}
	}
	

	/**
	 * The flag is cleared even with no activity, so a later reviewProgressDialog will not bring
	 * the dialog back.
	 */
	public void closeProgressDialog()
	{
		m_isProgressDialog = false;	
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.closeProgressDialog();
					}	
				});
			}
		});
		async.start();
	}
	
	public void showReferenceCallLogProgressDialog()
	{
		m_isReferenceCallLogProgressDialog = true;	
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.showReferenceCallLogProgressDialog();
					}	
				});
			}
		});
		async.start();
	}
	
	public void closeReferenceCallLogProgressDialog()
	{
		m_isReferenceCallLogProgressDialog = false;
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.closeReferenceCallLogProgressDialog();
					}	
				});
			}
		});
		async.start();

	}	
	
	/**
	 * Only records that a re-show may be needed; it neither closes the dialog nor clears the shown
	 * flag.
	 */
	public void destroyReferenceCallLogProgressDialog()
	{
		m_isReviewReferenceCallLogProgressDialog = true;
	}

	/**
	 * Re-shows only when the dialog was still requested and destroyReferenceCallLogProgressDialog
	 * was called since the last review; the second flag is then cleared in every case, so each
	 * destroy allows at most one re-show.
	 */
	public void reviewReferenceCallLogProgressDialog(){
		if(m_isReferenceCallLogProgressDialog == true && m_isReviewReferenceCallLogProgressDialog == true) {
			showReferenceCallLogProgressDialog();
		}
		m_isReviewReferenceCallLogProgressDialog = false;
	}
		
	/**
	 * Before showing, the busy dialog, the update dialog and any updating or sending progress
	 * dialog are closed, so only one firmware dialog is requested at a time.
	 */
	public void showFirmwareUpdatingProgressDialog(final UpdatingDialogType dialogType)
	{ 
		// 「更新中」「送出中」同時に存在のNG対応
		closeFirmwareUpdateBusyDialog();
		closeFirmwareUpdateDialog();
		closeFirmwareUpdatingProgressDialog();
		
		
		// Exactly one of the two flags is set after the close above cleared both, so
		// reviewFirmwareUpdatingProgressDialog re-shows at most one kind.
		if(dialogType == UpdatingDialogType.SENDING){
			m_isFirmwareSendingProgressDialog = true;
		} else {
			m_isFirmwareUpdatingProgressDialog = true;
		}
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;
		// posted in call order, so that a close made before a show runs before it
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.showFirmwareUpdatingProgressDialog(dialogType);
			}
		});
	}	

	/**
	 * Because each show first clears both flags, at most one flag is set here; if SENDING is
	 * re-shown, the UPDATING check that follows sees false.
	 */
	public void reviewFirmwareUpdatingProgressDialog(){
		if(m_isFirmwareSendingProgressDialog){
			showFirmwareUpdatingProgressDialog(UpdatingDialogType.SENDING);
		}
		if(m_isFirmwareUpdatingProgressDialog){
			showFirmwareUpdatingProgressDialog(UpdatingDialogType.UPDATING);
		}
	}

	/**
	 * Returns whether either progress flag was set before clearing, which lets callers know a
	 * dialog was up. Example: sending flag true with an activity present returns true; with no
	 * activity it returns false even though the flag was cleared.
	 */
	public boolean closeFirmwareUpdatingProgressDialog()
	{
		boolean isDialogShowing = m_isFirmwareSendingProgressDialog;
		if(m_isFirmwareUpdatingProgressDialog == true)
		{
			isDialogShowing = true;
		}
		m_isFirmwareSendingProgressDialog = false;
		m_isFirmwareUpdatingProgressDialog = false;
		if(currentActivity == null) return false;
		
		final BaseActivity activity = currentActivity;
		// posted in call order, so that a close made before a show runs before it
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.closeFirmwareUpdatingProgressDialog();
			}
		});
		return isDialogShowing;
	}
	
	public void startFirmwareUpdateConfirmation() {
		// 外部ストレージが利用可能な場合のみ表示する
		File externalPath = MyApplication.getInstance().getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is not currently available, in
		// which case no confirmation dialog is requested.
		if (externalPath != null) {
			showFirmwareUpdateDialog();
		}
	}

	public void showFirmwareUpdateDialog()
	{
		m_isFirmwareUpdateDialog = true;
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.showFirmwareUpdateDialog();
					}	
				});
			}
		});
		async.start();
	}
	
	public void reviewFirmwareUpdateDialog(){
		if(m_isFirmwareUpdateDialog){
			showFirmwareUpdateDialog();
		}
	}
	
	/**
	 * Returns the previous flag value, or false whenever no activity is registered, regardless of
	 * the flag.
	 */
	public boolean closeFirmwareUpdateDialog()
	{
		boolean isShowing = m_isFirmwareUpdateDialog;
		m_isFirmwareUpdateDialog = false;
		if(currentActivity == null) return false;
		
		final BaseActivity activity = currentActivity;
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.closeFirmwareUpdateDialog();
					}	
				});
			}
		});
		async.start();
		return isShowing;
	}

	/**
	 * Closes the other firmware dialogs first, so the busy dialog is never requested together with
	 * the update or progress dialogs.
	 */
	public void showFirmwareUpdateBusyDialog()
	{
		// 「使用中」「更新中」同時に存在のNG対応
		closeFirmwareUpdateBusyDialog();
		closeFirmwareUpdateDialog();
		closeFirmwareUpdatingProgressDialog();

		m_isFirmwareUpdateBusyDialog = true;
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		// posted in call order, so that a close made before a show runs before it
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.showFirmwareUpdateBusyDialog();
			}
		});
	}
	
	public void reviewFirmwareUpdateBusyDialog(){
		if(m_isFirmwareUpdateBusyDialog){
			showFirmwareUpdateBusyDialog();
		}
	}

	public boolean closeFirmwareUpdateBusyDialog()
	{
		boolean isShowing = m_isFirmwareUpdateBusyDialog;
		m_isFirmwareUpdateBusyDialog = false;
		
		if(currentActivity == null) return false;
		
		final BaseActivity activity = currentActivity;	
		// posted in call order, so that a close made before a show runs before it
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.closeFirmwareUpdateBusyDialog();
			}
		});
		return isShowing;
	}
	
	/**
	 * Unlike the other close methods, this one has no remembered flag; it only removes the
	 * output-device choice dialog from the current activity.
	 */
	public void closeChoiceOutputDeviceDialog(){
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.removeDialogChoiceOutputDevice();
					}	
				});
			}
		});
		async.start();
	}
	
	/**
	 * すべてのActivityで共通するダイアログ非表示
	 */
	public void closeDialog() {
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.removeDialog();
					}	
				});
			}
		});
		async.start();
	}
	
	/**
	 * The flag lets reviewNoSdCardDialog show the dialog again later; only closeNoSdCardDialog
	 * clears it.
	 */
	public void showNoSdCardDialog(){
		
		m_isNoSdCardDialog = true;

		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.showNoSdCardDialog();
					}	
				});
			}
		});
		async.start();
	}
	
	public void showMemoryFullDialog(){
		
		m_isMemoryFullDialog = true;

		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.showMemoryFullDialog();
					}	
				});
			}
		});
		async.start();
	}
	
	/**
	 * Warning dialog with error string 21, carrying START_MORE as its next screen key.
	 */
	public void showSystemError(){
		DialogParameter param = new DialogParameter(R.string.warning, R.string.error_string_21 , VIEW_KEY.START_MORE );
		showAldert( param );
	}
	
	/**
	 * Same as the system error, but with error string 15 and clearFlg set to true.
	 */
	public void showNoFileDialog() {
		DialogParameter param = new DialogParameter(R.string.warning, R.string.error_string_15 , VIEW_KEY.START_MORE, true);
		showAldert( param );
	}

	/**
	 * DialogParameter alerts go through a short thread hop, while the ExtendedDialogParameter
	 * overload below posts directly to the handler.
	 */
	public void showAldert( final DialogParameter dialogParameter ){
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.showAlert(dialogParameter);
					}	
				});
			}
		});
		async.start();
	}
	
	public void showAlert( final ExtendedDialogParameter params ){
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.showAlert(params);
			}
		});
	}
	
	public void closeAlert(){
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.closeAlert();
					}	
				});
			}
		});
		async.start();
	}
	
	public void reviewNoSdCardDialog(){
		if(m_isNoSdCardDialog){
			showNoSdCardDialog();
		}
	}
	
	public void closeNoSdCardDialog(){
		
		m_isNoSdCardDialog = false;
		
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.closeNoSdCardDialog();
					}	
				});
			}
		});
		async.start();
	}
	
	public void closeMemoryFullDialog(){
		
		m_isMemoryFullDialog = false;
		
		if(currentActivity == null) return;
		
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.closeMemoryFullDialog();
					}	
				});
			}
		});
		async.start();
	}

	/********************************************/
	// エラーコード用
	/********************************************/
	/**
	 * エラーを表示させる
	 */
	public void startErrorView( final ERROR_CODE code, final String append ) {
		// There is no null check here: a null current activity is passed as is to ErrorView, and
		// the last argument is always false from this entry point.
		final BaseActivity activity = currentActivity;	
		Thread async = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mErrorView.startErrorView( activity, code, append, false );
					}	
				});
			}
		});
		async.start();
	}
	
	/**
	 * InterNationalDialogの状態をreset（false）する。
	 */
	public void resetInterNationalDialogState(){
		mErrorView.resetInterNationalDialogState();
	}
	
	/**
	 * InterNationalDialogの状態をreturn。（by boolean）
	 * @return
	 */
	public boolean isInterNationalDialogShown(){
		return mErrorView.isInterNationalDialogShown();
	}
	
	/**
	 * InterNationalDialogまさにこれから表示するぞフラグの操作
	 */
	public void setInterNationalDialogFlag(){
		// Passes the current activity, which may be null, to ErrorView to mark that the
		// international dialog is about to show.
		mErrorView.setInterNationalDialogFlag( currentActivity );
	}

	public void startErrorReview() {
		mErrorView.startErrorReview(currentActivity);
	}

	public void endErrorView() {
		mErrorView.endErrorView();
	}	
	
	/********************************************/
	//着信表示用
	/********************************************/
	private CallInfo mCloseCallInfo;
	/**
	 * 切断時のCallInfoゲッター/セッター
	 * @param info
	 */
	public void setCloseCallInfo( CallInfo info ) {
		mCloseCallInfo = info;
	}
	public CallInfo getCloseCallInfo() {
		return mCloseCallInfo;
	}
	
	
	/********************************************/
	//通話時間カウント用
	/********************************************/
	public void startTalkTimer() {
		
		// The count restarts from zero, and any running timer is stopped first, so only one talk
		// timer ever increments mSeconds.
		clearSeconds();
		
		if (mTalkTimer != null) {
			stopTalkTimer();
		}

		// Both timing arguments are the 1000 ms interval; each tick adds one second and asks the
		// current activity, if any, to redraw the time.
		mTalkTimer = new IF_Timer(TIMER_TYPE.TALK, TALK_TIMER_INTERVAL, TALK_TIMER_INTERVAL);
		mTalkTimer.timerStart(new IF_TimerListener() {

			@Override
			public void sendEndTimer(TIMER_TYPE type, boolean result) {
				mSeconds++;
				if ( currentActivity != null ) {
					currentActivity.setTime();
				}
			}
		});

		if ( currentActivity != null ) {
			currentActivity.setTime(); // すぐ１秒後に呼び出されるので時間を予め呼んでおく
		} else {
			Log.d(TAG, "currentActivity null.");
		}
	}

	/**
	 * Nulling the field is what isTalkTimerRunning checks; mSeconds is kept, so the last duration
	 * stays readable after the stop.
	 */
	public void stopTalkTimer(){
		if (mTalkTimer == null) return;
		
		mTalkTimer.timerStop();
		mTalkTimer = null;
	}
	
	/**
	 * Any running door-lamp timer is replaced; each tick shows or hides the lamp view and then
	 * flips mIsBrink, but only while an activity is registered.
	 */
	public void startBrinkTimer() {
		
		if (mBrinkTimer != null) {
			stopBrinkTimer();
		}

		mBrinkTimer = new IF_Timer(TIMER_TYPE.DOOR, BRINK_TIMER_INTERVAL, BRINK_TIMER_INTERVAL);
		mBrinkTimer.timerStart(new IF_TimerListener() {

			@Override
			public void sendEndTimer(TIMER_TYPE type, boolean result) {
				if ( currentActivity != null ) {
					// mIsBrink is not reset on stop, so a new blink starts from whatever phase the
					// last one ended on.
					currentActivity.setViewVisible(mIsBrink);
					mIsBrink = !mIsBrink;
				}
			}
		});
	}

	/**
	 * The lamp view is hidden even when no timer is running.
	 */
	public void stopBrinkTimer(){
		if ( currentActivity != null ) {
			currentActivity.setViewVisible(false);
		}
		
		if (mBrinkTimer == null) return;
		
		mBrinkTimer.timerStop();
		mBrinkTimer = null;
	}
	
	/**
	 * 留守録呼出中ランプ点滅
	 */
	public void startScanBrinkTimer() {
		// Replaces any running scan timer; ticks toggle the answering-machine lamp through
		// setViewVisibleScan.
		if (mScanBrinkTimer != null) {
			stopScanBrinkTimer();
		}

		mScanBrinkTimer = new IF_Timer(TIMER_TYPE.SCANBRINK, SCAN_BRINK_TIMER_INTERVAL, SCAN_BRINK_TIMER_INTERVAL);
		mScanBrinkTimer.timerStart(new IF_TimerListener() {

			@Override
			public void sendEndTimer(TIMER_TYPE type, boolean result) {
				if ( currentActivity != null ) {
					currentActivity.setViewVisibleScan(mIsScanBrink);
					mIsScanBrink = !mIsScanBrink;
				}
			}
		});
	}
	/**
	 * 留守録呼出中ランプ点滅
	 */
	public void stopScanBrinkTimer(){
		// Unlike the door lamp, stopping leaves the scan lamp visible, and mIsScanBrink is reset
		// below so the next start begins by hiding it.
		if ( currentActivity != null ) {
			currentActivity.setViewVisibleScan(true);
		}
		
		if (mScanBrinkTimer == null) return;
		
		mScanBrinkTimer.timerStop();
		mScanBrinkTimer = null;
		mIsScanBrink = false;
	}
	


	/**
	 * UI側からの秒数から始めるタイマースタートメソッド。
	 * @param restoreSeconds
	 */
	public void startTalkTimer(int restoreSeconds) {
		
		// Clearing first and copying only positive values means zero or negative input starts from
		// 0. Example: restoreSeconds 125 gives 126 on the first tick a second later.
		clearSeconds();
		
		if (mTalkTimer != null) {
			stopTalkTimer();
		}

		if(restoreSeconds > 0){
			mSeconds = restoreSeconds;
		}
		mTalkTimer = new IF_Timer(TIMER_TYPE.TALK, TALK_TIMER_INTERVAL, TALK_TIMER_INTERVAL);
		mTalkTimer.timerStart(new IF_TimerListener() {

			@Override
			public void sendEndTimer(TIMER_TYPE type, boolean result) {
				mSeconds++;
				if ( currentActivity != null ) {
					currentActivity.setTime();
				}
			}
		});

		if ( currentActivity != null ) {
			currentActivity.setTime(); // すぐ１秒後に呼び出されるので時間を予め呼んでおく
		} else {
			Log.d(TAG, "currentActivity null.");
		}
	}
	
	/**
	 * Calls the activity directly on the caller's thread, with no handler post.
	 */
	public void setTime() { //Thread でなく、即時に変更する
		if ( currentActivity != null ) {
			currentActivity.setTime();
		}else{
			Log.d(TAG, "currentActivity null.");
		}
	}
	
	/**
	 * 通話時間タイマーが稼働中かを判定するメソッド。
	 * @return true:稼働中
	 */
	public boolean isTalkTimerRunning(){
		// True exactly while a talk timer object is held, from startTalkTimer until stopTalkTimer.
		boolean bOnGoing = false;
		if ( mTalkTimer != null ) {
			bOnGoing = true;
		}
		return bOnGoing;
	}
	
	public int getSeconds() {
		return mSeconds;
	}
	
	public void clearSeconds() {
		mSeconds = 0;
	}

	
	/********************************************/
	// WakeLock用
	/********************************************/
	private WakeLock mWakeLock;
	
	/**
	 * Any held lock is released first, so at most one talk wake lock is held; it is acquired
	 * without a timeout and stays held until wakeLockOff.
	 */
	public void wakeLockOn() {
		if (mWakeLock != null) {
			wakeLockOff();
		}

		PowerManager pm = (PowerManager) MyApplication.getInstance()
				.getApplicationContext().getSystemService(
						Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen and keyboard bright, ACQUIRE_CAUSES_WAKEUP turns the
		// screen on at acquire, and ON_AFTER_RELEASE keeps it on briefly after release.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "tgdect_talk");
		mWakeLock.acquire();

		Log.i(TAG, "wakeLockOn()");
	}

	public void wakeLockOff() {
		if (mWakeLock == null) {
			return;
		}
		mWakeLock.release();
		mWakeLock = null;
		Log.i(TAG, "wakeLockOff()");
	}

	/**
	 * 画面が点灯するよう、WakeLockの取得・解放を行う
	 */
	public void turnScreenOn() {
		// Releasing and re-acquiring a held lock triggers the ACQUIRE_CAUSES_WAKEUP wake-up again,
		// so the screen turns on while the lock stays held.
		if (mWakeLock != null) {
			Log.d(TAG, "turnScreenOn() wakeLock is already acquired. refresh.");
			mWakeLock.release();
			mWakeLock.acquire();
		} else {
			Log.d(TAG,
					"turnScreenOn() wakeLock is not acquired. acquire and release.");
			// Acquiring and releasing at once turns the screen on, and ON_AFTER_RELEASE keeps it
			// lit briefly without leaving a lock held.
			wakeLockOn();
			wakeLockOff();
		}
	}
	
	/********************************************/
	// データ転送中のWakeLock用
	/********************************************/
	private WakeLock mDataTransferWakeLock;
	
	/**
	 * Any held transfer lock is released and replaced, so at most one is held; it has no timeout.
	 */
	public void dataTransferWakeLockOn() {
		if (mDataTransferWakeLock != null) {
			dataTransferWakeLockOff();
		}

		PowerManager pm = (PowerManager) MyApplication.getInstance()
				.getApplicationContext().getSystemService(
						Context.POWER_SERVICE);
		// PARTIAL_WAKE_LOCK keeps only the CPU running, so the transfer continues while the screen
		// may turn off.
		mDataTransferWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				 ,"tgdect_data_transer");
		mDataTransferWakeLock.acquire();

		Log.i(TAG, "dataTransferWakeLockOn()");
	}

	public void dataTransferWakeLockOff() {
		if (mDataTransferWakeLock == null) {
			return;
		}
		mDataTransferWakeLock.release();
		mDataTransferWakeLock = null;
		Log.i(TAG, "dataTransferWakeLockOff()");
	}
	
	/********************************************/
	// 連絡帳ファイル保存中のWakeLock保持 用
	/********************************************/
	private WakeLock mSaveContactsFileWakeLock;
	
	/**
	 * 連絡帳ファイル保存用WakeLock取得
	 */
	public void saveContactsFileWakeLockOn() {
		if (mSaveContactsFileWakeLock != null) {
			saveContactsFileWakeLockOff();
		}

		PowerManager pm = (PowerManager) MyApplication.getInstance()
				.getApplicationContext().getSystemService(
						Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the CPU running and the screen on at least dimmed while the
		// contacts file is saved.
		mSaveContactsFileWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				 ,"tgdect_data_save_file");
		mSaveContactsFileWakeLock.acquire();

		Log.i(TAG, "saveContactsFileWakeLockOn()");
	}

	/**
	 * 連絡帳ファイル保存用WakeLock解放
	 */
	public void saveContactsFileWakeLockOff() {
		if (mSaveContactsFileWakeLock == null) {
			return;
		}
		mSaveContactsFileWakeLock.release();
		mSaveContactsFileWakeLock = null;
		Log.i(TAG, "saveContactsFileWakeLockOff()");
	}
	
	/**
	 * Forwards the flag to the current activity; ignored when none is registered.
	 */
	public void guardScreenOnOff( boolean flg ){
		if(currentActivity == null) return;
		currentActivity.guardScreenOnOff(flg);
	}
	/***************************************************************/
	// Util
	/***************************************************************/
	
	public boolean isCwView() {
		return mIsCwView;
	}

	public void setCwView(boolean mIsCwView) {
		this.mIsCwView = mIsCwView;
	}

	public INCOMING_BUSY_KIND getIncomingBusyKind() {
		return mIncomingBusyKind;
	}

	public void setIncomingBusyKind(INCOMING_BUSY_KIND mIncomingBusyKind) {
		this.mIncomingBusyKind = mIncomingBusyKind;
	}
	
	/**
	 * DTMF送信可否
	 * @return
	 */
	public boolean isDtmfSend() {
		return mIsDtmfSend;
	}

	public void setDtmfSend(boolean mIsDtmfSend) {
		this.mIsDtmfSend = mIsDtmfSend;
	}
	
	public Uri getContactsUri() {
		return mContactsUri;
	}
	
	public void setContactsUri(Uri uri) {
		mContactsUri = uri;
	}

	/**
	 * sendevent後タマ板側の完了の可否（sendevent処理結果がきた後 true：完了 fale：未完了）
	 */
	public boolean isStartActivitySend() {
		return mIsStartActivitySend;
	}

	/**
	 * sendevent後タマ板側の完了の可否（sendevent処理結果がきた後 true：完了 fale：未完了）
	 */
	public void setStartActivitySend(boolean mIsStartActivitySend) {
		this.mIsStartActivitySend = mIsStartActivitySend;
	}
	
	/**
	 * データ転送種別を取得する
	 * 
	 * @return データ転送種別
	 */
	public DataTransfarType getCurrentDataTransferType() {
		return mCurrentDataTransferType;
	}
	
	/**
	 * データ転送種別を設定する
	 * 
	 * @param データ転送種別
	 */	
	public void setCurrentDataTransferType(DataTransfarType type) {
		mCurrentDataTransferType = type;
	}
	
	/**
	 * 連絡帳リストを設定する
	 */
	public void setContactList(List<Contact> contacts) {
		mContactList = contacts;
	}
	
	/**
	 * 連絡帳リストを取得する
	 * 
	 * @return 連絡帳リスト
	 */
	public List<Contact> getContactList() {
		return mContactList;
	}
	
	/**
	 * 連絡帳リストの中に写真を含む連絡先が存在するかを判定する
	 * 
	 * @return true:写真を含む連絡先が存在する
	 * 		   false:写真が存在しない
	 */
	public boolean hasAnyContactPhoto() {
		// Stops at the first contact whose photo is checked; an empty list returns false.
		for (Contact contact : mContactList) {
			if (contact.isPhotoChecked()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 送信追加対象、送信対象側の件数表示情報を設定する
	 * 
	 * @param holder 件数表示情報
	 */
	public void setCountHolder(CountHolder holder) {
		mCountHolder = holder;
	}
	
	/**
	 * 送信追加対象、送信対象側の件数表示情報を取得する
	 * 
	 * @return 件数表示情報
	 */
	public CountHolder getCountHolder() {
		return mCountHolder;
	}
	
	/**
	 * 件数表示情報をリセットする（0固定値にリセット）
	 */
	public void resetCountHolder() {
		// mCountHolder must have been set by setCountHolder first, because its fields are written
		// directly.
		mCountHolder.countDisplayName = 0;
		mCountHolder.countPhoto = 0;
	}
	
	/**
	 * 送信先選択画面の内線リストをリロードする必要があることを設定する
	 * 
	 * @param enable true:リロードが必要
	 */
	public void setReloadHandsetList(boolean enable) {
		Log.d("TEST", "setReloadHandsetList called. enable=" + enable);
		mReloadHandsetList = enable;
	}
	
	/**
	 * 送信先選択画面の内線リストをリロードすべきかを取得する
	 * 
	 * @return true:リロードが必要である
	 * 			false:リロードは不要
	 */
	public boolean getReloadHandsetList() {
		return mReloadHandsetList;
	}
	
	/**
	 * 連絡帳送信タスクの送信追加表示リストの一番上の表示位置を設定
	 * @param firstVisibleContactPosition
	 */
	public void setFirstVisibleContactPosition(int firstVisibleContactPosition) {
		this.firstVisibleContactPosition = firstVisibleContactPosition;
	}
	
	/**
	 * 連絡帳送信タスクの送信追加表示リストのY位置を設定
	 * @param yPosition
	 */
	public void setYPosition(int yPosition) {
		this.yPosition = yPosition;
	}
	
	/**
	 * 連絡帳送信タスクの送信追加リストで選択された連絡先を設定する
	 * @param currentContact
	 */
	public void setCurrentContact(Contact currentContact) {
		mCurrentContact = currentContact;
	}
	
	/**
	 * 連絡帳送信タスクの送信追加リストで選択された連絡先が、
	 * リスト上の何番目にあるかを判定する（見つからない場合はリストの件数）
	 */
	public int findCurrentContact() {
		// Returns -1 when either the contact or the list is null, otherwise the index of the first
		// equal entry, or the list size when nothing matches. Example: list [A, B, C] with B gives
		// 1, with D gives 3.
		if (mCurrentContact == null || mContactList == null) {
			return -1;
		}
		int i = 0;
		for (Contact contact : mContactList) {
			if (contact.equals(mCurrentContact)) {
				break;
			}
			i++;
		}
		return i;
	}
	
	/**
	 * 連絡帳送信タスクの送信ステータスを設定
	 * @param status
	 */
	public void setDataTransferStatus(SendStatus status) {
		mDataTransferStatus = status;
	}
	
	/**
	 * 連絡帳送信タスクの送信ステータスを取得
	 * @return
	 */
	public SendStatus getDataTransferStatus() {
		return mDataTransferStatus;
	}
	
	/**
	 * 連絡帳送信の送信方法種別（全選択／追加選択）を設定する
	 * 
	 * @param type
	 */
	public void setCurrentSendContactsMenuType(SendContactsMenuType type) {
		mCurrentSendContactsMenuType = type;
	}
	
	/**
	 * 連絡帳送信の送信方法種別（全選択／追加選択）を取得する
	 * 
	 * @return
	 */
	public SendContactsMenuType getCurrentSendContactsMenuType() {
		return mCurrentSendContactsMenuType;
	}
	
	/**
	 * 連絡帳送信関連の画面を表示中の場合のみ、指定の画面へ遷移する
	 * @param newViewKey
	 */
	public void recordViewKey( VIEW_KEY newViewKey) {
		// Does nothing unless the current screen is one of the four transfer screens, so a
		// transfer result cannot pull the user away from an unrelated screen.
		VIEW_KEY currentView = getView();
		if (VIEW_KEY.ADD_TO_LIST == currentView
				|| VIEW_KEY.SELECT_HANDSET == currentView
				|| VIEW_KEY.SEND_PROGRESS == currentView
				|| VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END == currentView) {
			// 送信タスク関連の画面の場合のみ遷移する
			setView(newViewKey);
		}
	}
	/**
	 * 記録したsoftKeyに応じた処理を行う
	 * @param softKey 実行するsoftKey
	 * 
	 */
	public void recordSoftKeyPress(VIEW_ITEM softKey, boolean softKeyAnswer) {
		recordSoftKeyPress(softKey, softKeyAnswer, false);
	}
	/**
	 * 記録したsoftKeyに応じた処理を行う
	 * @param softKey 実行するsoftKey
	 * @param alwaysFinishFlag trueのときにはSEND_PROGRESSの場合もsoftKey処理を行う
	 */
	public void recordSoftKeyPress(VIEW_ITEM softKey, boolean softKeyAnswer, boolean alwaysFinishFlag) {
		// A null key returns before the record below, so the previously recorded item is kept.
		if (null == softKey) {
			return;
		}
		
		// An answered key is handled on any screen; an unanswered one (else branch) only on the
		// transfer screens.
		if (softKeyAnswer) {
			// 送信中の場合はSEND PROGRESSのままにする
			if (VIEW_ITEM.SEND_PROGRESS == mCurrentDataTransferViewItem && !alwaysFinishFlag) {
				setView(VIEW_KEY.SEND_PROGRESS);
			} else {
				softKeyPress(softKey);
				if (VIEW_ITEM.SEND_PROGRESS == softKey) {
					setView(VIEW_KEY.SEND_PROGRESS);
				}
			}
		} else {
			// Example: recorded SEND_PROGRESS, softKey ADD_TO_LIST, no alwaysFinishFlag, on
			// ADD_TO_LIST: the screen is forced back to SEND_PROGRESS without dispatch, yet
			// ADD_TO_LIST is recorded below, so a repeated call dispatches.
			VIEW_KEY currentView = getView();
			if (VIEW_KEY.ADD_TO_LIST == currentView
					|| VIEW_KEY.SELECT_HANDSET == currentView
					|| VIEW_KEY.SEND_PROGRESS == currentView
					|| VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END == currentView) {
				// 送信タスク関連の画面の場合のみ処理する
				if (VIEW_ITEM.SEND_PROGRESS == mCurrentDataTransferViewItem && !alwaysFinishFlag) {
					// 送信中の場合はSEND PROGRESSのままにする
					setView(VIEW_KEY.SEND_PROGRESS);
				} else {
					softKeyPress(softKey);
					if (VIEW_ITEM.SEND_PROGRESS == softKey) {
						setView(VIEW_KEY.SEND_PROGRESS);
					}
				}
			}
		}
		
		Log.d(TAG, "recordSoftKeyPress() mCurrentDataTransferViewItem=" + softKey);
		// The key is recorded whether or not it was dispatched.
		mCurrentDataTransferViewItem = softKey;
	}
	
	/**
	 * 現在の画面アイテムを取得する
	 * 
	 * @return 画面アイテム
	 */
	public VIEW_ITEM getRecordViewItem() {
		return mCurrentDataTransferViewItem;
	}

	/**
	 * 画面アイテムを設定する
	 * @param item
	 */
	public void setRecordViewItem(VIEW_ITEM item) {
		Log.d(TAG, "setRecordViewItem() mCurrentDataTransferViewItem=" + item);
		mCurrentDataTransferViewItem = item;
	}
	/**
	 * 連絡帳送信タスクを保持しているかチェックする
	 * @return true：連絡帳送信タスクを保持している false：保持していない
	 */
	public boolean hasDataTransferTask() {
		// 連絡帳送信タスクを保持しているかを判定
		VIEW_ITEM currentView = getRecordViewItem();
		
		// No recorded item means no transfer task; clearDataTransferResource leads here by
		// recording null.
		if (null == currentView) {
			Log.d(TAG, "hasDataTransferTask() false currentView=" + currentView);
			return false;
		}
		
		boolean ret = false;
		// Only the add, handset-selection and sending items count as a held task; any other
		// recorded item returns false.
		switch (currentView) {
		case ADD_TO_LIST:
		case SELECT_HANDSET:
		case SEND_PROGRESS:
			ret = true;
			break;
			default:
				break;
		}
		Log.d(TAG, "hasDataTransferTask() " + ret + " currentView=" + currentView);
		return ret;
	}
	
	/**
	 * 転送完了画面に遷移時、一覧を判定して最終的な送信ステータスを取得する
	 * 
	 * @param psInfos 送信対象内線のListオブジェクト
	 * @return 送信ステータス
	 */
	public SendStatus getResultSendStatus(List<PsInfoForTransfer> psInfos) {
		// 送信待ち・送信中の内線があれば未確定（null）
		// 全内線が送信完了ならEND_OK、失敗または再送中の内線があればEND_NG
		int totalCount = psInfos.size();
		// Returns null while any target is still pending, END_OK when every entry is END_OK,
		// END_NG when none is pending but at least one failure was counted, and null otherwise; an
		// empty list returns END_OK because 0 equals 0.
		int totalOkCount = 0;

		int psInfoIndex = 0;
		// Counts failures; despite its name it also collects END_NG entries and RE_SEND entries
		// that count as failed on the current screen.
		int retydCount = 0;
		for (PsInfoForTransfer psInfo : psInfos) {
			// Status is logged for every entry, so each entry must carry a status before the
			// checks below run.
			SendStatus status = psInfo.getSendStatus();
			Log.d("TEST", "PsInfo status[" + psInfoIndex + "]=" + status.toString());
			
			// 完了ステータスをカウントする
			if (status == SendStatus.END_OK) {
				totalOkCount++;
			}
			
			// A resend on an entry that is no longer a transfer target counts as failed rather
			// than pending.
			if (status == SendStatus.RE_SEND && (psInfo.isTransferTarget() == false)) {
				retydCount++;
			}
			
			// 1台でも失敗があったらNGである。
			if (status == SendStatus.END_NG) {
				retydCount++;
			}
			
			// 連絡帳送信時で連絡帳受信完了画面に遷移していた場合は再送中があったらNG
			if ((status == SendStatus.RE_SEND)
					&& (getView() == VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END)
					&& (getCurrentDataTransferType() == DataTransfarType.CONTACTS)
					&& (psInfo.isTransferTarget() == true))
			{
				// On the contacts receive-complete screen, a resend for a target counts as failed;
				// this same case is the only targeted resend that is not treated as pending below.
				retydCount++;
			}
			
			// 連絡帳送信時以外で送信中画面で再送中があったらNG
			if ((status == SendStatus.RE_SEND)
					&& (getView() == VIEW_KEY.SEND_PROGRESS)
					&&(getCurrentDataTransferType() != DataTransfarType.CONTACTS)) {
				// On the sending screen of a non-contacts transfer, any resend counts as failed;
				// if it is also a target, the pending check below still returns null first.
				retydCount++;
			}
			
			// 送信待ちまたは送信中のものがあったらstatusは確定しない
			if ((status == SendStatus.READY) || (status == SendStatus.SENDING)
				|| ((status == SendStatus.RE_SEND)&&(psInfo.isTransferTarget() == true)
					&& !((getView() == VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END)
						&& (getCurrentDataTransferType() == DataTransfarType.CONTACTS))))
			{
				// 完了条件が満たされていない
				return null;
			}
			// Used only in the log line above. The preceding check returns null right away for
			// READY, SENDING, or a targeted RE_SEND outside the contacts receive-complete screen.
			psInfoIndex++;
		}
		
		// Example: [END_OK, END_OK, END_NG] gives 2 OK of 3 and one failure, so END_NG; [END_OK,
		// SENDING] returns null at the second entry.
		if (totalCount == totalOkCount) {
			return SendStatus.END_OK;
		}
		
		// Reached with no failures and not all OK, for example a non-target entry with a status
		// outside these checks, which leaves the result undecided.
		if (retydCount > 0) {
			return SendStatus.END_NG;
		}
		
		// 完了条件が満たされていない
		return null;
	}
	
	/**
	 * True at the first transfer target found; an empty list gives false.
	 */
	public boolean hasAnyPsInfoTransferTarget(List<PsInfoForTransfer> psInfos) {
		boolean result = false;
		for (PsInfoForTransfer psInfo : psInfos) {
			if (psInfo.isTransferTarget()) {
				return true;
			}
		}
		return result;
	}
	
	private int totalContactsPhoneNumber = 0;
	
	public int getTotalContactsPhoneNumber() {
		return totalContactsPhoneNumber;
	}
	
	public void setTotalContactsPhoneNumber(int totalContactsPhoneNumber) {
		this.totalContactsPhoneNumber = totalContactsPhoneNumber;
	}
	
	/**
	 * 連絡帳転送終了ボタン押下時の処理
	 */
	public void clearDataTransferResource() {
		// Puts transfer state back to its defaults and removes the model's transfer resources;
		// recording null last makes hasDataTransferTask report false.
		setCurrentSendContactsMenuType(SendContactsMenuType.ADD_TO_LIST);
		setReloadHandsetList(false);
		setDataTransferStatus(SendStatus.END_OK);
		
		ModelInterface.getInstance().deleteDataTransferResources();
		setRecordViewItem(null);
	}

	private boolean mTopOfMoreRequired = false;
	
	public boolean isTopOfMoreRequired() {
		return mTopOfMoreRequired;
	}

	public void setTopOfMoreRequired(boolean topOfMore) {
		mTopOfMoreRequired = topOfMore;
	}
	
	public boolean isConfirm(){
		Log.d(TAG, "isConfirm() = " + m_Confirm);
		return m_Confirm;
	}
	
	public void setConfirm(boolean confirm){
		Log.d(TAG, "setConfirm() = " + confirm);
		m_Confirm = confirm;
	}
	
	public boolean isProgress(){
		Log.d(TAG, "isProgress() = " + mProgress);
		return mProgress;
	}
	
	public void setProgress(boolean progress){
		Log.d(TAG, "setProgress() = " + progress);
		mProgress = progress;
	}
	
	public void startWallPaperSend( Uri uri ) {
		// Only StartActivity can start the gallery send; on any other screen, or with none, the
		// URI is dropped.
		if( currentActivity != null && currentActivity.getClass().equals(StartActivity.class) ) {
			((StartActivity)currentActivity).startGallarySend(uri);
		}
	}
	
	/**
	 * setView calls this before every transition, so a screen opened for a result does not outlive
	 * the switch.
	 */
	public void closeActivityForResult() {
		if(currentActivity == null) return;
		currentActivity.closeActivityForResult();
	}

	public ACTIVITY_REQUEST_CODE getActivityRequestCode() {
		// NONE stands in for the request code when no activity is registered.
		if(currentActivity == null) return ACTIVITY_REQUEST_CODE.NONE;
		return currentActivity.getActivityRequestCode();
	}
	/**
	 * Activityが存在しない場合はtrueとする。
	 * @return
	 */
	public boolean isDestroy() {
		// With no activity this answers true; otherwise it asks the activity's own isDestory.
		if(currentActivity == null) return true;
		return currentActivity.isDestory();
	}

	public List<CallLogData> getCallLogDataList() {
		return callLogDataList;
	}

	/**
	 * Stores the given list itself, so later add, delete and clear calls change the caller's list.
	 */
	public void setCallLogDataList(List<CallLogData> callLogDataList) {
		this.callLogDataList = callLogDataList;
	}

	public void addCallLogDataList(CallLogData logData) {
		// Appends to the end; no duplicate check is made.
		callLogDataList.add(logData);
	}
	
	public void deleteCallLogDataList(int index) {
		try{
			// remove(int) removes by position; an index below 0 or at or beyond the size is
			// ignored.
			callLogDataList.remove(index);
		} catch (IndexOutOfBoundsException e) {
			// 範囲外の指定は無視する
		}
	}
	
	public void clearCallLogDataList() {
		callLogDataList.clear();
	}
	
    //------------------------------------------------------------------------------------------------------------------
    // 列挙型
    /* 連絡帳送信の送信方法種別 */
    public enum SendContactsMenuType {
    	/**
    	 * clearDataTransferResource resets the menu type to ADD_TO_LIST.
    	 */
    	ADD_TO_LIST,	// 選択追加
    	SEND_ALL		// 全選択
    }
    //------------------------------------------------------------------------------------------------------------------
    // 内部クラス
    /* ダイアログパラメータ */
    public static class DialogParameter {
    	/**
    	 * Carried to BaseActivity.showAlert; title and message are string resource ids.
    	 */
    	public int  titleResourceId;
    	public  int  messageResourceId;
    	public  VIEW_KEY nextViewKey;
    	/**
    	 * Only the four-argument constructor can set this; the others leave it false.
    	 */
    	public boolean clearFlg = false; 
    	public DialogParameter( int title, int message ) {
    		this.titleResourceId = title;
    		this.messageResourceId = message;
    		// With the two-argument form no next screen key is carried.
    		this.nextViewKey = null;
    	}
    	public DialogParameter( int title, int message , VIEW_KEY key ) {
    		this.titleResourceId = title;
    		this.messageResourceId = message;
    		this.nextViewKey = key;
    	}
    	public DialogParameter( int title, int message, VIEW_KEY key, boolean clearFlg) {
    		this.titleResourceId = title;
    		this.messageResourceId = message;
    		this.nextViewKey = key;
    		this.clearFlg = clearFlg;
    	}
    }
    
    /* ダイアログパラメータ */
    public static class ExtendedDialogParameter {
    	public int titleResId;
    	public int msgResId;
    	public VIEW_ITEM positiveViewItem;
    	public VIEW_ITEM negativeViewItem;
    	public int positiveButtonResId;
    	public int negativeButtonResId;

    	public ExtendedDialogParameter(int msgResId, VIEW_ITEM positive, int positiveRes, VIEW_ITEM negative, int negativeRes) {
    		// The five-argument form has no title argument, so the title id is left at 0.
    		titleResId = 0;
    		this.msgResId = msgResId;
    		this.positiveViewItem = positive;
    		this.positiveButtonResId = positiveRes;
    		this.negativeButtonResId = negativeRes;
    		this.negativeViewItem = negative;
    	}
    	
    	public ExtendedDialogParameter(int titleResId, int msgResId, VIEW_ITEM positive, int positiveRes, VIEW_ITEM negative, int negativeRes) {
    		this.titleResId = titleResId;
    		this.msgResId = msgResId;
    		this.positiveViewItem = positive;
    		this.positiveButtonResId = positiveRes;
    		this.negativeButtonResId = negativeRes;
    		this.negativeViewItem = negative;
    	}
    }
}
