/*
 * Runs call-log checks against CallLogUtility: each test deletes rows, optionally adds known calls
 * through addCall, then reads back through query or getLastOutgoingCall and compares a row count
 * or a number. No test throws on a mismatch. Each passes the expected value, the actual value and
 * the boolean from an inherited assert helper to setOutputString, so outcomes pile up as text in
 * the inherited result buffer. The tests share the call log reached through the Context given to
 * the constructor, and outputResult must be called afterwards to save the text.
 */
package com.zennolor.psn.android.jpdect.gdw03.datamanager.test;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.provider.telephony.CallerInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.CallLogUtility;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;

public class CallLogUtilityTest extends UtilityTest {
	
	private static final String LOG_TAG = "CallLogUtilityTest";
	
	/**
	 * The Context must be non-null before any test runs, because every test gets its
	 * ContentResolver from it.
	 */
	public CallLogUtilityTest(Context context) {
		super.setContext(context);
	}
	
	/**
    * 通話履歴に対し、DBが初期化された場合のテスト
    * 			<br>Result	：正常に通話履歴がDBから取得される
    * 			<br>Test	： Expected Result ＝　Actual Result
    * 				<br>　（期待値＝実測値）AT
    */
	public void testCallLogTable_Initialize() {
        // Deletes every row whose _id is not 0. The query below uses the same selection, so it
        // sees exactly the rows this delete targets.
        CallLogUtility.delete(getContext().getContentResolver(), "_id<>?", new String[] {"0"});
        
        Cursor c = CallLogUtility.query(getContext().getContentResolver(), 
        		new String[] {
        		"_id", 
        		"number",
        		"date",
        		"duration",
        		"type"}, "_id<>?", new String[] {"0"}, null);
        // Counts rows by stepping the cursor. The getCount check keeps moveToFirst off an empty
        // result, leaving cnt at 0, and a null cursor also leaves cnt at 0, which this test
        // reports as a pass.
        int cnt = 0;
        if(c != null) {
            if(c.getCount() > 0) {
        	    c.moveToFirst();
        	    do {
        		    cnt++;
        	    } while(c.moveToNext());
            }
        	c.close();
        }
	    
	    // Expected 0, so any row left with an _id other than 0 makes the recorded result false.
	    setOutputString("testCallLogTable_Initialize", "" + 0, "" +cnt, assertEqualInt(0, cnt));
	}
	
	/**
    * 通話履歴にCall Logが保存されるテスト
    * 			<br>Result	：正常に通話履歴がDBから取得される
    * 			<br>Test	： Expected Result ＝　Actual Result
    * 				<br>　（期待値＝実測値）AT
    */
	public void testCallLog_AddCall() {
        // Clearing first makes the expected count of 3 below reflect only the three calls added
        // here.
        CallLogUtility.delete(getContext().getContentResolver(), "_id<>?", new String[] {"0"});
		
        new CallerInfo();
        CallLogUtility.addCall(null, getContext(), "012012345678",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			1, 1, 1000, null);
        
        CallLogUtility.addCall(null, getContext(), "0925558741",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			2, 1, 6000, null);
        
        CallLogUtility.addCall(null, getContext(), "08065415273",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			1, 1, 500, null);

        Cursor c = CallLogUtility.query(getContext().getContentResolver(), 
        		new String[] {
        		"_id", 
        		"number",
        		"date",
        		"duration",
        		"type"}, "_id<>?", new String[] {"0"}, null);
        
        // Each row is written to the result buffer between separator lines before the count is
        // compared. Column indexes follow the projection order, so 0 is _id and 4 is type.
        int cnt = 0;
        if(c != null) {
            if(c.getCount() > 0) {
        	    c.moveToFirst();
        	    do {
        		    cnt++;
        		    setOutputString("==================================================");
        			setOutputString("_id : " + c.getString(0));
        			setOutputString("number : " + c.getString(1));
        			setOutputString("date : " + c.getString(2));
        			setOutputString("duration : " + c.getString(3));
        			setOutputString("type : " + c.getString(4));
        	    } while(c.moveToNext());
            }
        	c.close();
        }
	    // Expected 3, one for each addCall above; a null cursor yields 0 and a false result.
	    setOutputString("testCallLog_AddCall", "" + 3, "" +cnt, assertEqualInt(3, cnt));
	}
	
