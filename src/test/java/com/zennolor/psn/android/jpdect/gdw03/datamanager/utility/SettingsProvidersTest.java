/*
 * A Robolectric test goes through the application's content resolver and the utility classes to
 * reach the settings and call-log providers, as the app does. Each test checks a provider's
 * starting rows or defaults, writes through a utility, and reads the result back through a utility
 * or a plain resolver query. Each test depends only on the rows it writes itself.
 */
package com.zennolor.psn.android.jpdect.gdw03.datamanager.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.CallLog.CallLogInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.BaseInfo.BaseInfoData;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.ExportInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.ExportInfo.ExportInfoData;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.WirelessApInfo.WirelessApInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings and call-log providers, reached through the resolver as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsProvidersTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private final ContentResolver mCr = mContext.getContentResolver();

	@Test
	public void generalSettingsStartAtDefaultsAndReadBackWhatIsWritten() {
		// On a fresh store, exitcheckboxenabled starts at 1 and NeedFirstWiFiConnectDetection
		// starts at 0.
		assertEquals(1, GeneralSettingsUtility.getInt(mCr, "exitcheckboxenabled"));
		assertEquals(0, GeneralSettingsUtility.getInt(mCr, "NeedFirstWiFiConnectDetection"));
		assertTrue(GeneralSettingsUtility.setInt(mCr, "NeedFirstWiFiConnectDetection", 1));
		assertEquals(1, GeneralSettingsUtility.getInt(mCr, "NeedFirstWiFiConnectDetection"));
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		assertTrue(GeneralSettingsUtility.setUri(mCr, "externalringtoneuri", tone));
		assertEquals(tone, GeneralSettingsUtility.getUri(mCr, "externalringtoneuri"));
		// A key that is present with an empty value returns "", not the fallback; an absent key
		// returns the fallback "none".
		assertEquals("", GeneralSettingsUtility.getString(mCr, "smartphone_mac_address", "none"));
		assertEquals("none", GeneralSettingsUtility.getString(mCr, "nokey", "none"));
	}

	@Test
	public void basesOneToFourExistAndAreFoundByNumber() {
		// Index 0 gives null, while base 4 exists and starts with own extension number 21.
		assertNull(BaseInfoUtility.getBaseInfo(mCr, 0));
		BaseInfoData base = BaseInfoUtility.getBaseInfo(mCr, 4);
		assertEquals(4, base.mIndex);
		assertEquals(21, base.mOwnExtensionNumber);
		base.mMacAddress = "00:11:22:33:44:55";
		assertTrue(BaseInfoUtility.setBaseInfo(mCr, 4, base));
		ContentValues cv = new ContentValues();
		cv.put("ownname", "me");
		// The number=? selection with "4" changes exactly one row, and the reads that follow show
		// neither write wiped the other.
		assertEquals(1, BaseInfoUtility.update(mCr, cv, "number=?", new String[] {"4"}));
		base = BaseInfoUtility.getBaseInfo(mCr, 4);
		assertEquals("00:11:22:33:44:55", base.mMacAddress);
		assertEquals("me", base.mOwnName);
	}

	@Test
	public void tenFreeWirelessApSlotsAreFilledAndCleared() {
		// Id 11 gives null; id 10 gives a list whose first entry is unused, with base index 0 and
		// no SSID.
		assertNull(WirelessApInfoUtility.getWirelessApInfoFromID(mCr, 11));
		WirelessApInfoData ap = WirelessApInfoUtility.getWirelessApInfoFromID(mCr, 10).get(0);
		assertEquals(0, ap.mBaseIndex);
		assertNull(ap.mSsid);
		ap.mBaseIndex = 1;
		ap.mSsid = "home";
		assertTrue(WirelessApInfoUtility.setWirelessApInfo(mCr, 10, ap));
		assertEquals("home", WirelessApInfoUtility.getWirelessApInfoFromID(mCr, 10).get(0).mSsid);
		// allClear empties the slot's SSID but keeps the slot, since id 10 still returns an entry.
		assertTrue(WirelessApInfoUtility.allClear(mCr));
		assertNull(WirelessApInfoUtility.getWirelessApInfoFromID(mCr, 10).get(0).mSsid);
	}

	@Test
	public void exportInfoSortsByNameWithTheLocalizedCollator() {
		for (String name : new String[] {"B", "a"}) {
			ExportInfoData data = new ExportInfoData();
			data.mName = name;
			ExportInfoUtility.addExportInfo(mCr, data);
		}
		// LOCALIZED collation puts "a" before "B"; plain binary order would give "Ba", because 'B'
		// is 66 and 'a' is 97.
		Cursor c = mCr.query(ExportInfo.CONTENT_URI, new String[] {"name"}, null, null, "name COLLATE LOCALIZED ASC");
		StringBuilder names = new StringBuilder();
		while (c.moveToNext()) {
			names.append(c.getString(0));
		}
		c.close();
		assertEquals("aB", names.toString());
	}

	@Test
	public void addedCallsAreFoundByTheirUriAndByType() {
		// With no calls logged, the last outgoing number is "".
		assertEquals("", CallLogUtility.getLastOutgoingCall(mContext));
		int allowed = CallLogInfo.PRESENTATION_ALLOWED;
		CallLogUtility.addCall(null, mContext, "0311", allowed, CallLogInfo.OUTGOING_TYPE, 1000, 5, null);
		Uri missed = CallLogUtility.addCall(null, mContext, "0322", allowed, CallLogInfo.MISSED_TYPE, 2000, 0, "Name");
		CallLogUtility.addCall(null, mContext, "0333", allowed, CallLogInfo.OUTGOING_TYPE, 3000, 7, null);

		// The item URI narrows the result to that one row even though the selection is null.
		Cursor c = CallLogUtility.query(mCr, missed, new String[] {"_id", "number", "callerid"}, null, null, "date DESC");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(ContentUris.parseId(missed), c.getLong(0));
		assertEquals("0322", c.getString(1));
		assertEquals("Name", c.getString(2));
		c.close();
		// Exactly one of the three rows has type 3 and new = 1.
		c = CallLogUtility.query(mCr, new String[] {"_id"}, "type IN (3) AND new = 1", null, null);
		assertEquals(1, c.getCount());
		c.close();
		assertEquals("0333", CallLogUtility.getLastOutgoingCall(mContext));

		// Two rows match type 2, and once they are deleted no outgoing number is left, so the two
		// outgoing calls were the ones removed.
		assertEquals(2, CallLogUtility.delete(mCr, "type IN (2)", null));
		assertEquals("", CallLogUtility.getLastOutgoingCall(mContext));
	}
}
