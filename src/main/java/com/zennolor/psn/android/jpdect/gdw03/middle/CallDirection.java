package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Direction of a call.
 */
public enum CallDirection {
	INCOMING,
	OUTGOING,
}
