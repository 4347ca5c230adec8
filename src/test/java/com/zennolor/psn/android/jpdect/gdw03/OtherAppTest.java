package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PhoneActivity;

/** J9: other apps ask the app to call a number or to send an image. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppTest {

	@Test
	public void aCallFromTheContactsAppGoesOutOnTheLandline() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppHost host = AppStartTest.startRegistered("Tester");
		host.fromOtherApp(new Intent(Intent.ACTION_CALL, Uri.parse("tel:(03) 1234-5678")));
		host.waitForActivity(PhoneActivity.class, 10000);
		assertTrue(host.screen(), host.waitFor(() -> "0312345678".equals(HdvcmCoreImpl.getInstance().lineNumber()), 10000));
		System.out.println("END " + host.screen());
	}
}
