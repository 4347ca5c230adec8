/*
 * Closes the call-log session. Entry closes the progress dialog, sends the end notification, and
 * takes over the manager's restart flag, clearing it there. A start event arriving here sets
 * mIsRestart and an end event clears it, so whichever comes last before the reply decides the
 * outcome. The reply clears the pending request and transaction state and checks any buffered
 * remote state. Then an OK result goes to START if a restart was asked for and to IDLE otherwise;
 * BUSY and other results show warnings and go to IDLE.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.CallLog;

import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;

/**
 *
 * 割込み発信履歴 終了状態クラス。
 *
 */
public class ReferenceCallLogStateEnd extends ReferenceCallLogState {
    /** Message Request */
    private boolean mIsRequesting = false;
    /** Restart */
    private boolean mIsRestart = false;
    /** RemoteState */
    private String mRemoteState = "";
    /**
     * 割込み発信履歴のステートを取得。<br/>
     * @return ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE getReferenceCallLogState() {
        return REFERENCE_CALL_LOG_STATE.END;
    }

    /**
     * 遷移時処理。<br/>
     *
     */
    @Override
    public void entry() {
        // END is reached from states that may still show the progress dialog; closing it does
        // nothing if none is shown.
        closeProgressDialog();
        mIsRequesting = referenceCallLogRequestEnd();
        mRemoteState = "";
        // The manager's flag is read and then cleared, so a restart request is used only once.
        mIsRestart = ReferenceCallLogManager.getInstance().isRestart();
        ReferenceCallLogManager.getInstance().setRestart(false);
    }

    /**
     * 割込み発信履歴開始イベント処理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogStart() {
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
        mIsRestart = true;
        return cat;
    }

    /**
     * 割込み発信履歴終了イベント処理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogEnd() {
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
        // An end event cancels any pending restart. With PSTN state OUS the state drops to IDLE
        // with a warning; otherwise it keeps waiting for the reply.
        mIsRestart = false;

        if (ci.getPstnState() == PSTN_STATE.OUS) {
            startErrorViewOther();
            cat = REFERENCE_CALL_LOG_STATE.IDLE;
        } else {
            cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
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

        if (mIsRequesting) {
            ci.setTransactionState(TRANSACTION_STATE.IDLE);
            mIsRequesting = false;
        }

        // A remote state buffered while the end notification was pending is checked first and can
        // send the state to IDLE before tranResult is examined.
        if (!this.mRemoteState.isEmpty()) {
            cat = checkRemoteStateReferenceCallLog(this.mRemoteState);
            if (cat != REFERENCE_CALL_LOG_STATE.NOT_CHANGE) {
                return cat;
            }
        }

        switch(tranResult) {
            case OK:
                // For example, a start event in DISPLAY sets the restart flag, so an OK reply
                // gives START; an end event arriving before the reply turns that into IDLE.
                cat = mIsRestart? REFERENCE_CALL_LOG_STATE.START:REFERENCE_CALL_LOG_STATE.IDLE;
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
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;

        // While the end notification is pending, the string is only buffered; otherwise the Stop
        // values move to IDLE at once. Unlike the other states, this handler does not restart the
        // timer.
        if (mIsRequesting) {
            this.mRemoteState = remoteState;
        } else {
            cat = checkRemoteStateReferenceCallLog(remoteState);
        }

        return cat;
    }

    /**
     * 割込み発信履歴失敗イベント处理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogFailed() {
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
        // A failure is ignored while the end notification is pending; otherwise a warning is shown
        // and the state goes to IDLE.
        if (!mIsRequesting) {
            startErrorViewOther();
            cat = REFERENCE_CALL_LOG_STATE.IDLE;
        }
        return cat;
    }

}
