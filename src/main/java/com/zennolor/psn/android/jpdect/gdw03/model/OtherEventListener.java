/*
 * Single callback interface for unrelated events: privileged calls, timers, images, IP changes,
 * call-log transfer, expansion-file downloads, telephone, headset, Bluetooth SCO, Wi-Fi, proximity
 * and notification events. An implementer must supply all sixteen methods, and each boolean
 * parameter carries the new state being reported.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;

public interface OtherEventListener {
    void callPrivilegedEventSend(String destination);
    void timerEventSend(TIMER_TYPE timer_type);
    void sendImageEventSend(Uri imageUri);
    void ownIpAddressChanged();
    void referenceCallLogAdd(CallLogData log);
    void expansionFileDownloadFailed();
    void expansionFileDownloadCompleted();
    void referenceCallLogTransferError();
    void referenceCallLogFailed();
    void telephoneStateChanged(TELEPHONE_STATE telephone_state);
    void wiredHeadsetStateChanged( boolean isInsert);
    void bluetoothScoStateChanged(boolean isConnected);
    void notifyEventSend(NOTIFY_EVENT notifyEvent);
    void notifyMonitorTimeouted();
    void wifiStateChanged(boolean isConnected);
    void proximitySensorChanged(boolean isNear);
}
