/*
 * Creates OutputDeviceStateService under Robolectric and sends headset-plug broadcasts. The
 * service must post a foreground notification when it is created, and HeadsetStateReceiver's
 * shared instance must follow the plug state only while the service exists.
 */
package com.zennolor.psn.android.jpdect.gdw03.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.HeadsetStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OutputDeviceStateServiceTest {

	/**
	 * State 1 means plugged and 0 unplugged; idling the main looper delivers the broadcast before
	 * the caller asserts.
	 */
	private static void plug(Context context, int state) {
		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void followsTheHeadsetWhileRunningInTheForeground() {
		Context context = RuntimeEnvironment.getApplication();
		ServiceController<OutputDeviceStateService> service =
				Robolectric.buildService(OutputDeviceStateService.class).create();
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		plug(context, 1);
		assertTrue(HeadsetStateReceiver.getInstance().isPlugged());
		plug(context, 0);
		assertFalse(HeadsetStateReceiver.getInstance().isPlugged());

		// After destroy a plug broadcast no longer changes the state, so the receiver stops
		// hearing broadcasts along with the service.
		service.destroy();
		plug(context, 1);
		assertFalse(HeadsetStateReceiver.getInstance().isPlugged());
	}
}
