package com.zennolor.psn.android.jpdect.gdw03.controller.state;

/*******************************************************************************
 * <b>STATE_KEY</b>
 *
 * State key for Controller.
 * 
 *******************************************************************************/
public enum STATE_KEY {
    /** No state transition. */
    NOT_CHANGE,
    /** State IDLE. */
    IDLE,
    /** State INCOMING. */
    INCOMING,
    /** State SELECTING. */
    SELECTING,
    /** State CALLING. */
    CALLING,
    /** State TALKING. */
    TALKING,
    /** State CLOSING. */
    CLOSING,
    /** State TAM. */
    TAM,
    /** State INITIAL . */
    INITIAL,
    /** State FW DOWNLOADING. */
    FW_DOWNLOADING,
};
