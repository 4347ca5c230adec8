/*
 * The three telephone states passed to OtherEventListener.telephoneStateChanged.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

public enum TELEPHONE_STATE{
    RINGING,
    OFFHOOK,
    IDLE;
}
