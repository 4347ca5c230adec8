/*
 * Shows the fetched call log and turns user and remote events into state changes. Entry refreshes
 * the view. A start event sets the restart flag on the manager and moves to END, whose entry reads
 * that flag. A delete event picks an index, stores it on the manager and moves to DELETE, whose
 * entry reads it. mIsOneShotDelete keeps file-data reception running across a single-entry delete.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.CallLog;

import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;

import java.util.List;

/**
*
* 割込み発信履歴 表示状態クラス。
*
*/
public class ReferenceCallLogStateDisplay extends ReferenceCallLogState {
    /** Delete one entry */
    private boolean mIsOneShotDelete = false;
    /**
     * 割込み発信履歴のステートを取得。<br/>
     * @return ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE getReferenceCallLogState() {
        return REFERENCE_CALL_LOG_STATE.DISPLAY;
    }

    /**
     * 遷移時処理。<br/>
     *
     */
    @Override
    public void entry() {
        vm.refleshView();
        mIsOneShotDelete = false;
    }

    /**
     * 離脱時処理。<br/>
     *
     */
    @Override
    public void exit() {
        // Exit cancels reception unless a single-entry delete was chosen; a delete-all and every
        // other way out cancel it.
        if (!mIsOneShotDelete) {
            getCallLogFileDataCancel();
        }
    }

    /**
     * 割込み発信履歴開始イベント処理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogStart() {
        // The restart flag survives the move to END, where entry reads it and then clears it.
        ReferenceCallLogManager.getInstance().setRestart(true);
        return REFERENCE_CALL_LOG_STATE.END;
    }

    /**
     * 割込み発信履歴単体削除イベント処理。<br/>
     * @param data 削除対象情報<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogDelete(CallLogData data) {
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
        // Entries are matched by comparing getId(0) with ==; the first match fixes the index, and
        // if nothing matches the state stays the same.
        if (data != null) {
            List<CallLogData> list = vm.getCallLogDataList();
            for(int index = 0; index < list.size(); index++) {
                if(data.getId(0) == list.get(index).getId(0)) {
                    mIsOneShotDelete = true;
                    ReferenceCallLogManager.getInstance().setDeleteIndex(index);
                    cat =  REFERENCE_CALL_LOG_STATE.DELETE;
                    break;
                }
            }
        } else {
            // Is there data?
            if (vm.getCallLogDataList().size() > 0) {
                ReferenceCallLogManager.getInstance().setDeleteIndex(DELETE_ALL_REFERENCE_CALL);
                cat = REFERENCE_CALL_LOG_STATE.DELETE;
            }
        }
        return cat;
    }

    /**
     * 割込み発信履歴終了イベント処理。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogEnd() {
        REFERENCE_CALL_LOG_STATE cat = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;

        if (ci.getPstnState() == PSTN_STATE.OUS) {
            startErrorViewOther();
            cat = REFERENCE_CALL_LOG_STATE.IDLE;
        } else {
            cat = REFERENCE_CALL_LOG_STATE.END;
        }

        return cat;
    }

    /**
     * Messageイベント(RemoteState)処理。<br/>
     * @param remoteState リモート状態<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventRemoteStateReferenceCallLog(String remoteState) {
        // No request is pending in this state, so remote states are checked as soon as they
        // arrive.
        startTimerReferenceCallLog();
        return checkRemoteStateReferenceCallLog(remoteState);
    }

    /**
     * 割込み発信履歴追加イベント处理。<br/>
     * @param data 对象<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogAdd(CallLogData data) {
        // Entries keep arriving while the list is shown; each one is appended and the view is
        // refreshed.
        vm.addCallLogDataList(data);
        vm.refleshView();
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * UI: 割込み発信履歴タッチ。<br/>
     * @return 割込み発信履歴ステート<br/>
     */
    public REFERENCE_CALL_LOG_STATE eventUiTouchReferenceCallLog() {
        // A touch only restarts the operation timer and leaves the state unchanged.
        startTimerReferenceCallLog();
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }
}
