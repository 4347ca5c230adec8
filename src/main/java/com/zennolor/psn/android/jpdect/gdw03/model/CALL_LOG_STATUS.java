package com.zennolor.psn.android.jpdect.gdw03.model;

/**
 * Kind of a call-log entry. The database types are 1 incoming, 2 outgoing, 3 missed (not checked)
 * and 5 missed (checked) (DataManager.CallLog.CallLogInfo); MISSED_CALL covers 3 and 5, NON
 * selects every row, and REJECT_CALL comes only from the base's own call log and is never stored.
 */
public enum CALL_LOG_STATUS {
	NON,
	OUTGOING_CALL,
	INCOMING_CALL,
	MISSED_CALL,
	MISSED_CALL_CHECKED,
	MISSED_CALL_NOT_CHECKED,
	REJECT_CALL
}
