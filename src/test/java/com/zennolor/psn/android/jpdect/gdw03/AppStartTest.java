package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseUnitSearchActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.Eula;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PrivacyNoticeActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/** First start from the launcher, licence, prompts, base search and registration. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** Runs the first start up to the base search screen, agreeing and allowing as asked. */
	static AppHost startToBaseSearch() {
		AppHost host = new AppHost().launch();
		host.waitForActivity(Eula.class, 5000);
		host.click(R.id.ButtonAgree);
		host.waitForActivity(PrivacyNoticeActivity.class, 5000);
		host.click(R.id.privacynotice_ok);
		host.waitForActivity(BaseUnitSearchActivity.class, 10000);
		while (host.waitFor(() -> host.screen().contains("[dialog:"), 2000)) {
			host.tap(host.app.getString(R.string.ok));
		}
		// the last prompt opened the battery-optimisation screen: the user comes back from it
		host.answer(Activity.RESULT_CANCELED, null);
		host.click(R.id.intro_start);
		return host;
	}

	/** Runs the first start to the registered dial screen, with this handset name. */
	static AppHost startRegistered(String name) {
		AppHost host = startToBaseSearch();
		host.waitFor(() -> host.screen().contains("VE-GDW03"), 10000);
		host.tap("VE-GDW03");
		host.type(R.id.mobile_name, name);
		host.tap(host.app.getString(R.string.ok));
		host.waitForActivity(StartActivity.class, 10000);
		host.waitFor(() -> host.statusBar().contains(host.app.getString(R.string.ready)), 5000);
		if (host.screen().contains("[dialog:")) {
			host.tap(host.app.getString(R.string.ok));
		}
		return host;
	}

	@Test
	public void firstStartRegistersToTheBaseAndShowsTheDialScreen() {
		AppHost host = startRegistered("Kitchen phone");
		assertEquals("Kitchen phone", HdvcmCoreImpl.getInstance().handset("21")[1]);
		assertTrue(host.statusBar(), host.statusBar().contains(host.app.getString(R.string.ready)));
		assertTrue(host.screen(), host.top().findViewById(R.id.call).isShown());
		// the whole permission set was asked for (the host grants what is asked), and no prompt is left
		for (String p : new String[] { Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_CONTACTS,
				Manifest.permission.POST_NOTIFICATIONS }) {
			assertEquals(p, PackageManager.PERMISSION_GRANTED, host.app.checkSelfPermission(p));
		}
		assertFalse(host.screen(), host.waitFor(() -> host.screen().contains("[dialog:"), 3000));
	}
}
