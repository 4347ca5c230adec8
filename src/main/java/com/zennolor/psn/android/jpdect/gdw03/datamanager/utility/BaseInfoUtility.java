package com.zennolor.psn.android.jpdect.gdw03.datamanager.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.log.Logger;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.BaseInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.BaseInfo.BaseInfoData;

/**
 * CLASS: 親機情報データベースユーティリティクラス
 * The base slots 1 to 4, found by their number column.
 */
public class BaseInfoUtility {
	/** Class Log Tag */
	public static final String CLASS_LOG_TAG = "BaseInfoUtility";

	/**
	 * 親機情報を取得する。
	 * @param resolver コンテントリゾルバー
	 * @param number base number, 1 to 4
	 * @return the base's data, or null when there is no such base
	 */
	public static BaseInfoData getBaseInfo(ContentResolver resolver, int number) {
		String[] params = new String[] {"number[" + number + "]"};
		Cursor cursor = resolver.query(BaseInfo.CONTENT_URI, BaseInfo.COLUMN_LIST, BaseInfo.INDEX + "=?",
				new String[] {String.valueOf(number)}, null);
		if (cursor == null) {
			Logger.utilityError(CLASS_LOG_TAG, "0103", "getBaseInfo", params, "Cursor is null.");
			return null;
		}
		BaseInfoData data = null;
		if (cursor.moveToFirst()) {
			data = new BaseInfoData();
			data.mIndex = cursor.getInt(cursor.getColumnIndex(BaseInfo.INDEX));
			data.mName = cursor.getString(cursor.getColumnIndex(BaseInfo.NAME));
			data.mType = cursor.getString(cursor.getColumnIndex(BaseInfo.TYPE));
			data.mVersion = cursor.getString(cursor.getColumnIndex(BaseInfo.VERSION));
			data.mIpAddress = cursor.getString(cursor.getColumnIndex(BaseInfo.IP_ADDRESS));
			data.mMacAddress = cursor.getString(cursor.getColumnIndex(BaseInfo.MAC_ADDRESS));
			data.mOwnExtensionNumber = cursor.getInt(cursor.getColumnIndex(BaseInfo.OWN_EXTENSION_NUMBER));
			data.mOwnName = cursor.getString(cursor.getColumnIndex(BaseInfo.OWN_NAME));
		} else {
			Logger.utilityError(CLASS_LOG_TAG, "0102", "getBaseInfo", params, "Cursor.getCount result is 0.");
		}
		cursor.close();
		return data;
	}

	/**
	 * 親機情報を設定する。Every field but the number is written to that base.
	 * @return true when the base was written
	 */
	public static boolean setBaseInfo(ContentResolver resolver, int number, BaseInfoData data) {
		ContentValues cv = new ContentValues();
		cv.put(BaseInfo.NAME, data.mName);
		cv.put(BaseInfo.TYPE, data.mType);
		cv.put(BaseInfo.VERSION, data.mVersion);
		cv.put(BaseInfo.IP_ADDRESS, data.mIpAddress);
		cv.put(BaseInfo.MAC_ADDRESS, data.mMacAddress);
		cv.put(BaseInfo.OWN_EXTENSION_NUMBER, data.mOwnExtensionNumber);
		cv.put(BaseInfo.OWN_NAME, data.mOwnName);
		return update(resolver, cv, BaseInfo.INDEX + "=?", new String[] {String.valueOf(number)}) == 1;
	}

	/**
	 * 親機情報(データ更新)。
	 * @return num of update row
	 */
	public static int update(ContentResolver resolver, ContentValues value, String selection, String[] selectionArgs) {
		return resolver.update(BaseInfo.CONTENT_URI, value, selection, selectionArgs);
	}
}
