/*
 * Reads and edits the device call log through CallLogUtility. Two lookup tables built in the
 * constructor translate between CALL_LOG_STATUS values and the numeric type column. getCallLogData
 * turns query rows into CallLogData entries, folding consecutive calls with the same number and
 * status into one entry that holds several row ids. whereId later turns those ids into one _id IN
 * clause, so an update or delete reaches every folded row. setContext must be called first, since
 * every database method reads mContext. insertCallLog may remember the inserted entry so that
 * updateCallLogTime can later rewrite its duration.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.CallLogUtility;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * コールログに関するデータ操作クラスです.
 * 
 */
public class CallLog {
	private Context mContext;
	/**
	 * Selection fragments on the type column for each filter, with NON mapped to an empty string.
	 * Filters that cover several types use an IN list; for example, INCOMING_CALL also takes in
	 * both missed types 3 and 5.
	 */
	private Map<CALL_LOG_STATUS, String> mSelections = new EnumMap<CALL_LOG_STATUS, String>(CALL_LOG_STATUS.class);
	/**
	 * Reverse lookup from the type column to a status. Only 1, 2, 3 and 5 are mapped, so getStatus
	 * yields null for any other type.
	 */
	private SparseArray<CALL_LOG_STATUS> mTypes = new SparseArray<CALL_LOG_STATUS>();
	private IF_Contacts mIfContacts = new IF_Contacts();
	/**
	 * Entry recorded by insertCallLog or setLastCallLog whose duration updateCallLogTime rewrites;
	 * null means there is nothing to update.
	 */
	private CallLogData mLastCallLog = null;
	
	/**
	 * コンストラクタ.
	 */
	public CallLog() {
		mSelections.put(CALL_LOG_STATUS.NON, "");
		mSelections.put(CALL_LOG_STATUS.OUTGOING_CALL, "type IN (2)");
		mSelections.put(CALL_LOG_STATUS.INCOMING_CALL, "type IN (1, 3, 5)");
		mSelections.put(CALL_LOG_STATUS.MISSED_CALL, "type IN (3, 5)");
		mSelections.put(CALL_LOG_STATUS.MISSED_CALL_CHECKED, "type IN (5)");
		mSelections.put(CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED, "type IN (3)");
		
		mTypes.put(2, CALL_LOG_STATUS.OUTGOING_CALL);
		mTypes.put(1, CALL_LOG_STATUS.INCOMING_CALL);
		mTypes.put(3, CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED);
		mTypes.put(5, CALL_LOG_STATUS.MISSED_CALL_CHECKED);
	}
	
	
	
	

	/**
	 * The three helpers insert one row stamped with the current time and differ only in type and
	 * duration: A is type 1 lasting 10000, while B is type 2 and C is type 3, each lasting 1000.
	 */
	private void createDebugDataA(String dialNumber) {
		CallLogUtility.addCall(null, mContext, dialNumber, DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED, 1, System.currentTimeMillis(), 10000, "abcde");
	}
	private void createDebugDataB(String dialNumber) {
		CallLogUtility.addCall(null, mContext, dialNumber, DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED, 2, System.currentTimeMillis(), 1000, "abcde");
	}
	private void createDebugDataC(String dialNumber) {
		CallLogUtility.addCall(null, mContext, dialNumber, DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED, 3, System.currentTimeMillis(), 1000, "abcde");
	}
	
	/**
	 * Clears the log by deleting with no selection. It then inserts 30 rounds of types 1, 2 and 3
	 * on numbers "1", "2" and "3", plus two type 3 rows on "4", 92 rows in all.
	 */
	public void createTestCallLog() {
		CallLogUtility.delete(mContext.getContentResolver(), null, null);
		for (int i = 0; i < 30; i++) {
			createDebugDataA("1");
			createDebugDataB("2");
			createDebugDataC("3");
		}
		createDebugDataC("4");
		createDebugDataC("4");
	}

