/*
 * Shared constants for the notification code: two notification channel IDs, the intent actions
 * that notification taps carry, and integer notification IDs. It also declares the single callback
 * that NotificationReceiver invokes on the main thread with the intent it received.
 */
package com.zennolor.psn.android.jpdect.gdw03.notify;

import android.content.Intent;

/**
 * notify 送信Interface
 *
 */
public interface IF_NotifyListener {
	/** channel */
    String INCOMING_CHANNEL_ID = "NOTIFICATION_INCOMING_CHANNEL";
    String STATUSBAR_CHANNEL_ID = "NOTIFICATION_STATUSBAR_CHANNEL";

    /** 待受画面へ */
	String NOTIFY_NO_NOTIFY_INTENT_ACTION = "com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_NOTIFY_INTENT_ACTION";
	/** ボイスメール確認へ */
	String NOTIFY_VM_MESSAGE_INTENT_ACTION = "com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_VM_MESSAGE_INTENT_ACTION";
	/** 着信履歴へ */
	String NOTIFY_MISSED_CALLS_INTENT_ACTION ="com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_MISSED_CALLS_INTENT_ACTION";
	/** 着信メッセージへ */
	String NOTIFY_NO_TAM_INTENT_ACTION = "com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_TAM_INTENT_ACTION";

	/**
	 * PhoneNotification posts and cancels its TAM, voice-mail and missed-call notifications under
	 * NOTIFY_NO_TAM, NOTIFY_VM_MESSAGE and NOTIFY_MISSED_CALLS.
	 */
	int NOTIFY_NO_NOTIFY = 1;
	int NOTIFY_VM_MESSAGE = 3;
	int NOTIFY_MISSED_CALLS = 4;
	int NOTIFY_NO_TAM = 2;

	/**
	 * notify送信
	 * @param callIntent
	 */
	void sendNotify(Intent callIntent);
}
