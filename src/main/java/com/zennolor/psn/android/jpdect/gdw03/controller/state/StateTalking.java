/*
 * Handles every event the phone controller receives while a call is in progress, and returns the
 * next state, where NOT_CHANGE keeps this handler active. Each handler reads and updates state
 * through mModelInterface, mCallInterface and mViewManager. The call at index 0 is treated as the
 * current call. DTMF keys are pushed onto a queue in the model and sent one at a time, or as a
 * batch when logging is limited. Only the first key goes out at once; the rest are sent later by
 * eventCallStateCallUpdated and eventTimerDtmfWaitEnd, once the transaction state is IDLE again
 * and no pause or flash wait timer is running.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.state;

import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.DIAL_KEY;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.RING_PATTERN;
import com.zennolor.psn.android.jpdect.gdw03.model.TONE_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_AndroidSystem;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.DISCONNECTED_REASON;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.HOLD_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.INCOMING_BUSY_KIND;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通話中クラス<br>
 *
 * 当クラスの状態<br>
 * 　TALKING 通話中
 */
public class StateTalking extends BaseController {

	@Override
	public STATE_KEY getState() {
		return STATE_KEY.TALKING;
	}

	/**
	 * Each tab choice only changes the view or shows a warning, so the state stays TALKING.
	 */
	@Override
	public STATE_KEY eventUiTabKey(final VIEW_ITEM expectView) {
		switch (expectView) {
		case TAB_PHONE:
			mViewManager.setView(VIEW_KEY.DIAL_ADDVIEW);
			break;

		case TAB_CALL_LOG:
			// When logging is not limited, unread missed calls are marked read and the
			// notification is refreshed before the call log opens.
			if (mModelInterface.isLimited() == false) {  //ログ制限中でない
				//未読着信履歴の未読フラグをOFFにする
				mModelInterface.updateAllNewOff();
				viewMissedNotification();
			} else {  //ログ制限中
				// While logging is limited, the warning appears only if the remembered tab is the
				// incoming tab, and the call log view still opens afterwards.
				if (mViewManager.getSelectCallLogTab() == VIEW_ITEM.TAB_INCOMING) {
					mViewManager.showAldert(new ViewManager.DialogParameter(R.string.warning, R.string.can_not_display));
				}
			}
			// Re-applies the tab that is already selected before the view switches, so the call
			// log opens on that same tab.
			mViewManager.setSelectCallLogTab(mViewManager.getSelectCallLogTab());
			mViewManager.setView(VIEW_KEY.DIAL_CALL_LOG);
			break;

		// Selecting the incoming tab never changes the view; it only warns while logging is
		// limited.
		case TAB_INCOMING:
			if (mModelInterface.isLimited() == true) {  //ログ制限中
				mViewManager.showAldert(new ViewManager.DialogParameter(R.string.warning, R.string.can_not_display));
			}
			break;

		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Hangs up the current call and returns whatever close() decides as the next state.
	 */
	@Override
	public STATE_KEY eventUiDisconnect() {
		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		// The flag is set before finish() so that the same CallInfo, later passed to the view and
		// to close(), records that this handset ended the call.
		callInfo.setSelfDisconnect(true);

		finish(callInfo);

		// idle() runs before close(), so the close handling starts from the idle setting.
		idle();
		mViewManager.setCloseCallInfo(callInfo);
		return close(callInfo, false);
	}

	/**
	 * Moves audio to the speaker: Bluetooth is released first, the toast appears only when the
	 * speaker was actually off, and the user mute is cleared.
	 */
	@Override
	public STATE_KEY eventUiSpeaker() {
		if (mModelInterface.isDetectBluetoothHeadset()) {
			mModelInterface.setBluetoothHeadset(false);
		}
		if (mModelInterface.isSpeakerOn() == false) {
			mModelInterface.setSpeakerOn(true);
			mViewManager.toastShow(R.string.speaker_on);
		}
		//ミュートのOFF
		if (mModelInterface.isMicMutedForUser()) {
			mModelInterface.setMicMutedForUser(false);
		}

		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Moves audio to the receiver, in the same order as eventUiSpeaker, with the toast shown only
	 * if the speaker was on.
	 */
	@Override
	public STATE_KEY eventUiReceiver() {
		if (mModelInterface.isDetectBluetoothHeadset()) {
			mModelInterface.setBluetoothHeadset(false);
		}
		if (mModelInterface.isSpeakerOn()) {
			mModelInterface.setSpeakerOn(false);
			mViewManager.toastShow(R.string.speaker_off);
		}

		//ミュートのOFF
		if (mModelInterface.isMicMutedForUser()) {
			mModelInterface.setMicMutedForUser(false);
		}

		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiBluetooth() {
		if (mModelInterface.isSpeakerOn()) {
			mModelInterface.setSpeakerOn(false);
			mViewManager.toastShow(R.string.speaker_off);
		}
		if (mModelInterface.isDetectBluetoothHeadset()) {
			mModelInterface.setBluetoothHeadset(true);
		}
		//ミュートのOFF
		if (mModelInterface.isMicMutedForUser()) {
			mModelInterface.setMicMutedForUser(false);
		}

		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Opens the dial pad so the user can enter DTMF during an outside-line call.
	 */
	@Override
	public STATE_KEY eventUiKeypad() {
		if (isUsedTelephone()) {
			return STATE_KEY.NOT_CHANGE;
		}
		
		//着信Windowが表示されている場合、CW表示を終了させる
		mModelInterface.stopTimer(TIMER_TYPE.CW_CLOSE);
		
		if (mCallInterface.getPstnCallInfo(0) == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		mViewManager.setCwView(false);

		//ダイヤル入力モードへ
		mViewManager.setView(VIEW_KEY.DIAL_ADDVIEW);

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiCancel() {
		mViewManager.setView(VIEW_KEY.PHONE_TALKING);

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Reacts to the talk key only when the current call is not PSTN and not CONF. The PSTN state
	 * picks the action: answer the incoming outside call, take back a held call, barge in, or do
	 * nothing. Every path that changes state first needs finish() on the current call to return
	 * true.
	 */
	@Override
	public STATE_KEY eventUiTalk() {
		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		//内線通話でなければ無視する
		if (callInfo.getTalkState() == TALK_STATE.PSTN
				|| callInfo.getTalkState() == TALK_STATE.CONF) {
			DebugLog.d(new Throwable(),new Object []{"eventUiTalk() Talking call is not INTERCOM call. ignore."});
			return STATE_KEY.NOT_CHANGE;
		}

		switch (mCallInterface.getPstnState()) {
		case INCOM: {
			//着信を応答
			callInfo.setDisconnectedReason(DISCONNECTED_REASON.ONE_CLICK_ANSWER);
			if (finish(callInfo) == false) {
				return STATE_KEY.NOT_CHANGE;
			}
			return answer(mCallInterface.getPstnCallInfo(1));
		}
		case HOLD: {
			int ownerHandsetNumber = -1;
			try{
				// If the first dial handset entry is not a number, the value stays -1, and the
				// owner comparison below only matches an owner number of -1.
				ownerHandsetNumber = Integer.valueOf(callInfo.getDialHandsetNumber().get(0));  //本体が保留中
			} catch (final NumberFormatException e) {
				DebugLog.d(e, new Object [] {"getDialHandsetNumber = " + callInfo.getDialHandsetNumber().get(0)});
			}
			//自機保留の解除
			if (!isOwner() && mCallInterface.getOwnerHandsetNumber() != ownerHandsetNumber) {  //他端末保留中
				if (finish(callInfo) == false) {
					return STATE_KEY.NOT_CHANGE;
				}
				return unHold();
			} else  {
				TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
				if (transactionState == TRANSACTION_STATE.IDLE && !isUsedTelephone()) {
					mCallInterface.transCancel(callInfo);
					//ミュートのOFF
					if (mModelInterface.isMicMutedForUser()) {
						mModelInterface.setMicMutedForUser(false);
					}
				}
			}
			break;
		}
		// A call on another handset is joined by barging in. If this handset is the owner, the
		// press is ignored.
		case TALK:
			//他端末通話中のBI
			if (!isOwner()) {
				if (finish(callInfo) == false) {
					return STATE_KEY.NOT_CHANGE;
				}
				return bargeIn();
			} else {
				//nop. 本体通話の場合は何もしない。
			}
			break;
		// A TAM state always leads to a barge-in, whatever the owner check says.
		case TAM:
			if (finish(callInfo) == false) {
				return STATE_KEY.NOT_CHANGE;
			}
			return bargeIn();
		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Puts the current call on transfer hold, but only when no transaction is in progress. The
	 * DTMF button and the talk timer are disabled only if the hold request returns true.
	 */
	@Override
	public STATE_KEY eventUiIntercom() {
		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		
		//電話機使用中であれば、何もしない
		if (isUsedTelephone()) {
			return STATE_KEY.NOT_CHANGE;
		}


		//転送ホールド
		final TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		if (transactionState == TRANSACTION_STATE.IDLE) {
			if (mCallInterface.hold(callInfo, HOLD_TYPE.TRANSFER)) {
				mViewManager.setDtmfSend(false);
				mViewManager.stopTalkTimer();
				//ViewのRefresh
				mViewManager.refleshView();
			}
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Toggles the user mute and shows a toast for the new setting.
	 */
	@Override
	public STATE_KEY eventUiMute() {
		if (mModelInterface.isMicMutedForUser()) {
			//ミュートのOFF
			mModelInterface.setMicMutedForUser(false);
			mViewManager.toastShow(R.string.mute_off);
		} else {
			//ミュートのON
			mModelInterface.setMicMutedForUser(true);
			mViewManager.toastShow(R.string.mute_on);
		}
		//ViewのRefresh
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Puts the current call on a normal hold under the same IDLE rule as the intercom transfer.
	 */
	@Override
	public STATE_KEY eventUiHold() {
		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		
		//電話機使用中であれば、何もしない
		if (isUsedTelephone()) {
			return STATE_KEY.NOT_CHANGE;
		}

		//ホールド
		final TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		if (transactionState == TRANSACTION_STATE.IDLE) {
			if (mCallInterface.hold(callInfo, HOLD_TYPE.HOLD)) {
				mViewManager.setDtmfSend(false);
				mViewManager.stopTalkTimer();
				//ViewのRefresh
				mViewManager.refleshView();
			}
		}
		//ミュートのOFF
		if (mModelInterface.isMicMutedForUser()) {
			mModelInterface.setMicMutedForUser(false);
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Sends a recall flash and resets call logging for the next outgoing number. In limited mode
	 * the flash goes through the batch sender, otherwise through the single-key queue. Mute is
	 * always cleared afterwards.
	 */
	@Override
	public STATE_KEY eventUiRecallFlash() {
		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		//DTMF送出
		if (mModelInterface.isLimited() == true) {
			List<VIEW_ITEM> list = new ArrayList<VIEW_ITEM>();
			list.add(VIEW_ITEM.RECALL_FLASH);
			sendDtmf(list);
		} else {
			sendDtmf(VIEW_ITEM.RECALL_FLASH);
		}
		//キートーン
		mModelInterface.clickDialButton(viewItemToDial(VIEW_ITEM.RECALL_FLASH), IF_AndroidSystem.DialToneDestination.FOR_TALKING);

		//ミュートのOFF
		mModelInterface.setMicMutedForUser(false);

		//着信履歴保存
		if (mModelInterface.isFrCallLogSave() == true) {  //ファンクション着信履歴追加フラグがON
			CallLogData callLogData = mModelInterface.getCallLogSave();
			if (mModelInterface.isCallLogSave() == true) {  //着信履歴追加フラグがON
				//着信履歴に追加
				if (callLogData != null) {
					if (!"".equals(callLogData.getDialNumber())) {
						callLogData.setTime(mViewManager.getSeconds());
						mModelInterface.insertCallLog(callLogData);
					}
				}
			} else {  //着信履歴追加フラグがOFF
				//着信履歴を一時保留に追加
				if (callLogData != null) {
					if (!"".equals(callLogData.getDialNumber())) {
						callLogData.setTime(mViewManager.getSeconds());
						mModelInterface.addFrCallLogPools(callLogData);
					}
				}
			}
			mModelInterface.setFrCallLogSaveFlg(false);
			mModelInterface.setCallLogSave(null);
		}
		//発呼着信履歴の設定
		mModelInterface.setCallLogTime(mViewManager.getSeconds());
		mModelInterface.clearLastCallLog();
		mModelInterface.setFrCallLogSaveFlg(true);
		// Starts a fresh pending outgoing entry with an empty number. While the function flag
		// stays on, later key presses append their digits to it.
		mModelInterface.setCallLogSave(new CallLogData(0, "", CALL_LOG_STATUS.OUTGOING_CALL, System.currentTimeMillis(), 0, "", false));   //ファンクションボタンを追加

		//CW要求状態であれば、CW-REQ向けの処理をする
		if ((callInfo.getCallWaitingNumber() != null) && (!callInfo.getCallWaitingNumber().equals("")) &&
				(callInfo.getCallWaitingName() != null) && !callInfo.getCallWaitingName().equals("")) {

			//着信保留を通常着信にする
			if (mModelInterface.getCallWaitingData() != null) {
				mModelInterface.updateCallLogStatus(mModelInterface.getCallWaitingData(), CALL_LOG_STATUS.INCOMING_CALL);
			}
			//CW番号をCPN番号にする
			callInfo.copyToCallerInfoFromCallWaitingInfo();


			//着信タイマを停止してCWの表示を終了する
			mModelInterface.stopTimer(TIMER_TYPE.CW_CLOSE);
			mViewManager.setCwView(false);

			// The call-waiting data is stored as the last call log before it is cleared; swapping
			// these two lines would store null.
			mModelInterface.setLastCallLog(mModelInterface.getCallWaitingData());
			mModelInterface.setCallWaitingData(null);
		}

		//通話タイマを開始
		if (mModelInterface.isLimited() == false) {
			mViewManager.startTalkTimer();
		}
		//ダイヤル番号クリア
		callInfo.setDestNumber("");
		callInfo.setDestName("");
		callInfo.setContactsId(-1);
		mModelInterface.clearDial();

		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Starts a conference from the current call. This is skipped while a transaction is running
	 * and for door-phone calls, and the talk timer is stopped.
	 */
	@Override
	public STATE_KEY eventUiConference() {
		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		
		//電話機使用中であれば、何もしない
		if (isUsedTelephone()) {
			return STATE_KEY.NOT_CHANGE;
		}


		//会議通話を実施する
		final TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		if (transactionState == TRANSACTION_STATE.IDLE) {
			if (callInfo.getTalkState() != TALK_STATE.DOOR) {
				mCallInterface.enterConference(callInfo);
				mViewManager.stopTalkTimer();
				//ミュートのOFF
				if (mModelInterface.isMicMutedForUser()) {
					mModelInterface.setMicMutedForUser(false);
				}
			}
		}
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Leaves the conference, but only when no transaction is in progress.
	 */
	@Override
	public STATE_KEY eventUiStopConference() {
		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		
		//電話機使用中であれば、何もしない
		if (isUsedTelephone()) {
			return STATE_KEY.NOT_CHANGE;
		}

		//会議の終了
		final TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		if (transactionState == TRANSACTION_STATE.IDLE) {
			mCallInterface.leaveConference(callInfo);
			//ミュートのOFF
			if (mModelInterface.isMicMutedForUser()) {
				mModelInterface.setMicMutedForUser(false);
			}
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Sends the number of the selected call log entry as DTMF, as if it were typed on the keypad.
	 * The number is also appended to the pending function entry and to the dial buffer, and the
	 * view switches to dial input.
	 */
	@Override
	public STATE_KEY eventUiListCallLog() {
		if (isUsedTelephone()) {
			return STATE_KEY.NOT_CHANGE;
		}
		
		//選択された着信履歴に対してキーパッドと同じ動作を開始する
		final CallLogData checkedCallLogData = mViewManager.getCallLogData();
		if (checkedCallLogData == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		mModelInterface.setCallLogChecked(checkedCallLogData);

		String dial = checkedCallLogData.getDialNumber();
		// An entry whose number fails isDial is ignored, but it has already been stored as the
		// checked entry.
		if (!isDial(dial)) {
			return STATE_KEY.NOT_CHANGE;
		}

		// Keeps only digits, comma, p, P, +, R, F, # and *. For example, "(03) 1234-5678" becomes
		// "0312345678".
		dial = dial.replaceAll("[^0-9,pP+RF#*]", "");
		List<VIEW_ITEM> changeDialList = changeStringToDialKey(dial);

		//DTMFダイアル送出
		if (mModelInterface.isLimited() == true) {  //ログ制限中
			sendDtmf(changeDialList);
		} else {  //ログ制限中でない
			// Each key goes through the single-key sender. Only the first is sent at once; the
			// others wait in the queue until the next call update or wait timer.
			for (VIEW_ITEM viewKey : changeDialList) {
				sendDtmf(viewKey);
			}
		}

		//着信履歴にキーパッドと同じ動作をする
		if (mModelInterface.isFrCallLogSave() == true) {
			//ファンクションボタンキーへ追加のダイアルを追加
			CallLogData callLogData = mModelInterface.getCallLogSave();
			if (callLogData != null) {
				callLogData.setDialNumber(callLogData.getDialNumber() + dial);
			}
		}
		//ダイアル
		String tmpDial = mModelInterface.getDial();
		tmpDial += dial;
		mModelInterface.setDial(tmpDial);

		//ビューモードをダイヤル入力モードへ
		mViewManager.setView(VIEW_KEY.DIAL_ADDVIEW);

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Only records the selected call log entry so the refreshed view can show its details; no DTMF
	 * is sent.
	 */
	@Override
	public STATE_KEY eventUiCallLogDetail() {
		final CallLogData checkedCallLogData = mViewManager.getCallLogData();
		if (checkedCallLogData == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		mModelInterface.setCallLogChecked(checkedCallLogData);
		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Sends a special number as DTMF, which is allowed only during an outside-line call.
	 */
	@Override
	public STATE_KEY eventCallPrivileged(String psw) {
		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		//着信が外線通話かを確認
		if (callInfo.getTalkState() != TALK_STATE.PSTN) {
			//外線通話のみしか特番送出ができないことを知らせる
			mViewManager.toastShow(R.string.cannot_call);
			return STATE_KEY.NOT_CHANGE;
		}

		if (psw == null || psw.equals("")) {
			return STATE_KEY.NOT_CHANGE;
		}

		//DTMFダイアルを送出
		psw = psw.replaceAll("[^0-9,pP+RF#*]", "");
		List<VIEW_ITEM> changeDialList = changeStringToDialKey(psw);
		//DTMFダイアル送出
		if (mModelInterface.isLimited() == true) {  //ログ制限中
			sendDtmf(changeDialList);
		} else {  //ログ制限中でない
			for (VIEW_ITEM viewKey : changeDialList) {
				sendDtmf(viewKey);
			}
		}

		//着信履歴にキーパッドと同じ動作をする
		if (mModelInterface.isFrCallLogSave() == true) {
			//ファンクションボタンキーへ追加のダイアルを追加
			CallLogData callLogData = mModelInterface.getCallLogSave();
			if (callLogData != null) {
				callLogData.setDialNumber(callLogData.getDialNumber() + psw);
			}
		}
		//ダイアル
		String tmpDial = mModelInterface.getDial();
		tmpDial += psw;
		mModelInterface.setDial(tmpDial);

		//ViewのRefresh
		mViewManager.refleshView();


		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Image sending is refused during a call; only a busy toast is shown.
	 */
	@Override
	public STATE_KEY eventSendImage(Uri uri) {
		//toastメッセージを表示する
		mViewManager.toastShow(R.string.system_busy);

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Works like eventUiListCallLog, but it skips the isDial check, does not store the checked
	 * entry, and stays on the current view.
	 */
	@Override
	public STATE_KEY eventUiSelectContacts() {
		if (isUsedTelephone()) {
			return STATE_KEY.NOT_CHANGE;
		}

		final CallLogData checkedCallLogData = mViewManager.getCallLogData();
		if (checkedCallLogData == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		String dial = checkedCallLogData.getDialNumber();
		dial = dial.replaceAll("[^0-9,pP+RF#*]", "");  //ダイアル番号から、余分な文字を消去（コンタクトの携帯番号などが入ってくる）
		List<VIEW_ITEM> changeDialList = changeStringToDialKey(dial);

		//DTMFダイアル送出
		if (mModelInterface.isLimited() == true) {  //ログ制限中
			sendDtmf(changeDialList);
		} else {  //ログ制限中でない
			for (VIEW_ITEM viewKey : changeDialList) {
				sendDtmf(viewKey);
			}
		}

		//着信履歴にキーパッドと同じ動作をする
		if (mModelInterface.isFrCallLogSave() == true) {
			//ファンクションボタンキーへ追加のダイアルを追加
			CallLogData callLogData = mModelInterface.getCallLogSave();
			if (callLogData != null) {
				callLogData.setDialNumber(callLogData.getDialNumber() + dial);
			}
		}
		//ダイアル
		String tmpDial = mModelInterface.getDial();
		tmpDial += dial;
		mModelInterface.setDial(tmpDial);

		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * 渡された文字列を対応したDIAL_KEYのパッドキーに変換する
	 * @param str ダイヤル文字列
	 * @return 変換後のVIEW_ITEMのリスト
	 */
	private List<VIEW_ITEM> changeStringToDialKey(String str) {
		List<VIEW_ITEM> returnList = new ArrayList<VIEW_ITEM>();

		String[] keysString = str.split("");
		for (String key : keysString) {
			if (key.equals(DIAL_KEY.KEY0.getString())) {
				returnList.add(VIEW_ITEM.KEY0);
			} else if (key.equals(DIAL_KEY.KEY1.getString())) {
				returnList.add(VIEW_ITEM.KEY1);
			} else if (key.equals(DIAL_KEY.KEY2.getString())) {
				returnList.add(VIEW_ITEM.KEY2);
			} else if (key.equals(DIAL_KEY.KEY3.getString())) {
				returnList.add(VIEW_ITEM.KEY3);
			} else if (key.equals(DIAL_KEY.KEY4.getString())) {
				returnList.add(VIEW_ITEM.KEY4);
			} else if (key.equals(DIAL_KEY.KEY5.getString())) {
				returnList.add(VIEW_ITEM.KEY5);
			} else if (key.equals(DIAL_KEY.KEY6.getString())) {
				returnList.add(VIEW_ITEM.KEY6);
			} else if (key.equals(DIAL_KEY.KEY7.getString())) {
				returnList.add(VIEW_ITEM.KEY7);
			} else if (key.equals(DIAL_KEY.KEY8.getString())) {
				returnList.add(VIEW_ITEM.KEY8);
			} else if (key.equals(DIAL_KEY.KEY9.getString())) {
				returnList.add(VIEW_ITEM.KEY9);
			} else if (key.equals(DIAL_KEY.KEY0.getString())) {
				returnList.add(VIEW_ITEM.KEY0);
			} else if (key.equals(DIAL_KEY.KEY_ASTER.getString())) {
				returnList.add(VIEW_ITEM.KEY_ASTER);
			} else if (key.equals(DIAL_KEY.KEY_SHARP.getString())) {
				returnList.add(VIEW_ITEM.KEY_SHARP);
			} else if (key.equals(DIAL_KEY.PAUSE.getString())) {
				returnList.add(VIEW_ITEM.PAUSE);
			} else if (key.equals(DIAL_KEY.PAUSE_SMALL.getString())) {
				returnList.add(VIEW_ITEM.PAUSE_SMALL);
			} else if (key.equals(DIAL_KEY.PAUSE_COMMA.getString())) {
				returnList.add(VIEW_ITEM.PAUSE_COMMA);
			} else if (key.equals(DIAL_KEY.PLUS.getString())) {
				returnList.add(VIEW_ITEM.PLUS);
			} else if (key.equals(DIAL_KEY.RECALL_FLASH.getString())) {
				returnList.add(VIEW_ITEM.RECALL_FLASH);
			}
		}

		return returnList;
	}

	/**
	 * Handles one keypad press during a call: queues or sends the DTMF, plays the key tone and
	 * appends the key's text to the pending function entry. Unlike the list and contacts handlers,
	 * it leaves the model's dial buffer unchanged.
	 */
	@Override
	public STATE_KEY eventUi12Key(VIEW_ITEM dtmf) {
		if (isUsedTelephone()) {
			return STATE_KEY.NOT_CHANGE;
		}
		
		if (mModelInterface.isLimited() == true) {  //ログ制限中
			//DTMFを送出
			List<VIEW_ITEM> list = new ArrayList<VIEW_ITEM>();
			list.add(dtmf);
			sendDtmf(list);
		} else {
			//DTMFを送出
			sendDtmf(dtmf);
		}

		//キートーン再生
		mModelInterface.clickDialButton(viewItemToDial(dtmf), IF_AndroidSystem.DialToneDestination.FOR_TALKING);

		//着信履歴保存
		if (mModelInterface.isFrCallLogSave() == true) {  //ファンクションボタン追加フラグがON
			//ファンクションボタンキーへ追加のダイアルを追加
			CallLogData callLogData = mModelInterface.getCallLogSave();
			if (callLogData != null) {
				callLogData.setDialNumber(callLogData.getDialNumber() + viewItemToDial(dtmf).getString());
			}
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * DTMFを送る<br>
	 * 処理条件が揃っている場合、ダイヤルバッファのDTMFを送出する<br>
	 * @param viewItem 今送るDTMFのVIEW_ITEM
	 */
	private void sendDtmf(final VIEW_ITEM viewItem) {
		//送出データを保持
		final boolean beforeDtmfDial = mModelInterface.isDtmfDial();
		mModelInterface.addDtmfDial(viewItemToDial(viewItem));

		//送信状態によってはDTMFの送出を待つ
		if (mCallInterface.getTransactionState() != TRANSACTION_STATE.IDLE) {
			//送信中の場合
		} else if (beforeDtmfDial) {  //送信状態でないが、すでに保持してあるDTMFがある場合
			//送出を待つ
			//nop.
		} else if (mModelInterface.isTimerStart(TIMER_TYPE.DTMF_PAUSE_WAIT_END) == true) {  //ポーズを送出中の場合
			//送出を待つ
			//nop.
		} else if (mModelInterface.isTimerStart(TIMER_TYPE.DTMF_FLASH_WAIT_END) == true) {  //フラッシュを送出中の場合
			//送出を待つ
			//nop.
		} else {
			//送出可能状態なので、DTMFを送出する

			//マイクをミュートする
			mModelInterface.setMicMutedForDTMF(true, 0);
			//DTMFの送出
			mCallInterface.sendDTMF(mCallInterface.getCallInfo(0), mModelInterface.getDtmfDial());
			//送出した直前のDTMFを保持
			mModelInterface.setLastSentDtmfDial(mModelInterface.getDtmfDial());
			//DTMFの保持データをクリアする
			mModelInterface.delDtmfDial();
			//DTMF送出の設定
			mCallInterface.setTransactionState(TRANSACTION_STATE.SENDDTMF);
		}
	}

	/**
	 * DTMFを送る<br>
	 * 処理条件が揃っている場合、ダイヤルバッファのDTMFをまとめて送出する<br>
	 * @param viewItemList 今送りたいDTMFのVIEW_ITEMのリスト
	 */
	private void sendDtmf(final List<VIEW_ITEM> viewItemList) {
		//送出データを保持
		final boolean beforeDtmfDial = mModelInterface.isDtmfDial();
		for (VIEW_ITEM viewItem : viewItemList) {
			mModelInterface.addDtmfDial(viewItemToDial(viewItem));
		}

		//送信状態によってはDTMFの送出を待つ
		if (mCallInterface.getTransactionState() != TRANSACTION_STATE.IDLE) {
			//送信中の場合
		} else if (beforeDtmfDial) {  //送信状態でないが、すでに保持してあるDTMFがある場合
			//送出を待つ
			//nop.
		} else if (mModelInterface.isTimerStart(TIMER_TYPE.DTMF_PAUSE_WAIT_END) == true) {  //ポーズを送出中の場合
			//送出を待つ
			//nop.
		} else if (mModelInterface.isTimerStart(TIMER_TYPE.DTMF_FLASH_WAIT_END) == true) {  //フラッシュを送出中の場合
			//送出を待つ
			//nop.
		} else {
			//送出可能状態なので、DTMFを送出する

			//マイクをミュートする
			mModelInterface.setMicMutedForDTMF(true, 0);
			//DTMFの送出
			mCallInterface.sendDTMF(mCallInterface.getCallInfo(0), mModelInterface.getDtmfDialList());
			//DTMF送出の設定
			mCallInterface.setTransactionState(TRANSACTION_STATE.SENDDTMF);
		}
	}

	/**
	 * Back returns to the talking view if another view is showing.
	 */
	@Override
	public STATE_KEY eventUiBack() {
		if (mViewManager.getView() != VIEW_KEY.PHONE_TALKING) {
			mViewManager.setView(VIEW_KEY.PHONE_TALKING);
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Runs when the call-waiting display timer ends: hides the call-waiting view and sets the view
	 * to move to the incoming-busy screen.
	 */
	@Override
	public STATE_KEY eventTimerCwClose() {
		mViewManager.setCwView(false);
		mViewManager.refleshView();

		//ViewをIncomingBusyに遷移させる設定にする
		mViewManager.setTime();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Runs when the close timer ends: clears the incoming-busy display started for a blocked call.
	 */
	@Override
	public STATE_KEY eventTimerClose() {
		mViewManager.setIncomingBusyKind(INCOMING_BUSY_KIND.NON);
		mViewManager.refleshView();

		mViewManager.setTime();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Runs when a pause or flash wait ends and sends the next queued key under the same conditions
	 * sendDtmf uses. When the queue is empty, nothing happens.
	 */
	@Override
	public STATE_KEY eventTimerDtmfWaitEnd() {
		if (mModelInterface.isDtmfDial()
				&& mCallInterface.getTransactionState() == TRANSACTION_STATE.IDLE
				&& !mModelInterface.isTimerStart(TIMER_TYPE.DTMF_PAUSE_WAIT_END)
				&& !mModelInterface.isTimerStart(TIMER_TYPE.DTMF_FLASH_WAIT_END)) {
			//DTMFが保持してあって、送信状態でなく、タイマが動いていな場合送信状態にする

			//DTMF送出状態にするためミュートを設定する
			mModelInterface.setMicMutedForDTMF(true, 0);
			//DTMFの送出
			mCallInterface.sendDTMF(mCallInterface.getCallInfo(0), mModelInterface.getDtmfDial());
			//送出した直前のDTMFを保持
			mModelInterface.setLastSentDtmfDial(mModelInterface.getDtmfDial());
			//DTMFの保持データをクリアする
			mModelInterface.delDtmfDial();
			//DTMF送出の設定
			mCallInterface.setTransactionState(TRANSACTION_STATE.SENDDTMF);
		}
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Each time the voice-quality timer fires, the alarm tone plays and the timer starts again, so
	 * it repeats until eventRssiNotified stops it.
	 */
	@Override
	public STATE_KEY eventTimerVoiceQualityAlarm() {
		mModelInterface.playTone(TONE_TYPE.VOICE_QUALITY_ALARM, null, null, 0);
		//タイマを回す
		mModelInterface.startTimer(TIMER_TYPE.VOICE_QUALITY_ALARM);

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * During an outside-line call, a missed-call notice marks unread entries read and opens the
	 * call log on the missed-call tab. Other call types ignore it.
	 */
	@Override
	public STATE_KEY eventNotifyMissedCall() {
		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		//外線通話中である場合
		if (callInfo.getTalkState() == TALK_STATE.PSTN) {
			//未読着信履歴の未読フラグをOFFにする
			mModelInterface.updateAllNewOff();
			viewMissedNotification();
			//着信履歴画面（一覧）に遷移する
			mViewManager.setSelectCallLogTab(VIEW_ITEM.TAB_MISSED);  //不在着信タブで開く
			mViewManager.setView(VIEW_KEY.DIAL_CALL_LOG);
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Handles a call that has ended. If it was the current call, the result is a new state from
	 * the call pool, hold, disconnect or close handling. If it was another call, only the ringing
	 * and the incoming display are cleaned up.
	 */
	@Override
	public STATE_KEY eventCallStateIdle(final CallInfo callInfo) {
		DebugLog.d(new Throwable(),new Object []{"eventCallStateIdle() called."});

		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		if (mCallInterface.getCallInfo(0) == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		// The comparison is made before removeCallInfo, because afterwards index 0 may refer to a
		// different entry.
		final boolean equal = callInfo.equals(mCallInterface.getCallInfo(0));

		removeCallInfo(callInfo);

		//ドアホンの場合、点滅タイマーを停止
		final TALK_STATE talkState = callInfo.getTalkState();
		if (TALK_STATE.DOOR == talkState) {
			mViewManager.stopBrinkTimer();
		}

		if (equal) {
			idle();

			// A pending call pool stops everything and retries from the pool, ahead of any hold or
			// close handling.
			if (isCallPool()) {
				all_stop();
				return callPoolRetry();
			}

			final DISCONNECTED_REASON disconnectedReason = callInfo.getDisconnectedReason();
			//CallInfoがホールド理由により作成された場合
			//例 発信時ホールド、着信時ホールド
			if (disconnectedReason == DISCONNECTED_REASON.HOLD) {
				switch (callInfo.getHoldType()) {
				// A call that ended because of a transfer hold goes to intercom selection, unless
				// the telephone is in use, in which case it is disconnected. Any other hold type
				// is disconnected.
				case TRANSFER:  //転送
					if (isUsedTelephone()) {
						//電話機使用中であれば切断する
						return disconnect();
					}
					//音声出力デバイスを通常に戻す
					setAudioModeNormal();

					//内線選択画面を表示する
					mViewManager.setView(VIEW_KEY.SELECT_LOCK_INTERCOM);

					return STATE_KEY.SELECTING;

				default:
					return disconnect();
				}
			} else {
				mViewManager.setCloseCallInfo(callInfo);

				return close(callInfo, true);
			}
		} else {
			//着信時必要な処理機能の呼び出し
			stopTone();

			final DISCONNECTED_REASON disconnectedReason = callInfo.getDisconnectedReason();
			if (disconnectedReason == DISCONNECTED_REASON.CALL_BLOCK) {
				mViewManager.setCloseCallInfo(callInfo);  //着信拒否を表示
				mModelInterface.startTimer(TIMER_TYPE.CLOSE);
				mViewManager.setIncomingBusyKind(INCOMING_BUSY_KIND.CLOSING);
			} else {
				mViewManager.setIncomingBusyKind(INCOMING_BUSY_KIND.NON);
			}

			//ViewのRefresh
			mViewManager.refleshView();
			mViewManager.setTime();
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Registers a new incoming call and decides, by list state and call type, whether to ring, log
	 * or end it at once. Door calls ring and blink in every listed list state, unless door ringing
	 * is turned off. Non-PSTN, non-door calls are always ended.
	 */
	@Override
	public STATE_KEY eventCallStateIncomingReceived(final CallInfo callInfo) {
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		// Captured before setCallInfo, so it describes the call list as it was before this call
		// was added.
		final int callInfoListState = mCallInterface.getCallInfoListState();
		final TALK_STATE talkState = callInfo.getTalkState();

		// If registration throws, the call is left unhandled and the state stays the same.
		try{
			mCallInterface.setCallInfo(callInfo);
		} catch (ModelException e) {
			e.printStackTrace();
			return STATE_KEY.NOT_CHANGE;
		}

		//ドアホンの着信時に設定OFFだった場合終了
		if (!mModelInterface.isDoorRing()) {
			if (callInfo.getTalkState() == TALK_STATE.DOOR) {
				finish(callInfo);
				return STATE_KEY.NOT_CHANGE;
			}
		}

		switch (callInfoListState) {
		// List state 1 keeps only door calls; any other call type is ended.
		case 1:  //着信発生
			if (TALK_STATE.DOOR == talkState) {
				//着信音のループ再生
				playRingTone(callInfo, RING_PATTERN.NORMAL);
				//着信している旨の表示
				mViewManager.startBrinkTimer();
			} else {
				finish(callInfo);
			}
			break;
		case 4:  //通話中
			//着信発生
			if (TALK_STATE.PSTN == talkState) {
				//インターコムでない着信種別の場合、着信音を鳴動させる
				//着信時に必要な処理を行う
				incomingCallLogSave(callInfo);

				//着信音のループ再生
				playRingTone(callInfo, RING_PATTERN.NORMAL);

				//クローズタイマーが設定されていた場合は取り消す
				mModelInterface.stopTimer(TIMER_TYPE.CLOSE);

				//着信ViewのRefresh
				mViewManager.setIncomingBusyKind(INCOMING_BUSY_KIND.INCOMING);
				mViewManager.refleshView();
			} else if (TALK_STATE.DOOR == talkState) {
				playRingTone(callInfo, RING_PATTERN.NORMAL);
				mViewManager.startBrinkTimer();
			} else {
				finish(callInfo);
			}
			break;
		case 6:  //保留中
			//着信発生
			if (TALK_STATE.DOOR == talkState) {
				playRingTone(callInfo, RING_PATTERN.NORMAL);
				mViewManager.startBrinkTimer();
			} else {
				finish(callInfo);
			}
			break;
		case 8:  //通話中に着信
			// While logging is not limited, another handset's incoming call only plays an
			// interrupt tone. When logging is limited, the full ring tone plays instead. Both are
			// skipped while the telephone is in use.
			if (TALK_STATE.PSTN == talkState) {
				if (mModelInterface.isLimited()== false) {  //ログ制限中でない
					if (!isUsedTelephone()) {
						//通話中に他端末が着信した場合、割込みトーンを鳴らす
						playInterrupTone();
					}
				} else {  //ログ制限中
					if (!isUsedTelephone()) {
						//着信音を鳴動させる
						playRingTone(callInfo, RING_PATTERN.NORMAL);
					}
				}
				//着信時に必要な処理を行う
				incomingCallLogSave(callInfo);

				//クローズタイマーが設定されていた場合は取り消す
				mModelInterface.stopTimer(TIMER_TYPE.CLOSE);

				//着信ViewのRefresh
				mViewManager.setIncomingBusyKind(INCOMING_BUSY_KIND.INCOMING);
				mViewManager.refleshView();
			} else if (TALK_STATE.DOOR == talkState) {
				playRingTone(callInfo, RING_PATTERN.NORMAL);
				mViewManager.startBrinkTimer();
			} else {
				finish(callInfo);
			}
			break;
		// List states 2 and 10 only log an outside call, with no tone and no view change.
		case 2:
		case 10:
			DebugLog.d(new Throwable(),new Object []{"StateTalking#eventCallStateIncomingReceived() talk_state = " + talkState});
			//着信発生
			if (TALK_STATE.PSTN == talkState) {  //外線着信発生
				incomingCallLogSave(callInfo);
			} else if(TALK_STATE.DOOR == talkState) {
				playRingTone(callInfo, RING_PATTERN.NORMAL);
				mViewManager.startBrinkTimer();
			} else {
				finish(callInfo);
			}
			break;
		// Any other list state is only logged, and the call stays registered.
		default:
			DebugLog.e(new Throwable(), new Object [] {"StateTalking#eventCallStateIncomingReceived() invalid CallInfo"});
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Updates the current call once it is connected. Ringing stops and the function entry flag is
	 * cleared, so later key presses no longer extend it.
	 */
	@Override
	public STATE_KEY eventCallStateConnected(final CallInfo callInfo) {
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		//ログ制限中で通話タイマが動いていなければ開始する
		stopTone();
		// In limited mode the talk timer starts here, unless it is already running.
		if (mModelInterface.isLimited() && !mViewManager.isTalkTimerRunning()) {
			mViewManager.startTalkTimer();
		}

		//着信履歴追加フラグをOFFにする
		mModelInterface.setFrCallLogSaveFlg(false);

		//CallInfoの情報変更
		mCallInterface.replaceCallInfo(0, callInfo);

		//ドアホン呼び出し中の場合、点滅タイマーを回す
		if (mCallInterface.getDoorCallInfo(1) != null) {
			mViewManager.startBrinkTimer();
		}

		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Runs after each DTMF request completes and moves the queue forward. A pause or flash that
	 * was just sent starts a wait timer and keeps the microphone muted; eventTimerDtmfWaitEnd
	 * later resumes sending. Otherwise the next queued key is sent, or mute is released when
	 * nothing is left.
	 */
	@Override
	public STATE_KEY eventCallStateCallUpdated(final CallInfo callInfo) {
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		
		//DTMF送出状態を解除にする
		if (callInfo.getCallResult() != 0) {
			mViewManager.setDtmfSend(true);
		}
		//CallStateUpdated受信時に直前送出DTMFがPause,Flashの場合、それぞれの処理待ちを有効にする
		final DIAL_KEY lastSentDtmfDial = mModelInterface.getLastSentDtmfDial();
		if (lastSentDtmfDial == DIAL_KEY.PAUSE || lastSentDtmfDial == DIAL_KEY.PAUSE_COMMA ||
				lastSentDtmfDial == DIAL_KEY.PAUSE_SMALL ) {  //Pauseの場合
			if (mModelInterface.isLimited() == false) {  //ログ制限中でない
				//ポーズを送出後の処理待ちタイマーを回す
				mModelInterface.startTimer(TIMER_TYPE.DTMF_PAUSE_WAIT_END);
				//ポーズを送出後の処理待ちタイマーの間マイクをミュートにする
				mModelInterface.setMicMutedForDTMF(true, 3500);  //ポーズ送出後の処理待ち中も、マイクをミュートする
			}
		} else if (lastSentDtmfDial == DIAL_KEY.RECALL_FLASH) {  //Flashの場合
			if (mModelInterface.isLimited() == false) {  //ログ制限中でない
				//フラッシュを送出後の処理待ちタイマーを回す
				mModelInterface.startTimer(TIMER_TYPE.DTMF_FLASH_WAIT_END);
				//フラッシュを送出後の処理待ちタイマーの間マイクをミュートにする
				mModelInterface.setMicMutedForDTMF(true, 900);  //フラッシュ送出後の処理待ち中も、マイクをミュートする
			}
		} else {  //その他送出文字
			//DTMFを保持しているが、送信状態でなく、フラッシュやポーズを送出中でない場合
			if (mModelInterface.isDtmfDial()
					&& mCallInterface.getTransactionState() == TRANSACTION_STATE.IDLE) {
				//DTMFが保持してあって、送信状態でなく、タイマが動いていな場合送信状態にする
				if (!mModelInterface.isTimerStart(TIMER_TYPE.DTMF_PAUSE_WAIT_END)
						&& !mModelInterface.isTimerStart(TIMER_TYPE.DTMF_FLASH_WAIT_END)) {

					//DTMF送出状態にするためミュートを設定する
					mModelInterface.setMicMutedForDTMF(true, 0);
					// When logging is not limited, one key is sent and removed from the queue.
					// When it is limited, the whole queue list is sent in one call.
					if (mModelInterface.isLimited() == false) {  //ログ制限中でない
						//DTMFの送出
						mCallInterface.sendDTMF(mCallInterface.getCallInfo(0), mModelInterface.getDtmfDial());
						//送出した直前のDTMFを保持
						mModelInterface.setLastSentDtmfDial(mModelInterface.getDtmfDial());
						//DTMFの保持データをクリアする
						mModelInterface.delDtmfDial();
						//DTMF送出の設定
						mCallInterface.setTransactionState(TRANSACTION_STATE.SENDDTMF);
					} else {  //ログ制限中
						//保持しているDTMFをまとめて送出
						mCallInterface.sendDTMF(mCallInterface.getCallInfo(0), mModelInterface.getDtmfDialList());
						//DTMF送出の設定
						mCallInterface.setTransactionState(TRANSACTION_STATE.SENDDTMF);
					}
				}
			} else {
				//マイクミュートを解除する
				if (callInfo.getCallResult() == 0) {  //正常終了の場合
					// After a successful result, the microphone is unmuted 1000 ms later; after a
					// failure, at once.
					mModelInterface.setMicMutedForDTMF(true, 1000);  //1000ms後にマイクミュートを解除する
				} else {  //正常終了以外の場合
					mModelInterface.setMicMutedForDTMF(false, 0);  //マイクミュートを解除する
				}
			}
		}

		//CallInfoの状態に合わせて、必要ならViewをRefreshする。
		checkTalkStateChange(callInfo);
		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Applies view and logging changes for a talk-state transition once per change. The flag is
	 * cleared and the entry is written back to index 0, so a second call for the same change does
	 * nothing. PSTN or CONF to INTERCOM flushes pooled logs and clears call-waiting data. The
	 * other pairs start the talk timer or show the talking view.
	 */
	private void checkTalkStateChange(CallInfo callInfo) {
		if (callInfo == null) {
			return;
		}
		if (callInfo.isChangeTalkStateFlag()) {
			final TALK_STATE afterTalkState = callInfo.getTalkState();
			final TALK_STATE beforeTalkState = callInfo.getBeforeTalkState();
			switch (afterTalkState) {
			case PSTN://外線通話
				switch (beforeTalkState) {
				case INTERCOM:  //内線
				case DOOR:
					//通話ViewへのRefresh
					if (mModelInterface.isLimited() == false) {  //ログ制限中でない
						mViewManager.startTalkTimer();
					}
					break;
				default:
					//nop.
					break;
				}
				break;
			case INTERCOM://内線通話
				switch (beforeTalkState) {
				case PSTN:
					//着信履歴保存
					saveFrCallLogPool();
					mModelInterface.setCallLogTime(mViewManager.getSeconds());
					mModelInterface.setCallLogSaveFlg(false);
					mModelInterface.clearLastCallLog();
					mModelInterface.setCallWaitingData(null);
					//着信保留が存在していた場合記憶をクリアする
					callInfo.clearCallWaitingInfo();

					//フラッシュボタン送出等により着信保留が存在していた場合CW-REQ表示を終了させる
					mModelInterface.stopTimer(TIMER_TYPE.CW_CLOSE);
					mViewManager.setCwView(false);
					// On a move into intercom, the talk timer starts even in limited mode, unlike
					// the PSTN and CONF branches.
					mViewManager.startTalkTimer();
					mViewManager.setDtmfSend(true);
					break;
				case CONF:
					//着信履歴保存
					saveFrCallLogPool();
					mModelInterface.setCallLogTime(mViewManager.getSeconds());
					mModelInterface.setCallLogSaveFlg(false);
					mModelInterface.clearLastCallLog();
					mModelInterface.setCallWaitingData(null);
					//着信保留が存在していた場合記憶をクリアする
					callInfo.clearCallWaitingInfo();
					//フラッシュボタン送出等により着信保留が存在していた場合CW-REQ表示を終了させる
					mModelInterface.stopTimer(TIMER_TYPE.CW_CLOSE);
					mViewManager.setCwView(false);
					mViewManager.startTalkTimer();
					mViewManager.setDtmfSend(true);
					break;
				default:
					//nop.
					break;
				}
				break;
			case CONF:
				switch (beforeTalkState) {
				case PSTN:
					//通話画面を表示
					mViewManager.setView(VIEW_KEY.PHONE_TALKING);
					break;
				case INTERCOM:
					//通話ViewへのRefresh
					if (mModelInterface.isLimited() == false) {  //ログ制限中でない
						mViewManager.startTalkTimer();
					}
					break;
				default:
					//nop.
					break;
				}
				break;
			default:
				//nop.
				break;
			}
			callInfo.setChangeTalkStateFlag(false);
			//CallInfoの情報変更
			mCallInterface.replaceCallInfo(0, callInfo);
		}
	}

	/**
	 * Responds to a PSTN status change: it updates the status bar, handles any talk-state change,
	 * and refreshes the missed-call notice once the line is idle.
	 */
	@Override
	public STATE_KEY eventRemoteStatePstnstate() {
		DebugLog.d(new Throwable(),new Object []{"eventRemoteStatePstnstate() called."});

		//ステータスバー処理
		viewCallNotification();

		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		//CallInfoの状態に合わせて、必要ならViewをRefresh
		checkTalkStateChange(callInfo);

		//加入通話に状態が遷移したとき
		//ログ制限がされている場合、通話タイマーを変更させる
		if (mModelInterface.isLimited() == true) {  //ログ制限中
			if ((mCallInterface.getPstnState() == PSTN_STATE.TALK && isOwner())
				|| (callInfo != null && callInfo.getTalkState() == TALK_STATE.CONF)) {  //現状態が外線通話中になったとき
				// In limited mode, a positive value from getTalkNum restarts the talk timer with
				// that value; for example, 3 gives startTalkTimer(3). Zero or a negative value
				// leaves the running timer alone.
				int cost = mCallInterface.getTalkNum();
				if (cost > 0) {  //料金が有効な場合
					mViewManager.stopTalkTimer();
					mViewManager.startTalkTimer(cost);
				}
			}
		}


		//ViewのRefresh
		mViewManager.refleshView();

		if (mCallInterface.getPstnState() == PSTN_STATE.IDLE) {
			viewMissedNotification();
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateTstateKind() {
		DebugLog.d(new Throwable(),new Object []{"eventRemoteStateTstateKind() called."});

		final CallInfo callInfo = mCallInterface.getCallInfo(0);
		//CallInfoの状態に合わせて、必要ならViewをRefresh
		checkTalkStateChange(callInfo);

		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Handles caller ID for an outside call at index 1: saves the caller ID log entry, writes out
	 * the pooled entries unless the call is a reminder, and starts ringing.
	 */
	@Override
	public STATE_KEY eventRemoteStateCallerid() {
		DebugLog.d(new Throwable(),new Object []{"eventRemoteStateCallerid() called."});

		callerIdCallLogSave();
		final CallInfo pstnCallInfo = mCallInterface.getPstnCallInfo(1);
		if (pstnCallInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		//リマインダでない場合、一時保留の着信履歴を追加する
		if (!pstnCallInfo.isReminderFlag()) {
			// Pooled entries with an empty number are skipped; the pool is then cleared in full.
			for (CallLogData callLogData : mModelInterface.getFrCallLogPools()) {
				if (!"".equals(callLogData.getDialNumber())) {
					mModelInterface.insertCallLog(callLogData);
				}
			}
			mModelInterface.clearFrCallLogPools();
		}

		//外線の着信音を鳴動する。
		playRingTone(pstnCallInfo, RING_PATTERN.NORMAL);
		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateCidretrieve() {
		DebugLog.d(new Throwable(),new Object []{"eventRemoteStateCidretrieve() called."});

		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Dialing has ended. The system mute is released after 1000 ms. The talk timer starts with 10
	 * in limited mode, only if not already running; otherwise it starts normally.
	 */
	@Override
	public STATE_KEY eventRemoteStateEnddialing() {
		DebugLog.d(new Throwable(),new Object []{"eventRemoteStateEnddialing() called."});

		//発呼処理終了時のマイクミュート機能の呼び出し
		//マイクミュートの設定
		//1000ミリ秒後にミュートを解除
		mModelInterface.setMicMutedForSystem(true, 1000);

		if (mModelInterface.isLimited() == true) {  //ログ制限中
			//すでに通話タイマが動いている場合は無視する
			if (!mViewManager.isTalkTimerRunning()) {
				mViewManager.startTalkTimer(10);
			}
		} else {
			mViewManager.startTalkTimer();
		}

		//ViewのRefresh
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Shows the call-waiting view and logs it. The CW_CLOSE timer later hides the view through
	 * eventTimerCwClose.
	 */
	@Override
	public STATE_KEY eventRemoteStateCallwaiting() {
		DebugLog.d(new Throwable(),new Object []{"eventRemoteStateCallwaiting() called."});

		//着信保留表示の終了タイマを回す
		mModelInterface.startTimer(TIMER_TYPE.CW_CLOSE);

		//着信履歴保存
		callWaitingCallLogSave();

		//着信保留Viewを表示する
		mViewManager.setCwView(true);
		//ViewのRefresh
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Writes out every pooled entry with a non-empty number and empties the pool before the base
	 * class handles the outgoing number.
	 */
	@Override
	public STATE_KEY eventRemoteStateOutgoingnum() {
		//発信着信履歴を追加する。
		for (CallLogData callLogData : mModelInterface.getFrCallLogPools()) {
			if (!"".equals(callLogData.getDialNumber())) {
				mModelInterface.insertCallLog(callLogData);
			}
		}
		mModelInterface.clearFrCallLogPools();
		//ViewのRefresh
		mViewManager.refleshView();
		return super.eventRemoteStateOutgoingnum();
	}

	@Override
	public STATE_KEY eventRemoteStateAllInfo() {
		//ViewのRefresh
		mViewManager.refleshView();
		return super.eventRemoteStateAllInfo();
	}

	/**
	 * A door phone rang on handset hnum. The door call at index 1 records hnum as its handset,
	 * unless it already matches the parsed first entry, and then rings.
	 */
	@Override
	public STATE_KEY eventRemoteStateRingDoor(int hnum) {
		CallInfo callInfo = mCallInterface.getDoorCallInfo(1);
		if (callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		//ドアホンの音を鳴らす
		//ドアホンが鳴ったハンドセット番号の取得／更新
		int ownerHandsetNumber = -1;
		// A non-numeric entry leaves -1, so it is replaced with hnum unless hnum is -1 itself.
		try{
			ownerHandsetNumber = Integer.valueOf(callInfo.getDialHandsetNumber().get(0));
		} catch (final NumberFormatException e) {
			DebugLog.d(e, new Object [] {"getDialHandsetNumber = " + callInfo.getDialHandsetNumber().get(0) });
		}
		if (hnum != ownerHandsetNumber) {
			callInfo.setDialHandsetNumber(Arrays.asList(Integer.toString(hnum)));
		}
		//着信音ループ再生
		playRingTone(callInfo, RING_PATTERN.NORMAL);

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Registration failed: the call log time is reset, the dial view is shown, and the error
	 * screen opens before the base class decides the next state.
	 */
	@Override
	public STATE_KEY eventRegistrationStateFailed(final CALL_RET_VAL ret) {
		//着信履歴の残り回数表示を戻す。
		mModelInterface.setCallLogTime(mViewManager.getSeconds());

		//ダイヤル表示に戻す
		mViewManager.setView(VIEW_KEY.START_DIAL);

		//着信履歴機能使用後でもエラー画面は表示する。
		ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03_2, null);

		return super.eventRegistrationStateFailed(ret);
	}

	/**
	 * Same as the failure case, but without the error screen.
	 */
	@Override
	public STATE_KEY eventRegistrationStateTimeouted() {
		//着信履歴の残り回数表示を戻す。
		mModelInterface.setCallLogTime(mViewManager.getSeconds());

		//ダイヤル表示に戻す
		mViewManager.setView(VIEW_KEY.START_DIAL);

		return super.eventRegistrationStateTimeouted();
	}

	/**
	 * A true flag starts the voice-quality alarm if its timer is not already running; a false flag
	 * stops the timer so eventTimerVoiceQualityAlarm no longer repeats.
	 */
	@Override
	public STATE_KEY eventRssiNotified(boolean isClear) {
		if (isClear) {
			if(!mModelInterface.isTimerStart(TIMER_TYPE.VOICE_QUALITY_ALARM)) {
				//アラームが鳴っていなければ鳴らす
				mModelInterface.playTone(TONE_TYPE.VOICE_QUALITY_ALARM, null, null, 0);
				//タイマを回す
				mModelInterface.startTimer(TIMER_TYPE.VOICE_QUALITY_ALARM);
			}
		}
		else {
			//タイマーを停止する。
			mModelInterface.stopTimer(TIMER_TYPE.VOICE_QUALITY_ALARM);
		}
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Once Bluetooth SCO connects, audio is routed as if the user had chosen Bluetooth, and the
	 * output device dialog is closed.
	 */
	@Override
	public STATE_KEY eventBluetoothScoStateConnected() {
		//現在の音声出力デバイスはBluetoothとする。
		eventUiBluetooth();
		mViewManager.closeChoiceOutputDeviceDialog();
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Once SCO disconnects, audio goes back to the receiver in the same way.
	 */
	@Override
	public STATE_KEY eventBluetoothScoStateDisconnected() {
		//現在の音声出力デバイスはレシーバーとする。
		eventUiReceiver();
		mViewManager.closeChoiceOutputDeviceDialog();
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * A wired headset turns the speaker off, unless a Bluetooth headset is in use.
	 */
	@Override
	public STATE_KEY eventWiredHeadsetConnected() {
		//Bluetoothヘッドセット使用中の場合は何もしない
		if (mModelInterface.isBluetoothHeadset()) {
			return STATE_KEY.NOT_CHANGE;
		}

		//スピーカーON状態 → OFFにする
		if (mModelInterface.isSpeakerOn()) {
			mModelInterface.setSpeakerOn(false);
			mViewManager.toastShow(R.string.speaker_off);
		}

		//ViewのRefresh
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * When the wired headset is removed, audio moves to a detected Bluetooth headset, and the view
	 * refreshes only if the switch succeeded.
	 */
	@Override
	public STATE_KEY eventWiredHeadsetDisonnected() {
		//音声出力デバイスとしてBluetoothスピーカーを設定済みの場合、
		//音声出力デバイスをBluetoothスピーカーに切り替える
		if (mModelInterface.isDetectBluetoothHeadset()) {
			//モデル変更
			if (mModelInterface.setBluetoothHeadset(true)) {
				//ViewのRefresh
				mViewManager.refleshView();
			}
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Handles a notice that another handset went off hook. First every non-PSTN call after index 0
	 * is ended. Then the current call is held or closed, depending on its type and the Wi-Fi talk
	 * abort setting.
	 */
	@Override
	public STATE_KEY eventTelephoneStateOffHook() {
		//他端末OFH通知を受けたときの処理定義
		final CallInfo talkinfo = mCallInterface.getCallInfo(0);
		if (talkinfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}
		final TALK_STATE talkstate = talkinfo.getTalkState();

		//外線以外をすべて切断する。
		int count = mCallInterface.getCountCallInfo();
		CallInfo nextinfo;
		TALK_STATE talk;
		// The loop starts at 1, so the current call is handled separately below. A count of 0 or 1
		// runs no iterations.
		for (int i = 1; i <= (count - 1); i++) {
			nextinfo = mCallInterface.getCallInfo(i);
			talk = nextinfo.getTalkState();
			switch (talk) {
			case PSTN:
				//外線なので何もしない
				break;
			default:
				//内線・ドアホン・保留を切断する
				finish(nextinfo);
				break;
			}
		}

		switch (talkstate) {
		case PSTN:
			int mode = mModelInterface.getWifiTalkAbortExec();
			switch (mode) {
			// Setting 0 holds an outside call, but only if no transaction is running; otherwise
			// the call is left as is. Setting 1 and any other value end it.
			case 0:
				//通話をホールドする
				final TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
				if (transactionState == TRANSACTION_STATE.IDLE) {
					if (mCallInterface.hold(talkinfo, HOLD_TYPE.HOLD)) {
						mViewManager.setDtmfSend(false);
						mViewManager.stopTalkTimer();
						//ViewのRefresh
						mViewManager.refleshView();
					}
					break;
				}
				break;
			case 1:
				//切断
				finish(talkinfo);

				mViewManager.setCloseCallInfo(talkinfo);
				return close(talkinfo, false);
			default:
				//ほぼありえないが万が一発生した場合。
				logOut("Illegal db wifi talk abort exec=" + mModelInterface.getWifiTalkAbortExec());
				finish(talkinfo);
				mViewManager.setCloseCallInfo(talkinfo);
				return close(talkinfo, false);
			}
			break;
		case INTERCOM:
		case DOOR:
		case CONF:
			finish(talkinfo);
			mViewManager.setCloseCallInfo(talkinfo);
			return close(talkinfo, false);
		default:
			//ほぼありえないが万が一発生した場合。
			logOut("Illegal db wifi talk state=" + talkinfo.getTalkState());
			finish(talkinfo);
			mViewManager.setCloseCallInfo(talkinfo);
			return close(talkinfo, false);
		}
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * After Wi-Fi reconnects, the base is selected again. If the result asks for a base or OUS
	 * change, the OUS is collected, the dial screen is shown and the state moves to IDLE;
	 * otherwise the state stays the same.
	 */
	@Override
	public STATE_KEY eventWifiStateConnected() {
		int ret = mModelInterface.autoSelectBase();
		if (ret == mModelInterface.CHANGE_BASE) {
			//Auto-OUS画面で無線機を切り替える旨の表示をするとき
			//OUSを回収する
			changeOus(true, false);
			//無線機切り替えの遷移処理を実施する
			mModelInterface.changeSelectBase();
			//Auto-OUS画面表示を→ダイヤル画面に変更する
			mViewManager.setView(VIEW_KEY.START_DIAL);
			return STATE_KEY.IDLE;
		} else if (ret == mModelInterface.CHANGE_OUS) {
			//Auto-OUS画面でOUSを切り替える旨の表示をするとき
			//OUSを回収する
			mCallInterface.cancelRegisterTimer();
			mCallInterface.disableRegister();
			changeOus(false, false);
			//Auto-OUS画面表示を→ダイヤル画面に変更する
			mViewManager.setView(VIEW_KEY.START_DIAL);
			return STATE_KEY.IDLE;
		} else {
			//無線機切り替えの遷移処理を行わない
			return STATE_KEY.NOT_CHANGE;
		}
	}

	/**
	 * The outside call was answered, so the talk timer restarts from zero.
	 */
	@Override
	public STATE_KEY eventRemoteStateAnswering() {
		DebugLog.d(new Throwable(),new Object []{"eventRemoteStateAnswering() called."});

		//加入通話が開始された場合、経過時間を0に戻して開始する。
		mViewManager.stopTalkTimer();
		mViewManager.startTalkTimer();

		return STATE_KEY.NOT_CHANGE;
	}
}
