package com.zennolor.psn.android.jpdect.gdw03.datamanager.provider.telephony;

/**
 * Caller information that may accompany a call written to the call log
 * (CallLogUtility.addCall). The app passes none; the number and caller-ID name go as arguments.
 */
public class CallerInfo {
}
