/*
 * Deletes one call-log entry or the whole list. On entry it sends the delete request for the index
 * stored on the manager, and shows progress only if the request went out. While the reply is
 * pending (mIsRequesting), a remote-state string is buffered and an end event is only remembered
 * in mIsEnd. The message-state-change reply clears the pending flag and the transaction state,
 * checks the buffered remote state first, and on OK either ends or applies the same deletion to
 * the local list and moves to DISPLAY. mIsRedisplay marks that hand-off, so exit then leaves
 * file-data reception running.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.CallLog;

import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;

/**
 *
 * 割込み発信履歴 単体削除状態クラス。
 *
 */
public class ReferenceCallLogStateDelete extends ReferenceCallLogState {
    /** Message Request */
    private boolean mIsRequesting = false;
    /** RemoteState */
    private String mRemoteState = "";
    /** Transfer End has been received */
    private boolean mIsEnd = false;
    /** Delete Target Index	 */
    private int mDeleteIndex = -1;
    /** Redisplay */
    private boolean mIsRedisplay = false;
    /**
     * 割込み発信履歴のステートを取得。<br/>
     * @return ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE getReferenceCallLogState() {
        return REFERENCE_CALL_LOG_STATE.DELETE;
    }

    /**
     * 遷移時処理。<br/>
     *
     */
    @Override
    public void entry() {
        // The delete index is read from the manager on entry; mDeleteIndex keeps it so that an OK
        // reply can apply the same deletion to the local list.
        mIsRequesting = referenceCallLogDelete(mDeleteIndex = ReferenceCallLogManager.getInstance().getDeleteIndex());
        mIsEnd = false;
        mRemoteState = "";
        // If the send fails, mIsRequesting stays false, so later end, failed and remote-state
        // events act at once instead of waiting.
        if (mIsRequesting) {
            showProgressDialog();
        }
        mIsRedisplay = false;
    }

    /**
     * 離脱時処理。<br/>
     *
     */
    @Override
    public void exit() {
        // File-data reception is cancelled on every exit except the OK path to DISPLAY, which sets
        // mIsRedisplay.
        if (!mIsRedisplay) {
            getCallLogFileDataCancel();
        }
    }

    /**
     * 割込み発信履歴終了イベント処理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogEnd() {
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;

        // When the PSTN state is OUS, a warning is shown and the state goes to IDLE, whether or
        // not a reply is still pending.
        if (ci.getPstnState() == PSTN_STATE.OUS) {
            startErrorViewOther();
            cat = REFERENCE_CALL_LOG_STATE.IDLE;
        } else {
            // While a reply is pending, the end is only remembered; an OK reply then returns END
            // without touching the list.
            if (mIsRequesting) {
                mIsEnd = true;
            } else {
                cat = REFERENCE_CALL_LOG_STATE.END;
            }
        }
        return cat;
    }

    /**
     * Messageイベント(MsgSatateChange)処理。<br/>
     * @param tranResult 結果<br/>
     * @param mRemoteState リモート状態<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogMessageStateChange(CALL_RET_VAL tranResult, String mRemoteState) {
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;

        startTimerReferenceCallLog();

        // The reply ends the pending request, so the transaction state goes back to IDLE and later
        // remote-state events are checked immediately.
        if (mIsRequesting) {
            ci.setTransactionState(TRANSACTION_STATE.IDLE);
            mIsRequesting = false;
        }

        // A remote state buffered during the request is checked first: Stop=0 to Stop=3 lead to
        // IDLE before tranResult is examined.
        if (!this.mRemoteState.isEmpty()) {
            cat = checkRemoteStateReferenceCallLog(this.mRemoteState);
            if (cat != REFERENCE_CALL_LOG_STATE.NOT_CHANGE) {
                return cat;
            }
        }

        switch(tranResult) {
            case OK:
                if (mIsEnd) {
                    cat = REFERENCE_CALL_LOG_STATE.END;
                } else {
                    // For example, an index of 255 clears every entry, while an index of 2 removes
                    // only the entry at position 2.
                    if (DELETE_ALL_REFERENCE_CALL == mDeleteIndex) {
                        vm.clearCallLogDataList();
                    } else {
                        vm.deleteCallLogDataList(mDeleteIndex);
                    }
                    mIsRedisplay = true;
                    cat = REFERENCE_CALL_LOG_STATE.DISPLAY;
                }
                break;
            case BUSY :
                startErrorViewBusy();
                cat = REFERENCE_CALL_LOG_STATE.IDLE;
                break;
            default :
                startErrorViewOther();
                cat = REFERENCE_CALL_LOG_STATE.IDLE;
                break;
        }

        return cat;
    }

    /**
     * Messageイベント(RemoteState)処理。<br/>
     * @param remoteState リモート状態<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventRemoteStateReferenceCallLog(String remoteState) {
        startTimerReferenceCallLog();
        // Each new string replaces the one buffered before it, so only the last one received is
        // checked when the reply comes.
        if (mIsRequesting) {
            this.mRemoteState = remoteState;
            return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
        } else {
            return checkRemoteStateReferenceCallLog(remoteState);
        }
    }

    /**
     * 割込み発信履歴追加イベント处理。<br/>
     * @param data 对象<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogAdd(CallLogData data) {
        // Entries can still arrive during a delete; each one is appended to the list and the view
        // is refreshed.
        vm.addCallLogDataList(data);
        vm.refleshView();
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * 割込み発信履歴失敗イベント处理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogFailed() {
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
        // A failure while the request is pending is ignored; otherwise a warning is shown and the
        // state goes to IDLE.
        if (!mIsRequesting) {
            startErrorViewOther();
            cat = REFERENCE_CALL_LOG_STATE.IDLE;
        }
        return cat;
    }
}
