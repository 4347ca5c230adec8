package com.zennolor.psn.android.jpdect.gdw03.controller.state;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.controller.CallLog.REFERENCE_CALL_LOG_STATE;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.FILE_TRANSFER_STATE;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.middle.Remote;
import com.zennolor.psn.android.jpdect.gdw03.middle.TransferHttpClient;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.MyApplication;
import com.zennolor.psn.android.jpdect.gdw03.model.RING_PATTERN;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_AndroidSystem;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TERMINAL_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.WirelessApData;
import com.zennolor.psn.android.jpdect.gdw03.notify.PhoneNotification;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView.SendStatus;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.DataTransfarType;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class StateIdle extends BaseController {

	/**
	 * TAG
	 */
	private String TAG = "StateIdle";
	Handler mHandler = new Handler();
	/**
	 * Deferred dialog requests: fileAccessErrorDialog sets one of these when storage or a file is
	 * missing, eventRemoteStateTransferEnd shows the dialog and clears the flag once the view is
	 * SEND_PROGRESS or DATA_TRANSFER_PHONEBOOK_END, and a new SEND_PROGRESS start resets both so a
	 * stale request never carries into the next transfer.
	 */
	boolean isNoSdCardDialog = false;
	boolean isNoFileDialog = false;

	@Override
	public STATE_KEY getState() {
		return STATE_KEY.IDLE;
	}

	/**
	 * Tab and menu taps only switch views or start and stop rm's reference mode; every branch,
	 * including unknown items, ends with NOT_CHANGE so the IDLE state is kept.
	 */
	@Override
	public STATE_KEY eventUiTabKey(VIEW_ITEM item) {
		switch(item) {
		case TAB_PHONE:			// 電話
			rm.referenceCallLogEnd();
			mViewManager.setView(VIEW_KEY.START_DIAL);
			break;
		case TAB_CALL_LOG:		// 履歴
			// The call-log tab reopens on the sub-tab chosen last, so rm.referenceCallLogStart()
			// is called here only when that remembered sub-tab is the incoming one, matching the
			// TAB_INCOMING case below.
			if (mViewManager.getSelectCallLogTab() == VIEW_ITEM.TAB_INCOMING) {
				rm.referenceCallLogStart();
			}
			// In limited mode the new-call flags and the missed-call notification are left as they
			// are when the log is opened.
			if (!mModelInterface.isLimited()) {
				mModelInterface.updateAllNewOff();
				viewMissedNotification();
			}
			mViewManager.setSelectCallLogTab(mViewManager.getSelectCallLogTab());
			mViewManager.setView(VIEW_KEY.START_CALL_LOG);
			break;
		case TAB_INCOMING:		// 着信履歴
			rm.referenceCallLogStart();
			break;
		case TAB_OUTGOING:		// 発信履歴
			rm.referenceCallLogEnd();
			break;
		case TAB_CONTACTS:		// 電話帳
			rm.referenceCallLogEnd();
			break;
		case TAB_MORE:			// もっと
			rm.referenceCallLogEnd();
			// Opening the more screen deletes all wallpaper files prepared for transfer, so a
			// later wallpaper send starts from a fresh file.
			ModelInterface.getInstance().eraseTransferWallPaperFileAll();
			mViewManager.setView(VIEW_KEY.START_MORE);
			break;
		case SETTING:		// 設定
			mViewManager.setView(VIEW_KEY.START_SETTING);
			break;
		case REGISTER_TO_BASE:	// 電話親機登録・削除
			// Limited mode never shows the register or select-base screens; both taps land on
			// BASE_DETAIL instead.
			if(!ModelInterface.getInstance().isLimited()){
				mViewManager.setView(VIEW_KEY.REGISTER_TO_BASE);
			}else{
				mViewManager.setView(VIEW_KEY.BASE_DETAIL);
			}
			break;
		case SELECT_BASE: // 接続親機選択
			if(!ModelInterface.getInstance().isLimited()){
				mViewManager.setView(VIEW_KEY.SELECT_BASE);
			}else{
				mViewManager.setView(VIEW_KEY.BASE_DETAIL);
			}
			break;

		case BASE_DETAIL: // 親機の詳細
			mViewManager.setView(VIEW_KEY.BASE_DETAIL);
			break;
		case WIRELESS_AP: // 無線AP設定
			mViewManager.setView(VIEW_KEY.WIRELESS_AP);
			break;

		case DEREGISTRATION:	// 電話親機登録解除
			mViewManager.setView(VIEW_KEY.DEREGISTRATION);
			break;
		case SEND_CONTACTS:     //電話帳のデータを転送（送信）します
			mViewManager.setView(VIEW_KEY.SEND_CONTACTS);
			break;
		case ADD_TO_LIST:		// 電話帳に追加
			mViewManager.setView(VIEW_KEY.ADD_TO_LIST);
			break;
		case SELECT_HANDSET:
			mViewManager.setView(VIEW_KEY.SELECT_HANDSET);
			break;
		case SEND_PROGRESS:
		{
			// psString is read once here; the contacts branch may replace it with a fixed ID
			// before the start request, while the wallpaper and ringtone branches send it first
			// and only afterwards swap in getPsString1st() as the current transfer target.
			String psString = mCallInterface.getPsString();
			boolean phoneBookSend;
			boolean pictureSend;
			// Both dialog flags are cleared before the transfer type is examined, so a dialog
			// requested by a previous send is never shown for this one.
			isNoSdCardDialog = false; //各トランスファの開始前にリセット
			isNoFileDialog = false;   //各トランスファの開始前にリセット
			DataTransfarType dataTransfarType = mViewManager.getCurrentDataTransferType();

			switch(dataTransfarType) {
			case CONTACTS:
				// 電話帳 端末ID初期化
				mCallInterface.clearAlTransferInfo();

				// The contacts list gets an extra head entry with number "-1"; the loop below
				// treats that entry as the phonebook-data target and every other entry as a
				// picture target.
				List<PsInfoForTransfer> psInfoForTransferList = mCallInterface.getPsInfoForTransferList();

				// "すべて"を選択肢として追加
				if(psInfoForTransferList.size() > 0) {
					// Example: non-limited list ["1", "2"] becomes ["-1", "1", "2"]; a head entry
					// whose number is already negative, such as the "-1" entry left from an
					// earlier send, blocks a second insertion, and limited mode never inserts it.
					if(psInfoForTransferList.get(0).getPsNumberInt() >= 0 && (!ModelInterface.getInstance().isLimited()) ) {
						psInfoForTransferList.add(0, new PsInfoForTransfer("-1", MyApplication.getInstance().getString(R.string.contacts), 3));
					}
				} else {
					// An empty list still gets the "-1" entry outside limited mode, so a phonebook
					// send is possible with no handset entries; in limited mode it stays empty and
					// both send flags stay false.
					if(!ModelInterface.getInstance().isLimited()) {
						psInfoForTransferList.add(0, new PsInfoForTransfer("-1", MyApplication.getInstance().getString(R.string.contacts), 3));
					}
				}
				mCallInterface.setPsInfoForTransferList(psInfoForTransferList);

				// Both flags start false and are only ever raised in the loop; an entry counts
				// when its status is READY or null, or RE_SEND while it is still marked as a
				// transfer target.
				phoneBookSend = false;
				pictureSend = false;
				for(PsInfoForTransfer psInfoForTransfer : psInfoForTransferList) {
					SendStatus sendStatus = psInfoForTransfer.getSendStatus();
					// The "-1" entry only decides phoneBookSend and is skipped afterwards, so it
					// never affects pictureSend or the target PS number.
					if(psInfoForTransfer.getPsNumberInt() == -1) {
						// "すべて"
						if(sendStatus == SendStatus.RE_SEND && psInfoForTransfer.isTransferTarget()) {
							// 再送信中の場合はエラーコードを初期化する
							psInfoForTransfer.setErrorCode(null);
							phoneBookSend = true;
						}
						// A null status is treated like READY, so an entry that has never been
						// sent counts as pending.
						if(sendStatus == SendStatus.READY || sendStatus == null) {
							phoneBookSend = true;
						}
						continue;
					}

					if(sendStatus == SendStatus.RE_SEND && psInfoForTransfer.isTransferTarget()) {
						// 再送信中の場合はエラーコードを初期化する
						psInfoForTransfer.setErrorCode(null);
						pictureSend = true;
					}

					// For handset entries outside limited mode, pictureSend is raised only if some
					// contact has a photo; otherwise psString is overwritten so
					// transferPhoneBookStart below receives the fixed ID instead of the value read
					// at the top.
					if(sendStatus == SendStatus.READY || sendStatus == null) {
						if(!ModelInterface.getInstance().isLimited()) {
							if(ViewManager.getInstance().hasAnyContactPhoto()) {
								pictureSend = true;
							} else {
								// 写真がない場合は固定の端末IDを渡す
								psString = "000000";
							}
						} else {
							// In limited mode each READY or null entry overwrites the current
							// target in turn, so the last such entry in list order is the one
							// recorded.
							mCallInterface.setCurrentTransferPsNumber(psInfoForTransfer.getPsNumber());
						}
					}
				}

				// 送信対象端末設定
				mModelInterface.transferPhoneBookStart(psString, phoneBookSend, pictureSend);
				// Outside limited mode with nothing for phonebook data, the state jumps to
				// TS_PHONEBOOK_END; when eventMessageStateChange later sees the start request
				// accepted in that state it fakes an empty end notice, and
				// eventRemoteStateTransferEnd goes straight on to the picture check.
				if(!ModelInterface.getInstance().isLimited()) {
					if(phoneBookSend) {
						setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_START);
					} else {
						// 電話帳データの送信とみなして写真の送信に進む
						resetPhotoFileTransferdFlag();
						setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_END);
					}
				}else {
					// Limited mode always starts with phonebook data, whatever the flags say.
					setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_START);
				}

				break;
			case WALLPAPER:
				// 壁紙 端末ID初期化
				mCallInterface.clearAlTransferInfo();

				// 壁紙の送信指示送信
				mModelInterface.transferWallPaperStart(psString);
				setFileTransferState(FILE_TRANSFER_STATE.TS_WALLPAPER_START);
				// The start request above has already used psString, and the first PS string
				// becomes the current target; eventMessageStateChange marks that number as SENDING
				// once the start is accepted.
				psString = mCallInterface.getPsString1st();
				mCallInterface.setCurrentTransferPsNumber(psString);
				break;
			case RINGTONE:
				// 着信音 端末ID初期化
				mCallInterface.clearAlTransferInfo();

				// 着信音の送信指示送信
				mModelInterface.transferMusicStart(psString);
				setFileTransferState(FILE_TRANSFER_STATE.TS_RINGTONE_START);
				psString = mCallInterface.getPsString1st();
				mCallInterface.setCurrentTransferPsNumber(psString);
				break;
			default:
				// Any other transfer type only logs a warning; no request is sent and the
				// file-transfer state stays unchanged.
				DebugLog.w(new Throwable(), new Object[]{"eventUiTabKey() SEND_PROGRESS dataTransfarType=" + dataTransfarType});
				break;
			}
			break;
		}
		case SEND_ALL:
			mViewManager.setView(VIEW_KEY.SEND_ALL);
			break;
		case SEND_CANCEL:
			// Cancel only forwards the request; the file-transfer state is left for the transfer
			// callbacks to reset.
			mModelInterface.transferCancel();
			break;
		default:
			break;
		}
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Does nothing while isUsedTelephone() is true; otherwise both branches start the telephone,
	 * and the dial buffer is cleared and the view refreshed afterwards.
	 */
	@Override
	public STATE_KEY eventUiMobilePhone() {

		// 通話発信 or TAMメッセージ再生
		if(isUsedTelephone()) {
			return STATE_KEY.NOT_CHANGE;
		}

		if(mModelInterface.isDial()) {
			// アイドル状態時の発呼処理
			mModelInterface.startTelephone();
		} else {
			mModelInterface.startTelephone();
		}

		mModelInterface.clearDial();
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Picks an action from the PSTN state, whether this handset owns the line (isOwner) and
	 * whether digits are pending. Example: TALK with a pending dial on a non-owner leads to
	 * lineCall(), while TALK owned with or without a dial falls through to NOT_CHANGE.
	 */
	@Override
	public STATE_KEY eventUiTalk() {

		// 通話発信 or 通話受話 or 保留浮上
		DebugLog.d(new Throwable(), new Object[]{"@@@PSTNSTATE:" + mCallInterface.getPstnState()});
		DebugLog.d(new Throwable(), new Object[]{"@@@isDial:" + mModelInterface.isDial()});
		switch(mCallInterface.getPstnState()) {
		case OUS:    // TX : 発信状態(ダイヤル音なし）
		case IDLE:   // RX : アイドル状態
			if(mModelInterface.isDial()) {	// ダイヤルあり
				// アイドル状態時の発呼処理
				return lineCall();
			}
			// With no digits in IDLE or OUS, the previous dial is restored to the buffer and shown
			// instead of placing a call.
			mModelInterface.setPreviousDial();
			mViewManager.refleshView();
			break;
		case TAM:    // TX/RX : TAM留守録再生状態
			if(mModelInterface.isDial()) {	// ダイヤルあり
				return lineCall();
			}
			// 割込着信(TAM)
			return bargeIn();
		case INCOM:  // RX : 着信状態
			if(mModelInterface.isDial()) {	// ダイヤルあり
				return lineCall();
			}
			// 通話着信状態時の応答処理
			return bargeIn();
		case TALK:   // TX/RX : 通話状態
			if(isOwner()) {	// 自内線がTX
				if(!mModelInterface.isDial()) {	// ダイヤルなし
					break;
				}
			} else {
				if(mModelInterface.isDial()) { 	// ダイヤルあり
					// 通話発信
					return lineCall();
				}
				// 通話着信状態時の応答処理
				return bargeIn();
			}
			break;
		// In HOLD, an owner with digits pending does nothing; an owner without digits, or a
		// non-owner without digits, takes the line off hold, and a non-owner with digits places a
		// new call.
		case HOLD:   // TX/RX : 保留状態
			if(isOwner()) {	// 自内線がTX
				if(mModelInterface.isDial()) {	// ダイヤルあり
					break;
				}
				// 保留解除
				return unHold();
			} else { // RX
				if(mModelInterface.isDial()) { 	// ダイヤルあり
					// 発信
					return lineCall();
				} else {
					// 保留解除
					return unHold();
				}
			}
		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Always returns SELECTING unless the terminal state is OUS, in which case the tap is logged
	 * and ignored.
	 */
	@Override
	public STATE_KEY eventUiIntercom() {

		if (mCallInterface.getTerminalState() == TERMINAL_STATE.OUS) {
			Log.d(TAG, "eventUiIntercom() during OUS. ignore.");
			return STATE_KEY.NOT_CHANGE;
		}

		// Only limited mode on the PHONE_LOCK_HOLDING screen gets the lock-screen intercom
		// selector; every other case gets the normal selector.
		if(mModelInterface.isLimited() &&
				mViewManager.getView() == VIEW_KEY.PHONE_LOCK_HOLDING){
			mViewManager.setView(VIEW_KEY.SELECT_LOCK_INTERCOM);
		}else {
			mViewManager.setView(VIEW_KEY.SELECT_INTERCOM);
		}

		return STATE_KEY.SELECTING;
	}

	@Override
	public STATE_KEY eventUi12Key(VIEW_ITEM item) {

		// The key is mapped to its dial character and sent with the FOR_IDLE tone destination; the
		// recall-flash handler below goes the same way with the RECALL_FLASH item.
		mModelInterface.clickDialButton(viewItemToDial(item), IF_AndroidSystem.DialToneDestination.FOR_IDLE);

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiRecallFlash() {

		mModelInterface.clickDialButton(viewItemToDial(VIEW_ITEM.RECALL_FLASH), IF_AndroidSystem.DialToneDestination.FOR_IDLE);

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiListCallLog() {

		CallLogData callLogData = mViewManager.getCallLogData();
		// With no selected entry there is nothing to mark or dial, so the tap is dropped.
		if(callLogData == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		// The entry is marked as checked before the dialability test, so even an entry that cannot
		// be dialled loses its unread mark.
		mModelInterface.setCallLogChecked(callLogData);

		// 発信可能？
		if(!isDial(callLogData.getDialNumber())) {
			return STATE_KEY.NOT_CHANGE;
		}

		// ダイヤル編集画面に遷移
		rm.referenceCallLogEnd();

		// Keeps digits, comma, p, P, +, R, F, # and *; for example "(03) 1234-5678" becomes
		// "0312345678".
		String dialNumber = callLogData.getDialNumber().replaceAll("[^0-9,pP+RF#*]", "");

		if(mModelInterface.isLimited()) {
			// Only entry status 0 is looked at; in limited mode any status other than incoming,
			// missed or rejected appends the number to digits already typed instead of replacing
			// them.
			CALL_LOG_STATUS status = callLogData.getStatus(0);
			if(CALL_LOG_STATUS.INCOMING_CALL != status && CALL_LOG_STATUS.MISSED_CALL != status
					&& CALL_LOG_STATUS.REJECT_CALL != status ) {
				dialNumber = mModelInterface.getDial() + dialNumber;
				// The combined dial is cut to 48 characters; for example 10 typed digits plus a
				// 45-character number give 55 characters, of which the last 7 are dropped.
				if(dialNumber.length() > 48) {
					dialNumber = dialNumber.substring(0, 48);
				}
			}
		}
		mModelInterface.setDial(dialNumber);
		mViewManager.setView(VIEW_KEY.START_DIAL);

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiCallLogDetail() {

		// Same null guard and checked marking as eventUiListCallLog, but the view is only
		// refreshed and no dial is set.
		CallLogData callLogData = mViewManager.getCallLogData();
		if(callLogData == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		mModelInterface.setCallLogChecked(callLogData);
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiBack() {
		// The reference mode is ended before the view is restored so endReferenceCallLogView sees
		// it already stopped; the user-leave and timer handlers below use the same order.
		rm.referenceCallLogEnd();
		endReferenceCallLogView();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventCallPrivileged(String dialNumber) {
		// 送信中には発信できない
		if(isDataTransfer()) {
			mViewManager.toastShow(R.string.cannot_call);
			return STATE_KEY.NOT_CHANGE;
		}

		switch(mCallInterface.getPstnState()) {
			case IDLE:   // RX : アイドル状態
				// 発信可能
				break;
			case HOLD:   // TX/RX : 保留状態
				if(!isOwner()) {
					// 発信可能
					break;
				}
				mViewManager.toastShow(R.string.cannot_call);
				return STATE_KEY.NOT_CHANGE;
			default:
				mViewManager.toastShow(R.string.cannot_call);
				return STATE_KEY.NOT_CHANGE;
		}

		// A null or empty number returns NOT_CHANGE silently, without a toast.
		if(dialNumber != null && !dialNumber.equals("")) {
			// 発呼処理
			String editDialNumber = dialNumber.replaceAll("[^0-9,pP+RF#*]", "");
			// The 48-character limit is tested after stripping, so "+81-3-1234-5678" counts as
			// "+81312345678", 12 characters.
			if(editDialNumber.length() > 48) {
				mViewManager.toastShow(R.string.cannot_call);
				return STATE_KEY.NOT_CHANGE;
			}

			mModelInterface.setDial(editDialNumber);

			return lineCall();
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventSendImage(Uri uri) {
		// The firmware update dialog is closed before the checks, so it is dismissed even when the
		// send is then refused as busy.
		mViewManager.closeFirmwareUpdateDialog();
		// Three busy cases share the system_busy toast: PSTN in OUS, a data transfer running, or
		// PS data transfer not available; only when all pass is the picker result closed and the
		// wallpaper send started.
		if(mCallInterface.getPstnState() == PSTN_STATE.OUS){
			mViewManager.toastShow(R.string.system_busy);
			return STATE_KEY.NOT_CHANGE;
		}
		if(isDataTransfer()) {
			mViewManager.toastShow(R.string.system_busy);
			return STATE_KEY.NOT_CHANGE;
		}
		if(!mCallInterface.isPsDataTransferAvailable()){
			mViewManager.toastShow(R.string.system_busy);
			return STATE_KEY.NOT_CHANGE;
		}

		mViewManager.closeActivityForResult();
		mViewManager.startWallPaperSend(uri);

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiTam(VIEW_ITEM item){

		// Only the TAM item starts message playback; any other item is ignored.
		if(item != VIEW_ITEM.TAM){
			return STATE_KEY.NOT_CHANGE;
		}

		// 留守録再生
		return tamCall();
	}

	@Override
	public STATE_KEY eventUiExit(){
		// Shutdown order: reference mode ended, transfer wake lock released and the EXIT view set
		// before exitSystem() runs.
		rm.referenceCallLogEnd();

		mViewManager.dataTransferWakeLockOff();
		mViewManager.setView(VIEW_KEY.EXIT);

		// 終了処理
		mModelInterface.exitSystem();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateTransferFirmwarestart(){

		// Starting firmware transfer on the base's request keeps the current base number as the
		// one to reconnect to, goes out of service, stops registration and starts the FWDL_START
		// timer; eventTimerFwdlStart then calls changeSelectBase().
		ViewManager.getInstance().startErrorView(ERROR_CODE.S1_05, null);
		// 現在の接続先親機番号を保持
		mModelInterface.setBaseNumberToConnect(mModelInterface.getCurrentConnectedBaseNumber());
		changeOus(false, false);
		mCallInterface.cancelRegisterTimer();
		mCallInterface.disableRegister();
		mModelInterface.startTimer(TIMER_TYPE.FWDL_START);
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTimerFwdlStart(){
		Log.d(TAG, "eventTimerFwdlStart() SIP Regist start");
		mModelInterface.changeSelectBase();
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiDelete(){

		Log.d(TAG, "eventUiDelete() mViewKey=" + mViewManager.getView());

		// DISPLAY LEVEL STATE
		switch(mViewManager.getView()) {
		case START_CALL_LOG:			// 履歴
			switch(mViewManager.getSelectCallLogTab()) {
			case TAB_INCOMING: 		// 着信履歴
				// In limited mode the incoming tab hands deletion to rm with a null entry instead
				// of deleting local incoming records.
				if(mModelInterface.isLimited()) {
					rm.referenceCallLogDelete(null);
				}else{
					// 通話履歴（着信）すべて削除
					mModelInterface.deleteCallLog(CALL_LOG_STATUS.INCOMING_CALL);
				}
				mViewManager.refleshView();
				break;
			case TAB_OUTGOING:		// 発信履歴
				// 通話履歴（発信）すべて削除
				mModelInterface.deleteCallLog(CALL_LOG_STATUS.OUTGOING_CALL);
				mViewManager.refleshView();
				break;
			default:
				return STATE_KEY.NOT_CHANGE;
			}
			break;
		case WIRELESS_AP:
			// The AP chosen in the view is removed; outside limited mode the user goes back to
			// settings, in limited mode the AP list is shown again.
			int wirelessApDeleteId = mViewManager.getSelectWirelessApId();
			mModelInterface.clearWirelessApInfo(wirelessApDeleteId);
			if(!ModelInterface.getInstance().isLimited()) {
				mViewManager.setView(VIEW_KEY.START_SETTING);
			} else {
				mViewManager.setView(VIEW_KEY.WIRELESS_AP);
			}
			break;

		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiDelete1ShotCallLog() {

		CallLogData callLogData = mViewManager.getCallLogData();
		if(callLogData == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		// Only entry status 0 decides the route: in limited mode incoming, missed and rejected
		// entries go through rm, every other case is deleted locally, and the view is refreshed
		// either way.
		CALL_LOG_STATUS status = callLogData.getStatus(0);
		if(mModelInterface.isLimited()) {

			if(CALL_LOG_STATUS.INCOMING_CALL == status || CALL_LOG_STATUS.MISSED_CALL == status
					|| CALL_LOG_STATUS.REJECT_CALL == status) {
				rm.referenceCallLogDelete(callLogData);
			}else{
				// 通話履歴個削除
				mModelInterface.deleteCallLog(callLogData);
			}
		} else {
			// 通話履歴個削除
			mModelInterface.deleteCallLog(callLogData);
		}
		mViewManager.refleshView();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiSelectContacts(){

		CallLogData callLogData = mViewManager.getCallLogData();
		if(callLogData == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		// ダイヤルに追記
		String dialNumber = callLogData.getDialNumber().replaceAll("[^0-9,pP+RF#*]", "");
		if(dialNumber.length() + mModelInterface.getDial().length() > 48) {
			mViewManager.toastShow(R.string.cannot_call);
		} else {
			mModelInterface.setDial(mModelInterface.getDial() + dialNumber);
			// Only a successful append switches to the phone tab; the refresh below runs on both
			// paths.
			mViewManager.tabPress(VIEW_ITEM.TAB_PHONE);
		}
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiInsertContacts(){
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiAddContacts(){

		// ADD Contacts
		mModelInterface.updateContactsAdd(mViewManager.getContactsUri(), mViewManager.getCallLogData());

		mViewManager.refleshView();

		if(mModelInterface.isLimited()) {
			mViewManager.setContactsUri(null);
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiOK(){
		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventUiOK() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// DISPLAY LEVEL STATE
		switch(mViewManager.getView()) {
		case BASE_SEARCH:
			// 通信中以外
			if(TRANSACTION_STATE.IDLE != transactionState) {
				mViewManager.refleshView();
				mViewManager.toastShow(R.string.system_busy);
				break;
			}

			BaseUnitData selectBase = mViewManager.getBaseUnitData();
			// The chosen base must exist and be both available and selectable; otherwise the tap
			// is ignored without any message.
			if(selectBase == null || !selectBase.isAvailable() || !selectBase.isSelectable()) {
				return STATE_KEY.NOT_CHANGE;
			}

			// The base number to register is stored before the request because
			// eventMessageStateChange builds the saved base record from getBaseNumberToRegist()
			// and getBaseUnitData() when the reply comes.
			mViewManager.startErrorView(ERROR_CODE.S1_02, null);
			mModelInterface.setBaseNumberToRegist((int)mViewManager.getSelectBaseId());
			mCallInterface.registBaseUnit(selectBase.getIpAddress(), mViewManager.getMobileName());
			break;

		case DEREGISTRATION:
			// 選択された親機Index取得
			int indexToPsDeregistration = (int)mViewManager.getSelectBaseId();
			int baseNumberToConnect = mModelInterface.getCurrentConnectedBaseNumber();
			int userSelectBaseNumber = mModelInterface.getUserSelectedBaseNumber();

			// 選択された親機が現在接続中の親機と異なる場合は直接登録情報を削除する
			if(indexToPsDeregistration != baseNumberToConnect) {
				// 親機情報を削除します
				mModelInterface.clearBaseInfo(indexToPsDeregistration);
				// クリアする親機に関連付く無線APのデータも削除する
				mModelInterface.clearWirelessApInfoFromBaseNum(indexToPsDeregistration);
				// Either path through this try sets the user-selected base back to 0, so deleting
				// the chosen base falls back to automatic choice.
				if(indexToPsDeregistration == userSelectBaseNumber) {
					try {
						mModelInterface.setUserSelectedBaseNumber(Integer.parseInt("0"));
					} catch (NumberFormatException e) {
						Log.w(TAG, "eventUiOK() Invalid parameter : GeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUE=0");
						mModelInterface.setUserSelectedBaseNumber(0);
					}
				}

				// A count of zero or less means no base is left, which forces initial mode before
				// the check below.
				int registedBaseNumber = mModelInterface.getRegistedBaseNumber();
				if(registedBaseNumber <= 0) {
					mModelInterface.setInitial(true);
				}

				// With no base left the handset goes out of service, queues the INITIAL UI event
				// and returns INITIAL; limited mode also shows a toast and E2_04 first.
				if(mModelInterface.isInitial()) {
					if(mModelInterface.isLimited()) {
						mViewManager.setToast();
						mViewManager.startErrorView(ERROR_CODE.E2_04, null);
					}
					changeOus(true, false);
					ControllManager.getInstance().uiEventSend(VIEW_ITEM.INITIAL);
					return STATE_KEY.INITIAL;
				} else {
					mViewManager.setView(VIEW_KEY.START_SETTING);
					ViewManager.getInstance().setToast();
				}
			} else {
				// 接続中の親機は登録解除要求を送る
				ViewManager.getInstance().showProgressDialog();
				mCallInterface.unregister2Base();
			}
			break;

		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiCancel(){

		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventUiCancel() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// DISPLAY LEVEL STATE
		switch(mViewManager.getView()) {
		case BASE_SEARCH:
		{
			// E1_04 is shown only when no transaction is running; in both cases the scan blink
			// timer is stopped and settings are shown.
			if(transactionState == TRANSACTION_STATE.IDLE) {
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
			}

			mViewManager.stopScanBrinkTimer();
			mViewManager.setView(VIEW_KEY.START_SETTING);
			break;
		}

		case WIRELESS_AP:
		case DEREGISTRATION:
		case REGISTER_TO_BASE:
		case SELECT_BASE:
			mViewManager.setView(VIEW_KEY.START_SETTING);
			break;

		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiSearch() {
		// Before a fresh search the registration timer is cancelled, base-change data cleared and
		// the handset put out of service, and the init and searched flags are reset so the
		// BASE_SEARCH view starts clean.
		mCallInterface.cancelRegisterTimer();
		mModelInterface.clearChangeBaseVariable();
		changeOus(true, true);
		ModelInterface.getInstance().setInit(false);
		ModelInterface.getInstance().setBaseSearched(false);
		mViewManager.setView(VIEW_KEY.BASE_SEARCH);
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventCallStateIdle(CallInfo callInfo) {

		// Debug
		DebugLog.d(new Throwable(), new Object[] {"eventCallStateIdle() called."});

		// A null call info is ignored; otherwise it is removed first so isCallPool() and
		// disconnect() work on the remaining calls.
		if(callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		// call info削除
		removeCallInfo(callInfo);

		// A pooled outgoing call takes priority: the retry runs and disconnect() is skipped.
		if(isCallPool()) {
			// 発呼リトライ
			return callPoolRetry();
		}

		// DOOR RING無効でDOOR CALLなら何もしない
		if(!mModelInterface.isDoorRing() && callInfo.getTalkState() == TALK_STATE.DOOR) {
			return STATE_KEY.NOT_CHANGE;
		}

		// 発着信を終了させる
		return disconnect();
	}

	@Override
	public STATE_KEY eventCallStateIncomingReceived(CallInfo callInfo) {
		if(callInfo == null) {
			return STATE_KEY.NOT_CHANGE;
		}

		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventCallStateIncomingReceived() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// 送信中の端末があるか確認
		List<PsInfoForTransfer> psInfoForTransferList = mCallInterface.getPsInfoForTransferList();
		boolean isTransferEnd = true;

		if(psInfoForTransferList.size() > 0) {
			for(PsInfoForTransfer psInfoForTransfer : psInfoForTransferList) {
				SendStatus sendStatus = psInfoForTransfer.getSendStatus();
				if(sendStatus == SendStatus.SENDING) {
					// 送信中
					isTransferEnd = false;
					break;
				}
			}
		}

		// While a transaction, a reference session or a send is active, the call is only stored
		// and logged without ringing; if storing throws, the call is dropped silently.
		if(TRANSACTION_STATE.IDLE != transactionState || REFERENCE_CALL_LOG_STATE.IDLE != rm.getState() || !isTransferEnd) {
			try {
				mCallInterface.setCallInfo(callInfo);
			} catch (ModelException e) {
				// 何もしない
				return STATE_KEY.NOT_CHANGE;
			}

			// 着信キュー/履歴保存
			incomingCallLogSave(callInfo);

			// 着信ベルなし
			return STATE_KEY.NOT_CHANGE;
		}

		// DOOR RING無効でDOOR CALLの場合はRINGしない
		if(!mModelInterface.isDoorRing() && callInfo.getTalkState() == TALK_STATE.DOOR) {
			try {
				mCallInterface.setCallInfo(callInfo);
			} catch (ModelException e) {
				e.printStackTrace();
				return STATE_KEY.NOT_CHANGE;
			}

			finish(callInfo);
			return STATE_KEY.NOT_CHANGE;
		}

		//　着信処理
		return incoming(callInfo);
	}

	@Override
	public STATE_KEY eventRemoteStateRegister() {
		// Only the more screen shows registration details, so it alone is refreshed.
		if(mViewManager.getView() == VIEW_KEY.START_MORE) {
			mViewManager.refleshView();
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateUnregister() {

		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventRemoteStateUnregister() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// CALL STATE
		switch(transactionState) {
		case UNREGIST:
			// The UNREGIST reply is used only while the RECV_UNREGIST timer runs, the timer
			// started when eventMessageStateChange saw the unregister request accepted; it is
			// stopped first, then the base is removed as in eventUiOK.
			if(mModelInterface.isTimerStart(TIMER_TYPE.RECV_UNREGIST)) {
				mModelInterface.stopTimer(TIMER_TYPE.RECV_UNREGIST);
				// 選択された親機Index取得
				int indexToPsDeregistration = (int)mViewManager.getSelectBaseId();
				int userSelectBaseNumber = mModelInterface.getUserSelectedBaseNumber();

				// 親機情報を削除します
				mModelInterface.clearBaseInfo(indexToPsDeregistration);
				// クリアする親機に関連付く無線APのデータも削除する
				mModelInterface.clearWirelessApInfoFromBaseNum(indexToPsDeregistration);
				if(indexToPsDeregistration == userSelectBaseNumber) {
					try {
						mModelInterface.setUserSelectedBaseNumber(Integer.parseInt("0"));
					} catch (NumberFormatException e) {
						Log.w(TAG, "eventRemoteStateUnregister() Invalid parameter : GeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUE=0");
						mModelInterface.setUserSelectedBaseNumber(0);
					}
				}

				ViewManager.getInstance().closeProgressDialog();
				if(ModelInterface.getInstance().isLimited()) {
					ViewManager.getInstance().setToast();
				}
				// The handset goes out of service before the remaining-base check, so both the
				// INITIAL and settings outcomes start unregistered.
				changeOus(true, true);

				int registedBaseNumber = mModelInterface.getRegistedBaseNumber();
				if(registedBaseNumber <= 0) {
					mModelInterface.setInitial(true);
				}

				if(mModelInterface.isInitial()) {
					ControllManager.getInstance().uiEventSend(VIEW_ITEM.INITIAL);
					return STATE_KEY.INITIAL;
				} else {
					mViewManager.setView(VIEW_KEY.START_SETTING);
					ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
				}
			}
			break;
		default:
			// Outside UNREGIST the notice is handled by recvUnregistBase() instead.
			recvUnregistBase();
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStatePstnstate() {
		Log.d(TAG, "StateIdle eventRemoteStatePstnstate()");

		viewCallNotification();
		PSTN_STATE pstnState = mCallInterface.getPstnState();

		// The missed-call notification is refreshed only when the line returns to IDLE; the call
		// notification is refreshed on every PSTN change.
		if(pstnState == PSTN_STATE.IDLE) {
			viewMissedNotification();
		}

		// The lock holding screen stays only while the line is on HOLD and owned here; any other
		// combination releases the wake lock and returns to the dial screen.
		if(mViewManager.getView() == VIEW_KEY.PHONE_LOCK_HOLDING && (pstnState != PSTN_STATE.HOLD || !isOwner())){
			mViewManager.wakeLockOff();
			setViewStartDial();
			return STATE_KEY.NOT_CHANGE;
		}

		if(mViewManager.getView() == VIEW_KEY.START_DIAL) {
			// ドア着信チェック
			if(mCallInterface.getDoorCallInfo() != null && pstnState == PSTN_STATE.IDLE) {
				//着信処理
				return startReIncoming(RING_PATTERN.NORMAL);
			}

			// An owned hold on a locked phone switches the dial screen to the lock holding view;
			// otherwise it is just refreshed.
			if(pstnState == PSTN_STATE.HOLD
				&& isOwner()
				&& mModelInterface.isLocked()
				) {
				mViewManager.setView(VIEW_KEY.PHONE_LOCK_HOLDING);
			} else {
				mViewManager.refleshView();
			}
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateCallerid(){
		// 着信履歴キュー登録
		callerIdCallLogSave();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventBaseStateChange() {

		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventBaseStateChange() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// MODE/CALL STATE
		switch(transactionState) {
		// Only REG_LOCATE with a known base to reconnect to is handled: the scan stops, and the
		// stored IP of that base is replaced with the address of the first search result before
		// registering.
		case REG_LOCATE:
			int NumberToRegist = mModelInterface.getBaseNumberToConnect();
			if(NumberToRegist > 0) {
				mModelInterface.stopTimer(TIMER_TYPE.SCAN);
				mModelInterface.stopBaseSerch();
				BaseUnitData baseUnitData = mCallInterface.getBaseUnitList().get(0);
				DataManager.Settings.BaseInfo.BaseInfoData baseInfo = mModelInterface.getBaseInfo(NumberToRegist);
				baseInfo.mIpAddress = baseUnitData.getIpAddress();
				mModelInterface.setBaseInfo(baseInfo, baseInfo.mIndex);

				// A base found by its MAC address whose name starts with "Updatefail" gets a
				// firmware version query instead; the callback either starts firmware transfer or
				// cancels registration and sets the long retry timer, and registration is not
				// attempted here.
				if(mModelInterface.isExecutedSearchFromMacAddr() && baseUnitData.getName().startsWith("Updatefail")){
					ModelInterface.getInstance().transferFirmwareVersion(new TransferHttpClient.BooleanResultListener(){
						@Override
						public void onComplete(boolean result){
							if(result){
								// ファームアップ転送開始へ
								ControllManager.getInstance().transferStateChanged(Remote.DataState.TRANSFER_FIRMWARE_START);
							}else{
								// 時間をおいて再接続する
								mCallInterface.cancelRegisterTimer();
								mCallInterface.setLongRetryTimer();
							}
						}
					});
					return STATE_KEY.NOT_CHANGE;
				}

				// Registration uses the updated IP and the stored own name; the result arrives in
				// the registration-state handlers.
				mViewManager.startErrorView(ERROR_CODE.S1_02, null);

				Log.d(TAG, "eventBaseStateChange() SIP Regist start");
				mCallInterface.registBaseUnit(baseInfo.mIpAddress, baseInfo.mOwnName);
				return STATE_KEY.NOT_CHANGE;
			}
			break;
		default:
			break;
		}

		// Every other case, including REG_LOCATE with no base number, only refreshes a visible
		// BASE_SEARCH screen.
		switch(mViewManager.getView()) {
		case BASE_SEARCH:
			mViewManager.refleshView();
			break;
		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateFirmwareVersion() {

		// FWバージョンチェック
		checkFirmwareUpdateCheck();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateAllInfo() {

		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventRemoteStateAllInfo() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// Config is marked received before anything else, so eventRegistrationStateOK shows the
		// call notification instead of S1_03.
		mCallInterface.setConfigRecieved(true);

		// During REG_LOCATE the firmware check flag only moves from APP_STARTUP to REGISTERED, and
		// the method returns before the view work and checkFirmwareUpdateCheck().
		if(mCallInterface.getTransactionState() == TRANSACTION_STATE.REG_LOCATE){
			if(sFirmwareVersionCheckFlag == FirmVersionCheckTiming.APP_STARTUP) {
				sFirmwareVersionCheckFlag = FirmVersionCheckTiming.REGISTERED;
			}
			return STATE_KEY.NOT_CHANGE;
		}

		// Same lock-holding exit rule as eventRemoteStatePstnstate.
		if(mViewManager.getView() == VIEW_KEY.PHONE_LOCK_HOLDING && (mCallInterface.getPstnState() != PSTN_STATE.HOLD || !isOwner())){
			mViewManager.wakeLockOff();
			setViewStartDial();
			return STATE_KEY.NOT_CHANGE;
		}

		switch(mViewManager.getView()) {
		case START_DIAL:
		case START_MORE:
			mViewManager.refleshView();
			break;
		default:
			break;
		}

		// FWバージョンチェック
		checkFirmwareUpdateCheck();

		return super.eventRemoteStateAllInfo();
	}

	@Override
	public STATE_KEY eventRemoteStateTransferStart() {

		// Only the picture, wallpaper and ringtone sending states record SEND_PROGRESS; any other
		// state is logged and ignored.
		FILE_TRANSFER_STATE fileTransferState = getFileTransferState();
		switch (fileTransferState){
		case TS_PHONEBOOK_PICTURE_END:				// 写真転送
		case TS_WALLPAPER:					// 壁紙転送
		case TS_RINGTONE:					// 着信音、目覚まし音転送
			mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
			break;
		default:
			Log.w(TAG, "eventRemoteStateTransferStart() invalid status fileTransferState=" + fileTransferState);
			break;
		}
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateTransferEnd() {

		// 転送状態
		FILE_TRANSFER_STATE fileTransferState = getFileTransferState();
		// 転送終了情報
		CallInterface.RemoteStateTransferEndInfo remoteStateTransferEndInfo = mCallInterface.getRemoteStateTransferEndInfo();

		// Without end info there is no kind or force flag to act on, so the notice is dropped.
		if(remoteStateTransferEndInfo == null){
			Log.w(TAG, "eventRemoteStateTransferEnd() invalid parameter. no data");
			return STATE_KEY.NOT_CHANGE;
		}
		String endKind = remoteStateTransferEndInfo.mTransferEndKind;
		boolean transferForceEndFlag = remoteStateTransferEndInfo.mTransferForceEndFlag;

		Log.d(TAG, "eventRemoteStateTransferEnd() fileTransferState=" + fileTransferState + " endKind=" + endKind + " transferForceEndFlag="+transferForceEndFlag);

		// 転送状態強制終了の場合
		if(transferForceEndFlag){
			//データ転送サービス停止
			mModelInterface.forceStopDataTransfer();

			switch (fileTransferState){
			case TS_PHONEBOOK_PICTURE_END:			// 写真転送
			case TS_PHONEBOOK_START:
			case TS_PHONEBOOK:
			case TS_PHONEBOOK_END:
			case TS_PHONEBOOK_PICTURE:
				// 電話帳データ転送終了
				mModelInterface.transferPhoneBookEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_PICTURE_END);
				break;
			case TS_WALLPAPER:						// 壁紙転送
			case TS_WALLPAPER_START:
			case TS_WALLPAPER_END:
				// 壁紙データ転送終了
				mModelInterface.transferWallPaperEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_WALLPAPER_END);
				break;
			case TS_RINGTONE:						// 着信音、目覚まし音転送
			case TS_RINGTONE_START:
			case TS_RINGTONE_END:
				ERROR_CODE error = mCallInterface.getDataTransferError();
				if(error != null) {
					switch(error) {
					case E5_02:
						// E5_02 is shown, and the more screen scheduled, only when no incoming
						// call is waiting.
						if (mCallInterface.getCountCallInfo() <=0) {
							mViewManager.startErrorView(error, null);
							mViewManager.setTopOfMoreRequired(true);
							mViewManager.recordViewKey(VIEW_KEY.START_MORE);
						}
						break;
					default:
						break;
					}
				}
				// 着信音データ転送終了
				mModelInterface.transferMusicEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_RINGTONE_END);
				break;
			default:
				break;
			}

			mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);

			return STATE_KEY.NOT_CHANGE;
		}

		// 転送状態強制終了ではない場合
		switch (fileTransferState){
		case TS_PHONEBOOK_PICTURE_END:
			// In TS_PHONEBOOK_PICTURE_END, "PhoneBook=ALL" sends the phonebook End request without
			// changing state and "PhoneBook=Photo_data" only records progress; the next notice
			// with an empty kind finishes the send and returns to TS_IDLE.
			if(endKind != null && !endKind.equals("")) {
				// 写真転送
				if (endKind.equals("PhoneBook=ALL")){
					// 電話帳の写真転送終了
					mModelInterface.transferPhoneBookEnd();
				} else if (endKind.equals("PhoneBook=Photo_data")){
					mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
				} else {
					// 上記以外の場合
					Log.w(TAG, "eventRemoteStateTransferEnd() invalid parameter fileTransferState=" + fileTransferState + " endKind=" + endKind);
				}
			} else {
				mViewManager.recordViewKey(VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END);
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				setFileTransferState(FILE_TRANSFER_STATE.TS_IDLE);
			}
			break;
		case TS_PHONEBOOK_END:						// 電話帳データ転送
			// Reached after the phonebook data end, or through the empty end info made in
			// eventMessageStateChange; pictures are sent only if a checked contact has a photo,
			// otherwise the End request is sent at once.
			List<IF_Contacts.Contact> checkedTransferContactList = getTransferContactList();
			// 写真送信確認
			if(hasAnyTransferPhoto(checkedTransferContactList)){
				mModelInterface.transferPhoneBookPicture(checkedTransferContactList);
				setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_PICTURE);
				mCallInterface.setTransactionState(TRANSACTION_STATE.TRANSFER_PICTURE_DATA);
				mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
			}else{
				Log.d(TAG, "eventRemoteStateTransferEnd() no picture send");
				//写真転送無し、電話帳転送終了を送出する
				mModelInterface.transferPhoneBookEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_PICTURE_END);
				mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
			}

			break;

		case TS_WALLPAPER_END:							// 壁紙転送
			// Wallpaper follows the phonebook pattern: "Wallpaper=ALL" sends the End request,
			// "Wallpaper" records progress, and an empty kind returns to IDLE and TS_IDLE.
			if(endKind != null && !endKind.equals("")) {
				if (endKind.equals("Wallpaper=ALL")){
					// 壁紙の転送終了
					mModelInterface.transferWallPaperEnd();
				} else if (endKind.equals("Wallpaper")){
					mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
				} else{
					// 上記以外の場合
					Log.w(TAG, "eventRemoteStateTransferEnd() invalid parameter fileTransferState=" + fileTransferState + " endKind=" + endKind);
				}
			} else {
				mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				setFileTransferState(FILE_TRANSFER_STATE.TS_IDLE);
			}
			break;

		case TS_RINGTONE_END:							// 着信音、目覚まし音転送
			// Ringtone uses "Music=ALL" and "Music" in the same way.
			if(endKind != null && !endKind.equals("")) {
				if (endKind.equals("Music=ALL")){
					// 着信音の転送終了
					mModelInterface.transferMusicEnd();
				} else if (endKind.equals("Music")){
					mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
				} else {
					// 上記以外の場合
					Log.w(TAG, "eventRemoteStateTransferEnd() invalid parameter fileTransferState=" + fileTransferState + " endKind=" + endKind);
				}
			} else {
				mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				setFileTransferState(FILE_TRANSFER_STATE.TS_IDLE);
			}

			break;
		default:
			Log.w(TAG, "eventRemoteStateTransferEnd() invalid status fileTransferState=" + fileTransferState);
			break;
		}
		// A deferred dialog is shown only on the send screens; on any other view its flag stays
		// set until the next SEND_PROGRESS start clears it.
		if (isNoSdCardDialog
				&& (mViewManager.getView() == VIEW_KEY.SEND_PROGRESS || mViewManager.getView() == VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END)) {
			// メモリなしダイアログを表示する
			Log.w(TAG, "showNoSdCardDialog call");
			mViewManager.showNoSdCardDialog();
			isNoSdCardDialog = false;
		}
		if (isNoFileDialog
				&& (mViewManager.getView() == VIEW_KEY.SEND_PROGRESS || mViewManager.getView() == VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END)) {
			// ファイルがないダイアログを表示する
			Log.w(TAG, "showNoFileDialog call");
			mViewManager.showNoFileDialog();
			isNoFileDialog = false;
		}

		// Only once the send has fully returned to TS_IDLE does a waiting incoming call start
		// ringing, with the STEP_UP_RINGER pattern.
		if(FILE_TRANSFER_STATE.TS_IDLE == getFileTransferState()) {
			if(mCallInterface.getCountCallInfo() > 0) {
				// 未応答着信あり
				Log.d(TAG, "eventRemoteStateTransferEnd() startReIncoming");
				return startReIncoming(RING_PATTERN.STEP_UP_RINGER);
			}
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateTransferProgress() {
		FILE_TRANSFER_STATE fileTransferState = getFileTransferState();
		// Progress notices matter only in the *_END states reached after data has been sent; any
		// other state is logged.
		switch (fileTransferState){
		case TS_PHONEBOOK_PICTURE_END:				// 写真転送
		case TS_PHONEBOOK_END:						// 電話帳データ転送
		case TS_WALLPAPER_END:						// 壁紙転送
		case TS_RINGTONE_END:						// 着信音、目覚まし音転送
			mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
			break;
		default:
			Log.w(TAG, "eventRemoteStateTransferProgress() invalid status fileTransferState=" + fileTransferState);
			break;
		}
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateTransferError() {
		FILE_TRANSFER_STATE fileTransferState = getFileTransferState();
		// Every sending state records SEND_PROGRESS; the file-transfer state is left unchanged
		// here, and only E5_02 also shows its error and schedules the more screen.
		switch (fileTransferState){
		case TS_PHONEBOOK_PICTURE_END:			// 写真転送
		case TS_WALLPAPER:					// 壁紙転送
		case TS_RINGTONE:					// 着信音、目覚まし音転送
		case TS_PHONEBOOK_START:
		case TS_PHONEBOOK:
		case TS_PHONEBOOK_END:
		case TS_PHONEBOOK_PICTURE:
		case TS_WALLPAPER_START:
		case TS_WALLPAPER_END:
		case TS_RINGTONE_START:
		case TS_RINGTONE_END:
			mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
			ERROR_CODE code = mCallInterface.getDataTransferError();
			if(code != null) {
				switch(code) {
				case E5_02:
					mViewManager.startErrorView(code, null);
					mViewManager.setTopOfMoreRequired(true);
					mViewManager.recordViewKey(VIEW_KEY.START_MORE);
					return STATE_KEY.NOT_CHANGE;
				default:
					break;
				}
			}
			break;
		default:
			Log.w(TAG, "eventRemoteStateTransferError() fileTransferState=" + fileTransferState);
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateTransferErrorFileAccess() {
		FILE_TRANSFER_STATE fileTransferState = getFileTransferState();
		// The data transfer service is stopped before the state is examined, so every branch ends
		// its transfer with the End request and parks at the matching *_END value.
		mModelInterface.forceStopDataTransfer();

		switch (fileTransferState){
		case TS_PHONEBOOK_PICTURE_END:			// 写真転送
		case TS_PHONEBOOK_PICTURE:
			// Only contacts with a photo chosen but not yet sent are checked, and the first one
			// that fails ends the loop, so at most one dialog flag is set.
			for (IF_Contacts.Contact contact : mViewManager.getContactList()){
				if (contact.isPhotoChecked() && !contact.isPhotoFileTransferdFlag()){
					if (fileAccessErrorDialog(IF_Contacts.getRootDir() + "/" + contact.getPhotoFileName())){
						break;
					}
				}
			}
			mModelInterface.transferPhoneBookEnd();
			setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_PICTURE_END);
			break;
		case TS_WALLPAPER:					// 壁紙転送
		case TS_WALLPAPER_START:
		case TS_WALLPAPER_END:
			mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
			// The prepared wallpaper file is erased only when storage and the file are both
			// present; when either is missing, a dialog flag is set instead.
			if (!fileAccessErrorDialog(ModelInterface.getInstance().getTransferWallPaperFile())){
				ModelInterface.getInstance().eraseTransferWallPaperFile();
			}
			mModelInterface.transferWallPaperEnd();
			setFileTransferState(FILE_TRANSFER_STATE.TS_WALLPAPER_END);
			break;
		case TS_RINGTONE:					// 着信音、目覚まし音転送
		case TS_RINGTONE_START:
		case TS_RINGTONE_END:
			mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
			// For ringtone and phonebook files the check result is ignored; it only sets the
			// dialog flags.
			fileAccessErrorDialog(ModelInterface.getInstance().getTransferRingtoneFile());
			mModelInterface.transferMusicEnd();
			setFileTransferState(FILE_TRANSFER_STATE.TS_RINGTONE_END);
			break;
		case TS_PHONEBOOK_START:
		case TS_PHONEBOOK:
		case TS_PHONEBOOK_END:
			mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
			fileAccessErrorDialog(ModelInterface.getInstance().getTransferContactsFile());
			mModelInterface.transferPhoneBookEnd();
			setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_PICTURE_END);
			break;
		default:
			Log.w(TAG, "eventRemoteStateTransferErrorFileAccess() fileTransferState=" + fileTransferState);
			break;
		}
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiRescan() {

		Log.d(TAG, "eventUiRescan() mViewKey=" + mViewManager.getView());

		// DISPLAY LEVEL STATE
		switch(mViewManager.getView()) {
		// A rescan restarts the blink timer and searches with no filters; other views ignore it.
		case BASE_SEARCH:
			mViewManager.startScanBrinkTimer();
			mCallInterface.searchBaseUnit(null, null);
			mViewManager.refleshView();
			break;

		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiDialogOK() {

		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventUiDialogOK() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// CALL STATE
		switch(transactionState) {
		// Confirming the unregister error resets the transaction to IDLE, so later OK taps follow
		// the default branch; with no base left the controller returns INITIAL.
		case UNREGIST:
			// 移行状態戻し
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

			if(mModelInterface.isInitial()) {
				ControllManager.getInstance().uiEventSend(VIEW_ITEM.INITIAL);
				return STATE_KEY.INITIAL;
			} else {
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
			}
			break;

		default:
			// ファームアップエラーダイアログ
			if (mModelInterface.isFirmwareUpdateErrorDialog){
				mModelInterface.isFirmwareUpdateErrorDialog = false;
				break;
			}
			// VIEW_KEY の定義順で分岐
			switch(mViewManager.getView().ordinal()) {
			case 0:
			case 18:
				// The international-call dialog in limited mode returns to the dial screen and
				// resets its shown state; every other dialog in these cases goes to settings.
				if(mModelInterface.isLimited() && mViewManager.isInterNationalDialogShown()) {
					mViewManager.setView(VIEW_KEY.START_DIAL);
					mViewManager.resetInterNationalDialogState();
				} else {
					mViewManager.setView(VIEW_KEY.START_SETTING);
				}
				break;
			case 3:
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
				break;
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
				mViewManager.setView(VIEW_KEY.START_MORE);
				break;
			default:
				break;
			}
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiUserLeave(){
		// The add-contacts flag marks a leave caused by opening the contacts app, so it is cleared
		// and the reference session is kept.
		if(rm.isAddContacts()) {
			rm.setAddContacts(false);
			return STATE_KEY.NOT_CHANGE;
		}

		rm.referenceCallLogEnd();
		endReferenceCallLogView();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiTouchReferenceCallLog() {
		rm.eventUiTouchReferenceCallLog();
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTimerReferenceCallLog() {
		rm.referenceCallLogEnd();
		endReferenceCallLogView();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiAddContactsReferenceCallLog() {
		rm.eventUiAddContactsReferenceCallLog();
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiDialogFwUpdate() {

		// Firmware transfer starts only if the expansion file exists: progress dialog, wake lock,
		// start request, TRANSFER_FW_START, then FW_DOWNLOADING; without it the progress dialog
		// closes, E6_01 shows and the state stays.
		if (mModelInterface.expansionFileExists()) {
			mViewManager.showFirmwareUpdatingProgressDialog(BaseActivity.UpdatingDialogType.SENDING);
			mViewManager.dataTransferWakeLockOn();
			// ファームアップ転送開始
			mModelInterface.transferFirmwareStart();
			mCallInterface.setTransactionState(TRANSACTION_STATE.TRANSFER_FW_START);
			return STATE_KEY.FW_DOWNLOADING;
		} else {
			mViewManager.closeFirmwareUpdatingProgressDialog();
			mViewManager.startErrorView(ERROR_CODE.E6_01, null);
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTelephoneStateRinging() {
		rm.referenceCallLogEnd();
		endReferenceCallLogView();

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTimerScan() {
		Log.d(TAG, "eventTimerScan() mViewKey=" + mViewManager.getView());
		// The search is stopped first; the rest runs only when a base to reconnect to is set, and
		// searches from other screens are left to their own handlers.
		mModelInterface.stopBaseSerch();

		int baseNumberToConnect = mModelInterface.getBaseNumberToConnect();
		if(baseNumberToConnect > 0){
			// Only CHANGE_OUS stops registration; any other result from autoSelectBase() shows
			// E1_04.
			if(mModelInterface.autoSelectBase() == mModelInterface.CHANGE_OUS) {
				// 登録タイマー停止
				mCallInterface.cancelRegisterTimer();
				mCallInterface.disableRegister();
			}
			else{
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
			}

			// The MAC-search flag and transaction are reset before the searching dialog is closed
			// with a failure result.
			mModelInterface.setExecutedSearchFromMacAddr(false);
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
			onCompleteBaseSearching(false, false);
			Log.d(TAG, "eventTimerScan() Base Search Timeout!");
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTelephoneStateIdle() {

		// 未処理着信ありなら着信RINGループ開始
		if(mCallInterface.getCountCallInfo() > 0) {
			if(mCallInterface.getTransactionState() != TRANSACTION_STATE.DISCONNECT) {
				// 状態が切断中の場合は着信処理をしない
				// 着信RINGループ開始
				return startReIncoming(RING_PATTERN.STEP_UP_RINGER_TEL);
			} else if (mCallInterface.getPstnState() == PSTN_STATE.HOLD
				&& isOwner()
				&& mModelInterface.isLocked()
				) {
				mViewManager.setView(VIEW_KEY.PHONE_LOCK_HOLDING);
			}
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventNotifyTam() {
		// Reference mode is ended and rm notified before the dial is cleared, so tamCall() starts
		// with an empty buffer.
		rm.referenceCallLogEnd();
		rm.eventNotifyTam();

		mModelInterface.clearDial();

		return tamCall();
	}

	@Override
	public STATE_KEY eventTimerRecvUnregist() {
		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventTimerRecvUnregist() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// CALL STATE
		switch(transactionState) {
		// The unregister reply never came. Limited mode removes the base, shows E2_04 and returns
		// INITIAL; otherwise settings and E2_04 are shown. Both keep the transaction at UNREGIST
		// so eventUiDialogOK's UNREGIST branch resets it to IDLE.
		case UNREGIST:
			if(mModelInterface.isLimited()) {
				mViewManager.closeProgressDialog();
				this.clearBaseInfoUnregist();
				mViewManager.setToast();

				mViewManager.startErrorView(ERROR_CODE.E2_04, null);
				changeOus(true, false);
				mCallInterface.setTransactionState(TRANSACTION_STATE.UNREGIST);
				ControllManager.getInstance().uiEventSend(VIEW_ITEM.INITIAL);
				return STATE_KEY.INITIAL;
			}

			ViewManager.getInstance().closeProgressDialog();

			mViewManager.setView(VIEW_KEY.START_SETTING);

			// Outside limited mode the base record is kept; only the initial flag is updated if no
			// base remains.
			int registedBaseNumber = mModelInterface.getRegistedBaseNumber();
			if(registedBaseNumber <= 0) {
				mModelInterface.setInitial(true);
			}

			mViewManager.startErrorView(ERROR_CODE.E2_04, null);

			changeOus(true, true);
			mCallInterface.setTransactionState(TRANSACTION_STATE.UNREGIST);
			break;

		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventNotifyMissedCall() {
		Log.d(TAG, "eventNotifyMissedCall() mViewKey=" + mViewManager.getView());

		// ダイヤルクリア
		mModelInterface.clearDial();

		// New flags are cleared before the log is opened on the missed tab, so the notification
		// just tapped is not shown again.
		mModelInterface.updateAllNewOff();
		viewMissedNotification();

		// ファームアップ通知ダイアログを閉じる
		mViewManager.closeFirmwareUpdateDialog();
		mViewManager.setSelectCallLogTab(VIEW_ITEM.TAB_MISSED);
		mViewManager.setView(VIEW_KEY.START_CALL_LOG);

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventUiChangeBase() {
		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventUiChangeBase() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// 動作中以外
		if(TRANSACTION_STATE.IDLE != transactionState) {
			mViewManager.refleshView();
			mViewManager.toastShow(R.string.system_busy);
			return STATE_KEY.NOT_CHANGE;
		}
		mModelInterface.clearChangeBaseVariable();

		int selectedBaseNumber = (int)mViewManager.getSelectBaseId();
		int userSelectedBaseNumber = mModelInterface.getUserSelectedBaseNumber();
		int currentConnectedBaseNumber = mModelInterface.getCurrentConnectedBaseNumber();

		// A selected id of 0 or less means "no specific base": an existing user choice is cleared,
		// and if nothing is connected autoSelectBase() picks one, otherwise AP data for the
		// current base is updated and the view changes.
		if(selectedBaseNumber <= 0) {
			if(userSelectedBaseNumber != 0) {
				// 「接続親機選択」で選択された親機はなし
				mModelInterface.setUserSelectedBaseNumber(0);
				if(currentConnectedBaseNumber == 0){
					// 自動選択
					int selectResult = mModelInterface.autoSelectBase();
					// CHANGE_BASE disconnects and switches; CHANGE_OUS stops registration and
					// stays out of service; any other result only reaches the final refresh.
					if(selectResult == mModelInterface.CHANGE_BASE) {
						// OUS処理
						changeOus(true, false);
						mModelInterface.setUiChangeBase(true);
						mModelInterface.changeSelectBase();
					}else if(selectResult == mModelInterface.CHANGE_OUS) {
						// 登録タイマー停止
						mCallInterface.cancelRegisterTimer();
						// OUS設定
						mCallInterface.disableRegister();
						changeOus(false, false);
					}

				} else {
					// 無線AP情報更新
					mModelInterface.changeWirelessApInfo(mModelInterface.getCurrentConnectedBaseNumber());
					if(!ModelInterface.getInstance().isLimited()) {
						mViewManager.setView(VIEW_KEY.START_DIAL);
					} else {
						mViewManager.setView(VIEW_KEY.WIRELESS_AP);
					}
				}
			} else {
				if(!ModelInterface.getInstance().isLimited()) {
					mViewManager.setView(VIEW_KEY.START_DIAL);
				} else {
					mViewManager.setView(VIEW_KEY.WIRELESS_AP);
				}
			}
		} else {
			// 接続先の親機を選択する
			mModelInterface.setBaseNumberToConnect(selectedBaseNumber);
			// Reached from ADD_TO_LIST with no earlier user choice, the user selection stays at 0,
			// so automatic choice remains on.
			if(!(ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST
					&& mModelInterface.getUserSelectedBaseNumber() == 0)) {
				mModelInterface.setUserSelectedBaseNumber(selectedBaseNumber);
			}

			WirelessApData wirelessApDataForAddList = mModelInterface.getWirelessApDataForAddList();
			// From ADD_TO_LIST the AP data being added is tied to the selected base; otherwise the
			// current AP data is.
			if(ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST
					&& wirelessApDataForAddList != null) {
				mModelInterface.changeWirelessApInfo(selectedBaseNumber, wirelessApDataForAddList);
			}else {
				// 無線AP情報更新
				mModelInterface.changeWirelessApInfo(selectedBaseNumber);
			}

			// OUS処理分岐
			if((userSelectedBaseNumber == 0 && currentConnectedBaseNumber == selectedBaseNumber)
					|| (userSelectedBaseNumber == currentConnectedBaseNumber
					&& currentConnectedBaseNumber == selectedBaseNumber)) {
				if(!ModelInterface.getInstance().isLimited()) {
					mViewManager.setView(VIEW_KEY.START_DIAL);
				} else {
					mViewManager.setView(VIEW_KEY.WIRELESS_AP);
				}
			} else {
				String wifiSSID = mModelInterface.getWirelessSsid();
				// Switching needs Wi-Fi with a non-empty SSID; otherwise E1_01 is shown and the
				// connection is left as it is.
				if(!mModelInterface.isWifiConnected() || wifiSSID.isEmpty()) {
					Log.d(TAG, "eventUiChangeBase() wifi disconnected");
					ViewManager.getInstance().startErrorView(ERROR_CODE.E1_01, null);
				} else {
					// 接続先親機の変更
					changeOus(true, false);
					mViewManager.startErrorView(ERROR_CODE.S1_04, null);
					mModelInterface.setUiChangeBase(true);
					mModelInterface.changeSelectBase();
				}
			}
		}
		mViewManager.refleshView();
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRegistrationStateInitialized(int detail) {
		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventRegistrationStateInitialized() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// CALL STATE
		switch(transactionState) {
		// In REG_INIT only detail 0 counts as success; 35701 shows E1_05 and any other non-zero
		// value E1_04, both returning the transaction to IDLE.
		case REG_INIT:
			// 35701: ポート使用中
			if(35701 == detail) {
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_05, null);
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				Log.e(TAG, "eventRegistrationStateInitialized() : port in use : detail=" + detail);
			}else if(detail != 0){
				// 初期化失敗
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				Log.e(TAG, "eventRegistrationStateInitialized() detail=" + detail);
			}else {
				// 接続先親機が存在するか
				int NumberToConnect = mModelInterface.getBaseNumberToConnect();
				// A known base to reconnect to is registered with its stored extension number;
				// with none, a first-time registration with the base starts using the mobile name.
				if(NumberToConnect > 0) {
					DataManager.Settings.BaseInfo.BaseInfoData baseInfo = mModelInterface.getBaseInfo(NumberToConnect);

					Log.d(TAG, "eventRegistrationStateInitialized() SIP Regist start");
					mCallInterface.enableRegister(baseInfo.mOwnExtensionNumber);
				} else {
					// 初期化成功
					mViewManager.startErrorView(ERROR_CODE.S1_02, null);

					try {
						Log.d(TAG, "eventRegistrationStateInitialized() Register to base start");
						mCallInterface.register2Base(mViewManager.getMobileName());
					} catch (Exception e) {
						ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
						mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
						Log.e(TAG, "eventRegistrationStateInitialized():Exception:" + e.getMessage());
					}
				}
			}
			break;

		default:
			// 35701: ポート使用中
			if(35701 == detail) {
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_05, null);
				if(mModelInterface.isBaseInfoOnRegistering()) {
					int registingBaseNumber = mModelInterface.getBaseNumberToRegist();
					int clearUserSelectedBaseNumber = mModelInterface.getUserSelectedBaseNumber();
					mModelInterface.setBaseInfoOnRegistering(false);
					mModelInterface.clearBaseInfo(registingBaseNumber);
					// クリアする親機に関連付く無線APのデータも削除する
					mModelInterface.clearWirelessApInfoFromBaseNum(registingBaseNumber);
					// クリアする親機がユーザー選択親機ならその選択もクリアする
					if(registingBaseNumber == clearUserSelectedBaseNumber) {
						try {
							mModelInterface.setUserSelectedBaseNumber(Integer.parseInt("0"));
						} catch (NumberFormatException e) {
							Log.w(TAG, "eventRegistrationStateInitialized() Invalid parameter : GeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUE=0");
							mModelInterface.setUserSelectedBaseNumber(0);
						}
					}
				}
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				Log.e(TAG, "eventRegistrationStateInitialized() : port in use : detail=" + detail);
			}else if(detail != 0){
				// 初期化失敗
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				Log.e(TAG, "eventRegistrationStateInitialized() detail=" + detail);
			}
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRegistrationStateOK() {

		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventRegistrationStateOK() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// INS and the two flags are set before the switch, so they reset even when the transaction
		// is not REG_LOCATE.
		mCallInterface.setTerminalState(TERMINAL_STATE.INS);
		mModelInterface.setUiChangeBase(false);
		mModelInterface.setBaseInfoOnRegistering(false);

		switch(transactionState) {
		case REG_LOCATE:
			// The search dialog is closed with success first; the scan is then stopped only if its
			// timer still runs.
			onCompleteBaseSearching(true, false);
			if(mModelInterface.isTimerStart(TIMER_TYPE.SCAN)){
				mModelInterface.stopTimer(TIMER_TYPE.SCAN);
				mModelInterface.stopBaseSerch();
			}

			// 接続先親機が存在するか
			int baseNumberToConnect = mModelInterface.getBaseNumberToConnect();
			// Reconnecting to a known base records it as connected and clears base-change data;
			// with none, the newly registered base becomes current and initial mode ends.
			if(baseNumberToConnect > 0) {
				mModelInterface.setCurrentConnectedBaseNumber(baseNumberToConnect);
				// change baseに関する情報をクリアする
				mModelInterface.clearChangeBaseVariable();
				mModelInterface.AppendCurrentAP(baseNumberToConnect);
				if(mViewManager.getView() == VIEW_KEY.WIRELESS_AP){
					mViewManager.refleshView();
				}
			} else {
				int NumberToRegist = mModelInterface.getBaseNumberToRegist();
				mModelInterface.setCurrentConnectedBaseNumber(NumberToRegist);
				mModelInterface.setInitial(false);
			}

			// TransactionStateをIDLEにする
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
			// 初期Config
			if(!mCallInterface.isConfigRecieved()) {
				mViewManager.startErrorView(ERROR_CODE.S1_03 ,null);
			} else {
				PhoneNotification.startCallNotification(CALL_STATE.IDLE);
			}

			if(sFirmwareVersionCheckFlag == FirmVersionCheckTiming.APP_STARTUP) {
				sFirmwareVersionCheckFlag = FirmVersionCheckTiming.REGISTERED;
			}
			// INS
			mViewManager.setIns();
			break;

		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRegistrationStateFailed(CALL_RET_VAL retVal) {
		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventRegistrationStateFailed() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// The registering flag is cleared before the switch, so a later port-in-use notice never
		// removes this base.
		mModelInterface.setBaseInfoOnRegistering(false);

		// MODE/CALL STATE
		switch(transactionState) {
		case REG_LOCATE:
			// 検索タイマー停止
			if(mModelInterface.isTimerStart(TIMER_TYPE.SCAN)){
				mModelInterface.stopTimer(TIMER_TYPE.SCAN);
				mModelInterface.stopBaseSerch();
			}
			// A search that was not a UI base change shows E2_03_2 if it used the MAC address,
			// else E2_02; a UI change shows E2_03 and points the connection target back at the
			// base number to register.
			if(!mModelInterface.isUiChangeBase()) {
				if(mModelInterface.isExecutedSearchFromMacAddr()) {
					ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03_2, null);
				}else{
					ViewManager.getInstance().startErrorView(ERROR_CODE.E2_02, null);
				}
				mModelInterface.setExecutedSearchFromMacAddr(false);
			} else {
				ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03, null);
				// 接続先を戻す
				mModelInterface.setBaseNumberToConnect(mModelInterface.getBaseNumberToRegist());
			}

			// REG_LOCATE returns here without calling the superclass handler.
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
			onCompleteBaseSearching(false, false);
			mCallInterface.setConfigRecieved(false);
			mModelInterface.setUiChangeBase(false);
			return STATE_KEY.NOT_CHANGE;
		case IDLE:
		case TRANSFER_PHONEBOOK_DATA:				// 電話帳データ転送
		case TRANSFER_PHONEBOOK_DATA_START:			// 電話帳データ転送 開始通知
		case TRANSFER_PHONEBOOK_DATA_END:			// 電話帳データ転送 終了通知
		case TRANSFER_PICTURE_DATA:				// 写真データ転送
		case TRANSFER_PICTURE_DATA_END:			// 写真データ転送 終了通知
		case TRANSFER_PHONEBOOK_END:				// 電話帳全てデータ転送 終了通知
		case TRANSFER_RINGTONE_DATA:				// 着信音、目覚まし音データ転送
		case TRANSFER_RINGTONE_DATA_START:			// 着信音、目覚まし音データ転送 開始通知
		case TRANSFER_RINGTONE_DATA_END:			// 着信音、目覚まし音データ転送 終了通知
		case TRANSFER_WALLPAPER_DATA:				// 壁紙データ転送
		case TRANSFER_WALLPAPER_DATA_START:		// 壁紙データ転送 開始通知
		case TRANSFER_WALLPAPER_DATA_END:			// 壁紙データ転送 終了通知
			ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03_2, null);
			// During a send, every PS entry gets E5_06 and the send screen moves to its error
			// state before the superclass handler runs.
			if(mViewManager.getView() == VIEW_KEY.SEND_PROGRESS) {
				// 全端末に転送エラーを設定
				mCallInterface.setPictureTransferError("ALL", ERROR_CODE.E5_06);
				// 状態を戻す
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				// 送信画面
				eventMessageStateChangeError();
			}
			break;
		default:
			ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03_2, null);
			break;
		}

		return super.eventRegistrationStateFailed(retVal);
	}

	@Override
	public STATE_KEY eventRegistrationStateTimeouted() {
		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventRegistrationStateTimeouted() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		mModelInterface.setUiChangeBase(false);

		// MODE/CALL STATE
		switch(transactionState) {
		case UNREGIST:
			// Limited mode removes the base being unregistered and returns INITIAL; other modes
			// hand over to the superclass handler.
			if(mModelInterface.isLimited()) {
				mViewManager.closeProgressDialog();
				clearBaseInfoUnregist();
				mViewManager.setToast();

				mViewManager.startErrorView(ERROR_CODE.E2_04, null);
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				changeOus(true, false);
				ControllManager.getInstance().uiEventSend(VIEW_ITEM.INITIAL);
				return STATE_KEY.INITIAL;
			}

			return super.eventRegistrationStateTimeouted();
		case REG_LOCATE:
			// 検索タイマー停止
			if(mModelInterface.isTimerStart(TIMER_TYPE.SCAN)){
				mModelInterface.stopTimer(TIMER_TYPE.SCAN);
				mModelInterface.stopBaseSerch();
			}

			// 接続先親機が存在するか
			int NumberToRegist = mModelInterface.getBaseNumberToConnect();
			// The first timeout for a known base starts a second search by its stored MAC address
			// under the SCAN timer; the next timeout shows E1_04 and clears the flag, so only one
			// MAC search is ever tried.
			if(NumberToRegist > 0) {
				//再検索は1回だけにする
				if(!mModelInterface.isExecutedSearchFromMacAddr()){
					// 親機のMACアドレスで再検索する
					mModelInterface.setExecutedSearchFromMacAddr(true);
					DataManager.Settings.BaseInfo.BaseInfoData baseInfo = mModelInterface.getBaseInfo(NumberToRegist);
					ModelInterface.getInstance().startTimer(TIMER_TYPE.SCAN);
					mCallInterface.searchBaseUnit(null, baseInfo.mMacAddress);
				}else{
					ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
					mModelInterface.setExecutedSearchFromMacAddr(false);
					mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
					onCompleteBaseSearching(false, false);
				}
			} else {
				// With no base to reconnect to, the connection target goes back to the base number
				// to register.
				ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);
				// 戻す
				mModelInterface.setBaseNumberToConnect(mModelInterface.getBaseNumberToRegist());
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				onCompleteBaseSearching(false, false);
			}
			mCallInterface.setConfigRecieved(false);

			break;
		case IDLE:
		case TRANSFER_PHONEBOOK_DATA:				// 電話帳データ転送
		case TRANSFER_PHONEBOOK_DATA_START:			// 電話帳データ転送 開始通知
		case TRANSFER_PHONEBOOK_DATA_END:			// 電話帳データ転送 終了通知
		case TRANSFER_PICTURE_DATA:				// 写真データ転送
		case TRANSFER_PICTURE_DATA_END:			// 写真データ転送 終了通知
		case TRANSFER_PHONEBOOK_END:				// 電話帳全てデータ転送 終了通知
		case TRANSFER_RINGTONE_DATA:				// 着信音、目覚まし音データ転送
		case TRANSFER_RINGTONE_DATA_START:			// 着信音、目覚まし音データ転送 開始通知
		case TRANSFER_RINGTONE_DATA_END:			// 着信音、目覚まし音データ転送 終了通知
		case TRANSFER_WALLPAPER_DATA:				// 壁紙データ転送
		case TRANSFER_WALLPAPER_DATA_START:		// 壁紙データ転送 開始通知
		case TRANSFER_WALLPAPER_DATA_END:			// 壁紙データ転送 終了通知
			if(mViewManager.getView() == VIEW_KEY.SEND_PROGRESS) {
				// 全端末に転送エラーを設定
				mCallInterface.setPictureTransferError("ALL", ERROR_CODE.E5_06);
				// 状態を戻す
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				// 送信画面
				eventMessageStateChangeError();
			}

			return super.eventRegistrationStateTimeouted();
		default:
			return super.eventRegistrationStateTimeouted();
		}

		return STATE_KEY.NOT_CHANGE;
	}

	private void clearBaseInfoUnregist() {
		// 選択された親機Index取得
		int indexToPsDeregistration = (int)mViewManager.getSelectBaseId();
		int userSelectBaseNumber = mModelInterface.getUserSelectedBaseNumber();

		// 親機情報を削除します
		mModelInterface.clearBaseInfo(indexToPsDeregistration);
		// クリアする親機に関連付く無線APのデータも削除する
		mModelInterface.clearWirelessApInfoFromBaseNum(indexToPsDeregistration);
		if(indexToPsDeregistration == userSelectBaseNumber) {
			try {
				mModelInterface.setUserSelectedBaseNumber(Integer.parseInt("0"));
			} catch (NumberFormatException e) {
				Log.w(TAG, "eventUiOK() Invalid parameter : GeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUE=0");
				mModelInterface.setUserSelectedBaseNumber(0);
			}
		}

		int registedBaseNumber = mModelInterface.getRegistedBaseNumber();
		if(registedBaseNumber <= 0) {
			mModelInterface.setInitial(true);
		}
	}

	@Override
	public STATE_KEY eventRegistrationStateLongRetry() {
		// 動作中イベント取得
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		Log.d(TAG, "eventRegistrationStateLongRetry() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// MODE/CALL STATE
		switch(transactionState) {
		// Only an idle transaction moves to REG_LOCATE with the loading view; a retry during
		// another transaction is ignored.
		case IDLE:
			// ローディングダイアログ表示
			ViewManager.getInstance().startErrorView(ERROR_CODE.S1_02, null);
			mCallInterface.setTransactionState(TRANSACTION_STATE.REG_LOCATE);
			break;
		default:
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventOwnIpAddressChanged() {
		// Same three-way result as eventWifiStateConnected: CHANGE_BASE disconnects and switches
		// base, CHANGE_OUS stops registration and stays out of service, anything else changes
		// nothing.
		int selectResult = mModelInterface.autoSelectBase();
		if(selectResult == mModelInterface.CHANGE_BASE) {
			Log.d("StateIdle","OWN_IP_ADDRESS_CHANGED -- changeSelectBase");
			// OUS処理
			changeOus(true, false);
			mModelInterface.changeSelectBase();
		}else if(selectResult == mModelInterface.CHANGE_OUS) {
			// 登録タイマー停止
			mCallInterface.cancelRegisterTimer();
			// OUS設定
			mCallInterface.disableRegister();
			changeOus(false, false);
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventNotifyMonitorTimeouted() {
		// eventOwnIpAddressChangedと同じ処理をする
		int selectResult = mModelInterface.autoSelectBase();
		if(selectResult == mModelInterface.CHANGE_BASE) {
			Log.d("StateIdle","NOTIFY_MONITOR_CHANGED -- changeSelectBase");
			// OUS処理
			changeOus(true, false);
			mModelInterface.changeSelectBase();
		}else if(selectResult == mModelInterface.CHANGE_OUS) {
			// 登録タイマー停止
			mCallInterface.cancelRegisterTimer();
			// OUS設定
			mCallInterface.disableRegister();
			changeOus(false, false);
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventMessageStateChange(CALL_RET_VAL retVal, String detail) {
		// 動作中イベント取得
		TRANSACTION_STATE stateTransaction = mCallInterface.getTransactionState();
		Log.d(TAG, "eventMessageStateChange() mViewKey=" + mViewManager.getView() + " TransactionState=" + stateTransaction);

		// TRANSACTION_STATE の定義順で分岐
		switch(stateTransaction.ordinal()) {
		case 12:
		{
			// 親機登録の応答
			if(CALL_RET_VAL.OK == retVal) {
				int ownExtensionNumber;
				try {
					// The reply detail carries the own extension number; text that does not parse
					// is logged and 0 is used.
					ownExtensionNumber = Integer.parseInt(detail);
				} catch (NumberFormatException e) {
					Log.w(TAG, "eventMessageStateChange() Invalid parameter : detail=" + detail);
					e.printStackTrace();
					ownExtensionNumber = 0;
				}
				// An existing user choice moves to the newly registered base; with no choice (0)
				// automatic choice stays on.
				if(mModelInterface.getUserSelectedBaseNumber() != 0) {
					mModelInterface.setUserSelectedBaseNumber(mModelInterface.getBaseNumberToRegist());
				}
				// The record is built from the view's base unit data, so this must finish before
				// clearBaseUnitData() below; the registering flag lets a later failure remove it.
				DataManager.Settings.BaseInfo.BaseInfoData baseInfo = new DataManager.Settings.BaseInfo.BaseInfoData();
				baseInfo.mIndex = mModelInterface.getBaseNumberToRegist();
				baseInfo.mIpAddress = mViewManager.getBaseUnitData().getIpAddress();
				baseInfo.mMacAddress = mViewManager.getBaseUnitData().getMacAddress();
				baseInfo.mType = mViewManager.getBaseUnitData().getName();
				baseInfo.mName = mViewManager.getBaseUnitName();
				baseInfo.mOwnExtensionNumber = ownExtensionNumber;
				baseInfo.mOwnName = mViewManager.getMobileName();
				mModelInterface.setBaseInfo(baseInfo, baseInfo.mIndex);
				mModelInterface.setBaseInfoOnRegistering(true);
				// The current Wi-Fi SSID and MAC are stored as an AP tied to the new base's index,
				// with id 0.
				WirelessApData wirelessApData = new WirelessApData(0, mModelInterface.getWirelessSsid(),
						mModelInterface.getWirelessMacAddress(), baseInfo.mIndex);
				mModelInterface.addWirelessApInfo(wirelessApData);
				mViewManager.clearBaseUnitData();
				mCallInterface.setOwnNameRegistered(true);
				Log.d(TAG, "eventMessageStateChange() SIP Regist start");
				mCallInterface.enableRegister(ownExtensionNumber);
				break;
			}
			// A rejected registration clears the chosen base and ends the transaction; BUSY keeps
			// the current view with a toast, every other failure returns to settings with its
			// error.
			mViewManager.clearBaseUnitData();
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
			switch(retVal){
			case FORBIDDEN:
				// HTTP認証エラー
				mViewManager.setView(VIEW_KEY.START_SETTING);
				mViewManager.startErrorView(ERROR_CODE.E2_01, null);
				break;
			case TO:
				mViewManager.setView(VIEW_KEY.START_SETTING);
				mViewManager.startErrorView(ERROR_CODE.E3_01, null);
				break;
			case BUSY:
				mViewManager.toastShow(R.string.system_busy);
				break;
			default:
				// 異常系
				mViewManager.setView(VIEW_KEY.START_SETTING);
				mViewManager.startErrorView(ERROR_CODE.E1_04, null);
				break;
			}
			break;
		}
		case 14:
		{
			// 登録解除要求の応答
			if(CALL_RET_VAL.OK == retVal) {
				// 解除要求成功
				mModelInterface.startTimer(TIMER_TYPE.RECV_UNREGIST);
				break;
			}
			ViewManager.getInstance().closeProgressDialog();
			switch(retVal){
			// A timeout is treated as unregistered: the base, its AP data and a matching user
			// choice are removed locally.
			case TO:
			{
				// 該当親機の情報のクリア
				int indexToPsDeregistration = (int)mViewManager.getSelectBaseId();
				int userSelectBaseNumber = mModelInterface.getUserSelectedBaseNumber();
				// 親機情報を削除します
				mModelInterface.clearBaseInfo(indexToPsDeregistration);
				// クリアする親機に関連付く無線APのデータも削除する
				mModelInterface.clearWirelessApInfoFromBaseNum(indexToPsDeregistration);
				if(indexToPsDeregistration == userSelectBaseNumber) {
					try {
						mModelInterface.setUserSelectedBaseNumber(Integer.parseInt("0"));
					} catch (NumberFormatException e) {
						Log.w(TAG, "eventMessageStateChange() Invalid parameter : GeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUE=0");
						mModelInterface.setUserSelectedBaseNumber(0);
					}
				}

				if(!mModelInterface.isLimited()) {
					mViewManager.setView(VIEW_KEY.START_SETTING);
				}
				int registedBaseNumber = mModelInterface.getRegistedBaseNumber();
				if(registedBaseNumber <= 0) {
					mModelInterface.setInitial(true);
				}

				if(mModelInterface.isLimited()) {
					mViewManager.setToast();
					mViewManager.startErrorView(ERROR_CODE.E2_04, null);
					changeOus(true, false);
					mCallInterface.setTransactionState(TRANSACTION_STATE.UNREGIST);
					ControllManager.getInstance().uiEventSend(VIEW_ITEM.INITIAL);
					return STATE_KEY.INITIAL;
				}

				ViewManager.getInstance().startErrorView(ERROR_CODE.E2_04, null);
				changeOus(true, true);
				mCallInterface.setTransactionState(TRANSACTION_STATE.UNREGIST);
				break;
			}
			case BUSY:
				mViewManager.toastShow(R.string.system_busy);
				mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
				// A busy reply ends the transaction; a waiting call rings instead of the view
				// returning to settings.
				if(mCallInterface.getCountCallInfo() > 0) {
					// 未応答着信あり
					return startReIncoming(RING_PATTERN.STEP_UP_RINGER);
				}
				mViewManager.setView(VIEW_KEY.START_SETTING);
				break;
			default:
				mViewManager.setView(VIEW_KEY.START_SETTING);
				changeOus(true, true);
				break;
			}
			break;
		}
		case 15:
			// Only OK marks the own name registered; either way the transaction ends and a waiting
			// call starts ringing.
			if(CALL_RET_VAL.OK == retVal) {
				mCallInterface.setOwnNameRegistered(true);
			}
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

			if(mCallInterface.getCountCallInfo() > 0) {
				// 未応答着信あり
				return startReIncoming(RING_PATTERN.STEP_UP_RINGER);
			}
			break;
		case 33:
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
			mViewManager.setRecordViewItem(null);
			mViewManager.softKeyPress(VIEW_ITEM.TAB_MORE);
			break;
		case 34:
		{
			// isTam is read before rm handles the reply, and TAM playback starts only if the
			// incoming tab of the call log is still shown.
			boolean isTam = rm.isNotifyTam();

			rm.referenceCallLogMessageStateChange(retVal, detail);

			if (CALL_RET_VAL.BUSY == retVal && mCallInterface.getCountCallInfo() > 0)
			{
				// 未応答着信あり
				return startReIncoming(RING_PATTERN.STEP_UP_RINGER);
			}

			if (isTam && VIEW_KEY.START_CALL_LOG == mViewManager.getView()
					&& VIEW_ITEM.TAB_INCOMING == mViewManager.getSelectCallLogTab())
			{
				return tamCall();
			}
			break;
		}
		case 21:
		case 27:
		case 30:
			// データ転送要求の応答
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
			switch(retVal) {
			case TO:
			case BUSY:
				eventMessageStateChangeError();
				if (mCallInterface.getCountCallInfo() > 0) {
					// 未応答着信あり
					return startReIncoming(RING_PATTERN.STEP_UP_RINGER);
				}
				break;
			case OK:
				mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
				FILE_TRANSFER_STATE fileTransferState = getFileTransferState();
				switch(fileTransferState) {
				case TS_PHONEBOOK_START:
					// ファイル送信実行
					mModelInterface.transferPhoneBookData();
					setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK);

					// 送信画面の状態設定
					if(!ModelInterface.getInstance().isLimited()) {
						// Outside limited mode the "-1" entry is marked SENDING; limited mode
						// marks the PS number recorded in eventUiTabKey.
						mCallInterface.setPictureTransferStatus("-1", SendStatus.SENDING);
					} else {
						mCallInterface.setPictureTransferStatus(mCallInterface.getCurrentTransferPsNumber(), SendStatus.SENDING);
					}
					break;
				case TS_PHONEBOOK_END:
					// For a phonebook send with no data part, an empty end info with no force flag
					// is queued and handled at once, which sends pictures or the End request.
					mCallInterface.addRemoteStateTransferEndInfo(
							mCallInterface.new RemoteStateTransferEndInfo("", false));
					eventRemoteStateTransferEnd();
					break;
				case TS_WALLPAPER_START:
					mModelInterface.transferWallPaper();
					setFileTransferState(FILE_TRANSFER_STATE.TS_WALLPAPER);
					mCallInterface.setPictureTransferStatus(mCallInterface.getCurrentTransferPsNumber(), SendStatus.SENDING);
					break;
				case TS_RINGTONE_START:
					mModelInterface.transferMusic();
					setFileTransferState(FILE_TRANSFER_STATE.TS_RINGTONE);
					mCallInterface.setPictureTransferStatus(mCallInterface.getCurrentTransferPsNumber(), SendStatus.SENDING);
					break;
				default:
					Log.w(TAG, "eventMessageStateChange() TransferState error stateTransaction=" + stateTransaction + " fileTransferState=" + fileTransferState);
					break;
				}
				break;
			default:
				Log.w(TAG, "eventMessageStateChange() stateTransaction=" + stateTransaction + " retVal=" + retVal);
				// 上記以外はエラーとして処理
				eventMessageStateChangeError();
				break;
			}
			break;
		case 23:
		case 24:
		case 26:
		case 29:
		case 32:
			// Other transfer replies only record progress on OK; TO, BUSY and unknown values reset
			// the send through eventMessageStateChangeError.
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
			switch(retVal) {
			case TO:
			case BUSY:
				eventMessageStateChangeError();
				break;
			case OK:
				mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
				break;
			default:
				Log.w(TAG, "eventMessageStateChange() stateTransaction=" + stateTransaction + " retVal=" + retVal);
				// 上記以外はエラーとして処理
				eventMessageStateChangeError();
				break;
			}
			break;
		default:
			Log.d(TAG, "eventMessageStateChange() switch-default");
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTransferStateTransferEnd() {
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		// A call-log transfer is handed to rm; any other end notice moves the running file
		// transfer from its sending state to its *_END value.
		switch(transactionState) {
		case TRANSFER_CALL_LOG:
			rm.eventTransferStateTransferEnd();
			return STATE_KEY.NOT_CHANGE;
		default:
			// ファイル送信状態
			FILE_TRANSFER_STATE fileTransferState = getFileTransferState();

			Log.d(TAG, "eventTransferStateTransferEnd() fileTransferState=" + fileTransferState);
			switch (fileTransferState){
			case TS_PHONEBOOK:						// 電話帳送信
				// 電話帳データ転送終了
				mModelInterface.transferPhoneBookDataEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_END);
				break;
			case TS_PHONEBOOK_PICTURE:					// 写真送信
				// 電話帳写真転送終了
				mModelInterface.transferPhoneBookPictureEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_PICTURE_END);
				break;
			case TS_WALLPAPER:						// 壁紙転送
				// 壁紙データ転送終了
				ModelInterface.getInstance().eraseTransferWallPaperFile();
				mModelInterface.transferWallPaperDataEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_WALLPAPER_END);
				break;
			case TS_RINGTONE:					// 着信音、目覚まし音転送
				// 着信音、目覚まし音データ転送終了
				mModelInterface.transferMusicDataEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_RINGTONE_END);
				break;
			default:
				// An end notice in any other state releases the transfer wake lock.
				mViewManager.dataTransferWakeLockOff();
				Log.w(TAG, "eventTransferStateTransferEnd() invalid status fileTransferState=" + fileTransferState);
				break;
			}
			return STATE_KEY.NOT_CHANGE;
		}
	}

	//添付データ転送エラー
	@Override
	public STATE_KEY eventTransferStateTransferError() {
		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
		switch(transactionState) {
		case TRANSFER_CALL_LOG:
			rm.eventTransferStateTransferError();
			return STATE_KEY.NOT_CHANGE;
		// Firmware transfer errors only reset the transaction and file-transfer state; no End
		// request is sent.
		case TRANSFER_FW_START:
		case TRANSFER_FW_START_READY:
		case TRANSFER_FW_VERSION:
		case TRANSFER_FW:
		case TRANSFER_FW_END:
			mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
			setFileTransferState(FILE_TRANSFER_STATE.TS_IDLE);
			return STATE_KEY.NOT_CHANGE;
		default:
			// ファイル送信状態
			FILE_TRANSFER_STATE fileTransferState = getFileTransferState();

			Log.d(TAG, "eventTransferStateTransferError() fileTransferState=" + fileTransferState);
			//データ転送サービス停止
			mModelInterface.forceStopDataTransfer();

			switch (fileTransferState){
			case TS_PHONEBOOK_PICTURE_END:			// 写真転送
			case TS_PHONEBOOK_START:
			case TS_PHONEBOOK:
			case TS_PHONEBOOK_END:
			case TS_PHONEBOOK_PICTURE:
				mModelInterface.transferPhoneBookEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_PHONEBOOK_PICTURE_END);
				break;
			case TS_WALLPAPER:						// 壁紙転送
			case TS_WALLPAPER_START:
			case TS_WALLPAPER_END:
				mModelInterface.transferWallPaperEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_WALLPAPER_END);
				ModelInterface.getInstance().eraseTransferWallPaperFile();
				break;
			case TS_RINGTONE:						// 着信音、目覚まし音転送
			case TS_RINGTONE_START:
			case TS_RINGTONE_END:
				mModelInterface.transferMusicEnd();
				setFileTransferState(FILE_TRANSFER_STATE.TS_RINGTONE_END);
				break;
			default:
				Log.w(TAG, "eventTransferStateTransferError() fileTransferState=" + fileTransferState);
				break;
			}
			mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
			return STATE_KEY.NOT_CHANGE;
		}
	}

	@Override
	public STATE_KEY eventWifiStateConnected() {
		// 親機自動選択
		int selectResult = mModelInterface.autoSelectBase();
		if(selectResult == mModelInterface.CHANGE_BASE) {
			// OUS処理
			changeOus(true, false);
			mModelInterface.changeSelectBase();
		} else if(selectResult == mModelInterface.CHANGE_OUS) {
			// 登録タイマー停止
			mCallInterface.cancelRegisterTimer();
			// OUS設定
			mCallInterface.disableRegister();
			changeOus(false, false);
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTransferStateTransferFirmwareStart() {

		// Without the expansion file the request is ignored and the state stays; otherwise
		// registration is stopped before the upload so the base is not contacted during it, and
		// the shared check flag is set to FIRM_CHECKED.
		if (mModelInterface.expansionFileExists()) {
			mViewManager.showFirmwareUpdatingProgressDialog(BaseActivity.UpdatingDialogType.SENDING);
			mViewManager.dataTransferWakeLockOn();
			changeOusForFirmwareUpdate();
			mCallInterface.cancelRegisterTimer();
			mCallInterface.disableRegister();
			// ファームアップ転送
			mModelInterface.transferFirmwareUpload();
			mCallInterface.setTransactionState(TRANSACTION_STATE.TRANSFER_FW);
			sFirmwareVersionCheckFlag = FirmVersionCheckTiming.FIRM_CHECKED;
			return STATE_KEY.FW_DOWNLOADING;
		} else {
			return STATE_KEY.NOT_CHANGE;
		}
	}

	@Override
	public STATE_KEY eventRemoteStateReferenceCallLog() {
		String endKind = mCallInterface.getRemoteStateReferenceCallLog();
		rm.eventRemoteStateReferenceCallLog(endKind);

		// The four Stop values end a reference session: a waiting call starts ringing, otherwise
		// the reference view is closed.
		if(endKind.equals("Stop=0") || endKind.equals("Stop=1") || endKind.equals("Stop=2") || endKind.equals("Stop=3")) {
			if(mCallInterface.getCountCallInfo() > 0) {
				// 未応答着信あり
				return startReIncoming(RING_PATTERN.STEP_UP_RINGER);
			}
			endReferenceCallLogView();
		}

		return STATE_KEY.NOT_CHANGE;
	}

	private boolean isDirectoryExists(String path) {
		// A null path counts as missing; File.exists() is true for files as well as folders.
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	// メモリやファイルがない場合はエラーダイアログの表示を予約してtrueを返す
	private boolean fileAccessErrorDialog(String path) {
		// メモリ確認
		if (!mModelInterface.isSdCardPresent(false)) {
			// Missing storage wins over a missing file, so each call sets at most one flag; true
			// tells the caller a dialog is queued.
			isNoSdCardDialog = true;
			return true;
		} else if (!this.isDirectoryExists(path)) {
			isNoFileDialog = true;
			return true;
		}
		//ファイルアクセスに問題なし
		return false;
	}

	private void eventMessageStateChangeError() {
		// The phonebook check runs before the state is reset to TS_IDLE, since the reset would
		// hide which kind of send failed.
		mViewManager.recordViewKey(VIEW_KEY.SEND_PROGRESS);
		if(isFileTransferPhonebookState()) {
			mViewManager.recordViewKey(VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END);
		}
		setFileTransferState(FILE_TRANSFER_STATE.TS_IDLE);
	}

	@Override
	public STATE_KEY eventUiWirelessApUpdate(VIEW_ITEM item){
		Log.d(TAG, "eventUiWirelessApUpdate(" + item + ")");
		switch(item){
		case WIRELESS_AP_UPDATE_CONFIRM:
			ViewManager.ExtendedDialogParameter parameter;
			// With no AP MAC the user only gets a notice; otherwise a confirmation whose update
			// button sends WIRELESS_AP_UPDATE back here.
			boolean isMacAddressEmpty = TextUtils.isEmpty(mModelInterface.getWirelessMacAddress());

			if (isMacAddressEmpty){
				// MACアドレスが取得出来ない場合
				parameter = new ViewManager.ExtendedDialogParameter(R.string.title_note,
						R.string.ssid_not_connect_info,
						null,
						R.string.ok,
						null,
						0
						);
			}else{
				parameter = new ViewManager.ExtendedDialogParameter(R.string.ssid_updata_info,
						VIEW_ITEM.WIRELESS_AP_UPDATE,
						R.string.dialog_button_update,
						null,
						R.string.cancel
						);
			}
			mViewManager.showAlert(parameter);
			break;
		case WIRELESS_AP_UPDATE:
			// 無線AP一覧を更新する。
			List<WirelessApData> wirelessApList = mModelInterface.getWirelessApInfos();
			String apMac = mModelInterface.getWirelessMacAddress();
			// Both sides are null-safe and MAC comparison is upper-cased, so "aa:bb" and "AA:BB"
			// match.
			apMac = apMac == null? "" : apMac;
			apMac = apMac.toUpperCase(Locale.US);

			String apSsid = mModelInterface.getWirelessSsid();
			apSsid = apSsid == null? "" : apSsid;
			boolean isIns = (mCallInterface.getTerminalState() == TERMINAL_STATE.INS);

			if (wirelessApList != null && wirelessApList.size() != 0) {
				// AP検索
				int i = 0;
				while(true) {

					if(i >= wirelessApList.size()) {
						break;
					}
					WirelessApData wirelessApData = wirelessApList.get(i);
					String savedApMac = wirelessApData.getMacAddress();
					savedApMac = savedApMac == null? "" : savedApMac;
					savedApMac = savedApMac.toUpperCase(Locale.US);

					String savedApSsid = wirelessApData.getSsid();
					savedApSsid = savedApSsid == null? "" : savedApSsid;
					i++;

					// MACアドレスなしのAPは対象外
					if (savedApMac.length() == 0 || savedApMac.equals(DataManager.Settings.WirelessApInfo.MAC_ADDRESS_DEFAULT_VALUE)) {
						continue;
					}

					// An entry is kept only if MAC and SSID both match and the terminal is INS;
					// when not INS every entry with a MAC is deleted.
					if (!(apMac.equalsIgnoreCase(savedApMac) & apSsid.equals(savedApSsid)) || !isIns) {
						// 削除
						int id = wirelessApData.getId();
						mModelInterface.clearWirelessApInfo(id);

						// リストを再取得して先頭から検索し直す
						wirelessApList = mModelInterface.getWirelessApInfos();
						i = 0;
					}

				}
			}
			mModelInterface.removeDiscreteness();

			// REFRESH
			mViewManager.refleshView();

			// Without an AP MAC no search starts; the failure dialog is shown at once.
			if (apMac.length() == 0) {
				// MACアドレスが取得出来ない場合にはダイアログを表示して処理を終了する
				onCompleteBaseSearching(false, true);
				break;
			}
			mViewManager.showBaseSearchingProgressDialog();
			mModelInterface.SetAutoAddAPRetry();
			// 親機検索
			int selectResult = mModelInterface.autoSelectBase();
			// CHANGE_OUS ends with the failure dialog; a result that is neither base change nor
			// OUS reports success only while INS.
			if(selectResult == mModelInterface.CHANGE_BASE) {
				// OUS処理
				changeOus(true, false);
				mModelInterface.changeSelectBase();
			}  else if(selectResult == mModelInterface.CHANGE_OUS) {
				// 登録タイマー停止
				mCallInterface.cancelRegisterTimer();
				// OUS設定
				mCallInterface.disableRegister();
				changeOus(false, false);
				onCompleteBaseSearching(false, true);
			} else {
				onCompleteBaseSearching(isIns, true);
			}

			break;
		default:
			break;
		}
		return STATE_KEY.NOT_CHANGE;
	}

	private void onCompleteBaseSearching(boolean regLocate, boolean isAPUpdate){
		DebugLog.d(TAG, new Throwable(), new Object[]{"onCompleteBaseSearching(" + regLocate + ", " + isAPUpdate + ")"});

		// Outside an AP update, the result dialog appears only if the searching dialog is still
		// open, so repeated completions from the timer and registration handlers show it once.
		if(!isAPUpdate && !mViewManager.isShowingBaseSearchingProgressDialog()){
			return;
		}
		// 検索中ダイアログを閉じて完了ダイアログを表示する
		mViewManager.refleshView();
		mViewManager.closeBaseSearchingProgressDialog();

		ViewManager.ExtendedDialogParameter parameter;
		// 親機と接続していれば完了表示
		if (regLocate){
			parameter = new ViewManager.ExtendedDialogParameter(R.string.ssid_update_connect_info,
					null,
					R.string.ok,
					null,
					0
					);
		}else{
			// 接続できなければエラー表示
			parameter = new ViewManager.ExtendedDialogParameter(R.string.title_note,
					R.string.ssid_update_not_connect_info,
					null,
					R.string.ok,
					null,
					0
					);
		}
		mViewManager.showAlert(parameter);
	}
}
