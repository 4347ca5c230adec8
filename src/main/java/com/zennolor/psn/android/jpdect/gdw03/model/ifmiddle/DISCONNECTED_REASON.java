/*
 * Reasons a call was disconnected, produced by ChangeCheckParam.changeDisconnectedReason from
 * middle-layer cancel reasons.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

public enum DISCONNECTED_REASON {
    NON,
    BUSY,
    RISTRICTED,
    HOLD,
    CALL_BLOCK,
    STOP_HOLD_ALERM,
    IDLE,
    INTERNATIONAL_NUMBER_ERR,
    ONE_CLICK_ANSWER
}