	/**
    * 通話履歴に対しTypeを指定して、Call Logを取得するテスト
    * 			<br>Result	：正常に通話履歴がDBから取得される
    * 			<br>Test	： Expected Result ＝　Actual Result
    * 				<br>　（期待値＝実測値）AT
    */
	public void testCallLog_Getter_SelectType() {
        CallLogUtility.delete(getContext().getContentResolver(), "_id<>?", new String[] {"0"});
		
        new CallerInfo();
        CallLogUtility.addCall(null, getContext(), "012012345678",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			1, 1, 1000, null);
        
        CallLogUtility.addCall(null, getContext(), "0925558741",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			2, 1, 6000, null);
        
        CallLogUtility.addCall(null, getContext(), "08065415273",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			1, 1, 500, null);
        
        CallLogUtility.addCall(null, getContext(), "0925564512",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			3, 1, 1000, null);

        CallLogUtility.addCall(null, getContext(), "6543219875555",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			3, 1, 1000, null);

        // Filters on type = "1" without type in the projection, so indexes 0 to 3 map to _id,
        // number, date and duration.
        Cursor c = CallLogUtility.query(getContext().getContentResolver(), 
        		new String[] {
        		"_id", 
        		"number",
        		"date",
        		"duration"}, 
        		"type= ?", 
        		new String[] {"1"}, null);
        
        int cnt = 0;
        if(c != null) {
            if(c.getCount() > 0) {
        	    c.moveToFirst();
        	    do {
        		    cnt++;
        		    setOutputString("==================================================");
        			setOutputString("_id : " + c.getString(0));
        			setOutputString("number : " + c.getString(1));
        			setOutputString("date : " + c.getString(2));
        			setOutputString("duration : " + c.getString(3));
        	    } while(c.moveToNext());
            }
        	c.close();
        }
	    // The expected 2 assumes the two calls passing 1 right after the presentation constant
	    // (012012345678 and 08065415273) are the ones stored with type 1. The calls passing 2 and
	    // 3 must fall outside the filter.
	    setOutputString("testCallLog_Getter_SelectType", "" + 2, "" +cnt, assertEqualInt(2, cnt));
	}		
		

	/**
    * 直近の通話履歴の番号を取得するテスト（ログなし）
    * 			<br>Result	：正常に通話履歴がDBから取得される
    * 			<br>Test	： Expected Result ＝　Actual Result
    * 				<br>　（期待値＝実測値）AT
    */
	public void testCallLog_Get_Last_DBInit() {
        // Empties the log so getLastOutgoingCall has no row it can return.
        CallLogUtility.delete(getContext().getContentResolver(), "_id<>?", new String[] {"0"});
		
        new CallerInfo();

        String lastNumber = CallLogUtility.getLastOutgoingCall(getContext());
        // The expected value is the empty string, not null. A null return makes assertEqualString
        // report false and is written to the output as the text null.
        setOutputString("testCallLog_Get_Last_DBInit", "", lastNumber, assertEqualString("", lastNumber));
		
		
	}
	

	/**
    * 直近の通話履歴の番号を取得するテスト
    * 			<br>Result	：正常に通話履歴がDBから取得される
    * 			<br>Test	： Expected Result ＝　Actual Result
    * 				<br>　（期待値＝実測値）AT
    */
	public void testCallLog_Get_Last() {
        CallLogUtility.delete(getContext().getContentResolver(), "_id<>?", new String[] {"0"});
		
        new CallerInfo();
        CallLogUtility.addCall(null, getContext(), "012012345678",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			1, 1, 1000, null);
        
        CallLogUtility.addCall(null, getContext(), "0925558741",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			2, 1, 6000, null);
        
        CallLogUtility.addCall(null, getContext(), "08065415273",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			1, 1, 500, null);
        
        CallLogUtility.addCall(null, getContext(), "0925564512",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			3, 1, 1000, null);

        CallLogUtility.addCall(null, getContext(), "6543219875555",
    			DataManager.CallLog.CallLogInfo.PRESENTATION_ALLOWED,
    			3, 1, 1000, null);
        
        // Of the five calls above, only 0925558741 passes 2 after the presentation constant, and
        // it is neither the first nor the last added. So the expected value shows the lookup
        // picking by that value rather than by insertion order.
        String lastNumber = CallLogUtility.getLastOutgoingCall(getContext());
        setOutputString("testCallLog_Get_Last", "0925558741", lastNumber, assertEqualString("0925558741", lastNumber));
		
		
	}

	
}
