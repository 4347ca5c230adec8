/*
 * Hold kinds for a call, with the values NONE, HOLD and TRANSFER.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

public enum HOLD_TYPE {
    NONE,
    HOLD,
    TRANSFER
}
