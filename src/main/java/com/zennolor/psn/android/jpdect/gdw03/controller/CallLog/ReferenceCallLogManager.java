/*
 * Runs the call-log reference state machine as one shared instance. Each public event method sends
 * an integer code and an optional payload to handleEvent. handleEvent does nothing unless the
 * model reports the limited state; otherwise it asks the current state object for the next state
 * and switches to it. A switch calls exit on the old state and entry on the new one, and the
 * machine starts in IDLE with entry already called. Progress, delete index, restart, TAM-notify
 * and add-contacts values are kept here for callers to set and read.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.CallLog;

import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInterface;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.util.HashMap;

/**
 * CallLog参照のステートマシンを実装
 */
public class ReferenceCallLogManager {

	private final String TAG = ReferenceCallLogManager.class.getSimpleName();
	private final boolean DBG = true;

	/**
	 * Created when the class loads, so the states are built and IDLE entered before any
	 * getInstance call returns.
	 */
	private static ReferenceCallLogManager mInstance = new ReferenceCallLogManager();

	// ステートマシン
	private HashMap<REFERENCE_CALL_LOG_STATE, ReferenceCallLogState> mStates;

	// 現在の状態
	private ReferenceCallLogState mCurrent;

	/**
	 * Set while the singleton is built, so loading this class also calls
	 * ModelInterface.getInstance.
	 */
	CallInterface mCallInterface = ModelInterface.getInstance().getCallInterface();

	/**
	 * Event codes passed from the public methods to handleEvent; each one has exactly one case in
	 * its switch.
	 */
	private final int REFERENCE_CALL_LOG_START = 0;
	private final int REFERENCE_CALL_LOG_DELETE = 1;
	private final int REFERENCE_CALL_LOG_END = 2;
	private final int REFERENCE_CALL_LOG_MESSAGE_STATE_CHANGE = 3;
	private final int REMOTE_STATE_REFERENCE_CALL_LOG = 4;
	private final int TRANSFER_STATE_TRANSFER_END = 5;
	private final int TRANSFER_STATE_TRANSFER_ERROR = 6;
	private final int REMOTE_STATE_TRANSFER_CALL_LOG_ERROR = 7;
	private final int REFERENCE_CALL_LOG_ADD = 8;
	private final int REFERENCE_CALL_LOG_FAILED = 9;
	private final int NOTIFY_TAM = 10;
	private final int UI_TOUCH_REFERENCE_CALL_LOG = 11;
	private final int UI_ADD_CONTACTS_REFERENCE_CALL_LOG = 12;

	/**
	 * Outside the constructor, only the accessors below touch these values; they start as false
	 * and -1.
	 */
	private boolean mIsProgress = false;

	private int mDeleteIndex = -1;

	private boolean mIsRestart = false;

	private boolean mIsNotifyTam = false;

	private boolean mIsAddContacts = false;

	/**
	 * Builds the states and enters IDLE first, then resets the flags and delete index to their
	 * starting values.
	 */
	private ReferenceCallLogManager() {

		setStates();

		// Progressをfalse
		setProgress(false);
		setDeleteIndex(-1);
		setRestart(false);
		setNotifyTam(false);
		setAddContacts(false);
	}

	/**
	 * Packs the two arguments of a message-state change into the single Object payload that
	 * handleEvent takes; the MESSAGE_STATE_CHANGE case unpacks it again.
	 */
	private class messageStateChange {
		private CALL_RET_VAL mRetVal;
		private String mDetail;

		public messageStateChange(CALL_RET_VAL retVal, String detail) {
			mRetVal = retVal;
			mDetail = detail;
		}

		public CALL_RET_VAL getRetVal() {
			return mRetVal;
		}

		public String getDetail() {
			return mDetail;
		}
	}

