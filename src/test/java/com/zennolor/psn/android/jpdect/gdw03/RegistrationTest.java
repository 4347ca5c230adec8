package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import com.zennolor.psn.android.jpdect.gdw03.middle.AlarmNotifyReceiver;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager;

/** Staying registered to the base, losing the registration and getting it back. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private static boolean registerAlarmArmed(AppHost host) {
		AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (AlarmNotifyReceiver.NOTIFY_REGISTER_EXPIRE_INTENT_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void registrationIsRenewedLostRestartedAndRefused() {
		// a registration holds 4 s at this base, so that it comes due during the test
		System.setProperty("baseunit.register.expires.ms", "4000");
		AppHost host = AppStartTest.startRegistered("Kitchen phone");
		String ready = host.app.getString(R.string.ready);
		HdvcmCoreImpl base = HdvcmCoreImpl.getInstance();

		// the registration comes due: the register alarm wakes the phone and it is renewed at the base
		assertTrue(registerAlarmArmed(host));
		int accepted = base.registrations();
		assertTrue(host.waitFor(() -> base.registrations() >= accepted + 2, 15000));
		assertTrue(host.statusBar(), host.statusBar().contains(ready));

		// the base stops answering: the renewal runs out: the status tells it
		base.unplug(true);
		assertTrue(host.waitFor(() -> host.statusBar().contains(host.app.getString(R.string.error_string_02) + " (E1-04)"), 15000));

		// it answers again: the registration is taken back
		base.unplug(false);
		assertTrue(host.waitFor(() -> host.statusBar().contains(ready), 15000));
		assertTrue(base.registrations() > accepted + 2);

		// the phone leaves the Wi-Fi: the lost registration restarts the manager, and back on the
		// Wi-Fi the app registers through a new manager and core, its controller still running
		HdvcmManager manager = HdvcmManager.getInstance();
		base.unplug(true);
		host.setWifi(false);
		assertTrue(host.waitFor(() -> HdvcmManager.getInstance() != manager, 15000));
		host.setWifi(true);
		assertTrue(host.waitFor(() -> HdvcmCoreImpl.getInstance() != base && HdvcmCoreImpl.getInstance() != null
				&& HdvcmCoreImpl.getInstance().registrations() > 0 && host.statusBar().contains(ready), 20000));
		assertNotSame(manager, HdvcmManager.getInstance());

		// the base deletes this phone: it refuses the next renewal, and the status tells it
		HdvcmCoreImpl.getInstance().delete("21");
		assertTrue(host.waitFor(() -> host.statusBar().contains(host.app.getString(R.string.error_string_06) + " (E2-03)"), 15000));
		assertFalse(host.statusBar().contains(ready));
	}
}
