package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Thrown by the core and by the native-backed objects when the native side refuses a request.
 */
public class HdvcmCoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public HdvcmCoreException(String detailMessage) {
		super(detailMessage);
	}
}
