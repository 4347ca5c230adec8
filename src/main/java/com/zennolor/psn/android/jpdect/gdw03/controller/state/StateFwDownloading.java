/*
 * Handles events while the app is in the firmware-download state, each returning a STATE_KEY:
 * NOT_CHANGE keeps this state and IDLE leaves it. The transfer moves through transaction states
 * kept in mCallInterface: TRANSFER_FW_START, then TRANSFER_FW_START_READY under the
 * FWDL_WAIT_TO_START timer, then TRANSFER_FW_VERSION, TRANSFER_FW and TRANSFER_FW_END under the
 * FWDL_RESTART timer. Each path here that returns IDLE first clears the model's
 * expansion-file-downloading flag. That flag, together with the transaction state, decides whether
 * download and registration events restart the upload, fall back to the base class or keep this
 * state.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.state;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

public class StateFwDownloading extends BaseController {


    // ----------------------------------------------
    // Member Values
    // ----------------------------------------------


	private String TAG = "StateFwDownloading";
    Handler mHandler = new Handler();


	// ----------------------------------------------
	// Public Methods
	// ----------------------------------------------

	@Override
	public STATE_KEY getState() {
		return STATE_KEY.FW_DOWNLOADING;
	}

	/**
	 * Both firmware timers are stopped first so that neither fires a state event after the app has
	 * begun to exit; NOT_CHANGE is returned because exitSystem ends the app rather than moving to
	 * another state.
	 */
	@Override
	public STATE_KEY eventUiExit() {

		// FWDL待ち受けTimer停止
		mModelInterface.stopTimer(TIMER_TYPE.FWDL_WAIT_TO_START);
		
		// FWDLタイマーを停止
		mModelInterface.stopTimer(TIMER_TYPE.FWDL_RESTART);

		// 画面ロックOFF
		mViewManager.dataTransferWakeLockOff();
		
		// アプリ終了
		mViewManager.setView(VIEW_KEY.EXIT);
		
		mModelInterface.exitSystem();

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Calls are refused with a toast during the update, and the state is kept.
	 */
	@Override
	public STATE_KEY eventCallPrivileged(String number) {

		// FWUP中/msg
		mViewManager.toastShow(R.string.cannot_call);

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * Sending an image is refused in the same way, with a busy toast and no state change.
	 */
	@Override
	public STATE_KEY eventSendImage(Uri fileDataUri) {

		// FWUP中/msg
		mViewManager.toastShow(R.string.system_busy);

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	 public STATE_KEY eventExpansionFileDownloadComplete() {
        // When the transfer has already reached TRANSFER_FW and an expansion file was being
        // downloaded, the upload is restarted with the new file; in any other case the start
        // handshake begins, which later arrives in eventMessageStateChange as TRANSFER_FW_START.
        if ((mCallInterface.getTransactionState() == TRANSACTION_STATE.TRANSFER_FW)
            && mModelInterface.expansionFileDownloading() == true) {
            // Overwrite Firmware Update
            mModelInterface.transferFirmwareUpload();
        } else {
            mModelInterface.transferFirmwareStart();
        }
		// The flag is cleared after either branch, because both branches have to read it first.
		mModelInterface.setExpansionFileDownloading(false);
        return STATE_KEY.NOT_CHANGE;
	}

	@Override
	 public STATE_KEY eventExpansionFileDownloadFailed() {
		mViewManager.wakeLockOff();
        // The base is changed only when the failure came in the middle of an upload already at
        // TRANSFER_FW; earlier failures show only the error view.
        if ((mCallInterface.getTransactionState() == TRANSACTION_STATE.TRANSFER_FW)
             && mModelInterface.expansionFileDownloading() == true) {
            mModelInterface.changeSelectBase();
        }
		mViewManager.closeFirmwareUpdatingProgressDialog();
        mViewManager.startErrorView(ERROR_CODE.E6_01, null);
        mModelInterface.isFirmwareUpdateErrorDialog = true;
        mModelInterface.setExpansionFileDownloading(false);
		return STATE_KEY.IDLE;
	}

	@Override
	public STATE_KEY eventMessageStateChange(CALL_RET_VAL result,String message) {

		TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
        Log.d(TAG, "eventMessageStateChange() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

		// Only TRANSFER_FW_START is handled here; other transaction states log and keep this
		// state.
		switch (transactionState) {
		case TRANSFER_FW_START:
			// An OK result arms FWDL_WAIT_TO_START; if the remote start does not come before it
			// fires, eventTimerFwdlWaitToStart aborts the update.
			if (CALL_RET_VAL.OK == result) {
				mCallInterface.setTransactionState(TRANSACTION_STATE.TRANSFER_FW_START_READY);
                mModelInterface.startTimer(TIMER_TYPE.FWDL_WAIT_TO_START);
			} else {
                mViewManager.wakeLockOff();
                // On failure, a PSTN state of OUS means the base was already switched for the
                // update, so the selected base is changed; otherwise only the transaction is reset
                // to IDLE.
                if (mCallInterface.getPstnState() == PSTN_STATE.OUS) {
                    mModelInterface.changeSelectBase();
                } else {
                    mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
                }
                mViewManager.closeFirmwareUpdatingProgressDialog();
                mViewManager.showFirmwareUpdateBusyDialog();
                mModelInterface.setExpansionFileDownloading(false);
                return STATE_KEY.IDLE;
            }
			break;

		default:
			Log.d(TAG,"eventMessageStateChange() switch-default");
			break;
		}

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRemoteStateTransferFirmwarestart() {

        // The remote start arrived in time, so the wait timer is stopped before it can abort the
        // update.
        mModelInterface.stopTimer(TIMER_TYPE.FWDL_WAIT_TO_START);
        ViewManager.getInstance().startErrorView(ERROR_CODE.S1_05, null);
        // The current base number is saved as the one to reconnect to before switching to OUS,
        // unless the PSTN state is already OUS.
        if (mCallInterface.getPstnState() != PSTN_STATE.OUS) {
            mModelInterface.setBaseNumberToConnect(mModelInterface.getCurrentConnectedBaseNumber());
            changeOusForFirmwareUpdate();
        }
        // Registration is cancelled and disabled so that it does not run during the transfer.
        mCallInterface.cancelRegisterTimer();
        mCallInterface.disableRegister();

        //SETPVF相当
        mModelInterface.transferFirmwareVersion();
		mCallInterface.setTransactionState(TRANSACTION_STATE.TRANSFER_FW_VERSION);
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTransferStateTransferFirmwareStart() {

		//FWDLファイルの転送開始
		mModelInterface.transferFirmwareUpload();
        // From TRANSFER_FW onward, download-complete and registration events treat the upload as
        // in progress.
        mCallInterface.setTransactionState(TRANSACTION_STATE.TRANSFER_FW);
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTransferStateTransferEnd() {

        // delete extracted firmwares
        mModelInterface.removeAllExtractedFirmwares();

		// プログレスダイアログを表示
        mViewManager.showFirmwareUpdatingProgressDialog(BaseActivity.UpdatingDialogType.UPDATING);

		//FWDLタイマーを開始
		mModelInterface.startTimer(TIMER_TYPE.FWDL_RESTART);

		// FWDL_RESTART, started above, later fires eventTimerFwdlRestart, which closes this dialog
		// and returns IDLE.
		mCallInterface.setTransactionState(TRANSACTION_STATE.TRANSFER_FW_END);
		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventTimerFwdlRestart() {

		// プログレスダイアログを閉じる
		mViewManager.closeFirmwareUpdatingProgressDialog();

        //画面ロックOFF
        mViewManager.wakeLockOff();
        Log.d(TAG, "eventTimerFwdlRestart() SIP Regist start");

        //SETREG/Android Reset時的な処理
        mModelInterface.changeSelectBase();
        mModelInterface.setExpansionFileDownloading(false);

		return STATE_KEY.IDLE;
	}

	@Override
	public STATE_KEY eventRegistrationStateFailed(CALL_RET_VAL result) {

        // Example: with the flag set and the transaction at TRANSFER_FW_VERSION, the flag is
        // cleared and the base class handles the failure; at TRANSFER_FW with the flag set, the
        // state is kept.
        if ((mModelInterface.expansionFileDownloading() == true)
            && (mCallInterface.getTransactionState() != TRANSACTION_STATE.TRANSFER_FW)) {
            mModelInterface.setExpansionFileDownloading(false);
            return super.eventRegistrationStateFailed(result);
        }

        // registerFailed is skipped when the PSTN state is already OUS.
        if (mCallInterface.getPstnState() != PSTN_STATE.OUS) {
            registerFailed();
        }

		return STATE_KEY.NOT_CHANGE;
	}

	@Override
	public STATE_KEY eventRegistrationStateTimeouted() {

        // This follows the same rule as eventRegistrationStateFailed, for a registration timeout.
        if ((mModelInterface.expansionFileDownloading() == true)
            && (mCallInterface.getTransactionState() != TRANSACTION_STATE.TRANSFER_FW)) {
            mModelInterface.setExpansionFileDownloading(false);
            return super.eventRegistrationStateTimeouted();
        }

        if (mCallInterface.getPstnState() != PSTN_STATE.OUS) {
            registerFailed();
        }

		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * FWDL待ち受けTimerタイムアウト
	 */
	@Override
	public STATE_KEY eventTimerFwdlWaitToStart() {

        // The timeout aborts only while the state is still TRANSFER_FW_START_READY; a remote start
        // would already have moved it on and stopped the timer.
        if (mCallInterface.getTransactionState() == TRANSACTION_STATE.TRANSFER_FW_START_READY) {
            // Lock release
            mViewManager.wakeLockOff();
            // Progress dialog close
            mViewManager.closeFirmwareUpdatingProgressDialog();
            mViewManager.startErrorView(ERROR_CODE.E6_01, null);
            mModelInterface.isFirmwareUpdateErrorDialog = true;
            if (mCallInterface.getPstnState() == PSTN_STATE.OUS) {
                mModelInterface.changeSelectBase();
            } else {
                mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
            }
            mModelInterface.setExpansionFileDownloading(false);
            return STATE_KEY.IDLE;
        }
		return STATE_KEY.NOT_CHANGE;
	}

	/**
	 * STATE_KEY_EVENT_TRANSFERSTATE_TRANSFER_ERROR
	 */
	@Override
	public STATE_KEY eventTransferStateTransferError() {

        // The extracted firmware files are removed on error as well as on success in
        // eventTransferStateTransferEnd.
        mModelInterface.removeAllExtractedFirmwares();
        // Progress dialog close
        mViewManager.closeFirmwareUpdatingProgressDialog();
        mViewManager.startErrorView(ERROR_CODE.E6_01, null);
        mModelInterface.isFirmwareUpdateErrorDialog = true;
        Log.d(TAG, "eventTransferStateTransferError() SIP Regist enabled");

        // SIP regist start
        // change baseNumber
        mModelInterface.changeSelectBase();

        //画面ロックOFF
        mViewManager.wakeLockOff();

        mModelInterface.setExpansionFileDownloading(false);

		return STATE_KEY.IDLE;
	}
	/**
	 * STATE_KEY_EVENT_CALLSTATE_INCOMING_RECIEVED
	 */
	@Override
	public STATE_KEY eventCallStateIncomingReceived(CallInfo callInfo) {

        // A null call is ignored and the state is kept.
        if (callInfo == null) return STATE_KEY.NOT_CHANGE;

        TRANSACTION_STATE transactionState = mCallInterface.getTransactionState();
        Log.d(TAG, "eventCallStateIncomingReceived() mViewKey=" + mViewManager.getView() + " TransactionState=" + transactionState);

        // A door call that arrives while the door is not already ringing is stored and then
        // finished at once, so the update goes on.
        if (!mModelInterface.isDoorRing() && callInfo.getTalkState() == TALK_STATE.DOOR) {
            try {
                mCallInterface.setCallInfo(callInfo);
            } catch (ModelException e) {
                e.printStackTrace();
                return STATE_KEY.NOT_CHANGE;
            }
            finish(callInfo);
            return STATE_KEY.NOT_CHANGE;
        }

        // Only during TRANSFER_FW_START may an incoming call take over; if incoming() returns a
        // new state, the progress dialog is closed and that state is returned.
        if (TRANSACTION_STATE.TRANSFER_FW_START == transactionState) {
            STATE_KEY state = incoming(callInfo);
            if (state != STATE_KEY.NOT_CHANGE) {
                mViewManager.closeFirmwareUpdatingProgressDialog();
                return state;
            }
        }

        // keep the transaction state across finish()
        TRANSACTION_STATE ts = mCallInterface.getTransactionState();
        // The state is read again after incoming() because it may have changed it, and finish()
        // must not leave the transfer at a different transaction state.
        finish(callInfo);
        mCallInterface.setTransactionState(ts);
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Clears the received-config flag, saves the current base as the one to reconnect to, ends any
     * open calls when Wi-Fi is connected, and then switches to OUS for the update.
     */
    private void registerFailed() {
        mCallInterface.setConfigRecieved(false);
        mModelInterface.setBaseNumberToConnect(mModelInterface.getCurrentConnectedBaseNumber());
        if (mModelInterface.isWifiConnected()) {
            // finish all calls
            int callInfoCount = mCallInterface.getCountCallInfo();
            // The count is read once; null entries are skipped rather than treated as the end of
            // the list.
            for(int i = 0; i < callInfoCount; i++) {
                CallInfo info = mCallInterface.getCallInfo(i);
                if(info != null){
                    finish(info);
                }
            }
        }

        changeOusForFirmwareUpdate();
        setAudioModeNormal();
        mModelInterface.setUiChangeBase(false);
    }
}
