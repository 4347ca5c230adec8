/*
 * Serves as the base for the utility test classes: it holds the Context a subclass sets in its
 * constructor and a result string that each setOutputString call extends. The assert helpers only
 * compare and return a boolean, so a subclass records every outcome as text instead of stopping at
 * a failure. outputResult writes the collected text to a file named after its argument. Nothing in
 * this class clears the buffer, so each call writes everything recorded so far.
 */
package com.zennolor.psn.android.jpdect.gdw03.datamanager.test;

import android.content.Context;
import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * UtilityPackageのテスト用の継承クラス
 * 
 * UtilityPackageの各個別クラスのTestクラスの継承元クラスとする
 *
 */
public class UtilityTest {
	/** 結果出力用変数*/
	protected String mResult = "";

	/** Context */
	protected Context mContext = null;
	
	protected Context getContext() {
		return mContext;
	}
	
	protected void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Appends one comma-separated line: method name, expected, actual, and the pass flag as true
	 * or false. A null actual is written as the text null.
	 */
	protected void setOutputString(String methodName, String expected, String actual, boolean res) {
		mResult += methodName + ", " + expected + ", " + actual + ", " + res + "\n";
	}

	public void setOutputString(String output) {
		mResult += output + "\n";
	}

	/**
	 * Compares field by field and stops at the first mismatch through &&. Strings are compared
	 * with equals called on expected, so neither argument nor any string field of expected may be
	 * null.
	 */
	protected boolean assertEqualBaseInfoData(DataManager.Settings.BaseInfo.BaseInfoData expected, DataManager.Settings.BaseInfo.BaseInfoData actual) {
		boolean res = expected.mIndex == actual.mIndex;
		res = res && expected.mName.equals(actual.mName);
		res = res && expected.mType.equals(actual.mType);
		res = res && expected.mVersion.equals(actual.mVersion);
		res = res && expected.mIpAddress.equals(actual.mIpAddress);
		res = res && expected.mMacAddress.equals(actual.mMacAddress);
		res = res && expected.mOwnExtensionNumber == actual.mOwnExtensionNumber;
		res = res && expected.mOwnName.equals(actual.mOwnName);
		return res;
	}

	protected boolean assertEqualHandsetInfoData(DataManager.Settings.HandsetInfo.HandsetInfoData expected, DataManager.Settings.HandsetInfo.HandsetInfoData actual) {
		boolean res = expected.mBaseIndex == actual.mBaseIndex;
		res = res && expected.mExtensionNumber == actual.mExtensionNumber;
		res = res && expected.mName.equals(actual.mName);
		res = res && expected.mNotifyEnabled == actual.mNotifyEnabled;
		return res;
	}

	protected boolean assertEqualUri(Uri expected, Uri actual) {
		return expected.toString().equals(actual.toString());
	}

	/**
	 * expected must be non-null; a null actual simply yields false.
	 */
	protected boolean assertEqualString(String expected, String actual) {
		return expected.equals(actual);
	}

	public void outputResult(String num) {
		try {
			// num is the only varying part of the name, for example "2" gives result2.txt.
			// FileWriter opened this way replaces any existing file's contents.
			File outputFile = new File("/mnt/sdcard/result" + num +".txt");
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
			pw.append(mResult);
			pw.close();
		} catch (IOException e) {
			// A failure to open the file is only printed to standard output, so the caller cannot
			// tell whether anything was written. mResult is kept either way.
			System.out.println(e);
		}
	}
	
	// test result
	protected boolean assertEqualBoolean(boolean expected, boolean actual) {
		return expected == actual;
	}

	protected boolean assertEqualInt(int expected, int actual) {
		return expected == actual;
	}

	/**
	 * The assertEqualNull overloads differ only in parameter type, so a bare null literal argument
	 * would be ambiguous and fail to compile; callers must pass a typed value.
	 */
	protected boolean assertEqualNull(Uri actual) {
		return actual == null;
	}

	protected boolean assertEqualNotNull(Uri actual) {
		return actual != null;
	}

	protected boolean assertEqualNull(DataManager.Settings.BaseInfo.BaseInfoData actual) {
		return actual == null;
	}

	protected boolean assertEqualNull(DataManager.Settings.HandsetInfo.HandsetInfoData actual) {
		return actual == null;
	}
	
	protected boolean assertEqualNull(List<DataManager.Settings.WirelessApInfo.WirelessApInfoData> actual) {
		return actual == null;
	}

	protected boolean assertEqualNull(String actual) {
		return actual == null;
	}
}
