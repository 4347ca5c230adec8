/*
 * State handler used while the controller is in TAM mode. Each event method returns a STATE_KEY.
 * Almost every handler returns NOT_CHANGE; eventWifiStateConnected can return IDLE, and several
 * handlers pass on the result of disconnect(), close(), callPoolRetry() or a super method. The
 * TAM_KIND kept in mModelInterface tracks which TAM command is outstanding. A connected TAM-access
 * call resets it to NONE and shows TAM_START. eventUiTam then sends one command on the call in
 * slot 0 and records its kind. eventCallStateCallUpdated reads that kind when the result arrives
 * and mostly clears it back to NONE, so only one command is pending at a time.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.state;

import android.net.Uri;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.TAM_KIND;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.DISCONNECTED_REASON;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

/**
 * 約型(TAM)用State<BR>
 * 
 *
 */
public class StateTam extends BaseController {
	/**
	 * Instance field, used only by the Log.d call in eventCallStateConnected.
	 */
	private String TAG = "StateTam";

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#getState
	 * ()
	 */
	@Override
	public STATE_KEY getState() {
		return STATE_KEY.TAM;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventUiDisconnect
	 * ()
	 */
	@Override
	public STATE_KEY eventUiDisconnect() {
		// 切断する
		CallInfo callInfo = mCallInterface.getCallInfo(0);
		// With no call in slot 0 there is nothing to hang up, so disconnect() is not reached and
		// the state stays.
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		// The self-disconnect flag is set before finish() so it is already on the CallInfo when
		// finish runs.
		callInfo.setSelfDisconnect(true);
		finish(callInfo);

		// The next state comes from disconnect(), not from this class.
		return disconnect();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventUiTam
	 * (VIEW_ITEM)
	 */
	@Override
	public STATE_KEY eventUiTam(VIEW_ITEM item) {
		
		// Logging comes before every guard, so ignored commands are logged too.
		DebugLog.d("TAM", new Throwable(), new Object[]{
				"eventUiTam(): "
				+ "item = " + item.toString()
				+ " getTamKind() = " + mModelInterface.getTamKind().toString()
				+ " getTransactionState() = " + mCallInterface.getTransactionState().toString()
				});
		
		// 通話モードの場合処理とばす
		if(isUsedTelephone()){
			// While the telephone is in use, every TAM item is dropped, including the deferred
			// ones below.
			return STATE_KEY.NOT_CHANGE;
		}
		
		TAM_KIND tamKind = mModelInterface.getTamKind();
		// 取り消し状態の場合はTAMを継続する
		if (tamKind == TAM_KIND.PAUSE_ERASE) {
			// In PAUSE_ERASE only release and erase are accepted, and they only record a *_CALLED
			// kind. The real unPauseTam or eraseTam is sent later, from eventCallStateCallUpdated.
			// Any other item falls through, and the NONE check below then rejects it because the
			// kind is still PAUSE_ERASE.
			switch (item) {
			case PAUSE_ERASE_RELEASE: // 取り消し＞継続
				mModelInterface.setTamKind(TAM_KIND.PAUSE_RELEASE_CALLED); // コマンド送信済み
				return STATE_KEY.NOT_CHANGE;
			case ERASE:
				mModelInterface.setTamKind(TAM_KIND.PAUSE_ERASE_CALLED); // コマンド送信済み
				return STATE_KEY.NOT_CHANGE;
			default:
				// コマンド判定部分へ移行
				break;
			}
		}

		// 以下の条件の場合は処理しない
		if (mCallInterface.getTransactionState() != TRANSACTION_STATE.IDLE
				&& mCallInterface.getTransactionState() != TRANSACTION_STATE.DISCONNECT) {
			// A transaction state other than IDLE or DISCONNECT, such as TAM_CONTROL, drops the
			// item.
			return STATE_KEY.NOT_CHANGE;
		}
		// Only one command may be pending. For example, pressing SKIP twice quickly sets SKIP on
		// the first press, and the second is ignored until a call update clears the kind to NONE.
		if (mModelInterface.getTamKind() != TAM_KIND.NONE) {
			return STATE_KEY.NOT_CHANGE;
		}


		// Every command is sent on the call in slot 0, so nothing is sent without it.
		if (mCallInterface.getCallInfo(0) == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		// Each case sends its command and stores the matching TAM_KIND, which
		// eventCallStateCallUpdated later inspects.
		switch (item) {
		case PLAY_MESSAGES: // Play Messages
			// Play picks new messages only when some exist. With 2 new it calls playNewTam and
			// sets NEW_PLAY; with 0 it calls playAllTam and sets ALL_PLAY.
			if (mCallInterface.getTamMessageNew() > 0) {
				mCallInterface.playNewTam(mCallInterface.getCallInfo(0));
				mModelInterface.setTamKind(TAM_KIND.NEW_PLAY);
			} else {
				mCallInterface.playAllTam(mCallInterface.getCallInfo(0));
				mModelInterface.setTamKind(TAM_KIND.ALL_PLAY);
			}
			break;
		case ERASE_ALL_MESSAGES: // Erase All Messages
			mCallInterface.allEraseTam(mCallInterface.getCallInfo(0));
			mModelInterface.setTamKind(TAM_KIND.ALL_ERASE);
			break;
		case ANSWER_ON: // Answer On
			mCallInterface.answerOnTam(mCallInterface.getCallInfo(0));
			mModelInterface.setTamKind(TAM_KIND.ANSWER_ON);
			break;
		case ANSWER_OFF: // Answer Off
			mCallInterface.answerOffTam(mCallInterface.getCallInfo(0));
			mModelInterface.setTamKind(TAM_KIND.ANSWER_OFF);
			break;
		case SKIP: // >>
			mCallInterface.skipTam(mCallInterface.getCallInfo(0));
			mModelInterface.setTamKind(TAM_KIND.SKIP);
			break;
		case REPEAT: // <<
			mCallInterface.repeatTam(mCallInterface.getCallInfo(0));
			mModelInterface.setTamKind(TAM_KIND.REPEAT);
			break;
		case STOP: // Stop
			mCallInterface.stopTam(mCallInterface.getCallInfo(0));
			mModelInterface.setTamKind(TAM_KIND.STOP);
			break;
		case PAUSE_ERASE: // 一時停止
			mCallInterface.pauseTam(mCallInterface.getCallInfo(0));
			mModelInterface.setTamKind(TAM_KIND.PAUSE_ERASE);
			break;

		// ERASE reaches this case only when the kind is NONE, so erase is sent at once, unlike the
		// deferred erase from the pause state.
		case ERASE: // 消去
			mCallInterface.eraseTam(mCallInterface.getCallInfo(0));
			mModelInterface.setTamKind(TAM_KIND.ERASE);
			break;
		case PAUSE_ERASE_RELEASE: // 取り消し
			mCallInterface.unPauseTam(mCallInterface.getCallInfo(0));
			mModelInterface.setTamKind(TAM_KIND.PAUSE_ERASE_RELEASE);
			break;
		default:
			// An unsupported item is reported through errorOut, and the view is not refreshed.
			errorOut("Illegal item:" + item);
			return STATE_KEY.NOT_CHANGE;
		}

		// The refresh runs only after a command was sent, so the view shows the new kind.
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventUiSpeaker
	 * ()
	 */
	@Override
	public STATE_KEY eventUiSpeaker() {
		// Speaker and Bluetooth headset are kept exclusive, so the headset is dropped before the
		// speaker is turned on.
		if (mModelInterface.isDetectBluetoothHeadset()) {
			// Bluetoothヘッドセットを解除
			mModelInterface.setBluetoothHeadset(false);
		}
		
		// The toast appears only on a real change; a repeated press just refreshes.
		if (!mModelInterface.isSpeakerOn()) {
			mModelInterface.setSpeakerOn(true);
			mViewManager.toastShow(R.string.speaker_on);
		}
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventUiReceiver
	 * ()
	 */
	@Override
	public STATE_KEY eventUiReceiver() {
		// Receiver output means neither speaker nor Bluetooth, so both are turned off when set.
		if (mModelInterface.isDetectBluetoothHeadset()) {
			// Bluetoothヘッドセットを解除
			mModelInterface.setBluetoothHeadset(false);
		}
		// スピーカーがonであればoffにする
		if (mModelInterface.isSpeakerOn()) {
			mModelInterface.setSpeakerOn(false);
			mViewManager.toastShow(R.string.speaker_off);
		}
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventUiBluetooth
	 * ()
	 */
	@Override
	public STATE_KEY eventUiBluetooth() {
		// The speaker is turned off first. Bluetooth is enabled only when a headset is detected;
		// otherwise output ends on the receiver.
		if (mModelInterface.isSpeakerOn()) {
			// スピーカーを解除
			mModelInterface.setSpeakerOn(false);
			mViewManager.toastShow(R.string.speaker_off);
		}
		// Bluetoothヘッドセットを接続
		if (mModelInterface.isDetectBluetoothHeadset()) {
			mModelInterface.setBluetoothHeadset(true);
		}
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventUiTabKey
	 * (VIEW_ITEM)
	 */
	@Override
	public STATE_KEY eventUiTabKey(VIEW_ITEM item) {
		// Nothing
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventUiBack()
	 */
	@Override
	public STATE_KEY eventUiBack() {
		// On TAM_START, Back hangs up. On TAM_PLAY it acts as STOP and passes the same guards in
		// eventUiTam, so it is ignored while another command is pending.
		switch (mViewManager.getView()) {
		case TAM_START:
			// TAM_STARTの場合
			return eventUiDisconnect();
		case TAM_PLAY:
			return eventUiTam(VIEW_ITEM.STOP);

		// In any other view the Back key does nothing.
		default:
			break;
		}
		// とりましてはバックキーを無効にする
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventCallPrivileged
	 * (java.lang.String)
	 */
	@Override
	public STATE_KEY eventCallPrivileged(String phoneNumber) {
		// 通話中状態では処理をはじく
		// 表示のみ
		mViewManager.toastShow(R.string.cannot_call);
		// A call request is refused with a toast and the state stays.
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventSendImage
	 * (android.net.Uri)
	 */
	@Override
	public STATE_KEY eventSendImage(Uri imgUri) {
		// 通話中状態では処理をはじく
		// 表示のみ
		mViewManager.toastShow(R.string.system_busy);
		// Image sending is refused the same way, with a busy toast.
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventCallStateIdle
	 * (com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo)
	 */
	@Override
	public STATE_KEY eventCallStateIdle(CallInfo callInfo) {
		// A null event or an empty slot 0 means there is no active call to clean up.
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		// 切断後の共通処理
		// 通話中で無ければ処理をはじく
		if (mCallInterface.getCallInfo(0) == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		
		
		DebugLog.d("TAM", new Throwable(), new Object[]{
				"eventCallStateIdle() called."
				});
		

		// The comparison is made before removeCallInfo, so it uses slot 0 as it was before
		// removal.
		boolean _close = callInfo.equals(mCallInterface.getCallInfo(0));
		removeCallInfo(callInfo);
		// _closeがtrue→アウトゴーイングコール成功→相手側切断
		// _closeがfalse→インカミングコール→相手側切断
		if (_close) {
			// Outgoing
			// 発信要求中の場合、実行してみる
			if (isCallPool()) {
				// 待機テーブルが存在する
				// 単説終了処理
				all_stop();
				// 通話モード解除
				setAudioModeNormal();
				// リトライ処理
				return callPoolRetry();
			}
			// When no pooled request is waiting, a BUSY reason hands the call to the view and
			// shows the error through close(callInfo, true). Any other reason goes to
			// disconnect().
			if (callInfo.getDisconnectedReason() == DISCONNECTED_REASON.BUSY) {
				// 切断理由が話し中の場合
				// Busyエラーを表示する
				// Busyエラー表示に必要な処理を実施
				mViewManager.setCloseCallInfo(callInfo);
				// ポップアップエラー表示処理を引き直す
				return close(callInfo, true);
			}
			// 完全にカットされている→通話開始要求されていなかった
			return disconnect();
		}
		// When a call other than slot 0 goes idle, it is removed and the state stays.
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventCallStateConnected
	 * (com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo)
	 */
	@Override
	public STATE_KEY eventCallStateConnected(CallInfo callInfo) {
		// A null event is ignored.
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		// TAMアクセスフラグON かつ TAM制御状態の場合
		TRANSACTION_STATE transaction = mCallInterface.getTransactionState();

		Log.d(TAG, "eventCallStateConnected() " + "mViewKey="
				+ mViewManager.getView() + " TransactionState=" + transaction);

		// TAM制御状態の場合はIdleに戻して続行する
		if (TRANSACTION_STATE.TAM_CONTROL == transaction) {
			// TAM_CONTROL is reset both in the call interface and in the local copy, so the check
			// below treats it as IDLE.
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
			transaction = TRANSACTION_STATE.IDLE;
		}

		// Only a TAM-access call in an IDLE transaction opens TAM_START. Kind NONE lets eventUiTam
		// accept commands, and the connected call replaces slot 0.
		if (TRANSACTION_STATE.IDLE == transaction
				&& callInfo.isTamAccessFlag()) {

			// TAM選択画面を表示し、通話情報を差し替える
			mModelInterface.setTamKind(TAM_KIND.NONE);
			mViewManager.setView(VIEW_KEY.TAM_START);
			mCallInterface.replaceCallInfo(0, callInfo);
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventCallStateIncomingReceived
	 * (com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo)
	 */
	@Override
	public STATE_KEY eventCallStateIncomingReceived(CallInfo callInfo) {
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		// If setCallInfo throws ModelException, the call is not registered and no further handling
		// runs.
		try {
			// 呼び出し新規に登録(3以上＝リングなし)
			// 切断して通知呼び出し音のみ
			mCallInterface.setCallInfo(callInfo);
		} catch (ModelException e) {
			e.printStackTrace();
			return STATE_KEY.NOT_CHANGE;
		}

		// インカミングコール→コールログ保存
		// インカミングコール処理
		if (callInfo.getTalkState() == TALK_STATE.PSTN) {
			// 不在着信通知を行う
			incomingCallLogSave(callInfo);
		} else if (callInfo.getTalkState() == TALK_STATE.DOOR) {
			// A DOOR call is finished at once when door ringing is off. With ringing on it stays
			// registered and nothing else happens here.
			if (!mModelInterface.isDoorRing()) {
				// ドアホンリングOFFの場合
				// 切断
				finish(callInfo);
			}
		} else {
			// 不正な状況なので切断要求
			finish(callInfo);
		}

		// A PSTN call is only saved to the call log, and any talk state other than PSTN or DOOR is
		// finished. In every case the TAM state stays.
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventCallStateCallUpdated
	 * (com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo)
	 */
	@Override
	public STATE_KEY eventCallStateCallUpdated(CallInfo callInfo) {
		// A null update is ignored.
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		DebugLog.d("TAM", new Throwable(), new Object[]{
				"eventCallStateCallUpdated(): "
				+ "getCallResult() = " + callInfo.getCallResult()
				+ " getTamKind() = " + mModelInterface.getTamKind().toString()
				});
		
		// A call result of 0 means the pending command went through. Any other value shows the
		// busy toast and then clears the kind at the end.
		if (callInfo.getCallResult() == 0) {
			// 通話開始
			// TAMメッセージの再生、消去らし
			if ((mModelInterface.getTamKind() == TAM_KIND.NEW_PLAY)
					|| (mModelInterface.getTamKind() == TAM_KIND.ALL_PLAY)) {
				// アウトゴーイングコール成功
				// 再生の場合はメッセージインデックスをクリアする
				// 本来は画面遷移しない
				mCallInterface.setTamMessageNum(0);
				// For play, the message number is reset to 0 and TAM_PLAY is shown, and the kind
				// then falls through to NONE.
				mViewManager.setView(VIEW_KEY.TAM_PLAY);
			} else if (mModelInterface.getTamKind() == TAM_KIND.PAUSE_ERASE_CALLED) {
				// 消去
				mCallInterface.eraseTam(mCallInterface.getCallInfo(0));
				// The erase deferred from the pause state is sent now. Returning early keeps ERASE
				// pending: the next successful update matches no branch and clears it to NONE.
				mModelInterface.setTamKind(TAM_KIND.ERASE);
				return STATE_KEY.NOT_CHANGE;
			} else if (mModelInterface.getTamKind() == TAM_KIND.PAUSE_RELEASE_CALLED) {
				// 取り消し
				mCallInterface.unPauseTam(mCallInterface.getCallInfo(0));
				// The deferred release is sent the same way and leaves PAUSE_ERASE_RELEASE pending
				// until the next update.
				mModelInterface.setTamKind(TAM_KIND.PAUSE_ERASE_RELEASE);
				return STATE_KEY.NOT_CHANGE;
			}
		} else {
			// ビジーエラー表示
			mViewManager.toastShow(R.string.system_busy);
		}

		// Every other kind, such as SKIP, STOP or ANSWER_ON, is cleared here, which lets
		// eventUiTam accept commands again.
		mModelInterface.setTamKind(TAM_KIND.NONE);

		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventRemoteStatePstnstate
	 * ()
	 */
	@Override
	public STATE_KEY eventRemoteStatePstnstate() {
		// The call notification is shown on every PSTN state change. The missed-call notification
		// is handled only once PSTN is IDLE.
		DebugLog.d(new Throwable(), new Object[] { "eventRemoteStatePstnstate() called." });

		// 通知表示
		viewCallNotification();
		// IDLEになったタイミングで通知解除
		if (mCallInterface.getPstnState() == PSTN_STATE.IDLE) {
			// 通知解除
			viewMissedNotification();
		}
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventRemoteStateCallerid
	 * ()
	 */
	@Override
	public STATE_KEY eventRemoteStateCallerid() {
		// Caller ID is only saved to the call log; the view and state stay.
		callerIdCallLogSave();
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventRemoteStateTamMessagesWaiting
	 * ()
	 */
	@Override
	public STATE_KEY eventRemoteStateTamMessagesWaiting() {
		
		DebugLog.d("TAM", new Throwable(), new Object[]{
				"eventRemoteStateTamMessagesWaiting() called."
				});
		
		// ViewTAMを更新させる
		mViewManager.refleshView();
		// After the refresh, the base class handles the event and its return value becomes the
		// result.
		return super.eventRemoteStateTamMessagesWaiting();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventRemoteStateTamMessageNum
	 * ()
	 */
	@Override
	public STATE_KEY eventRemoteStateTamMessageNum() {
		
		
		DebugLog.d("TAM", new Throwable(), new Object[]{
				"eventRemoteStateTamMessageNum() called."
				});
		
		
		// Play messages unknown行動のため
		// Viewタイプを再設定
		if (mModelInterface.isLimited()) {
			// Only in limited mode, a positive message number switches to TAM_PLAY. For example, 3
			// shows the play view and 0 leaves the view as it was.
			if (mCallInterface.getTamMessageNum() > 0) {
				// 再生
				mViewManager.setView(VIEW_KEY.TAM_PLAY);
			}
		}
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventRemoteStateTamMessageEnd
	 * ()
	 */
	@Override
	public STATE_KEY eventRemoteStateTamMessageEnd() {
		
		DebugLog.d("TAM", new Throwable(), new Object[]{
				"eventRemoteStateTamMessageEnd() called."
				});
		
		// 状態を初期状態に戻す
		// 再生の終了
		// TAM選択画面へ戻す
		mViewManager.setView(VIEW_KEY.TAM_START);
		// The end of playback returns to TAM_START without touching TAM_KIND.
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventRemoteStateTamMessageRes
	 * ()
	 */
	@Override
	public STATE_KEY eventRemoteStateTamMessageRes() {
		
		// The response string comes from the call interface and is only used for toasts.
		String res = mCallInterface.getTamMessageRes();
		
		DebugLog.d("TAM", new Throwable(), new Object[]{
				"eventRemoteStateTamMessageRes(): "
				+ "res = " + res
				});
		
		
		
		// 状態変化に関わらず表示のみ
		// 表示推移は何もしない
		// TODO:処理必要か吟味すること・Toast表示タイプはNonblockingか？なのでここで出して良いのか
		if (res == null) {
			// A null response shows nothing.
			return STATE_KEY.NOT_CHANGE;
		}
		// Known responses map to toasts, and erase and all_erase share one message. Unknown
		// strings are ignored.
		if (res.equals("answer_on")) {
			// 応答開始
			mViewManager.toastShow(R.string.answer_on);
		} else if (res.equals("answer_off")) {
			// 応答停止
			mViewManager.toastShow(R.string.answer_off);
		} else if (res.equals("all_erase")) {
			// 全消去
			mViewManager.toastShow(R.string.erased);
		} else if (res.equals("erase")) {
			// 消去
			mViewManager.toastShow(R.string.erased);
		}
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventRegistrationStateFailed
	 * (com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL)
	 */
	@Override
	public STATE_KEY eventRegistrationStateFailed(CALL_RET_VAL retVal) {
		// The tone and toast appear only when slot 0 is a TAM-access call still in CONNECTING. The
		// view moves to START_DIAL in every case.
		CallInfo callInfo = mCallInterface.getCallInfo(0);
		if ((callInfo != null) && callInfo.isTamAccessFlag()
				&& (mModelInterface.getTamKind() == TAM_KIND.CONNECTING)) {
			playOusTone();
			mViewManager.toastShow(R.string.error_string_02);
		}
		mViewManager.setView(VIEW_KEY.START_DIAL);

		// E2-03-2エラー
		ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03_2, null);

		// The E2_03_2 error view is opened, then the base class decides the next state.
		return super.eventRegistrationStateFailed(retVal);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventRegistrationStateTimeouted
	 * ()
	 */
	@Override
	public STATE_KEY eventRegistrationStateTimeouted() {
		// This is the same check as for a failed registration, but a timeout opens no error view.
		CallInfo callInfo = mCallInterface.getCallInfo(0);
		if ((callInfo != null) && callInfo.isTamAccessFlag()
				&& (mModelInterface.getTamKind() == TAM_KIND.CONNECTING)) {
			playOusTone();
			mViewManager.toastShow(R.string.error_string_02);
		}
		mViewManager.setView(VIEW_KEY.START_DIAL);

		return super.eventRegistrationStateTimeouted();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventBluetoothScoStateConnected
	 * ()
	 */
	@Override
	public STATE_KEY eventBluetoothScoStateConnected() {
		// BluetoothがONになった場合に呼ばれる
		eventUiBluetooth();
		// eventUiBluetooth is reused to switch output, then the output-device dialog is closed.
		// The view is refreshed both there and here.
		mViewManager.closeChoiceOutputDeviceDialog();
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventBluetoothScoStateDisconnected
	 * ()
	 */
	@Override
	public STATE_KEY eventBluetoothScoStateDisconnected() {
		// BluetoothがOFFになった場合に呼ばれる
		eventUiSpeaker();
		// When Bluetooth is lost, output falls back to the speaker through eventUiSpeaker.
		mViewManager.closeChoiceOutputDeviceDialog();
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventWiredHeadsetConnected
	 * ()
	 */
	@Override
	public STATE_KEY eventWiredHeadsetConnected() {
		// 有線ヘッドセットを使用
		if (mModelInterface.isBluetoothHeadset()) {
			// Bluetoothヘッドセットを使用中の場合、処理終了
			return STATE_KEY.NOT_CHANGE;
		}
		// With a wired headset, the speaker is turned off so audio leaves it. If a Bluetooth
		// headset is in use, the route is left alone.
		if (mModelInterface.isSpeakerOn()) {
			// スピーカーを解除
			mModelInterface.setSpeakerOn(false);
			mViewManager.toastShow(R.string.speaker_off);
		}
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventWiredHeadsetDisonnected
	 * ()
	 */
	@Override
	public STATE_KEY eventWiredHeadsetDisonnected() {
		// 有線ヘッドセットを切断
		// 接続されている場合で、レシーバー使用的はAudioMode.IN_COMMUNICATION?
		if ((mModelInterface.isDetectBluetoothHeadset())
				&& mModelInterface.setBluetoothHeadset(true)) {
			// Bluetoothヘッドセットを接続
			mViewManager.refleshView();
		}
		// Because of the short-circuit &&, setBluetoothHeadset(true) runs only when a headset is
		// detected, and the view is refreshed only if that call returns true.
		return STATE_KEY.NOT_CHANGE;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventTelephoneStateOffHook
	 * ()
	 */
	@Override
	public STATE_KEY eventTelephoneStateOffHook() {
		// 電話着信が発生した場合、OffHook状態になるので通話を終了させる
		CallInfo callInfo = mCallInterface.getCallInfo(0);
		// A null slot 0 means no call is active, so there is nothing to end.
		if (callInfo == null) {
			// 通話中の場合のみ有効
			return STATE_KEY.NOT_CHANGE;
		}
		// 会話の終了処理を実施
		finish(callInfo);
		// The ongoing call is finished first, and the next state then comes from disconnect().
		return disconnect();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseState#eventWifiStateConnected
	 * ()
	 */
	@Override
	public STATE_KEY eventWifiStateConnected() {
		// Wifi接続、オートセレクト処理実施
		int selectResult = mModelInterface.autoSelectBase();
		// CHANGE_BASE calls changeOus(true, false), then changeSelectBase, shows START_DIAL and
		// leaves TAM by returning IDLE.
		if (selectResult == mModelInterface.CHANGE_BASE) {
			// モデルからの変更要求
			// OUS変更無しでベース変更のみ
			changeOus(true, false);
			mModelInterface.changeSelectBase();
			// 待受状態に変更
			mViewManager.setView(VIEW_KEY.START_DIAL);
			return STATE_KEY.IDLE;
		} else if (selectResult == mModelInterface.CHANGE_OUS) {
			// OUS変更要求
			mCallInterface.cancelRegisterTimer();
			// CHANGE_OUS first cancels the register timer and disables registration, then calls
			// changeOus(false, false) and goes to IDLE. Any other result keeps the state.
			mCallInterface.disableRegister();
			changeOus(false, false);
			mViewManager.setView(VIEW_KEY.START_DIAL);
			return STATE_KEY.IDLE;
		}
		// 処理なし
		return STATE_KEY.NOT_CHANGE;
	}

}
