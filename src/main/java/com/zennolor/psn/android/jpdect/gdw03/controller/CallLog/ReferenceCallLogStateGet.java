package com.zennolor.psn.android.jpdect.gdw03.controller.CallLog;

import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;

/**
 * 着信通知処理クラス：ReferenceCallLog Get state processing.
 */
public class ReferenceCallLogStateGet extends ReferenceCallLogState {
	// Is transferring ?
	private boolean	mIsTransfering		= false;
	// Is requesting ?
	private boolean	mIsRequesting		= false;
	// Is end ?
	private boolean	mIsEnd				= false;
	// Remote state
	private String	mRemoteState		= "";
	// Remote state(during transfer)
	private String	mRemoteStateTransfer= "";

	/**
	 * method name : getReferenceCallLogState<br>
	 * [概 要] Get ReferenceCallLog state<br>
	 * [詳 細] ReferenceCallLog state retrieve.<br>
	 * [備 考] <br>
	 *
	 * @return GET
	 */
	@Override
	public REFERENCE_CALL_LOG_STATE getReferenceCallLogState() {
		return REFERENCE_CALL_LOG_STATE.GET;
	}

	/**
	 * method name : entry<br>
	 * [概 要] Transition to state<br>
	 * [詳 細] Get State transition.<br>
	 * [備 考] <br>
	 */
	@Override
	public void entry() {
		// Start to transfer IncomingCalls.txt
		transferCallLogFile("IncomingCalls.txt", true);
		// Set after the transfer starts; the transfer end and error events are ignored unless this
		// is true.
		mIsTransfering = true;
		// Reset on every entry so flags and deferred remote states from an earlier visit do not
		// carry over. An empty string means nothing is deferred.
		mIsRequesting = false;
		mIsEnd = false;
		mRemoteState = "";
		mRemoteStateTransfer = "";
		// Display Progress dialog
		showProgressDialog();
	}

	/**
	 * method name : eventReferenceCallLogEnd<br>
	 * [概 要] ReferenceCallLog ends event processing<br>
	 * [詳 細] ReferenceCallLog ends event MW processing.<br>
	 * [備 考] <br>
	 *
	 * @return NOT_CHANGE, IDLE, END
	 */
	@Override
	public REFERENCE_CALL_LOG_STATE eventReferenceCallLogEnd() {
		// Is transferring ?
		if (mIsTransfering) {
			// Open transaction info
			ci.setTransactionState(TRANSACTION_STATE.IDLE);
			// Stop data transfer
			forceStopDataTransferCallLog();
			// Update flag
			mIsTransfering = false;
		}

		// Is Other ?
		if (ci.getPstnState() == PSTN_STATE.OUS) {
			// Error: Display Error
			startErrorViewOther();
			// OUS goes to IDLE with an error even while a response is pending, so mIsEnd is not
			// set on this path.
			return REFERENCE_CALL_LOG_STATE.IDLE;
		}

		// Not requesting: end now
		if (!mIsRequesting) {
			// With no request outstanding there is no response to wait for, so end at once.
			return REFERENCE_CALL_LOG_STATE.END;
		}

		// Requesting: end after the response
		mIsEnd = true;
		// END is returned later, from an OK response. A BUSY or NG response still goes to IDLE.
		return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
	}

