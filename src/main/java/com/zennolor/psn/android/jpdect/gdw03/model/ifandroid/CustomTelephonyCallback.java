/*
 * Adapts the platform TelephonyCallback call-state listener to a one-method interface, forwarding
 * each call state it receives unchanged to the callback given at construction.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

import android.telephony.TelephonyCallback;

public class CustomTelephonyCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

    interface PhoneStateCallback {
        void onCallStateChanged(int state);
    }

    private final PhoneStateCallback phoneStateCallback;

    public CustomTelephonyCallback(PhoneStateCallback callback) {
        phoneStateCallback = callback;
    }

    @Override
    public void onCallStateChanged(int state) {
        phoneStateCallback.onCallStateChanged(state);
    }
}
