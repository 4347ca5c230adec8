package com.zennolor.psn.android.jpdect.gdw03;

import static com.zennolor.psn.android.jpdect.gdw03.SettingsTest.openSettings;
import static com.zennolor.psn.android.jpdect.gdw03.SettingsTest.see;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.BaseInfoUtility;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseUnitSearchActivity;

/** More links, base details, edit and deregistration, the access point list. */
@RunWith(RobolectricTestRunner.class)
public class BasesTest {

	private static void assertOpened(AppHost host, String url) {
		Intent last = host.otherApps.get(host.otherApps.size() - 1);
		assertEquals(Intent.ACTION_VIEW, last.getAction());
		assertEquals(url, last.getDataString());
	}

	private static boolean okEnabled() {
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled();
	}

	@Test
	public void basesAccessPointsLinksAndDeregistration() {
		AppHost host = AppStartTest.startRegistered("Kitchen phone");
		host.click(R.id.more);
		see(host, host.app.getString(R.string.more_help));
		host.tap(host.app.getString(R.string.more_help));
		assertOpened(host, "https://vendor.example/phone/support.html");
		host.tap(host.app.getString(R.string.PrivacyPolicy));
		assertOpened(host, host.app.getString(R.string.PrivacyPolicy_URL));
		host.tap(host.app.getString(R.string.more_endofsupport));
		assertOpened(host, "https://vendor.example/s/o/b1q");

		// own handset name
		host.tap(host.app.getString(R.string.more_setting));
		see(host, host.app.getString(R.string.volume));
		host.click(R.id.select_base);
		see(host, "Kitchen phone");
		host.click(R.id.btn_base_detail_edit);
		host.type(R.id.edit_base_details_mobile_name, "Hall phone");
		host.tap(host.app.getString(R.string.ok));
		see(host, "Hall phone");
		host.click(R.id.btn_base_detail_cancel);

		// base information: the IP address of the base, OK only for a valid one
		see(host, host.app.getString(R.string.volume));
		host.click(R.id.register_to_base);
		see(host, "127.0.0.1");
		host.click(R.id.btn_base_detail_edit);
		assertTrue(okEnabled());
		// (a malformed literal that the resolver is not asked about: a test sends nothing off this machine)
		host.type(R.id.edit_base_details_ip_address, "[127.0.0.1");
		assertFalse(okEnabled());
		// a new address where no base answers: the app searches for its base and registers again
		host.type(R.id.edit_base_details_ip_address, "127.0.0.2");
		assertTrue(okEnabled());
		host.tap(host.app.getString(R.string.ok));
		see(host, "127.0.0.2");
		see(host, host.app.getString(R.string.ready));
		// the base is found again where it answers, its address kept, and it learns the new name
		assertEquals("Hall phone", HdvcmCoreImpl.getInstance().handset("21")[1]);
		host.click(R.id.btn_base_detail_cancel);
		host.click(R.id.register_to_base);
		see(host, "127.0.0.1");
		host.click(R.id.btn_base_detail_cancel);

		// four bases registered: no fifth
		ContentValues mac = new ContentValues();
		mac.put("macaddress", "02:00:00:00:00:0A");
		BaseInfoUtility.update(host.app.getContentResolver(), mac, "_id>?", new String[] { "1" });
		host.click(R.id.register_to_base);
		assertEquals(host.app.getString(R.string.registered_maximum_base), ShadowToast.getTextOfLatestToast());
		mac.put("macaddress", "");
		BaseInfoUtility.update(host.app.getContentResolver(), mac, "_id>?", new String[] { "1" });

		// access points: the one of the network the phone is on is marked; an update keeps only that network's
		host.click(R.id.wireless_ap);
		see(host, "1:\"HomeWiFi\" | " + host.app.getString(R.string.connected));
		host.joinWifi("OtherWiFi", "02:00:00:00:00:09");
		host.click(R.id.btn_wireless_ap_cancel);
		host.click(R.id.wireless_ap);
		see(host, "1:\"HomeWiFi\" | Delete");
		host.click(R.id.btn_wireless_ap_add_to_list);
		see(host, host.app.getString(R.string.dialog_button_update));
		host.tap(host.app.getString(R.string.dialog_button_update));
		see(host, host.app.getString(R.string.ssid_update_connect_info));
		host.tap(host.app.getString(R.string.ok));
		assertFalse(host.screen().contains("HomeWiFi"));
		assertTrue(host.statusBar().contains(host.app.getString(R.string.ready)));
		host.click(R.id.btn_wireless_ap_cancel);

		// deregistration: cancelled, then done; the base forgets the phone, the app searches again
		host.click(R.id.deregistration);
		see(host, host.app.getString(R.string.dialog_message_deregistration));
		host.tap(host.app.getString(R.string.cancel));
		see(host, host.app.getString(R.string.volume));
		host.click(R.id.deregistration);
		see(host, host.app.getString(R.string.dialog_message_deregistration));
		host.tap(host.app.getString(R.string.ok));
		host.waitForActivity(BaseUnitSearchActivity.class, 15000);
		assertNull(HdvcmCoreImpl.getInstance().handset("21"));
		assertEquals("", BaseInfoUtility.getBaseInfo(host.app.getContentResolver(), 1).mMacAddress);

		// a tap on the search list's header, above the bases, selects none
		host.click(R.id.intro_start);
		host.tap(((TextView) host.top().findViewById(R.id.register_base_comment)).getText().toString());
		assertTrue(host.screen(), host.top() instanceof BaseUnitSearchActivity && !host.screen().contains("[dialog:"));
	}
}