	/**
	 * method name : eventReferenceCallLogMessageStateChange<br>
	 * [概 要] ReferenceCallLog message state changes event processing<br>
	 * [詳 細] ReferenceCallLog transaction result change event MW processing.<br>
	 * [備 考] <br>
	 *
	 * @retVal NOT_CHANGE, DISPLAY, IDLE, END
	 * @param retVal : Return Value
	 * @param state : State
	 */
	@Override
	public REFERENCE_CALL_LOG_STATE eventReferenceCallLogMessageStateChange(CALL_RET_VAL retVal, final String state) {
		// Start timer
		startTimerReferenceCallLog();

		// The response closes the outstanding request, so later remote state events are checked at
		// once instead of being deferred.
		if (mIsRequesting) {
			// Open transaction info
			ci.setTransactionState(TRANSACTION_STATE.IDLE);
			mIsRequesting = false;
		}

		// Is remote state ?
		if (!mRemoteState.isEmpty()) {
			// Remote state check
			REFERENCE_CALL_LOG_STATE refResult = checkRemoteStateReferenceCallLog(mRemoteState);
			// A remote state stored while the request was pending takes precedence over retVal,
			// including OK and a pending end.
			if (refResult != REFERENCE_CALL_LOG_STATE.NOT_CHANGE) {
				return refResult;
			}
		}

		REFERENCE_CALL_LOG_STATE ret;

		switch (retVal) {
		case OK:
			// Is end requested ?
			if (mIsEnd) {
				// An end requested during the request skips the transfer-error check and the file
				// load.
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

			// Clear call log data list
			vm.clearCallLogDataList();
			// Get CallLog File Data
			getCallLogFileData("IncomingCalls.txt");

			// Set ret
			ret = REFERENCE_CALL_LOG_STATE.DISPLAY;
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

	/**
	 * method name : eventRemoteStateReferenceCallLog<br>
	 * [概 要] Remote state during ReferenceCallLog event processing<br>
	 * [詳 細] Remote state during ReferenceCallLog event MW processing.<br>
	 * [備 考] <br>
	 *
	 * @param mRemoteState : Remote state
	 */
	@Override
	public REFERENCE_CALL_LOG_STATE eventRemoteStateReferenceCallLog(
			String mRemoteState) {
		// Start timer
		startTimerReferenceCallLog();

		// Any remote state ends the transfer first, whether the state is checked now or deferred.
		if (mIsTransfering) {
			// Open transaction info
			ci.setTransactionState(TRANSACTION_STATE.IDLE);
			// Stop data transfer
			forceStopDataTransferCallLog();
			// Update flag
			mIsTransfering = false;
		}

		if (!mIsRequesting) {
			// Remote state check
			return checkRemoteStateReferenceCallLog(mRemoteState);
		}

		// Requesting: check after the response
		this.mRemoteState = mRemoteState;
		return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
	}

	/**
	 * method name : eventRemoteStateTransferCallLogError<br>
	 * [概 要] Remote state during ReferenceCallLog transfer event processing<br>
	 * [詳 細] Remote state during ReferenceCallLog transfer event MW processing.<br>
	 * [備 考] <br>
	 *
	 * @param remoteState : Remote state(during transfer)
	 */
	@Override
	public REFERENCE_CALL_LOG_STATE eventRemoteStateTransferCallLogError(
			String remoteState) {
		// Start timer
		startTimerReferenceCallLog();

		if (mIsTransfering) {
			// Open transaction info
			ci.setTransactionState(TRANSACTION_STATE.IDLE);
			// Stop data transfer
			forceStopDataTransferCallLog();
			// Update flag
			mIsTransfering = false;
		}

		if (!mIsRequesting) {
			// Remote state check
			return checkRemoteStateTransferCallLogError(remoteState);
		}

		// Requesting: check after the response
		mRemoteStateTransfer = remoteState;
		return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
	}

	/**
     * method name : eventTransferStateTransferEnd<br>
     * [概 要] Transfer ends event MW processing<br>
     * [詳 細] Transfer ends event MW processing.<br>
     * [備 考] <br>
     *
     * @retVal NOT_CHANGE, END
     */
	@Override
	public REFERENCE_CALL_LOG_STATE eventTransferStateTransferEnd() {
		// Once the transfer has stopped or finished, late end events are ignored.
		if (!mIsTransfering) {
			return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
		}
		// Open transaction info
		ci.setTransactionState(TRANSACTION_STATE.IDLE);
		mIsTransfering = false;

		// Is end requested ?
		if (mIsEnd) {
			return REFERENCE_CALL_LOG_STATE.END;
		}
		// This request is sent only after the transfer completes. Its result decides whether later
		// End, remote state and failed events wait for the response.
		mIsRequesting = referenceCallLogDataReceived();

		return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
	}

	/**
	 * method name : eventTransferStateTransferError<br>
	 * [概 要] Transfer error event processing<br>
	 * [詳 細] Transfer error event MW processing.<br>
	 * [備 考] <br>
	 *
	 * @retVal NOT_CHANGE, END
	 */
	@Override
	public REFERENCE_CALL_LOG_STATE eventTransferStateTransferError() {
		if (!mIsTransfering) {
			return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
		}
		// Open transaction info
		ci.setTransactionState(TRANSACTION_STATE.IDLE);
		mIsTransfering = false;

		// Other error process
		startErrorViewOther();

		// A transfer error gives END, not IDLE as the other errors in this state do.
		return REFERENCE_CALL_LOG_STATE.END;
	}

	/**
     * method name : eventReferenceCallLogFailed<br>
     * [概 要] ReferenceCallLog failed event processing<br>
     * [詳 細] ReferenceCallLog failed event processing.<br>
     * [備 考] <br>
     *
     * @retVal NOT_CHANGE, IDLE
     */
	@Override
	public REFERENCE_CALL_LOG_STATE eventReferenceCallLogFailed() {
		// Is transferring ?
		if (mIsTransfering) {
			// Open transaction info
			ci.setTransactionState(TRANSACTION_STATE.IDLE);
			// Stop data transfer
			forceStopDataTransferCallLog();
			// Update flag
			mIsTransfering = false;
		}

		// Is requesting ?
		if (mIsRequesting) {
			// A failure while a request is pending is left to the response handler.
			return REFERENCE_CALL_LOG_STATE.NOT_CHANGE;
		}
		// Error process
		startErrorViewOther();

		return REFERENCE_CALL_LOG_STATE.IDLE;
	}
}
