package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The firmware file is gone when the user asks for the update: E6-01, and nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateNoFileTest {

	@Test
	public void aMissingFirmwareFileShowsE601() throws Exception {
		AppHost host = FirmwareUpdateTest.startToUpdateDialog("Hall phone");
		// the expansion file is gone by the time the user answers
		assertTrue(FirmwareUpdateTest.expansionFile().delete());
		host.tap(host.app.getString(R.string.dialog_button_update));

		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("(E6-01)"), 10000));
		assertFalse(host.screen(), host.screen().contains("Sending firmware"));
		host.tap(host.app.getString(R.string.ok));
		assertFalse(FirmwareUpdateTest.UPLOADED.exists());
		assertTrue(host.statusBar(), host.statusBar().contains(host.app.getString(R.string.ready)));
	}
}
