package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Debug log. A Throwable given by the caller marks the place of the call: its first stack frame
 * is written before the message. The message parts are joined with no separator.
 */
public final class DebugLog {
	private static final String TAG = "DebugLog";

	public static void d(String message) {
		android.util.Log.d(TAG, message);
	}

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void d(Throwable t, Object... message) {
		android.util.Log.d(TAG, toString(t, message));
	}

	public static void d(String tag, Throwable t, Object... message) {
		android.util.Log.d(tag, toString(t, message));
	}

	public static void i(String tag, Throwable t, Object... message) {
		android.util.Log.i(tag, toString(t, message));
	}

	public static void w(Throwable t, Object... message) {
		android.util.Log.w(TAG, toString(t, message));
	}

	public static void e(Throwable t, Object... message) {
		android.util.Log.e(TAG, toString(t, message));
	}

	public static void e(String tag, Throwable t, Object... message) {
		android.util.Log.e(tag, toString(t, message));
	}

	/**
	 * For example, a Throwable made in StateIdle.eventUiSearch at line 820 and the parts
	 * ("x=", 3) give "StateIdle#eventUiSearch(820) x=3".
	 */
	private static String toString(Throwable t, Object... messages) {
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] trace = (t == null) ? new StackTraceElement[0] : t.getStackTrace();
		if (trace.length > 0) {
			String className = trace[0].getClassName();
			sb.append(className.substring(className.lastIndexOf('.') + 1)).append('#')
					.append(trace[0].getMethodName()).append('(').append(trace[0].getLineNumber()).append(") ");
		}
		for (Object obj : messages) {
			sb.append(obj);
		}
		return sb.toString();
	}
}
