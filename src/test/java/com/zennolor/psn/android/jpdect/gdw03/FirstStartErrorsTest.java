package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseUnitSearchActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.Eula;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PrivacyNoticeActivity;

/** First start error paths: licence refused, permissions refused, no base answering, base refusing. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartErrorsTest {

	@Test
	public void refusalsTimeoutAndRefusedRegistrationAreShown() {
		// the base has no extension left for a smartphone
		System.setProperty("baseunit.smartphones", "01");
		AppHost host = new AppHost().launch();
		host.waitForActivity(Eula.class, 5000);
		host.click(R.id.ButtonNotAgree);
		assertNull("refusing the licence ends the app", host.top());

		host.launch().waitForActivity(Eula.class, 5000);
		host.click(R.id.ButtonAgree);
		host.waitForActivity(PrivacyNoticeActivity.class, 5000);
		host.click(R.id.privacynotice_ok);
		host.waitForActivity(BaseUnitSearchActivity.class, 10000);
		host.grantPermissions = false;
		host.tap(host.app.getString(R.string.ok));
		host.run(1000);
		host.click(R.id.intro_start);

		// an address where no base answers: the search runs out
		host.click(R.id.setup);
		host.type("127.0.0.2");
		host.tap(host.app.getString(R.string.ok));
		assertTrue(host.waitFor(() -> host.screen().contains(host.app.getString(R.string.scanned)), 20000));
		assertFalse(host.screen().contains("VE-GDW03"));

		host.click(R.id.rescan);
		assertTrue(host.waitFor(() -> host.screen().contains("VE-GDW03"), 10000));
		host.tap("VE-GDW03");
		host.tap(host.app.getString(R.string.ok));
		assertTrue(host.waitFor(() -> host.screen().contains("(E2-01)"), 10000));
		host.tap(host.app.getString(R.string.ok));

		// opened again, the app asks again for the permissions that were refused
		host.launch();
		assertTrue(host.waitFor(() -> host.screen().contains(host.app.getString(R.string.LocationAllow_info)), 10000));
	}
}
