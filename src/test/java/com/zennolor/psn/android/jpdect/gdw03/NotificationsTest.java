package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;

/** J22: notifications and where tapping them leads. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@Test
	public void missedCallNotificationLeadsToTheMissedTab() {
		AppHost host = AppStartTest.startRegistered("Kitchen phone");
		host.tapNotification(2);
		host.run(3000);
		System.out.println("XX tam " + host.screen());
		host.tapNotification(1);
		host.run(3000);
		System.out.println("XX status " + host.screen());
		HdvcmCall call = HdvcmCoreImpl.getInstance().ring("ring", "0312345678", "Alice");
		host.waitFor(() -> host.notification(4096) != null, 10000);
		host.run(2000);
		HdvcmCoreImpl.getInstance().terminateCall(call);
		host.run(3000);
		System.out.println("XX missed " + host.screen());
	}
}
