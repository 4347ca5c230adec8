package com.zennolor.psn.android.jpdect.gdw03.datamanager.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A content provider over one SQLite database, for the URIs that DataManager builds:
 * content://&lt;authority&gt;/&lt;base&gt;/&lt;table&gt; for a table and .../&lt;table&gt;/&lt;_id&gt;
 * for one row, the form insert returns. Only the subclass's tables are served; selections,
 * arguments and sort orders go to SQLite as given.
 */
abstract class DatabaseProvider extends ContentProvider {
	private SQLiteOpenHelper mHelper;

	protected abstract SQLiteOpenHelper createHelper();

	protected abstract Set<String> getTableNames();

	/**
	 * Creates a table with the columns in the given order: _id is the row id, the integer
	 * columns are named, the others are text.
	 */
	static void createTable(SQLiteDatabase db, String table, String[] columns, String... integerColumns) {
		List<String> integers = Arrays.asList(integerColumns);
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
		for (int i = 0; i < columns.length; i++) {
			String type = "_id".equals(columns[i]) ? "INTEGER PRIMARY KEY AUTOINCREMENT"
					: integers.contains(columns[i]) ? "INTEGER" : "TEXT";
			sql.append((i == 0) ? "" : ", ").append(columns[i]).append(' ').append(type);
		}
		db.execSQL(sql.append(')').toString());
	}

	@Override
	public boolean onCreate() {
		mHelper = createHelper();
		return true;
	}

	private String getTable(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 2 || segments.size() > 3 || !getTableNames().contains(segments.get(1))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return segments.get(1);
	}

	/**
	 * The row id of a row URI, or null for a table URI.
	 */
	private static String getRowId(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return (segments.size() == 3) ? segments.get(2) : null;
	}

	private static String getSelection(Uri uri, String selection) {
		if (getRowId(uri) == null) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] getSelectionArgs(Uri uri, String[] selectionArgs) {
		String id = getRowId(uri);
		if (id == null) {
			return selectionArgs;
		}
		int count = (selectionArgs == null) ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		args[0] = id;
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(getTable(uri), projection, getSelection(uri, selection),
				getSelectionArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = getTable(uri);
		if (getRowId(uri) != null) {
			throw new IllegalArgumentException("Insert into a row URI " + uri);
		}
		long id = mHelper.getWritableDatabase().insert(table, null, values);
		return (id < 0) ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(getTable(uri), values, getSelection(uri, selection),
				getSelectionArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(getTable(uri), getSelection(uri, selection),
				getSelectionArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
