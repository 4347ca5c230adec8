package com.zennolor.psn.android.jpdect.gdw03.notify;

/**
 * Notification種別
 *
 */
public enum NOTIFY_TYPE {
	/** TAM */
	TAM,
}
