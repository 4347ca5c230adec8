/*
 * Base class for the states of the interrupt call-log state machine. Every event handler returns a
 * REFERENCE_CALL_LOG_STATE naming the next state, and NOT_CHANGE means the caller keeps the
 * current one. Subclasses override only the events they react to. The shared helpers do four jobs:
 * send requests to the model and restart the operation timer; map remote-state strings and
 * transfer error codes to next states; show warnings or error views after closing the progress
 * dialog; and keep the progress, TAM and contacts flags on the ReferenceCallLogManager singleton,
 * which every state instance shares.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.CallLog;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

/**
 *
 * 割込み発信履歴 状態ベースクラス。
 *
 */
public abstract class ReferenceCallLogState {
    /** Model Interface */
    protected final ModelInterface mi = ModelInterface.getInstance();
    /** Call Interface */
    protected final CallInterface ci = mi.getCallInterface();
    /** View Manager */
    protected final ViewManager vm = ViewManager.getInstance();

    /** 受信メッセージ保存先ファイル */
    protected final String LOCAL_FILE_NAME = "IncomingCalls.txt";

    /** 受信メッセージ全削除指定インデックス */
    protected final int DELETE_ALL_REFERENCE_CALL = 0xff;

    /**
     * 割込み発信履歴のステートを取得。<br/>
     * @return ステート<br/>
     */
    public abstract REFERENCE_CALL_LOG_STATE getReferenceCallLogState();

    /**
     * 遷移時処理。<br/>
     *
     */
    public void entry() {
    }

    /**
     * 離脱時処理。<br/>
     *
     */
    public void exit() {
    }

    /**
     * 割込み発信履歴開始イベント処理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogStart() {
        // This is the default for every event handler here: NOT_CHANGE keeps the current state, so
        // a state reacts only to the events it overrides.
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * 割込み発信履歴単体削除イベント処理。<br/>
     * @param data 削除対象情報<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogDelete(CallLogData data) {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * 割込み発信履歴終了イベント処理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogEnd() {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * Messageイベント(MsgSatateChange)処理。<br/>
     * @param tranResult 結果<br/>
     * @param mRemoteState リモート状態<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogMessageStateChange(CALL_RET_VAL tranResult, String mRemoteState) {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * Messageイベント(RemoteState)処理。<br/>
     * @param mRemoteState リモート状態<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventRemoteStateReferenceCallLog(String mRemoteState) {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * Callイベント(转送终了)处理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventTransferStateTransferEnd() {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * Callイベント(转送错误)处理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventTransferStateTransferError() {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * Messageイベント(TransferLogError)处理。<br/>
     * @param mRemoteState リモート状態<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventRemoteStateTransferCallLogError(String mRemoteState) {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * 割込み発信履歴追加イベント处理。<br/>
     * @param data 对象<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogAdd(CallLogData data) {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * 割込み発信履歴失敗イベント处理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogFailed() {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * 割込みTAMイベント处理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventNotifyTam() {
        // The TAM notification is recorded on the manager, but the state does not change; a
        // subclass that overrides this handler must call setNotifyTam itself to keep the flag.
        setNotifyTam(true);
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * 割込みTAM通知設定。<br/>
     *
     * @param notify 通知有無
     */
    public void setNotifyTam(boolean notify) {
        ReferenceCallLogManager mgr = ReferenceCallLogManager.getInstance();
        // If the manager is null, the flag is dropped without any error.
        if (mgr != null) {
            mgr.setNotifyTam(notify);
        }
    }

    /**
     * アドレス帳登録通知設定。<br/>
     *
     * @param added 通知有無
     */
    public void setAddContacts(boolean added) {
        ReferenceCallLogManager mgr = ReferenceCallLogManager.getInstance();
        if (mgr != null) {
            mgr.setAddContacts(added);
        }
    }

