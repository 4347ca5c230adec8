package com.zennolor.psn.android.jpdect.gdw03.datamanager.log;

import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;

import java.util.Arrays;

/**
 * Log output of the datamanager package, under the tag DataManager.PACKAGE_LOG_TAG.
 * utilityError and utilityWarning write "class code method [params] message"; the codes are
 * 0101 questionable stored value, 0102 no matching row, 0103 null cursor, 0104 no free slot, or
 * the name of the exception caught. Debug and info lines are written only when DataManager.DBG.
 */
public class Logger {
	private static String format(String classTag, String code, String methodName, String[] params, String message) {
		return classTag + " " + code + " " + methodName + " "
				+ ((params == null) ? "[]" : Arrays.toString(params)) + " " + message;
	}

	public static void utilityError(String classTag, String code, String methodName, String[] params, String message) {
		Log.e(DataManager.PACKAGE_LOG_TAG, format(classTag, code, methodName, params, message));
	}

	public static void utilityWarning(String classTag, String code, String methodName, String[] params, String message) {
		Log.w(DataManager.PACKAGE_LOG_TAG, format(classTag, code, methodName, params, message));
	}

	public static void i(String tag, String msg) {
		if (DataManager.DBG) {
			Log.i(DataManager.PACKAGE_LOG_TAG, tag + " " + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DataManager.DBG) {
			Log.d(DataManager.PACKAGE_LOG_TAG, tag + " " + msg);
		}
	}
}
