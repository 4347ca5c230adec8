package com.zennolor.psn.android.jpdect.gdw03.controller.state;

/*******************************************************************************
 * <b>CALL_POOL_TYPE</b>
 *
 * The type for retention call.
 * 
 *******************************************************************************/
enum CALL_POOL_TYPE {
    /** No retention. */
    NONE,
    /** PSTN Call. */
    LINE_CALL,
    /** Intercom call. */
    INTERCOM_CALL,
    /** TAM. */
    TAM_CALL,
    /** BargeIn. */
    BARGEIN,
    /** UnHold. */
    UNHOLD,
    /** Answer. */
    ANSWER,
};