	/**
	 * データベースアクセスのためのコンテキストを設定します.
	 * @param context コンテキスト
	 */
	public void setContext(Context context) {
		mContext = context;
		// The contacts helper needs the same context, since getCallLogRealData looks numbers up
		// through it.
		mIfContacts.setContext(context);
	}
	
	/**
	 * 前回のダイヤル番号を取得します.
	 * @return ダイヤル番号
	 */
	public String getPreviousDial() {
		return CallLogUtility.getLastOutgoingCall(mContext);
	}
	
	/**
	 * コールログデータを取得します.
	 * @param filter 取得するコールログの種類
	 * @return コールログ
	 */
	public List<CallLogData> getCallLogData(CALL_LOG_STATUS filter) {
		List<CallLogData> listData = new ArrayList<CallLogData>();
		ContentResolver cr = mContext.getContentResolver();
		String mProjection[] = {
				  "_id",
				  "number",
				  "date",
				  "duration",
				  "type",
				  "new",
				  "name",
				  "numbertype",
				  "numberlabel",
				  "lookup_uri",
				  "matched_number",
				  "normalized_number",
				  "photo_id",
				  "formatted_number",
				  "callerid"
		};
		
		// Statuses absent from mSelections, such as REJECT_CALL, give a null selection here.
		String selection = mSelections.get(filter);
		// Rows come newest first, so each merged entry starts from its most recent call.
		Cursor cursor = CallLogUtility.query(cr, mProjection, selection, null, "date DESC");
		if (cursor == null) {
			return listData;
		}
		if (cursor.getCount() <= 0) {
			cursor.close();
			return listData;
		}
		
		CallLogData uniteData = null;
		String preDialNumber = "";
		CALL_LOG_STATUS preStatus = CALL_LOG_STATUS.NON;
		cursor.moveToFirst();
		while(true) {
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String dialNumber = cursor.getString(cursor.getColumnIndex("number"));
			long callTime = cursor.getLong(cursor.getColumnIndex("date"));
			int time = cursor.getInt(cursor.getColumnIndex("duration"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			int _new = cursor.getInt(cursor.getColumnIndex("new"));
			// Status depends only on type and _new is not consulted. Checked and unchecked missed
			// calls (5 and 3) therefore get different statuses and never merge with each other.
			CALL_LOG_STATUS status = getStatus(type, _new);
			String callerId = cursor.getString(cursor.getColumnIndex("callerid"));

			// 同じ番号・同じ種類が続く場合は1件にまとめる
			boolean dataUnite = true;
			// Merging needs a previous entry with an equal number and status. For example, in date
			// order A outgoing, A outgoing, B incoming, A outgoing gives three entries: A with two
			// ids, then B, then A again.
			if (uniteData == null) {
				dataUnite = false;
			} else if (!(preDialNumber.equals(dialNumber))) {
				dataUnite = false;
			} else if (preStatus != status) {
				dataUnite = false;
			}
			
			if (dataUnite) {
				uniteData.setAppendData(id, status, callTime, time, callerId);
			} else {
				if (uniteData != null) {
					listData.add(uniteData);
				}
				// Display fields such as name and photo come only from the first, newest row of a
				// group.
				uniteData = new CallLogData(id, dialNumber, status, callTime, time, callerId);
		    	uniteData.setName(cursor.getString(cursor.getColumnIndex("name")));
				uniteData.setPhotoId(cursor.getInt(cursor.getColumnIndex("photo_id")));
				uniteData.setNumberType(cursor.getInt(cursor.getColumnIndex("numbertype")));
				uniteData.setNumberLabel(cursor.getString(cursor.getColumnIndex("numberlabel")));
				uniteData.setLookupUri(cursor.getString(cursor.getColumnIndex("lookup_uri")));
				uniteData.setMatchedNumber(cursor.getString(cursor.getColumnIndex("matched_number")));
				uniteData.setNormalizedNumber(cursor.getString(cursor.getColumnIndex("normalized_number")));
				uniteData.setFormattedNumber(cursor.getString(cursor.getColumnIndex("formatted_number")));
				preDialNumber = dialNumber;
				preStatus = status;
			}
			
			// The last open group is flushed only here, when the cursor runs out.
			if (!cursor.moveToNext()) {
				if (uniteData != null) {
					listData.add(uniteData);
				}
			break;
			}
		}
		cursor.close();
		
		return listData;
	}
	
	/**
	 * コールログデータを取得します.
	 * 連絡帳の情報をコールログと合わせます。
	 * @param data コールログ
	 * @return コールログ(連絡帳とマージ済み)
	 */
	public CallLogData getCallLogRealData(CallLogData data) {
		// 連絡帳の情報をIFから取得する。
		CallLogData ifalData = mIfContacts.getContactsData(data.getDialNumber());
		// With no contacts match, the entry is compared against a newly built CallLogData instead,
		// so its stored details are replaced by that record's values.
		if (ifalData == null) {
			data.setContactsId(-1L);
			ifalData = new CallLogData(0, "", null, 0, 0, "");
		}
		
    	// Collects only the columns whose value differs from the contacts data. Each change is
    	// also applied to data, so the in-memory entry matches even when the database write below
    	// is skipped.
    	ContentValues values = new ContentValues();

    	if (!(data.getName().equals(ifalData.getName()))) {
    		values.put("name", ifalData.getName());
    		data.setName(ifalData.getName());
    	}
    	if (data.getPhotoId() != (ifalData.getPhotoId())) {
    		values.put("photo_id", ifalData.getPhotoId());
    		data.setPhotoId(ifalData.getPhotoId());
    	}
    	if (data.getNumberType() != (ifalData.getNumberType())) {
    		values.put("numbertype", ifalData.getNumberType());
    		data.setNumberType(ifalData.getNumberType());
    	}
    	if (!(data.getNumberLabel().equals(ifalData.getNumberLabel()))) {
    		values.put("numberlabel", ifalData.getNumberLabel());
    		data.setNumberLabel(ifalData.getNumberLabel());
    	}
    	if (!(data.getLookupUri().equals(ifalData.getLookupUri()))) {
    		values.put("lookup_uri", ifalData.getLookupUri());
    		data.setLookupUri(ifalData.getLookupUri());
    	}
    	if (!(data.getMatchedNumber().equals(ifalData.getMatchedNumber()))) {
    		values.put("matched_number", ifalData.getMatchedNumber());
    		data.setMatchedNumber(ifalData.getMatchedNumber());
    	}
    	if (!( data.getNormalizedNumber().equals(ifalData.getNormalizedNumber()))) {
    		values.put("normalized_number", ifalData.getNormalizedNumber());
    		data.setNormalizedNumber(ifalData.getNormalizedNumber());
    	}
    	if (!(data.getFormattedNumber().equals(ifalData.getFormattedNumber()))) {
    		values.put("formatted_number", ifalData.getFormattedNumber());
    		data.setFormattedNumber(ifalData.getFormattedNumber());
    	}
    	data.setContactsId(ifalData.getContactsId());

    	// In limited mode, entries whose first call is incoming, missed or rejected are flagged as
    	// updated and returned without writing the changed columns.
    	if (ModelInterface.getInstance().isLimited()) {
			CALL_LOG_STATUS status = data.getStatus(0);
			if ((CALL_LOG_STATUS.INCOMING_CALL == status) ||
				(CALL_LOG_STATUS.MISSED_CALL == status) || 
				(CALL_LOG_STATUS.MISSED_CALL_CHECKED == status) ||
				(CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED == status) ||
				(CALL_LOG_STATUS.REJECT_CALL == status)) {
				data.setUpdateFlgOn();
				return data;
			}
    	}
    	
    	if (values.size() > 0) {
  		  // whereId targets every row merged into this entry, so one update covers the whole
  		  // group. The update result and each changed key and value go to the debug log.
  		  String actionInfo = "UPDATED:" + CallLogUtility.update(mContext.getContentResolver(), values, whereId(data), null) + " Data:";
  		  Iterator<String> it = values.keySet().iterator();
  		  while(it.hasNext()){
  			  String r = it.next();
  			  actionInfo = actionInfo + "KEY[" + r + "]VALUE[" + values.getAsString(r) + "]\n";
  		  }
  		  Log.d("CallLog", actionInfo);
  		  data.setUpdateFlgOn();
		}

    	return data;
	}
	
	/**
	 * コールログの種類を返します.
	 * @param type コールログの種類DB用
	 * @param _new 新規コールログフラグDB用
	 * @return コールログ形式
	 */
	private CALL_LOG_STATUS getStatus(int type, int _new) {
		return mTypes.get(type);
	}
	
	/**
	 * コールログの着信を確認してあるにします.
	 * @param data コールログ（不在着信）
	 */
	public void setCallLogChecked(CallLogData data) {
		// Only an entry whose first call is an unchecked missed call is changed. Its rows move
		// from type 3 to 5, which getStatus reads as MISSED_CALL_CHECKED.
		if (data.getStatus(0) != CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED) {
			return;
		}

		if (data.getCount() <= 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("type", 5);
		
		CallLogUtility.update(mContext.getContentResolver(), values, whereId(data), null);
		
	}
	
	/**
	 * プレゼンテーション情報を取得する.
	 * @param dial ダイヤル
	 */
	private int getPresentation(String dial) {
		// The dial argument is ignored, so every inserted call gets the allowed presentation.
		return DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED;
	}
	
	/**
	 * コールログを登録します.
	 * @param data コールログ
	 */
	public void insertCallLog(CallLogData data) {
		if (data.getCount() <= 0) {
			return;
		}

		int type = 2;
		// The status of the first call picks the type column. Any status without a case here, such
		// as MISSED_CALL or REJECT_CALL, inserts nothing.
		switch (data.getStatus(0)) {
		default:
			return;
		case OUTGOING_CALL:
			type = 2;
			break;
		case INCOMING_CALL:
			type = 1;
			break;
		case MISSED_CALL_CHECKED:
			type = 5;
			break;
		case MISSED_CALL_NOT_CHECKED:
			type = 3;
			break;
		}
		
		
		long date = System.currentTimeMillis();
		// The row is stamped with the current time rather than any time held by data. Duration and
		// the last argument come from the first call.
		Uri retUri = CallLogUtility.addCall(null, mContext, data.getDialNumber(), getPresentation(data.getDialNumber()), type, date, data.getTime(0), data.getCallerId(0));
		
		// Reads back the new row through the returned uri and stores its _id in slot 0, which
		// whereId and later updates depend on.
		Cursor cursor = CallLogUtility.query(mContext.getContentResolver(), retUri, new String[] {"_id"}, null, null, "date DESC");
		if (cursor == null) {
			return;
		}
		if (cursor.getCount() <= 0) {
			cursor.close();
			return;
		}
		
		cursor.moveToFirst();
		
		data.setId(0, cursor.getLong(cursor.getColumnIndex("_id")));
		// Merges contacts details, which may write to the new row right away.
		getCallLogRealData(data);
    	
		// Remembers this entry for updateCallLogTime only when it asks to be saved.
		if (data.isLastCallLogSave()) {
			mLastCallLog = data;
    	}
		
		cursor.close();
	}

	/**
	 * 最後のLCコール情報を破棄します.
	 */
	public void clearLastCallLog() {
		mLastCallLog = null;
	}

	/**
	 * 最後のLCコール情報を設定します.
	 * @param data コールログ
	 */
	public void setLastCallLog(CallLogData data) {
		mLastCallLog = data;
	}
	
	/**
	 * 最後のLCコール情報の通話時間を更新します.
	 * @param time 通話時間
	 */
	public void updateCallLogTime(int time) {
		if (mLastCallLog == null) {
			return;
		}

		ContentValues values = new ContentValues();
		// Compares with the duration held in memory; this method does not change that value.
		if (mLastCallLog.getTime(0) != time) {
			values.put("duration", time);
		}
		
		if (values.size() > 0) {
			CallLogUtility.update(mContext.getContentResolver(), values, whereId(mLastCallLog), null);
		}
	}

	/**
	 * コールログを更新します.
	 * @param data 更新するコールログ
	 * @param status 更新ステータス
	 */
	public void updateCallLogStatus(CallLogData data, CALL_LOG_STATUS status) {
		if (data == null) {
			return;
		}
		if (data.getCount() <= 0) {
			return;
		}

		ContentValues values = new ContentValues();
		// Uses the same status-to-type mapping as insertCallLog; unmapped statuses leave the rows
		// untouched.
		int type = 2;
		switch (status) {
		default:
			return;
		case OUTGOING_CALL:
			type = 2;
			break;
		case INCOMING_CALL:
			type = 1;
			break;
		case MISSED_CALL_CHECKED:
			type = 5;
			break;
		case MISSED_CALL_NOT_CHECKED:
			type = 3;
			break;
		}
		
		values.put("type", type);
		CallLogUtility.update(mContext.getContentResolver(), values, whereId(data), null);
	}
	
	/**
	 * コールログのダイヤル番号を更新します.
	 * @param data コールログ
	 */
	public void updateCallLogDial(CallLogData data) {
		if (data == null) {
			return;
		}
		if (data.getCount() <= 0) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("number", data.getDialNumber());
		CallLogUtility.update(mContext.getContentResolver(), values, whereId(data), null);
	}

	/**
	 * コールログIDの条件文を取得します.
	 * @param data コールログ
	 * @return 条件文
	 */
	private String whereId(CallLogData data) {
		// Builds an IN clause from every id except -1; for example, ids 12, -1, 15 give "_id IN
		// (12, 15)". If no id is usable, the result is an empty string.
		String inValues = "";
		for(int index = 0; index < data.getCount(); index++) {
			long id = data.getId(index);
			if (id != -1) {
				if (inValues == "") {
					inValues = String.valueOf(id);
				} else {
					inValues = inValues + ", " + String.valueOf(id);
				}
			}
		}
		if (inValues != "") {
			inValues = "_id IN (" + inValues + ")";
		}
		
		return inValues;
	}

	/**
	 * コールログを削除します.
	 * @param status 削除するコールログ
	 */
	public void deleteCallLog(CALL_LOG_STATUS status) {
		// Uses the same selections as getCallLogData, so deleting INCOMING_CALL also removes
		// missed calls of types 3 and 5.
		CallLogUtility.delete(mContext.getContentResolver(), mSelections.get(status), null);
	}
	
	/**
	 * コールログを削除します.
	 * @param data 削除するコールログ
	 */
	public void deleteCallLog(CallLogData data) {
		CallLogUtility.delete(mContext.getContentResolver(), whereId(data), null);
	}

	/**
	 * 新規コールログのフラグをすべて解除します.
	 */
	public void updateAllNewOff() {
		ContentValues values = new ContentValues();
		values.put("new", 0);
		// Clears the new flag on every row that has it, whatever its type.
		String where = "new = 1";
		CallLogUtility.update(mContext.getContentResolver(), values, where, null);
	}
	
	/**
	 * 新規不在着信数を取得します.
	 * @return 新規不在着信数
	 */
	public int getNewMissedCallCount() {
		// Counts only type 3 rows that still carry the new flag. Rows already checked (type 5) or
		// cleared by updateAllNewOff are not counted.
		String selection = mSelections.get(CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED) + " AND new = 1";
		
		Cursor cursor = CallLogUtility.query(mContext.getContentResolver(), new String[] {"_id"}, selection, null, null);
		if (cursor == null) {
			return 0;
		}
		if (cursor.getCount() <= 0) {
			cursor.close();
			return 0;
		}
		cursor.moveToFirst();
		
		int rowCount = cursor.getCount();
		cursor.close();

		return rowCount;
	}
}
