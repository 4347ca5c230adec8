/*
 * Kinds of notification event passed to OtherEventListener.notifyEventSend.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

public enum NOTIFY_EVENT{
    CALL,
    MISSED_CALL,
    TAM,
    VM;
}
