package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.notify.IF_NotifyListener;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PhoneActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/** The status notifications and where tapping them leads. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@Test
	public void statusAndIncomingNotificationsFollowTheLineAndOpenTheApp() {
		// the base holds a new voice mail
		System.setProperty("baseunit.voicemail", "1/2");
		AppHost host = AppStartTest.startRegistered("Kitchen phone");
		String ready = host.app.getString(R.string.ready);

		// registered: the ongoing status notification says Ready, and the base's new messages and voice mail show
		Notification status = host.notification(IF_NotifyListener.NOTIFY_NO_NOTIFY);
		assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertTrue(host.statusBar(), host.statusBar().contains(ready));
		assertTrue(host.statusBar().contains(host.app.getString(R.string.notify_tam_messages, 2)));
		assertTrue(host.waitFor(() -> host.notification(IF_NotifyListener.NOTIFY_VM_MESSAGE) != null, 5000));

		// a landline call rings: the status says so and a heads-up comes on the incoming channel
		HdvcmCall call = HdvcmCoreImpl.getInstance().ring("ring", "0312345678", "Alice");
		assertTrue(host.waitFor(() -> host.notification(0x1000) != null, 10000));
		assertEquals(IF_NotifyListener.INCOMING_CHANNEL_ID, host.notification(0x1000).getChannelId());
		assertTrue(host.statusBar(), host.statusBar().contains(host.app.getString(R.string.message_incoming)));

		// tapping the heads-up brings the app back with the ringing call
		host.tapNotification(0x1000);
		host.waitForActivity(PhoneActivity.class, 10000);
		assertTrue(host.screen(), host.screen().contains("Alice"));

		// the caller gives up: the status is Ready again; this build is always "limited", where
		// a missed call puts up no missed-call notification
		HdvcmCoreImpl.getInstance().terminateCall(call);
		assertTrue(host.waitFor(() -> host.statusBar().contains(ready) && host.top() instanceof StartActivity, 10000));
		assertNull(host.notification(IF_NotifyListener.NOTIFY_MISSED_CALLS));

		// tapping the status or the voice mail notification opens the app where it is
		host.tapNotification(IF_NotifyListener.NOTIFY_NO_NOTIFY);
		host.run(1000);
		assertTrue(host.screen(), host.top() instanceof StartActivity);
		host.tapNotification(IF_NotifyListener.NOTIFY_VM_MESSAGE);
		host.run(1000);
		assertTrue(host.screen(), host.top() instanceof StartActivity);
		assertTrue(host.statusBar().contains(ready));
	}
}