	/**
	 * Payload type depends on the code: CallLogData for DELETE and ADD, String for the two
	 * remote-state codes, messageStateChange for MESSAGE_STATE_CHANGE, null for the rest.
	 */
	private void handleEvent(int event, int result, int isDeletingContacts, Object ob) {

		// リミテッド状態でない場合何も実施しない
		if (!ModelInterface.getInstance().isLimited()) {
			return;
		}

		// Stays NOT_CHANGE for a code outside 0 to 12, which matches no case, so the state is
		// kept.
		REFERENCE_CALL_LOG_STATE next = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;

		// Read before dispatch, so both the start and the end log lines show the state the event
		// arrived in.
		REFERENCE_CALL_LOG_STATE now = mCurrent.getReferenceCallLogState();

		logOut("["+ now +"]Event Start:    item = " + event + " view = "
				+ ViewManager.getInstance().getView());

		switch (event) {
		case REFERENCE_CALL_LOG_START:
			next = mCurrent.eventReferenceCallLogStart();
			break;
		case REFERENCE_CALL_LOG_DELETE:
			{
				String state = String.valueOf(now);
				// ob must be a CallLogData here, or the cast throws ClassCastException.
				CallLogData callLog = (CallLogData)ob;
				logOut("["+ state +"]Event Do   :    item = " + event + " call log = " + callLog);
				next = mCurrent.eventReferenceCallLogDelete(callLog);
			}
			break;
		case REFERENCE_CALL_LOG_END:
			next = mCurrent.eventReferenceCallLogEnd();
			break;
		case REFERENCE_CALL_LOG_MESSAGE_STATE_CHANGE:
			// ob must be the messageStateChange built by referenceCallLogMessageStateChange.
			messageStateChange msgStaChg = (messageStateChange)ob;
			logOut("["+ now +"]Event Do   :    item = " + event + " retVal = " + msgStaChg.getRetVal() + " detail = " + msgStaChg.getDetail());
			next = mCurrent.eventReferenceCallLogMessageStateChange(msgStaChg.getRetVal(), msgStaChg.getDetail());
			break;
		case REMOTE_STATE_REFERENCE_CALL_LOG:
			{
				String state = String.valueOf(now);
				String remoteState = (String)ob;
				logOut("["+ state +"]Event Do   :    item = " + event + " remoteState = " + remoteState);
				next = mCurrent.eventRemoteStateReferenceCallLog(remoteState);
			}
			break;
		case TRANSFER_STATE_TRANSFER_END:
			next = mCurrent.eventTransferStateTransferEnd();
			break;
		case TRANSFER_STATE_TRANSFER_ERROR:
			next = mCurrent.eventTransferStateTransferError();
			break;
		case UI_TOUCH_REFERENCE_CALL_LOG:
			next = mCurrent.eventUiTouchReferenceCallLog();
			break;
		case UI_ADD_CONTACTS_REFERENCE_CALL_LOG:
			next = mCurrent.eventUiAddContactsReferenceCallLog();
			break;
		case REMOTE_STATE_TRANSFER_CALL_LOG_ERROR:
			{
				String state = String.valueOf(now);
				String remoteState = (String)ob;
				logOut("["+ state +"]Event Do   :    item = " + event + " remoteState = " + remoteState);
				next = mCurrent.eventRemoteStateTransferCallLogError(remoteState);
			}
			break;
		case REFERENCE_CALL_LOG_ADD:
			{
				String state = String.valueOf(now);
				CallLogData callLog = (CallLogData)ob;
				logOut("["+ state +"]Event Do   :    item = " + event + " callLog = " + callLog);
				next = mCurrent.eventReferenceCallLogAdd(callLog);
			}
			break;
		case REFERENCE_CALL_LOG_FAILED:
			next = mCurrent.eventReferenceCallLogFailed();
			break;
		case NOTIFY_TAM:
			next = mCurrent.eventNotifyTam();
			break;

		}
		// ステートの変更
		changeState(next);

		// now still holds the old state, while the view is read again after the transition.
		logOut("["+ now +"]Event End  :    item = " + event + " view = "
				+ ViewManager.getInstance().getView());
	}

	/**
	 * ステートの参照
	 *
	 * @return 現在の状態
	 */
	public REFERENCE_CALL_LOG_STATE getState() {
		return mCurrent.getReferenceCallLogState();
	}

	/**
	 * ステートマシンの作成
	 */
	private void setStates() {
		// Holds one object per state except NOT_CHANGE, which changeState never looks up.
		mStates = new HashMap<REFERENCE_CALL_LOG_STATE, ReferenceCallLogState>();

		mStates.put(REFERENCE_CALL_LOG_STATE.IDLE, new ReferenceCallLogStateIdle());
		mStates.put(REFERENCE_CALL_LOG_STATE.START, new ReferenceCallLogStateStart());
		mStates.put(REFERENCE_CALL_LOG_STATE.GET, new ReferenceCallLogStateGet());
		mStates.put(REFERENCE_CALL_LOG_STATE.DISPLAY, new ReferenceCallLogStateDisplay());
		mStates.put(REFERENCE_CALL_LOG_STATE.DELETE, new ReferenceCallLogStateDelete());
		mStates.put(REFERENCE_CALL_LOG_STATE.END, new ReferenceCallLogStateEnd());

		// entry is called directly because changeState would call exit on a null current state.
		mCurrent = mStates.get(REFERENCE_CALL_LOG_STATE.IDLE);
		mCurrent.entry();
	}

	/**
	 * ステートの変更
	 *
	 * @param type
	 *            状態
	 */
	private void changeState(REFERENCE_CALL_LOG_STATE type) {
		// Any other value, even the current state, runs exit then entry on it.
		if (type == REFERENCE_CALL_LOG_STATE.NOT_CHANGE) {
			return;
		}
		logOut("Change Reference Call Log State:" + type);

		mCurrent.exit();
		mCurrent = mStates.get(type);
		mCurrent.entry();
	}

	public static ReferenceCallLogManager getInstance() {
		return mInstance;
	}

	private void logOut(final String msg) {
		if (DBG) {
			// DBG is the constant true, so every event is logged; the new Throwable is passed to
			// DebugLog with the tag and message.
			DebugLog.d(TAG, new Throwable(), msg);
		}
	}

