/*
 * Static helpers read and write rows of the export-info table behind ExportInfo.CONTENT_URI
 * through a ContentResolver, where rows are found by matching the name column against a display
 * name. The getters query, read the first matching row (getExportInfo reads every matching row),
 * close the cursor on every path, and return null, false or -1 after logging when the cursor is
 * null or has no rows. The setters send one ContentValues update and report success only when
 * exactly one row changed. The wrapped methods catch NullPointerException,
 * IllegalArgumentException and SQLiteException (the getters also CursorIndexOutOfBoundsException),
 * log, and throw a new exception of the same type. The last four methods hand their arguments
 * straight to the resolver, with no logging and no catching.
 */
package com.zennolor.psn.android.jpdect.gdw03.datamanager.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.log.Logger;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.ExportInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.ExportInfo.ExportInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * CLASS: エクスポート情報データベースユーティリティクラス
 */
public class ExportInfoUtility {
	/**
	 * Passed as the first argument of every Logger call in this class, so all entries from these
	 * helpers carry the same tag.
	 */
	public static final String CLASS_LOG_TAG = "ExportInfoUtility";

    /**
     * 設定番号に対応したデータIDに紐づいている番号を取得
     * @param cr コンテントリゾルバー
     * @param index 設定番号
     * @param displayName DISPLAYNAME
     * @return 成功時：設定番号に対応したデータIDに紐づいている番号、失敗時：null
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
	 * @throws CursorIndexOutOfBoundsException
     */
	public static String getNumber(ContentResolver cr, int index, String displayName) throws NullPointerException, IllegalArgumentException, SQLiteException, CursorIndexOutOfBoundsException {
		// Cursorを宣言
    	Cursor cursor = null;
    	
	    // The projection holds a single column whose name is built from index, so index 3 asks for
	    // "number3". displayName is bound to the ? placeholder rather than spliced into the SQL,
	    // so quotes in a name do not change the statement. Only the first matching row is read; if
	    // several rows share the name, the others are ignored.
	    try {
	    	// DISPLAYNAME指定でエクスポート情報の番号を取得。
	    	cursor = cr.query(ExportInfo.CONTENT_URI,
	                new String[]{"number" + String.valueOf(index)},
	                "name=?",
	                new String[] { displayName },
	                null
	        );
	    	// Cursor確認
	        if (cursor != null) {
	        	// 抽出件数確認
	            if (cursor.getCount() > 0) {
		            // Cursorの一番目に移動
		            cursor.moveToFirst();
		            // 番号を取得
		            String result = cursor.getString(0);
		            //取得した値の妥当性確認
		            if (result == null) {
		            	// A NULL column is logged only as a warning and is still returned as null.
		            	// The caller therefore sees null both for an empty slot and for a missing
		            	// row, and cannot tell the two apart from the return value alone.
		            	Logger.utilityWarning(CLASS_LOG_TAG, "0101", "getNumber",
		            			new String[]{"index[" + index + "]", "displayName[" + displayName + "]"}, "cursor.getString result is null.");
					}
		            // Cursorを閉じる
		            cursor.close();
		            // 番号を戻す
			    	return result;
	            } else {
	            	// When no row matches, this logs an error and falls out of the if. The cursor
	            	// is then closed below, and control reaches the final return null.
	            	Logger.utilityError(CLASS_LOG_TAG, "0102", "getNumber",
	            			new String[]{"index[" + index + "]", "displayName[" + displayName + "]"}, "Cursor.getCount result is 0.");
				}
				
	            // Cursorを閉じる
	            cursor.close();
	        } else{
	        	// A null cursor has nothing to close, so after logging the method goes straight on
	        	// to return null.
	        	Logger.utilityError(CLASS_LOG_TAG, "0103", "getNumber",
	        			new String[]{"index[" + index + "]", "displayName[" + displayName + "]"}, "Cursor is null.");
			}
	    } catch (NullPointerException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// The cursor may already be assigned when a later step fails, for example while
				// reading the column. It is closed here before the exception leaves, so no path
				// out of the method leaves it open.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "getNumber",
					new String[]{"index[" + index + "]", "displayName[" + displayName + "]"}, "ContentResolver or Cursor.getString result is null.");
	    	// The caller still receives a NullPointerException, but it is a new object whose
	    	// message is the caught exception's toString(). Each catch below follows the same
	    	// pattern for its own exception type.
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// Same cleanup as in the NullPointerException handler. Without it, a failure
				// raised after the query returned would leave the cursor open.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "getNumber",
					new String[]{"index[" + index + "]", "displayName[" + displayName + "]"}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
		} catch (SQLiteException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// Any SQLiteException raised while querying or reading ends up here after the
				// cursor, if any, is closed.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "getNumber",
					new String[]{"index[" + index + "]", "displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		} catch (CursorIndexOutOfBoundsException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// CursorIndexOutOfBoundsException comes from a cursor access at a row or column
				// the cursor does not have. The cursor is closed before the exception is rethrown.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "CursorIndexOutOfBoundsException", "getNumber",
					new String[]{"index[" + index + "]", "displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new CursorIndexOutOfBoundsException(e.toString());
		}
	    // This line is reached only after the no-row or null-cursor branches. Every exception path
	    // throws instead of falling through to here.
	    return null;
    }
    /**
     * イメージURIを取得
     * @param cr コンテントリゾルバー
     * @param displayName DISPLAYNAME
     * @return 成功時：イメージURI、失敗時：null
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
	 * @throws CursorIndexOutOfBoundsException
     */
	public static Uri getImageUri(ContentResolver cr, String displayName) throws NullPointerException, IllegalArgumentException, SQLiteException, CursorIndexOutOfBoundsException {
		// Cursorを宣言
    	Cursor cursor = null;
    	
	    // Follows the same lookup pattern as getNumber, but the single projected column is iconuri
	    // and the text read from it is returned as a Uri.
	    try {
	    	// DISPLAYNAME指定でエクスポート情報のイメージURIを取得。
	    	cursor = cr.query(ExportInfo.CONTENT_URI,
	                new String[]{"iconuri"},
	                "name=?",
	                new String[] { displayName },
	                null
	        );
	    	// Cursor確認
	        if (cursor != null) {
	        	// 抽出件数確認
	            if (cursor.getCount() > 0) {
		            // Cursorの一番目に移動
		            cursor.moveToFirst();
		            // イメージURIを取得
		            String value = cursor.getString(0);
		            //取得した値の妥当性確認
		            if (value == null) {
		            	// The warning does not stop the method. A NULL iconuri still yields a null
		            	// return, just as a missing row does.
		            	Logger.utilityWarning(CLASS_LOG_TAG, "0101", "getImageUri", 
		            			new String[]{"displayName[" + displayName + "]"}, "cursor.getString result is null.");
					}
		            // Uri.parse runs only on non-null text, so a NULL column maps to null instead
		            // of raising an exception. Uri.parse does not validate the string, so any
		            // stored text comes back wrapped as a Uri.
		            Uri uri = (value == null) ? null : Uri.parse(value);
		            // Cursorを閉じる
		            cursor.close();
		            // イメージURIを戻す
			    	return uri;
	            } else {
	            	// When no row has this name, the error is logged, the cursor is closed after
	            	// the if, and the method returns null.
	            	Logger.utilityError(CLASS_LOG_TAG, "0102", "getImageUri",
	            			new String[]{"displayName[" + displayName + "]"}, "Cursor.getCount result is 0.");
				}
				
	            // Cursorを閉じる
	            cursor.close();
	        } else{
	        	// A null cursor is logged, and the method falls through to return null without
	        	// needing to close anything.
	        	Logger.utilityError(CLASS_LOG_TAG, "0103", "getImageUri",
	        			new String[]{"displayName[" + displayName + "]"}, "Cursor is null.");
			}
	    } catch (NullPointerException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// The cursor is closed on the exception path as well, because the query may have
				// succeeded before a later read failed.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "getImageUri",
					new String[]{"displayName[" + displayName + "]"}, "ContentResolver or Cursor.getString result is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "getImageUri",
					new String[]{"displayName[" + displayName + "]"}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
		} catch (SQLiteException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "getImageUri",
					new String[]{"displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		} catch (CursorIndexOutOfBoundsException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "CursorIndexOutOfBoundsException", "getImageUri",
					new String[]{"displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new CursorIndexOutOfBoundsException(e.toString());
		}
	    // Null is the shared result for a missing row and a null cursor. A NULL column also
	    // returns null, through the early return above.
	    return null;
    }
    /**
     * カラムデータを取得
     * @param cr コンテントリゾルバー
     * @param displayName DISPLAYNAME
     * @param columnName 列名
     * @return 成功時：カラム値、失敗時：false
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
	 * @throws CursorIndexOutOfBoundsException
     */
	public static boolean getBoolean(ContentResolver cr, String displayName, String columnName) throws NullPointerException, IllegalArgumentException, SQLiteException, CursorIndexOutOfBoundsException {
		// Cursorを宣言
    	Cursor cursor = null;
    	
	    // columnName is placed directly in the projection, so the caller picks which flag column
	    // is read, such as "sendenabled" or "iconsendenabled". A name the table lacks makes the
	    // query itself fail, and that failure lands in the catches below.
	    try {
	    	// カラム名指定でエクスポート情報を取得。
	    	cursor = cr.query(ExportInfo.CONTENT_URI,
	                new String[]{columnName},
	                "name=?",
	                new String[] { displayName },
	                null
	        );
	    	// Cursor確認
	        if (cursor != null) {
	        	// 抽出件数確認
	            if (cursor.getCount() > 0) {
		            // Cursorの一番目に移動
		            cursor.moveToFirst();
		            // カラム値を取得
		            int value = cursor.getInt(0);
		            //取得した値の妥当性確認
		            if ((value != 0) && (value != 1)) {
		            	// Values other than 0 and 1 are only logged. The result is still value >
		            	// 0, so a stored 2 returns true and a stored -1 returns false.
		            	Logger.utilityWarning(CLASS_LOG_TAG, "0101", "getBoolean",
		            			new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]"}, "cursor.getInt result don't care range. ["+value+"]");
					}
		            // Cursorを閉じる
		            cursor.close();
		            // カラム値を戻す
			    	return value > 0;
	            } else {
	            	// With no matching row, the error is logged and the method ends with false.
	            	// That is the same value a stored 0 produces, so false alone does not show
	            	// that the row was missing.
	            	Logger.utilityError(CLASS_LOG_TAG, "0102", "getBoolean",
	            			new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]"}, "Cursor.getCount result is 0.");
				}
				
	            // Cursorを閉じる
	            cursor.close();
	        } else{
	        	// A null cursor is logged, and the method also ends with false.
	        	Logger.utilityError(CLASS_LOG_TAG, "0103", "getBoolean",
	        			new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]"}, "Cursor is null.");
			}
	    } catch (NullPointerException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// The cursor is closed before the exception is rethrown, which matters when the
				// failure happened after the query had opened it.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "getBoolean",
					new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]"}, "ContentResolver or Cursor.getString result is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "getBoolean",
					new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]"}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
		} catch (SQLiteException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "getBoolean",
					new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		} catch (CursorIndexOutOfBoundsException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "CursorIndexOutOfBoundsException", "getBoolean",
					new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]"}, "Column name of projection or selection is not exist.");
			throw new CursorIndexOutOfBoundsException(e.toString());
		}
	    // Reached after the no-row or null-cursor branches. Callers cannot distinguish this false
	    // from a flag stored as 0.
	    return false;
    }
	/**
	 * 姓フリガナを取得
	 * @param cr コンテントリゾルバー
	 * @param displayName DISPLAYNAME
	 * @return 成功時：姓フリガナ、失敗時：null
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 * @throws SQLiteException
	 * @throws CursorIndexOutOfBoundsException
	 */
	public static Uri getNameKana(ContentResolver cr, String displayName) throws NullPointerException, IllegalArgumentException, SQLiteException, CursorIndexOutOfBoundsException {
		// Cursorを宣言
    	Cursor cursor = null;
    	
	    // Reads the namekana column of the first row whose name equals displayName. The text is
	    // handed back wrapped in a Uri, not as a String.
	    try {
	    	// DISPLAYNAME指定でエクスポート情報の姓フリガナを取得。
	    	cursor = cr.query(ExportInfo.CONTENT_URI,
	                new String[]{"namekana"},
	                "name=?",
	                new String[] { displayName },
	                null
	        );
	    	// Cursor確認
	        if (cursor != null) {
	        	// 抽出件数確認
	            if (cursor.getCount() > 0) {
		            // Cursorの一番目に移動
		            cursor.moveToFirst();
		            // 姓フリガナを取得
		            String value = cursor.getString(0);
		            //取得した値の妥当性確認
		            if (value == null) {
		            	Logger.utilityWarning(CLASS_LOG_TAG, "0101", "getNameKana", 
		            			new String[]{"displayName[" + displayName + "]"}, "cursor.getString result is null.");
					}
		            // Uri.parse keeps the original text, so calling toString() on the result gives
		            // the stored reading back. setNameKana stores value.toString(), so a value
		            // written there round-trips through this method unchanged.
		            Uri uri = (value == null) ? null : Uri.parse(value);
		            // Cursorを閉じる
		            cursor.close();
		            // カラム値を戻す
			    	return uri;
	            } else {
	            	// With no matching row, the error is logged and control reaches the final
	            	// return null after the cursor is closed.
	            	Logger.utilityError(CLASS_LOG_TAG, "0102", "getNameKana",
	            			new String[]{"displayName[" + displayName + "]"}, "Cursor.getCount result is 0.");
				}
				
	            // Cursorを閉じる
	            cursor.close();
	        } else{
	        	Logger.utilityError(CLASS_LOG_TAG, "0103", "getNameKana",
	        			new String[]{"displayName[" + displayName + "]"}, "Cursor is null.");
			}
	    } catch (NullPointerException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// The cursor is closed on this failure path so an exception raised after the query
				// does not leave it open.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "getNameKana",
					new String[]{"displayName[" + displayName + "]"}, "ContentResolver or Cursor.getString result is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "getNameKana",
					new String[]{"displayName[" + displayName + "]"}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
		} catch (SQLiteException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "getNameKana",
					new String[]{"displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		} catch (CursorIndexOutOfBoundsException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "CursorIndexOutOfBoundsException", "getNameKana",
					new String[]{"displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new CursorIndexOutOfBoundsException(e.toString());
		}
	    return null;
    }

	/**
     * ソートキー(姓フリガナ)を取得
     * @param cr コンテントリゾルバー
     * @param displayName DISPLAYNAME
     * @return 成功時：ソートキー(姓フリガナ)、失敗時：null
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
	 * @throws CursorIndexOutOfBoundsException
     */
	public static Uri getSort_Key(ContentResolver cr, String displayName) throws NullPointerException, IllegalArgumentException, SQLiteException, CursorIndexOutOfBoundsException {
		// Cursorを宣言
    	Cursor cursor = null;
    	
	    // Same pattern as getNameKana, but the projected column is sortkey. Only the first row
	    // with a matching name is consulted.
	    try {
	    	// DISPLAYNAME指定でエクスポート情報のソートキーを取得。
	    	cursor = cr.query(ExportInfo.CONTENT_URI,
	                new String[]{"sortkey"},
	                "name=?",
	                new String[] { displayName },
	                null
	        );
	    	// Cursor確認
	        if (cursor != null) {
	        	// 抽出件数確認
	            if (cursor.getCount() > 0) {
		            // Cursorの一番目に移動
		            cursor.moveToFirst();
		            // ソートキー(姓フリガナ)を取得
		            String value = cursor.getString(0);
		            //取得した値の妥当性確認
		            if (value == null) {
		            	Logger.utilityWarning(CLASS_LOG_TAG, "0101", "getSort_Key", 
		            			new String[]{"displayName[" + displayName + "]"}, "cursor.getString result is null.");
					}
		            // A NULL sortkey stays null rather than being parsed. Any other text is
		            // wrapped as is, and setSort_Key writes the same text back with toString().
		            Uri uri = (value == null) ? null : Uri.parse(value);
		            // Cursorを閉じる
		            cursor.close();
		            // カラム値を戻す
			    	return uri;
	            } else {
	            	// No matching row: the error is logged, the cursor is closed after the if, and
	            	// null is returned.
	            	Logger.utilityError(CLASS_LOG_TAG, "0102", "getSort_Key",
	            			new String[]{"displayName[" + displayName + "]"}, "Cursor.getCount result is 0.");
				}

	            // Cursorを閉じる
	            cursor.close();
	        } else{
	        	Logger.utilityError(CLASS_LOG_TAG, "0103", "getSort_Key",
	        			new String[]{"displayName[" + displayName + "]"}, "Cursor is null.");
			}
	    } catch (NullPointerException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// The cursor is closed before the rethrow, keeping the rule that every path out of
				// a getter releases it.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "getSort_Key",
					new String[]{"displayName[" + displayName + "]"}, "ContentResolver or Cursor.getString result is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "getSort_Key",
					new String[]{"displayName[" + displayName + "]"}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
		} catch (SQLiteException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "getSort_Key",
					new String[]{"displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		} catch (CursorIndexOutOfBoundsException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "CursorIndexOutOfBoundsException", "getSort_Key",
					new String[]{"displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new CursorIndexOutOfBoundsException(e.toString());
		}
	    return null;
    }

    /**
     * エクスポート情報を取得
     * @param cr コンテントリゾルバー
     * @param displayName DISPLAYNAME
     * @return 成功時：エクスポート情報、失敗時：null
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
	 * @throws CursorIndexOutOfBoundsException
     */
	public static List<ExportInfoData> getExportInfo(ContentResolver cr, String displayName) throws NullPointerException, IllegalArgumentException, SQLiteException, CursorIndexOutOfBoundsException {
		// Cursorを宣言
    	Cursor cursor = null;
    	
	    // A null projection returns every column of the table. The reads below therefore depend on
	    // the provider's column order rather than on column names, so any change to that order
	    // shifts which field receives which value.
	    try {
    		// ContentResolver経由で条件に一致したデータを取得する
	    	cursor = cr.query(ExportInfo.CONTENT_URI,
		                null,
		                "name=?",
		                new String[] { displayName },
		                null
		        );
	    	// Cursor確認
	        if (cursor != null) {
	        	
	        	// Unlike the single-value getters, this turns every matching row into one list
	        	// entry, so several rows with the same name give several elements.
	        	if (cursor.getCount() > 0) {
					List<ExportInfoData> exportInfoList = null;
		            // Cursorの一番目に移動
		            cursor.moveToFirst();
	            	exportInfoList = new ArrayList<ExportInfoData>();
	            	
	            	// A do/while loop is used because moveToFirst has already placed the cursor on
	            	// the first row. A plain while(moveToNext()) loop would skip that row.
	            	do{
	            		ExportInfoData exportInfoData = new ExportInfoData();
	            		// Positions are fixed: 1 feeds mName, 2 to 7 feed mNumber1 to mNumber6, 8
	            		// feeds mIconUri, 9 and 10 feed the two flags, and 12 and 13 feed
	            		// mNameKana and mSortKey. Positions 0 and 11 are not read.
	            		exportInfoData.mName = cursor.getString(1);
	            		exportInfoData.mNumber1 = cursor.getString(2);
	            		exportInfoData.mNumber2 = cursor.getString(3);
	            		exportInfoData.mNumber3 = cursor.getString(4);
	            		exportInfoData.mNumber4 = cursor.getString(5);
	            		exportInfoData.mNumber5 = cursor.getString(6);
	            		exportInfoData.mNumber6 = cursor.getString(7);
	            		exportInfoData.mIconUri = cursor.getString(8);
	            		// The flags are kept as raw ints rather than booleans. A stored 2 stays 2
	            		// here, whereas getBoolean would turn the same value into true.
	            		exportInfoData.mIconSendEnabled = cursor.getInt(9);
	            		exportInfoData.mSendEnabled = cursor.getInt(10);
		            	// 姓フリガナを保持
		            	exportInfoData.mNameKana = cursor.getString(12);
		            	// ソートキーを保持
		            	exportInfoData.mSortKey = cursor.getString(13);

	            		// A new ExportInfoData is built for each row, so list entries do not share
	            		// state with one another.
	            		exportInfoList.add(exportInfoData);
	            	}while(cursor.moveToNext());
			    	
		        	// Cursorを閉じる
		            cursor.close();
	            	// The list is returned only after at least one row has been read. Callers
	            	// therefore receive either a non-empty list or null, never an empty list.
	            	return exportInfoList;
	            } else {
	            	// When no row has this name, the error is logged, the cursor is closed, and
	            	// the method ends with null.
	            	Logger.utilityError(CLASS_LOG_TAG, "0102", "getExportInfo",
	            			new String[]{"displayName[" + displayName + "]"}, "Cursor.getCount result is 0.");
				}
	        	// Cursorを閉じる
	            cursor.close();
	        } else{
	        	Logger.utilityError(CLASS_LOG_TAG, "0103", "getExportInfo",
	        			new String[]{"displayName[" + displayName + "]"}, "Cursor is null.");
			}
	    } catch (NullPointerException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// The cursor is closed before the rethrow, which covers failures raised inside the
				// row loop as well as during the query.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "getExportInfo",
					new String[]{"displayName[" + displayName + "]"}, "ContentResolver or Cursor.getString result is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "getExportInfo",
					new String[]{"displayName[" + displayName + "]"}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
		} catch (SQLiteException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "getExportInfo",
					new String[]{"displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		} catch (CursorIndexOutOfBoundsException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "CursorIndexOutOfBoundsException", "getExportInfo",
					new String[]{"displayName[" + displayName + "]"}, "Column name of projection or selection is not exist.");
			throw new CursorIndexOutOfBoundsException(e.toString());
		}
	    // Reached after the no-row or null-cursor branches; every exception path throws before
	    // getting here.
	    return null;
    }
    /**
     * 送信可能な番号の最大数を取得
     * @param cr コンテントリゾルバー
     * @return 成功時：送信可能な番号の最大数、失敗時：-1
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
	 * @throws CursorIndexOutOfBoundsException
     */
	public static int getValidNumberMax(ContentResolver cr) throws NullPointerException, IllegalArgumentException, SQLiteException, CursorIndexOutOfBoundsException {
		// Cursorを宣言
    	Cursor cursor = null;
    	
	    // Only rows whose sendenabled column equals "1" are selected. The projection puts _id at
	    // position 0, so the loop below finds number1 to number6 at positions 1 to 6.
	    try {
	    	// 送信有効なエクスポート情報を取得。
	    	cursor = cr.query(ExportInfo.CONTENT_URI,
	                new String[]{"_id", "number1",
	    				"number2", "number3",
	    				"number4", "number5",
	    				"number6"},
                    "sendenabled=?",
	                new String[] { "1" },
	                null
	        );
	    	// Cursor確認
	        if (cursor != null) {
	        	// カウンター
	        	int pointer = 0;
	        	// 抽出件数確認
	            if (cursor.getCount() > 0) {
		            // Cursorの一番目に移動
		            cursor.moveToFirst();
		            
		            // Counts every non-null, non-empty number across all selected rows. For
		            // example, with two enabled rows where the first has number1 and number3 set,
		            // and the second has number1 set and number2 equal to "", the result is 2 + 1
		            // = 3.
		            do{
		            	// 列1～6（number1～number6）の空でない番号を数える
		            	for (int i = 1; i <= 6; i++) {
							if (cursor.getString(i) != null && !"".equals(cursor.getString(i))) {
								pointer++;
							}
						}
		            }while(cursor.moveToNext());
	            } else {
	            	// With no enabled rows, this logs an error but still falls through to close
	            	// the cursor and return the counter, which is 0, not -1.
	            	Logger.utilityError(CLASS_LOG_TAG, "0102", "getValidNumberMax",
	            			null, "Cursor.getCount result is 0.");
				}
				
	            // Cursorを閉じる
	            cursor.close();
	            // カウンターを戻す
			    return pointer;
	        } else{
	        	// Only a null cursor takes this branch, and it is the sole way to reach the -1 at
	        	// the end.
	        	Logger.utilityError(CLASS_LOG_TAG, "0103", "getValidNumberMax",
	        			null, "Cursor is null.");
			}
	    } catch (NullPointerException e) {
            // Cursorを閉じる
            if(cursor != null) {
				// The cursor is closed on failure, since the error can come from a read inside the
				// counting loop after the query succeeded.
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "getValidNumberMax",
					null, "ContentResolver is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "getValidNumberMax",
					null, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
		} catch (SQLiteException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "getValidNumberMax",
					null, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		} catch (CursorIndexOutOfBoundsException e) {
            // Cursorを閉じる
            if(cursor != null) {
				cursor.close();
			}
			Logger.utilityError(CLASS_LOG_TAG, "CursorIndexOutOfBoundsException", "getValidNumberMax",
					null, "Column name of projection or selection is not exist.");
			throw new CursorIndexOutOfBoundsException(e.toString());
		}
	    // -1 means the resolver gave back no cursor. 0 means the query worked but found no filled
	    // number.
	    return -1;
    }
    
    /**
     * 設定番号に対応したデータIDに紐づいている番号を設定
     * @param cr コンテントリゾルバー
     * @param index 設定番号
     * @param displayName DISPLAYNAME
     * @param value 番号
     * @return true：成功、false：失敗
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static boolean setNumber(ContentResolver cr, int index, String displayName, String value) throws NullPointerException, IllegalArgumentException, SQLiteException {
	    // Only the column "number" + index is written, so index 2 updates number2 and the other
	    // columns keep their values. The result must equal exactly 1: no match (0) returns false,
	    // and so does a name shared by two rows, even though both rows were written.
	    try {
	    	ContentValues values = new ContentValues();
	    	
	    	// 対象の値をセット
	    	values.put("number" + String.valueOf(index), value);
	    		    	
	    	// 更新する
	    	int result = cr.update(ExportInfo.CONTENT_URI,
	    			values,
	    			// NAME（DISPLAYNAME）を条件に更新する
	    			"name=?",
	    			new String[] { displayName });
	    	
	    	// 処理結果確認
	    	return result == 1 ? true : false;
	    } catch (NullPointerException e) {
			// No cursor is opened in the setters, so each handler only logs the arguments and
			// throws a new exception of the same type, carrying the original's toString() as its
			// message.
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "setImageUri",
					new String[]{"index[" + index + "]", "displayName[" + displayName + "]", "value[" + value + "]"}, "ContentResolver is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "setImageUri",
					new String[]{"index[" + index + "]", "displayName[" + displayName + "]", "value[" + value + "]"}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
	    } catch (SQLiteException e) {
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "setImageUri",
					new String[]{"index[" + index + "]", "displayName[" + displayName + "]", "value[" + value + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		}
    }
    /**
     * イメージURIを設定
     * @param cr コンテントリゾルバー
     * @param displayName DISPLAYNAME
     * @param value イメージURI
     * @return true：成功、false：失敗
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static boolean setImageUri(ContentResolver cr, String displayName, Uri value) throws NullPointerException, IllegalArgumentException, SQLiteException {
	    // value.toString() runs inside the try, so a null Uri raises a NullPointerException that
	    // is logged and rethrown in the same way as a resolver failure. Success again requires
	    // exactly one updated row.
	    try {
	    	ContentValues values = new ContentValues();
	    	
	    	// 対象の値をセット
	    	values.put("iconuri", value.toString());
	    		    	
	    	// 更新する
	    	int result = cr.update(ExportInfo.CONTENT_URI,
	    			values,
	    			// NAME（DISPLAYNAME）を条件に更新する
	    			"name=?",
	    			new String[] { displayName });
	    	
	    	// 処理結果確認
	    	return result == 1 ? true : false;
	    } catch (NullPointerException e) {
			// Like the other setter handlers, this logs displayName and value together with the
			// exception type, then rethrows.
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "setImageUri",
					new String[]{"displayName[" + displayName + "]", "value[" + value + "]"}, "ContentResolver is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "setImageUri",
					new String[]{"displayName[" + displayName + "]", "value[" + value + "]"}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
	    } catch (SQLiteException e) {
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "setImageUri",
					new String[]{"displayName[" + displayName + "]", "value[" + value + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		}
    }
    /**
     * カラムデータを設定
     * @param cr コンテントリゾルバー
     * @param displayName DISPLAYNAME
     * @param columnName 列名
     * @param value カラム値
     * @return true：成功、false：失敗
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static boolean setBoolean(ContentResolver cr, String displayName, String columnName, boolean value) throws NullPointerException, IllegalArgumentException, SQLiteException {
	    // The flag is written as 1 or 0, the two values getBoolean accepts without a warning.
	    // columnName chooses which column is set, and the update fails if the table lacks that
	    // column.
	    try {
	    	ContentValues values = new ContentValues();
	    	
	    	// 対象の値をセット
	    	values.put(columnName, value ? 1 : 0);
	    		    	
	    	// 更新する
	    	int result = cr.update(ExportInfo.CONTENT_URI,
	    			values,
	    			// NAME（DISPLAYNAME）を条件に更新する
	    			"name=?",
	    			new String[] { displayName });
	    	
	    	// 処理結果確認
	    	return result == 1 ? true : false;
	    } catch (NullPointerException e) {
			// The log entry records the column and flag along with the name, so a failed write can
			// be traced to the exact field.
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "setBoolean",
					new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]", "value[" + value + "]"}, "ContentResolver is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "setBoolean",
					new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]", "value[" + value + "]"}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
	    } catch (SQLiteException e) {
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "setBoolean",
					new String[]{"displayName[" + displayName + "]", "columnName[" + columnName + "]", "value[" + value + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		}
    }

	/**
	 * 姓フリガナを設定
	 * @param cr コンテントリゾルバー
	 * @param displayName DISPLAYNAME
	 * @param value 姓フリガナ
	 * @return true：成功、false：失敗
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 * @throws SQLiteException
	 */
	public static boolean setNameKana(ContentResolver cr, String displayName, Uri value) throws NullPointerException, IllegalArgumentException, SQLiteException {
		// Stores the reading as value.toString(), so getNameKana can later parse it back into an
		// equal Uri. A null value fails inside the try and is rethrown as a NullPointerException.
		try {
			ContentValues values = new ContentValues();

			// 対象の値をセット
			values.put("namekana", value.toString());

			// 更新する
			int result = cr.update(ExportInfo.CONTENT_URI,
				values,
				// NAME（DISPLAYNAME）を条件に更新する
				"name=?",
				new String[] { displayName });

			// 処理結果確認
			return result == 1 ? true : false;
		} catch (NullPointerException e) {
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "setNameKana",
				new String[]{"displayName[" + displayName + "]", "value[" + value + "]"}, "ContentResolver is null.");
			throw new NullPointerException(e.toString());
		} catch (IllegalArgumentException e) {
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "setNameKana",
				new String[]{"displayName[" + displayName + "]", "value[" + value + "]"}, "Projection argument of query is null.");
			throw new IllegalArgumentException(e.toString());
		} catch (SQLiteException e) {
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "setNameKana",
				new String[]{"displayName[" + displayName + "]", "value[" + value + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		}
	}

	/**
	 * ソートキー（姓フリガナ）を設定
	 * @param cr コンテントリゾルバー
	 * @param displayName DISPLAYNAME
	 * @param value ソートキー（姓フリガナ）
	 * @return true：成功、false：失敗
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 * @throws SQLiteException
	 */
	public static boolean setSort_Key(ContentResolver cr, String displayName, Uri value) throws NullPointerException, IllegalArgumentException, SQLiteException {
		// Mirrors setNameKana for the sortkey column. The method returns true only when exactly
		// one row has the given name.
		try {
			ContentValues values = new ContentValues();

			// 対象の値をセット
			values.put("sortkey", value.toString());

			// 更新する
			int result = cr.update(ExportInfo.CONTENT_URI,
				values,
				// NAME（DISPLAYNAME）を条件に更新する
				"name=?",
				new String[] { displayName });

			// 処理結果確認
			return result == 1 ? true : false;
		} catch (NullPointerException e) {
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "setSort_Key",
				new String[]{"displayName[" + displayName + "]", "value[" + value + "]"}, "ContentResolver is null.");
			throw new NullPointerException(e.toString());
		} catch (IllegalArgumentException e) {
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "setSort_Key",
				new String[]{"displayName[" + displayName + "]", "value[" + value + "]"}, "Projection argument of query is null.");
			throw new IllegalArgumentException(e.toString());
		} catch (SQLiteException e) {
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "setSort_Key",
				new String[]{"displayName[" + displayName + "]", "value[" + value + "]"}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		}
	}

	/**
     * エクスポート情報追加
     * @param cr コンテントリゾルバー
     * @param value エクスポート情報
     * @return 挿入した行のURI:成功、null:失敗
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static Uri addExportInfo(ContentResolver cr, ExportInfoData value) throws NullPointerException, IllegalArgumentException, SQLiteException {
	    // Every field of value, including mLookupKey, is copied into a column. A null value object
	    // fails on the first field read and is handled by the NullPointerException catch.
	    try {
	    	ContentValues values = new ContentValues();
	    	
	    	// 対象の値をセット
	    	values.put("name", value.mName);
	    	values.put("number1", value.mNumber1);
	    	values.put("number2", value.mNumber2);
	    	values.put("number3", value.mNumber3);
	    	values.put("number4", value.mNumber4);
	    	values.put("number5", value.mNumber5);
	    	values.put("number6", value.mNumber6);
	    	values.put("iconuri", value.mIconUri);
	    	// The flag fields are written exactly as held in ExportInfoData, which getExportInfo
	    	// fills with the raw ints read from the cursor.
	    	values.put("iconsendenabled", value.mIconSendEnabled);
	    	values.put("sendenabled", value.mSendEnabled);
	    	values.put("lookup_key", value.mLookupKey);
	    	values.put("namekana", value.mNameKana);
	    	values.put("sortkey", value.mSortKey);

	    	// 挿入する
	    	return cr.insert(ExportInfo.CONTENT_URI, values);
	    } catch (NullPointerException e) {
			// These entries carry no argument list, only the exception name and a message.
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "addExportInfo",
					null, "ContentResolver is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "addExportInfo",
					null, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
	    } catch (SQLiteException e) {
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "addExportInfo",
					null, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		}
    }
    /**
     * エクスポート情報追加
     * @param cr コンテントリゾルバー
     * @param name NAME（DISPLAYNAME）
     * @param number1 1番目の番号
     * @param number2 2番目の番号
     * @param number3 3番目の番号
     * @param number4 4番目の番号
     * @param number5 5番目の番号
     * @param number6 6番目の番号
     * @param displayPictureUri ディスプレイピクチャーURI
     * @param displayPictureSendEnabled ディスプレイピクチャー有効無効フラグ
     * @param sendEnabled 送信情報の有効無効フラグ
     * @param lookupKey ルックアップキー
     * @param nameKana NAME（DISPLAYNAME）フリガナ
     * @param sortKey ソートキー
     * @return 挿入した行のURI:成功、null:失敗
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static Uri addExportInfo(
			ContentResolver cr, 
			String name,
			String number1,
			String number2,
			String number3,
			String number4,
			String number5,
			String number6,
			String displayPictureUri,
			boolean displayPictureSendEnabled,
			boolean sendEnabled,
	    	String lookupKey,
	    	String nameKana,
	    	String sortKey) throws NullPointerException, IllegalArgumentException, SQLiteException {
	    // Builds the same set of columns as the other overload, but from separate arguments
	    // instead of an ExportInfoData. The inserted row's Uri from the resolver is returned
	    // directly.
	    try {
	    	ContentValues values = new ContentValues();
	    	
	    	// 対象の値をセット
	    	values.put("name", name);
	    	values.put("number1", number1);
	    	values.put("number2", number2);
	    	values.put("number3", number3);
	    	values.put("number4", number4);
	    	values.put("number5", number5);
	    	values.put("number6", number6);
	    	values.put("iconuri", displayPictureUri);
	    	// The two flags are put as Java booleans here, while the other overload writes the
	    	// values held in ExportInfoData. getBoolean reads either back with getInt and treats
	    	// any value above 0 as true.
	    	values.put("iconsendenabled", displayPictureSendEnabled);
	    	values.put("sendenabled", sendEnabled);
	    	values.put("lookup_key", lookupKey);
	    	values.put("namekana", nameKana);
	    	values.put("sortkey", sortKey);

	    	// 挿入する
	    	return cr.insert(ExportInfo.CONTENT_URI, values);
	    } catch (NullPointerException e) {
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "addExportInfo",
					null, "ContentResolver is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "addExportInfo",
					null, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
	    } catch (SQLiteException e) {
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "addExportInfo",
					null, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		}
    }

    /**
     * エクスポート情報削除
     * @param cr コンテントリゾルバー
     * @param displayName DISPLAYNAME
     * @return 削除した件数
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static int deleteExportInfo(ContentResolver cr, String displayName) throws NullPointerException, IllegalArgumentException, SQLiteException {
	    // Removes every row whose name equals displayName, so all rows sharing a name go at once.
	    // The return value is the resolver's count, which is 0 when nothing matched.
	    try {
	    	// DISPLAYNAMEに一致した行を削除
	    	int result = cr.delete(ExportInfo.CONTENT_URI,
	    			"name=?",
	    			new String[] { displayName });
	    	
	    	// 正常終了
	    	return result;
	    } catch (NullPointerException e) {
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "deleteExportInfo",
					new String[]{displayName}, "ContentResolver is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "deleteExportInfo",
					new String[]{displayName}, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
	    } catch (SQLiteException e) {
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "deleteExportInfo",
					new String[]{displayName}, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		}
    }
    /**
     * エクスポート情報全件削除
     * @param cr コンテントリゾルバー
     * @return 削除した件数
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static int allDeleteExportInfo(ContentResolver cr) throws NullPointerException, IllegalArgumentException, SQLiteException {
	    // A null selection with null arguments means no WHERE clause, so every row of the table is
	    // removed, and the count is returned.
	    try {
	    	// 全行削除
	    	int result = cr.delete(ExportInfo.CONTENT_URI, null, null);
	    	
	    	// 正常終了
	    	return result;
	    } catch (NullPointerException e) {
			Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "allDeleteExportInfo",
					null, "ContentResolver is null.");
	    	throw new NullPointerException(e.toString());
	    } catch (IllegalArgumentException e) {
			Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "allDeleteExportInfo",
					null, "Projection argument of query is null.");
	    	throw new IllegalArgumentException(e.toString());
	    } catch (SQLiteException e) {
			Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "allDeleteExportInfo",
					null, "Column name of projection or selection is not exist.");
			throw new SQLiteException(e.toString());
		}
    }
    /**
     * データ更新
     * @param cr コンテントリゾルバー
     * @param values 更新内容
     * @param selection WHERE句となるSQL文（プレースホルダの「?」を使用可能）
     * @param selectionArgs プレースホルダに適用する値の配列
     * @return  更新したレコード件数
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static int update(ContentResolver cr, ContentValues values, String selection, String[] selectionArgs) throws NullPointerException, IllegalArgumentException, SQLiteException {
    	// A direct pass-through with no try/catch and no logging, so exceptions from the resolver
    	// reach the caller unchanged.
    	return cr.update(ExportInfo.CONTENT_URI, values, selection, selectionArgs);
    }
    /**
     * データ削除
     * @param cr コンテントリゾルバー
     * @param selection WHERE句となるSQL文（プレースホルダの「?」を使用可能）
     * @param selectionArgs プレースホルダーに適用する値の配列
     * @return 削除したレコード件数
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static int delete(ContentResolver cr, String selection, String[] selectionArgs) throws NullPointerException, IllegalArgumentException, SQLiteException {
    	// The selection is passed as given; a null selection removes every row, like
    	// allDeleteExportInfo but without logging.
    	return cr.delete(ExportInfo.CONTENT_URI, selection, selectionArgs);
    }
    /**
     * データ挿入
     * @param cr コンテントリゾルバー
     * @param values 挿入内容
     * @return 挿入レコードのURI。失敗時は null。
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static Uri insert(ContentResolver cr, ContentValues values) throws NullPointerException, IllegalArgumentException, SQLiteException {
    	// Inserts whatever columns the caller supplies, with no field mapping, and returns the
    	// resolver's Uri for the new row.
    	return cr.insert(ExportInfo.CONTENT_URI, values);
    }
    /**
     * データ取得
     * @param cr コンテントリゾルバー
     * @param projection 取得するカラムを表す文字列配列
     * @param selection WHERE句となるSQL文
     * @param selectionArgs プレースホルダーに適用する値の配列
     * @param sortOrder ORDER BY句のSQL文(null の場合は、ソート順が指定されなかったとしてソート)
     * @return 順番にアクセスできる結果セット（Cursor）
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
	public static Cursor query(ContentResolver cr, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws NullPointerException, IllegalArgumentException, SQLiteException {
    	// The returned cursor belongs to the caller, who must close it. Unlike the getters above,
    	// nothing here checks it for null or closes it.
    	return cr.query(ExportInfo.CONTENT_URI,
				projection,
				selection,
				selectionArgs,
                sortOrder);
    }
	
}
