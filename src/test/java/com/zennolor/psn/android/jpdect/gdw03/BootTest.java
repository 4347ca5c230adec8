package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.service.BootReceiver;
import com.zennolor.psn.android.jpdect.gdw03.service.PhoneService;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/** What the phone's boot and its first Wi-Fi connection start. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	/** The phone has booted: the system tells the receivers that asked for it. */
	private static void boot(AppHost host) {
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(host.app, BootReceiver.class));
		host.run(500);
	}

	/** The user exits the app from its menu and confirms. */
	private static void exit(AppHost host) {
		shadowOf(host.top()).clickMenuItem(R.id.action_exit);
		host.run(200);
		host.tap(host.app.getString(R.string.ok));
		host.run(500);
	}

	private static int needFirstWifiDetection(AppHost host) {
		return GeneralSettingsUtility.getInt(host.app.getContentResolver(), "NeedFirstWiFiConnectDetection");
	}

	@Test
	public void bootStartsTheServiceOnlyWhenAllowed() {
		// before the licence is agreed, a boot without Wi-Fi waits for the first connection and
		// ends the process, and that connection ends it again
		AppHost phone = new AppHost();
		phone.setWifi(false);
		boot(phone);
		assertEquals(1, needFirstWifiDetection(phone));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		phone.setWifi(true);
		assertEquals(0, needFirstWifiDetection(phone));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(phone.service(PhoneService.class));
		ShadowProcess.clearKilledProcesses();

		// agreed and registered (auto launch is on by default), then the user exits the app
		AppHost host = AppStartTest.startRegistered("Kitchen phone");
		exit(host);
		assertNull(host.service(PhoneService.class));
		assertNull(host.top());

		// the phone boots on the home Wi-Fi: the service starts in the background and registers
		boot(host);
		assertTrue(host.waitFor(() -> host.statusBar().contains(host.app.getString(R.string.ready)), 20000));
		assertTrue(host.service(PhoneService.class) != null);
		assertTrue(HdvcmCoreImpl.getInstance().registrations() > 0);
		assertNull(host.top());

		// with auto launch turned off in the settings, a boot starts nothing
		host.launch().waitForActivity(StartActivity.class, 10000);
		host.click(R.id.more);
		host.waitFor(() -> host.screen().contains(host.app.getString(R.string.more_setting)), 5000);
		host.tap(host.app.getString(R.string.more_setting));
		host.waitFor(() -> host.top().findViewById(R.id.auto_launch) != null && host.top().findViewById(R.id.auto_launch).isShown(), 5000);
		host.click(R.id.auto_launch);
		exit(host);
		assertNull(host.service(PhoneService.class));
		boot(host);
		host.run(2000);
		assertNull(host.service(PhoneService.class));
		assertFalse(host.statusBar().contains(host.app.getString(R.string.ready)));
	}
}