	public void setProgress(boolean isProgress) {
		mIsProgress = isProgress;
	}

	public boolean isProgress() {
		return mIsProgress;
	}

	public void setDeleteIndex(int deleteIndex) {
		mDeleteIndex = deleteIndex;
	}

	public int getDeleteIndex() {
		return mDeleteIndex;
	}

	public void setRestart(boolean isRestart) {
		mIsRestart = isRestart;
	}

	public boolean isRestart() {
		return mIsRestart;
	}

	public void setNotifyTam(boolean isNotifyTam) {
		mIsNotifyTam = isNotifyTam;
	}

	public boolean isNotifyTam() {
		return mIsNotifyTam;
	}

	public void setAddContacts(boolean isAddContacts) {
		mIsAddContacts = isAddContacts;
	}

	public boolean isAddContacts() {
		return mIsAddContacts;
	}

	/**
	 * CallLogの参照を開始する。
	 */
	public void referenceCallLogStart() {
		// The event methods below only forward a code and payload to handleEvent, so each of them
		// is ignored outside the limited state.
		handleEvent(REFERENCE_CALL_LOG_START,0,0,null);
	}

	/**
	 * CallLogの参照を削除
	 * @param target CallLog
	 */
	public void referenceCallLogDelete(CallLogData target) {
		handleEvent(REFERENCE_CALL_LOG_DELETE,0,0,target);
	}

	/**
	 * CallLogの参照を終了
	 */
	public void referenceCallLogEnd() {
		handleEvent(REFERENCE_CALL_LOG_END,0,0,null);
	}

	/**
	 * CallLogメッセージ状態変化を通知
	 * @param retVal 結果
	 * @param detail 詳細
	 */
	public void referenceCallLogMessageStateChange(CALL_RET_VAL retVal, String detail) {
		// retVal and detail are wrapped in one object because handleEvent carries a single
		// payload.
		handleEvent(REFERENCE_CALL_LOG_MESSAGE_STATE_CHANGE,0, 0, new messageStateChange(retVal,detail));
	}

	/**
	 * Remote状態変化を通知(CallLog参照時)
	 */
	public void eventRemoteStateReferenceCallLog(String remoteState) {
		handleEvent(REMOTE_STATE_REFERENCE_CALL_LOG, 0, 0, remoteState);
	}

	/**
	 * Transfer状態変化を通知(転送完了)
	 */
	public void eventTransferStateTransferEnd() {
		handleEvent(TRANSFER_STATE_TRANSFER_END, 0, 0, null);
	}

	/**
	 * Transfer状態変化を通知(転送エラー)
	 */
	public void eventTransferStateTransferError() {
		handleEvent(TRANSFER_STATE_TRANSFER_ERROR, 0, 0, null);
	}

	/**
	 * Transfer状態変化による通話記録読み出しエラーを通知
	 * @param remoteState Remote状態
	 */
	public void eventRemoteStateTransferCallLogError(String remoteState) {
		handleEvent(REMOTE_STATE_TRANSFER_CALL_LOG_ERROR, 0, 0, remoteState);
	}

	/**
	 * CallLogの追加を通知
	 * @param target CallLog
	 */
	public void eventReferenceCallLogAdd(CallLogData target) {
		handleEvent(REFERENCE_CALL_LOG_ADD, 0, 0, target);
	}

	/**
	 * CallLogの追加の失敗を通知
	 */
	public void eventReferenceCallLogFailed() {
		handleEvent(REFERENCE_CALL_LOG_FAILED, 0, 0, null);
	}

	/**
	 * タッチ操作による通話記録を通知
	 */
	public void eventUiTouchReferenceCallLog() {
		handleEvent(UI_TOUCH_REFERENCE_CALL_LOG,0, 0, null);
	}

	/**
	 * 連絡先追加操作による通話記録を通知
	 */
	public void eventUiAddContactsReferenceCallLog() {
		handleEvent(UI_ADD_CONTACTS_REFERENCE_CALL_LOG,0, 0, null);
	}

	/**
	 * Tam通知を行う
	 */
	public void eventNotifyTam() {
		handleEvent(NOTIFY_TAM, 0, 0, null);
	}

	/**
	 * ユニットテストでのメッセージ通知のインターフェイス
	 * @param result trueは送信成功 falseは送信失敗
	 */
	public void setUnitTestMessageResult(boolean result) {
		// UNIT_TEST is the constant false, so this call changes nothing and
		// getUnitTestMessageResult keeps returning false.
		if (isUnitTest()) {
			mUnitTestMessageResult = result;
		}
	}

	/**
	 * ユニットテストでのメッセージ結果
	 * @return trueは送信成功 falseは送信失敗
	 */
	public boolean getUnitTestMessageResult() {
		return mUnitTestMessageResult;
	}

	// ユニットテスト
	private final boolean UNIT_TEST = false;
	/**
	 * Returns the compile-time UNIT_TEST constant, which is false.
	 */
	public boolean isUnitTest() {
		return UNIT_TEST;
	}

	private boolean mUnitTestMessageResult = false;

}
