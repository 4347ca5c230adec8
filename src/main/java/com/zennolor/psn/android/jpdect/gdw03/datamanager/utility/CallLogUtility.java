package com.zennolor.psn.android.jpdect.gdw03.datamanager.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.log.Logger;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.provider.telephony.CallerInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.CallLog.CallLogInfo;

/**
 * CLASS: 通話履歴データベースユーティリティクラス
 * Access to the calls table of the call log provider (DataManager.CallLog.CallLogInfo).
 */
public class CallLogUtility {
	/** Class Log Tag */
	public static final String CLASS_LOG_TAG = "CallLogUtility";

	/**
	 * 通話履歴を1件追加する。The call is marked new.
	 * @param ci caller information; none is passed
	 * @param context コンテキスト
	 * @param number dialled or calling number
	 * @param presentation always PRESENTATION_ALLOWED, so the number is stored as given
	 * @param callType INCOMING_TYPE, OUTGOING_TYPE, MISSED_TYPE or MISSED_CONF_TYPE
	 * @param start start of the call, epoch milliseconds
	 * @param duration duration in seconds
	 * @param callerId caller-ID name from the base
	 * @return URI of the new row, or null when it was not added
	 */
	public static Uri addCall(CallerInfo ci, Context context, String number, int presentation, int callType,
			long start, int duration, String callerId) {
		ContentValues values = new ContentValues();
		values.put(CallLogInfo.NUMBER, number);
		values.put(CallLogInfo.TYPE, callType);
		values.put(CallLogInfo.DATE, start);
		values.put(CallLogInfo.DURATION, duration);
		values.put(CallLogInfo.NEW, 1);
		values.put(CallLogInfo.CALLERID, callerId);
		return context.getContentResolver().insert(CallLogInfo.CONTENT_URI, values);
	}

	/**
	 * 直近の発信番号を取得する。
	 * @param context コンテキスト
	 * @return number of the newest outgoing call, "" when there is none
	 */
	public static String getLastOutgoingCall(Context context) {
		Cursor cursor = query(context.getContentResolver(), new String[] {CallLogInfo.NUMBER},
				CallLogInfo.TYPE + "=?", new String[] {String.valueOf(CallLogInfo.OUTGOING_TYPE)},
				CallLogInfo.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			Logger.utilityError(CLASS_LOG_TAG, "0103", "getLastOutgoingCall", null, "Cursor is null.");
			return "";
		}
		String number = "";
		if (cursor.moveToFirst() && cursor.getString(0) != null) {
			number = cursor.getString(0);
		}
		cursor.close();
		return number;
	}

	/**
	 * 通話履歴(データ更新)。
	 * @return num of update row
	 */
	public static int update(ContentResolver resolver, ContentValues value, String selection, String[] selectionArgs) {
		return resolver.update(CallLogInfo.CONTENT_URI, value, selection, selectionArgs);
	}

	/**
	 * 通話履歴(データ削除)。
	 * @return num of deleted row
	 */
	public static int delete(ContentResolver resolver, String selection, String[] selectionArgs) {
		return resolver.delete(CallLogInfo.CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * 通話履歴(データ検索)。The caller closes the cursor, which may be null.
	 */
	public static Cursor query(ContentResolver resolver, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return query(resolver, CallLogInfo.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * 通話履歴(データ検索)。uri is the table or one row of it, as addCall returns.
	 */
	public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}
}
