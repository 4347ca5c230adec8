/*
 * Writes to android.util.Log under the fixed tag "Hdvcm", joining the varargs parts into one
 * message and writing only when the level is loggable for that tag.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

public class Log {
	public static final String TAG = "Hdvcm";

	/**
	 * While this is true, each call asks android.util.Log.isLoggable; if it were false, every
	 * level would be written.
	 */
	private static final boolean useIsLoggable = true;
	static {
		// Runs once at class load and logs "debugmode = false" at INFO, subject to the same level
		// check.
		boolean debugmode = false;
		Log.i("debugmode = ", debugmode);
	}

	public static void i(Object... message) {
		if (isLoggable(android.util.Log.INFO))
			android.util.Log.i(TAG, toString(message));
	}

	public static void i(Throwable t, Object... message) {
		if (isLoggable(android.util.Log.INFO))
			android.util.Log.i(TAG, toString(message), t);
	}

	public static void d(Object... message) {
		if (isLoggable(android.util.Log.DEBUG))
			android.util.Log.d(TAG, toString(message));
	}

	public static void d(Throwable t, Object... message) {
		if (isLoggable(android.util.Log.DEBUG))
			android.util.Log.d(TAG, toString(message), t);
	}

	public static void w(Object... message) {
		if (isLoggable(android.util.Log.WARN))
			android.util.Log.w(TAG, toString(message));
	}

	public static void w(Throwable t, Object... message) {
		if (isLoggable(android.util.Log.WARN))
			android.util.Log.w(TAG, toString(message), t);
	}

	public static void e(Object... message) {
		if (isLoggable(android.util.Log.ERROR))
			android.util.Log.e(TAG, toString(message));
	}

	public static void e(Throwable t, Object... message) {
		if (isLoggable(android.util.Log.ERROR))
			android.util.Log.e(TAG, toString(message), t);
	}

	/**
	 * Rethrows e only when ERROR is loggable for the tag; otherwise it returns normally and e goes
	 * no further.
	 */
	public static void f(Exception e) throws Exception {
		if (isLoggable(android.util.Log.ERROR))
			throw e;
	}

	private static boolean isLoggable(int level) {
		return useIsLoggable ? android.util.Log.isLoggable(TAG, level) : true;
	}

	/**
	 * Appends the parts with no separator, and a null part appears as "null"; ("a", 1) gives "a1".
	 */
	private static String toString(Object... messages) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : messages) {
			sb.append(obj);
		}
		return sb.toString();
	}
}
