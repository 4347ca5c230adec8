/*
 * Serves the settings database through DatabaseProvider for the tables in
 * Settings.VALID_TABLE_NAMES. On first creation the helper builds each table and seeds its fixed
 * rows. GeneralSettingsUtility.setString and BaseInfoUtility.setBaseInfo only update rows, so
 * without these seeded rows they would match none and return false. An upgrade drops every listed
 * table and runs onCreate again, which puts back the defaults and loses all stored settings.
 */
package com.zennolor.psn.android.jpdect.gdw03.datamanager.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.BaseInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.ExportInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.GeneralSettings;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.HandsetInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.WirelessApInfo;

import java.util.Set;

/**
 * The settings database (authority jpdect.gdw03.settings): general settings, base units,
 * handsets, contacts to export and wireless APs. Rows that the app only ever updates are made
 * with the database: every general setting with its default, bases 1 to 4, and wireless AP slots
 * 1 to 10, free.
 */
public class SettingsProvider extends DatabaseProvider {

	@Override
	protected Set<String> getTableNames() {
		return Settings.VALID_TABLE_NAMES;
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new DatabaseHelper(getContext());
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, Settings.DATABASE_NAME + Settings.DATABASE_SUFFIX, null, Settings.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// No integer columns are named here, so both key and value are TEXT, and
			// GeneralSettingsUtility.getInt parses the text.
			createTable(db, GeneralSettings.TABLE_NAME, GeneralSettings.COLUMN_LIST);
			// Index and own extension number are INTEGER because getBaseInfo reads them with
			// getInt.
			createTable(db, BaseInfo.TABLE_NAME, BaseInfo.COLUMN_LIST, BaseInfo.INDEX, BaseInfo.OWN_EXTENSION_NUMBER);
			createTable(db, HandsetInfo.TABLE_NAME, HandsetInfo.COLUMN_LIST, HandsetInfo.BASE_INDEX,
					HandsetInfo.EXTENSION_NUMBER, HandsetInfo.WIFI_ENABLED, HandsetInfo.NOTIFY_ENABLED);
			createTable(db, ExportInfo.TABLE_NAME, ExportInfo.COLUMN_LIST, ExportInfo.ICON_SEND_ENABLED,
					ExportInfo.SEND_ENABLED);
			createTable(db, WirelessApInfo.TABLE_NAME, WirelessApInfo.COLUMN_LIST, WirelessApInfo.BASE_INDEX);

			// One ContentValues instance serves every seeded row.
			ContentValues cv = new ContentValues();
			// Keys and defaults are paired by position, so DEFAULT_VALUE_ITEMS must be at least as
			// long as KEY_ITEMS, or this loop throws.
			for (int i = 0; i < GeneralSettings.KEY_ITEMS.length; i++) {
				// Clearing at the start of each row matters most at the first base row. Without
				// it, the general settings' key and value would ride along into an insert on the
				// base table, which has no such columns.
				cv.clear();
				cv.put(GeneralSettings.KEY, GeneralSettings.KEY_ITEMS[i]);
				cv.put(GeneralSettings.VALUE, GeneralSettings.DEFAULT_VALUE_ITEMS[i]);
				db.insert(GeneralSettings.TABLE_NAME, null, cv);
			}
			// Both _id and the index column take the base number, so a row URI and an index
			// selection reach the same row. For example, base 3 gets _id 3 and index 3.
			for (int number = BaseInfo.BASEINFO_START_ID; number <= BaseInfo.BASEINFO_END_ID; number++) {
				cv.clear();
				cv.put(BaseInfo._ID, number);
				cv.put(BaseInfo.INDEX, number);
				cv.put(BaseInfo.NAME, BaseInfo.NAME_DEFAULT_VALUE);
				cv.put(BaseInfo.TYPE, BaseInfo.TYPE_DEFAULT_VALUE);
				cv.put(BaseInfo.VERSION, BaseInfo.VERSION_DEFAULT_VALUE);
				cv.put(BaseInfo.IP_ADDRESS, BaseInfo.IP_ADDRESS_DEFAULT_VALUE);
				cv.put(BaseInfo.MAC_ADDRESS, BaseInfo.MAC_ADDRESS_DEFAULT_VALUE);
				cv.put(BaseInfo.OWN_EXTENSION_NUMBER, BaseInfo.OWN_EXTENSION_NUMBER_DEFAULT_VALUE);
				cv.put(BaseInfo.OWN_NAME, BaseInfo.OWN_NAME_DEFAULT_VALUE);
				db.insert(BaseInfo.TABLE_NAME, null, cv);
			}
			// The slot ids are given explicitly rather than taken from AUTOINCREMENT, so every
			// slot has a known id from the start.
			for (int id = WirelessApInfo.WIRELESS_AP_DATA_START_ID; id <= WirelessApInfo.WIRELESS_AP_DATA_END_ID; id++) {
				cv.clear();
				cv.put(WirelessApInfo._ID, id);
				cv.put(WirelessApInfo.BASE_INDEX, WirelessApInfo.BASE_INDEX_DEFAULT_VALUE);
				cv.put(WirelessApInfo.SSID, WirelessApInfo.SSID_DEFAULT_VALUE);
				cv.put(WirelessApInfo.MAC_ADDRESS, WirelessApInfo.MAC_ADDRESS_DEFAULT_VALUE);
				db.insert(WirelessApInfo.TABLE_NAME, null, cv);
			}
		}

		/**
		 * Version 6 is the only layout known, so an older database is made again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only the names in this set are dropped. A table created in onCreate but missing from
			// the set would survive, and its CREATE TABLE would then fail.
			for (String table : Settings.VALID_TABLE_NAMES) {
				db.execSQL("DROP TABLE IF EXISTS " + table);
			}
			onCreate(db);
		}
	}
}
