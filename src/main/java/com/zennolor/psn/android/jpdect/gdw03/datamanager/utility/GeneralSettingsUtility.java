package com.zennolor.psn.android.jpdect.gdw03.datamanager.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.log.Logger;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.GeneralSettings;

/**
 * CLASS: 一般設定データベースユーティリティクラス
 * One row per key of GeneralSettings.KEY_ITEMS, its value kept as text ("0"/"1" for flags).
 */
public class GeneralSettingsUtility {
	/** Class Log Tag */
	public static final String CLASS_LOG_TAG = "GeneralSettingsUtility";

	/**
	 * @return the value of the key, or defaultValue when the key has no row
	 */
	public static String getString(ContentResolver resolver, String key, String defaultValue) {
		String[] params = new String[] {"key[" + key + "]"};
		Cursor cursor = resolver.query(GeneralSettings.CONTENT_URI, new String[] {GeneralSettings.VALUE},
				GeneralSettings.KEY + "=?", new String[] {key}, null);
		if (cursor == null) {
			Logger.utilityError(CLASS_LOG_TAG, "0103", "getString", params, "Cursor is null.");
			return defaultValue;
		}
		String value = defaultValue;
		if (cursor.moveToFirst()) {
			value = cursor.getString(0);
		} else {
			Logger.utilityError(CLASS_LOG_TAG, "0102", "getString", params, "Cursor.getCount result is 0.");
		}
		cursor.close();
		return value;
	}

	public static String getString(ContentResolver resolver, String key) {
		return getString(resolver, key, null);
	}

	/**
	 * @return true when the key's row took the value
	 */
	public static boolean setString(ContentResolver resolver, String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put(GeneralSettings.VALUE, value);
		return resolver.update(GeneralSettings.CONTENT_URI, cv, GeneralSettings.KEY + "=?", new String[] {key}) == 1;
	}

	/**
	 * @return the value of the key as a number, or defaultValue when it has none
	 */
	public static int getInt(ContentResolver resolver, String key, int defaultValue) {
		String value = getString(resolver, key, null);
		try {
			return (value == null) ? defaultValue : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Logger.utilityWarning(CLASS_LOG_TAG, "0101", "getInt", new String[] {"key[" + key + "]"},
					"value[" + value + "] is not a number.");
			return defaultValue;
		}
	}

	public static int getInt(ContentResolver resolver, String key) {
		return getInt(resolver, key, 0);
	}

	public static boolean setInt(ContentResolver resolver, String key, int value) {
		return setString(resolver, key, String.valueOf(value));
	}

	/**
	 * @return the URI of the key, or null when it has none
	 */
	public static Uri getUri(ContentResolver resolver, String key) {
		String value = getString(resolver, key, null);
		return (value == null) ? null : Uri.parse(value);
	}

	public static boolean setUri(ContentResolver resolver, String key, Uri uri) {
		return setString(resolver, key, (uri == null) ? null : uri.toString());
	}
}
