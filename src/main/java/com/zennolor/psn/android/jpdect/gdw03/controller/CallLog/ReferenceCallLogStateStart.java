package com.zennolor.psn.android.jpdect.gdw03.controller.CallLog;

import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;

/**
 * 着信通知処理クラス：ReferenceCallLog start state processing.
 */
public class ReferenceCallLogStateStart extends ReferenceCallLogState {
	// Is requesting ?
	private boolean	mIsRequesting		= false;
	// Is end ?
	private boolean	mIsEnd				= false;
	// Remote state
	private String	mRemoteState		= "";
	// Remote state(during transfer)
    private String mRemoteStateTransfer = "";

	/**
	 * method name : getReferenceCallLogState<br>
	 * [概 要] Get ReferenceCallLog state<br>
	 * [詳 細] ReferenceCallLog state retrieve.<br>
	 * [備 考] <br>
	 *
	 * @return START
	 */
	@Override
	public REFERENCE_CALL_LOG_STATE getReferenceCallLogState() {
		return REFERENCE_CALL_LOG_STATE.START;
	}

	/**
	 * method name : entry<br>
	 * [概 要] Transition to state<br>
	 * [詳 細] ReferenceCallLog start State transition.<br>
	 * [備 考] <br>
	 */
	@Override
	public void entry() {
		// Clear reference / transfer call log info
		ci.clearAllReferenceCallLogInfo();
		// Both info sets are cleared before the new request so data from an earlier session does
		// not remain.
		ci.clearAllTransferCallLogInfo();
		// Clear call log data list
		vm.clearCallLogDataList();
		// Reflesh UI
		vm.refleshView();
		// Request ReferenceCallLog
		mIsRequesting = referenceCallLogRequest();
		// Flags and deferred remote states are reset on each entry. If the request failed, no
		// dialog is shown and later events act at once.
		mIsEnd = false;
		mRemoteState = "";
		mRemoteStateTransfer = "";
		// When success to request ReferenceCallLog, display progress dialog
		if (mIsRequesting) {
			// Display Progress dialog
			showProgressDialog();
		}
	}

    /**
     * Unlike GET, no transfer runs in this state, so there is nothing to stop before the checks.
     */
    @Override
    public REFERENCE_CALL_LOG_STATE eventReferenceCallLogEnd() {
        // Is Other ?
        if (ci.getPstnState() == PSTN_STATE.OUS) {
            // Error: Display Error
            startErrorViewOther();
            return REFERENCE_CALL_LOG_STATE.IDLE;
        }

        // Not requesting: end now
        if (!mIsRequesting) {
            return REFERENCE_CALL_LOG_STATE.END;
        }

        // Requesting: end after the response
        mIsEnd = true;
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
    }

	/**
     * method name : eventReferenceCallLogMessageStateChange<br>
     * [概 要] ReferenceCallLog message state changes event processing<br>
     * [詳 細] ReferenceCallLog transaction result change event MW processing.<br>
     * [備 考] <br>
     *
     * @retVal NOT_CHANGE, IDLE, END
     * @param retVal
     *            : Return Value
     * @param state
     *            : State
     */
	@Override
	public REFERENCE_CALL_LOG_STATE eventReferenceCallLogMessageStateChange(
			CALL_RET_VAL retVal, final String state) {
		// Start timer
		startTimerReferenceCallLog();

		if (mIsRequesting) {
			// Open transaction info
			ci.setTransactionState(TRANSACTION_STATE.IDLE);
			mIsRequesting = false;
		}

		// Is remote state ?
        if (!mRemoteState.isEmpty()) {
            // Remote state check
            REFERENCE_CALL_LOG_STATE refResult = checkRemoteStateReferenceCallLog(mRemoteState);
            if (refResult != REFERENCE_CALL_LOG_STATE.NOT_CHANGE) {
                return refResult;
            }
        }

		// OK does not by itself leave START; the move to GET comes from a "Ready" remote state.
		REFERENCE_CALL_LOG_STATE ret = REFERENCE_CALL_LOG_STATE.NOT_CHANGE;

		switch (retVal) {
		case OK:
			// Is end requested ?
            if (mIsEnd) {
                return REFERENCE_CALL_LOG_STATE.END;
            }

            // Is remote state(during transfer) ?
            if (!mRemoteStateTransfer.isEmpty()) {
                // Remote state(during transfer) error check
                REFERENCE_CALL_LOG_STATE refTransResult = checkRemoteStateTransferCallLogError(mRemoteStateTransfer);
                if (refTransResult != REFERENCE_CALL_LOG_STATE.NOT_CHANGE) {
                    return refTransResult;
                }
            }
			// OK with nothing pending stays in START until a remote state arrives.
			break;
		case BUSY:
			// BUSY: Display Error
			startErrorViewBusy();
			ret = REFERENCE_CALL_LOG_STATE.IDLE;
			break;
		default:
			// NG: Display Error
			// Other error process
			startErrorViewOther();
			ret = REFERENCE_CALL_LOG_STATE.IDLE;
			break;
		}

		return ret;
	}

	@Override
	public REFERENCE_CALL_LOG_STATE eventRemoteStateReferenceCallLog(String mRemoteState) {
		// Start timer
        startTimerReferenceCallLog();

        // Once no request is pending, the state is checked at once, and "Ready" moves to GET.
        if (!mIsRequesting) {
            // Remote state check
            return checkRemoteStateReferenceCallLog(mRemoteState);
        }

        // Requesting: check after the response
        this.mRemoteState = mRemoteState;
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
	}

	@Override
	public REFERENCE_CALL_LOG_STATE eventRemoteStateTransferCallLogError(
	        String remoteState) {
	    // Start timer
        startTimerReferenceCallLog();

        // Transfer-error states are deferred the same way as remote states.
        if (!mIsRequesting) {
            // Remote state check
            return checkRemoteStateTransferCallLogError(remoteState);
        }

        // Requesting: check after the response
        mRemoteStateTransfer = remoteState;
        return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
	}

	@Override
	public REFERENCE_CALL_LOG_STATE eventReferenceCallLogFailed() {
		// Is requesting ?
		if (mIsRequesting) {
			// A failure during the request is left to the response handler.
			return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
		}
		// Error process
		startErrorViewOther();

		return REFERENCE_CALL_LOG_STATE.IDLE;
	}

	@Override
	protected REFERENCE_CALL_LOG_STATE checkRemoteStateReferenceCallLog(String mRemoteState) {
		// The base result takes precedence, and "Ready" is tested only when the base returns
		// NOT_CHANGE. This override also applies to the deferred check in the message state
		// handler.
		REFERENCE_CALL_LOG_STATE ret = super.checkRemoteStateReferenceCallLog(mRemoteState);
		if (ret != REFERENCE_CALL_LOG_STATE.NOT_CHANGE) {
			return ret;
		}

		// Exact, case-sensitive match; any other state stays NOT_CHANGE.
		if (mRemoteState.equals("Ready")) {
		    // Goto GET State
			ret = REFERENCE_CALL_LOG_STATE.GET;
		}

		return ret;
	}
}
