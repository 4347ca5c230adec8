package com.zennolor.psn.android.jpdect.gdw03.controller.CallLog;

import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;

/**
 * 着信通知処理クラス：ReferenceCallLog idle state processing.
 */
public class ReferenceCallLogStateIdle extends ReferenceCallLogState {
	/**
	 * method name : getReferenceCallLogState<br>
	 * [概 要] Get ReferenceCallLog state<br>
	 * [詳 細] ReferenceCallLog state retrieve.<br>
	 * [備 考] <br>
	 *
	 * @return IDLE
	 */
	@Override
	public REFERENCE_CALL_LOG_STATE getReferenceCallLogState() {
		return REFERENCE_CALL_LOG_STATE.IDLE;
	}

	/**
	 * method name : entry<br>
	 * [概 要] Transition to state<br>
	 * [詳 細] ReferenceCallLog idle State transition.<br>
	 * [備 考] <br>
	 */
	@Override
	public void entry() {
		// Close Progress Dialog
		closeProgressDialog();
		// Clear call log data list
		vm.clearCallLogDataList();
		// Reflesh UI
		vm.refleshView();

		// The Tam notify flag is cleared on entry, and this state ignores eventNotifyTam.
		setNotifyTam(false);
		// Stop timer reference CallLog
		stopTimerReferenceCallLog();

		// Reset so the next START begins with the add-contacts flag off.
		setAddContacts(false);
	}

	/**
     * method name : eventReferenceCallLogStart<br>
     * [概 要] ReferenceCallLog start event processing<br>
     * [詳 細] ReferenceCallLog start event processing.<br>
     * [備 考] <br>
     *
     * @retVal START
     */
	@Override
	public REFERENCE_CALL_LOG_STATE eventReferenceCallLogStart() {
		// A new session always goes through START, which clears old info and sends the request.
		return REFERENCE_CALL_LOG_STATE.START;
	}

	/**
	 * method name : eventReferenceCallLogDelete<br>
	 * [概 要] ReferenceCallLog delete event processing<br>
	 * [詳 細] ReferenceCallLog delete event processing.<br>
	 *        Display Error.<br>
	 * [備 考] <br>
	 *
	 * @retVal NOT_CHANGE
	 * @param callLogData : call log data
	 */
	@Override
	public REFERENCE_CALL_LOG_STATE eventReferenceCallLogDelete(CallLogData callLogData) {
		// Display Error
		startErrorViewOther();
		// There is no loaded log to delete while idle, so the delete is refused with an error.
		return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
	}

	/**
     * method name : eventNotifyTam<br>
     * [概 要] Tam notify event<br>
     * [詳 細] Tam notify event.<br>
     *        Nothing to do.<br>
     * [備 考] <br>
     *
     * @retVal NOT_CHANGE
     */
    @Override
    public REFERENCE_CALL_LOG_STATE eventNotifyTam() {
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

    /**
     * method name : eventUiAddContactsReferenceCallLog<br>
     * [概 要] Add Contacts button pressed.<br>
     * [詳 細] Add Contacts button pressed.<br>
     *        Nothing to do.<br>
     * [備 考] <br>
     *
     * @retVal NOT_CHANGE
     */
    @Override
    public REFERENCE_CALL_LOG_STATE eventUiAddContactsReferenceCallLog() {
        // Ignored because the list was cleared on entry.
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }
}