    /**
     * 割込み発信履歴のリモート状態チェック。<br/>
     * @param mRemoteState リモート状態<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    protected REFERENCE_CALL_LOG_STATE checkRemoteStateReferenceCallLog(String mRemoteState) {
        // Any string other than the four Stop values, the empty string included, yields
        // NOT_CHANGE. Callers use that to fall through to their own result handling.
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;

        // Stop=0, Stop=1 and Stop=3 all return to IDLE without any message; only Stop=2 also shows
        // a warning.
        if(mRemoteState.equals("Stop=0")) {
            cat = REFERENCE_CALL_LOG_STATE.IDLE;
        }
        else if(mRemoteState.equals("Stop=1")) {
            cat = REFERENCE_CALL_LOG_STATE.IDLE;
        }
        else if(mRemoteState.equals("Stop=2")) {
            // 2:着信中
            startErrorViewCallBlock();
            // The warning path also closes the progress dialog before IDLE is returned.
            cat = REFERENCE_CALL_LOG_STATE.IDLE;
        }
        else if(mRemoteState.equals("Stop=3")) {
            cat = REFERENCE_CALL_LOG_STATE.IDLE;
        }

        return cat;
    }

    /**
     * 割込み発信履歴のリモート状態チェック(TransferLogError)。<br/>
     * @param mRemoteState リモート状態<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    protected REFERENCE_CALL_LOG_STATE checkRemoteStateTransferCallLogError(String mRemoteState) {
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;

        // For example, "E6-03" maps to E6_03, which empties the list and leads to DISPLAY; "E5-04"
        // shows that error view and returns END.
        ERROR_CODE errorCode = convertRemoteStateTransferCallLogError(mRemoteState);

        if (ERROR_CODE.E6_03 == errorCode) { // E6-03
            // 転送データなし
            vm.clearCallLogDataList();
            // The emptied list is shown when DISPLAY is entered, because that state's entry
            // refreshes the view.
            cat = REFERENCE_CALL_LOG_STATE.DISPLAY;
        } else {
            // The string is converted again inside startErrorViewTransfer, and the progress dialog
            // is closed there as well.
            startErrorViewTransfer(mRemoteState);
            cat = REFERENCE_CALL_LOG_STATE.END;
        }

        return cat;
    }

    /**
     * 割込み発信履歴失敗詳細エラーコードへ変換。<br/>
     * @param remoteState リモート状態<br/>
     * @return エラーコード<br/>
     */
    private ERROR_CODE convertRemoteStateTransferCallLogError(String remoteState) {
        // Each known code string maps to the ERROR_CODE of the same name; any other string falls
        // back to E5_06, so a transfer error always has a code to display.
        ERROR_CODE error;
        if (remoteState.equals("E5-04")) { //E5-04
            error = ERROR_CODE.E5_04;
        } else if (remoteState.equals("E5-05")) { //E5-05
            error = ERROR_CODE.E5_05;
        } else if (remoteState.equals("E5-06")) { //E5-06
            error = ERROR_CODE.E5_06;
        } else if (remoteState.equals("E5-07")) { //E5-07
            error = ERROR_CODE.E5_07;
        } else if (remoteState.equals("E5-09")) { //E5-09
            error = ERROR_CODE.E5_09;
        } else if (remoteState.equals("E6-01")) { //E6-01
            error = ERROR_CODE.E6_01;
        } else if (remoteState.equals("E6-03")) { //E6-03
            error = ERROR_CODE.E6_03;
        } else {
            error = ERROR_CODE.E5_06;
        }
        return error;
    }

    /**
     * 割込み発信履歴プログレスダイアログ表示。<br/>
     *
     */
    protected void showProgressDialog() {
        ReferenceCallLogManager mgr = ReferenceCallLogManager.getInstance();
        // The progress flag on the manager keeps show and close paired: showing while the dialog
        // is already up, or closing when none is shown, does nothing.
        if (mgr != null && !mgr.isProgress()) {
            vm.showReferenceCallLogProgressDialog();
            mgr.setProgress(true);
        }
    }

    /**
     * 割込み発信履歴プログレスダイアログ非表示。<br/>
     *
     */
    protected void closeProgressDialog() {
        ReferenceCallLogManager mgr = ReferenceCallLogManager.getInstance();
        if (mgr != null && mgr.isProgress()) {
            vm.closeReferenceCallLogProgressDialog();
            mgr.setProgress(false);
        }
    }

    /**
     * 割込み発信履歴エラー表示。<br/>
     * @param errCode エラーコード<br/>
     */
    private void startErrorView(ERROR_CODE errCode) {
        // The progress dialog is closed before the error view starts, so it does not stay on
        // screen with it.
        closeProgressDialog();
        vm.startErrorView(errCode, null);
     }

    /**
     * 割込み発信履歴警告表示。<br/>
     * @param meassgeId メッセージID<br/>
     */
    private void startWarningView(int meassgeId) {
        closeProgressDialog();
        // The title is always R.string.warning; only the message resource varies between the
        // warning helpers.
        ViewManager.DialogParameter param = new ViewManager.DialogParameter(R.string.warning, meassgeId);
        vm.showAldert(param);
     }

    /**
     * RemoteState=2:割込み発信履歴始動エラー表示。<br/>
     *
     */
    protected void startErrorViewCallBlock() {
        startWarningView(R.string.stop_display_by_incoming);
    }
    /**
     * 他端末で通信中。<br/>
     *
     */
    protected void startErrorViewBusy() {
        startWarningView(R.string.can_not_display_in_use);
    }
    /**
     * 割込み発信履歴転送エラー表示。<br/>
     * @param mRemoteState リモート状態<br/>
     *
     */
    protected void startErrorViewTransfer(String mRemoteState) {
        // Codes that are not recognised are shown as E5_06, per the conversion above.
        startErrorView(convertRemoteStateTransferCallLogError(mRemoteState));
    }
    /**
     * OthersIf代替処理。<br/>
     *
     */
    protected void startErrorViewOther() {
        startWarningView(R.string.can_not_display);
    }

