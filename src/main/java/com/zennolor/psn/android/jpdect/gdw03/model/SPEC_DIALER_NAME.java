/*
 * Fixed strings for caller names with special meaning, such as anonymous or blocked callers, kept
 * as public constants in a class with no state.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

public class SPEC_DIALER_NAME {
    public static final String ANONYMOUS        = "anonymous";

    public static final String LONG_DISTANCE    = "LongDistance";
    public static final String INTERNATIONAL    = "International";
    public static final String OUT_OF_AREA      = "OutOfArea";
    public static final String COIN_PHONE       = "CoinPhone";
    public static final String PRIVATE_CALLER   = "PrivateCaller";
    public static final String NO_RECEIVE_DATA  = "NoReceiveData";
    public static final String CALLER_BLOCKED   = "CallerBlocked";

    /**
     * A run of dashes rather than a word.
     */
    public static final String RU_NONCID_NUMBER = "------------------------";
}
