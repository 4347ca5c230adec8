/*
 * Serves the call log database through DatabaseProvider, which resolves each table or row URI to a
 * table in DataManager.CallLog.VALID_TABLE_NAMES. The helper builds the calls table the first time
 * the database is opened. On an upgrade it drops and rebuilds that table, so every stored call is
 * lost.
 */
package com.zennolor.psn.android.jpdect.gdw03.datamanager.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.CallLog.CallLogInfo;

import java.util.Set;

/**
 * The call log database (authority jpdect.gdw03.calllog, calllog.db), table calls.
 */
public class CallLogProvider extends DatabaseProvider {

	@Override
	protected Set<String> getTableNames() {
		// DatabaseProvider.getTable checks the URI's table segment against this set and throws
		// IllegalArgumentException for any other name.
		return DataManager.CallLog.VALID_TABLE_NAMES;
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new DatabaseHelper(getContext());
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// The file name is DATABASE_NAME joined with DATABASE_SUFFIX. A stored version below
			// DATABASE_VERSION triggers onUpgrade.
			super(context, DataManager.CallLog.DATABASE_NAME + DataManager.CallLog.DATABASE_SUFFIX, null,
					DataManager.CallLog.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id becomes the autoincrement key, the six columns after the array are INTEGER, and
			// the rest are TEXT. For example, DATE keeps addCall's epoch milliseconds as an
			// integer.
			createTable(db, CallLogInfo.TABLE_NAME, new String[] {
					CallLogInfo._ID,
					CallLogInfo.NUMBER,
					CallLogInfo.DATE,
					CallLogInfo.DURATION,
					CallLogInfo.TYPE,
					CallLogInfo.NEW,
					CallLogInfo.CACHED_NAME,
					CallLogInfo.CACHED_NUMBER_TYPE,
					CallLogInfo.CACHED_NUMBER_LABEL,
					CallLogInfo.CACHED_LOOKUP_URI,
					CallLogInfo.CACHED_MATCHED_NUMBER,
					CallLogInfo.CACHED_NORMALIZED_NUMBER,
					CallLogInfo.CACHED_PHOTO_ID,
					CallLogInfo.CACHED_FORMATTED_NUMBER,
					CallLogInfo.CALLERID
			}, CallLogInfo.DATE, CallLogInfo.DURATION, CallLogInfo.TYPE, CallLogInfo.NEW,
					CallLogInfo.CACHED_NUMBER_TYPE, CallLogInfo.CACHED_PHOTO_ID);
		}

		/**
		 * Version 1 is the only layout known, so an older database is made again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The drop must come first, because createTable issues a plain CREATE TABLE, which
			// fails if the table still exists.
			db.execSQL("DROP TABLE IF EXISTS " + CallLogInfo.TABLE_NAME);
			onCreate(db);
		}
	}
}