    /**
     * 割込み発信履歴取得要求。<br/>
     * @return 送信結果<br/>
     *
     */
    protected boolean referenceCallLogRequest() {
        // The timer is restarted before the send, so the operation timeout counts from this
        // request even if the send fails.
        startTimerReferenceCallLog();
        ReferenceCallLogManager mgr = ReferenceCallLogManager.getInstance();
        // In unit-test mode no message is sent: the manager supplies the result, and only a true
        // result sets the transaction state to REFERENCE_CALL_LOG.
        if (mgr.isUnitTest()) {
            boolean ret = mgr.getUnitTestMessageResult();
            if(ret) {
                ci.setTransactionState(TRANSACTION_STATE.REFERENCE_CALL_LOG);
            }
            return ret;
        }
        // Returns the model's send result unchanged.
        return mi.referenceCallLogRequest();
    }

    /**
     * 割込み発信履歴取得受信通知。<br/>
     * @return 受信結果<br/>
     *
     */
    protected boolean referenceCallLogDataReceived() {
        // This follows the same pattern as referenceCallLogRequest: restart the timer, then take
        // the result from the unit-test hook or from the model.
        startTimerReferenceCallLog();
        ReferenceCallLogManager mgr = ReferenceCallLogManager.getInstance();
        if (mgr.isUnitTest()) {
            boolean ret = mgr.getUnitTestMessageResult();
            if(ret) {
                ci.setTransactionState(TRANSACTION_STATE.REFERENCE_CALL_LOG);
            }
            return ret;
        } else {
            return mi.referenceCallLogDataReceived();
        }
    }

    /**
     * 割込み発信履歴単体削除要求。<br/>
     * @param index 削除対象<br/>
     * @return 送信結果<br/>
     *
     */
    protected boolean referenceCallLogDelete(int index) {
        // The index is either a list position or DELETE_ALL_REFERENCE_CALL (0xff, i.e. 255), as
        // chosen by the display state.
        startTimerReferenceCallLog();
        ReferenceCallLogManager mgr = ReferenceCallLogManager.getInstance();
        if (mgr.isUnitTest()) {
            boolean ret = mgr.getUnitTestMessageResult();
            if(ret) {
                ci.setTransactionState(TRANSACTION_STATE.REFERENCE_CALL_LOG);
            }
            return ret;
        } else {
            return mi.referenceCallLogDelete(index);
        }
    }

    /**
     * 割込み発信履歴終了通知。<br/>
     * @return 送信結果<br/>
     *
     */
    protected boolean referenceCallLogRequestEnd() {
        // Unlike the other request helpers, this one does not restart the operation timer.
        ReferenceCallLogManager mgr = ReferenceCallLogManager.getInstance();
        if (mgr.isUnitTest()) {
            boolean ret = mgr.getUnitTestMessageResult();
            if(ret) {
                ci.setTransactionState(TRANSACTION_STATE.REFERENCE_CALL_LOG);
            }
            return ret;
        } else {
            return mi.referenceCallLogRequestEnd();
        }
    }

    /**
     * ファイル転送要求。<br/>
     * @param ipaddress IP adress<br/>
     * @param isInit ファイル転送接続維持フラグ<br/>
     *
     */
    protected void transferCallLogFile(String ipaddress, boolean isInit) {
        // The unit-test path sets TRANSFER_CALL_LOG rather than REFERENCE_CALL_LOG, and its result
        // is not passed back because the method returns nothing.
        ReferenceCallLogManager mgr = ReferenceCallLogManager.getInstance();
        if (mgr.isUnitTest()) {
            boolean ret = mgr.getUnitTestMessageResult();
            if(ret) {
                ci.setTransactionState(TRANSACTION_STATE.TRANSFER_CALL_LOG);
            }
        } else {
            mi.transferCallLogFile(ipaddress, isInit);
        }
    }

    /**
     * ファイル転送異常切断。<br/>
     *
     */
    protected void forceStopDataTransferCallLog() {
        mi.forceStopDataTransferCallLog();
    }

    /**
     * 割込み発信履歴情報受信処理開始。<br/>
     * @param filename ファイル名<br/>
     *
     */
    protected void getCallLogFileData(String filename) {
        mi.getCallLogFileData(filename);
    }

    /**
     * 割込み発信履歴情報受信処理終了。<br/>
     *
     */
    protected void getCallLogFileDataCancel() {
        mi.getCallLogFileDataCancel();
    }

    /**
     * UI: 割込み発信履歴タッチ。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventUiTouchReferenceCallLog() {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * UI: 割込み発信履歴アドレス帳追加通知。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventUiAddContactsReferenceCallLog() {
        // As with eventNotifyTam, the flag is recorded on the manager and the state stays the
        // same.
        setAddContacts(true);
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * 割込み発信履歴操作タイマ始動。<br/>
     *
     */
    protected void startTimerReferenceCallLog() {
        // Stopping before starting makes every call restart the REFERENCE_CALL_LOG timer, whether
        // or not it was already running.
        mi.stopTimer(TIMER_TYPE.REFERENCE_CALL_LOG);
        mi.startTimer(TIMER_TYPE.REFERENCE_CALL_LOG);
    }

    /**
     * 割込み発信履歴操作タイマ停止。<br/>
     *
     */
    protected void stopTimerReferenceCallLog() {
        mi.stopTimer(TIMER_TYPE.REFERENCE_CALL_LOG);
    }
}
