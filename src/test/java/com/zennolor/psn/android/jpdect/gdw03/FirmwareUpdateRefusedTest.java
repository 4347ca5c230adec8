package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;

/** J23: the base refuses the update while a handset has the line; the app stays registered. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateRefusedTest {

	@Test
	public void aBusyBaseShowsTheFailureDialog() throws Exception {
		AppHost host = FirmwareUpdateTest.startToUpdateDialog("Hall phone");
		HdvcmCoreImpl.getInstance().handsetOnLine("01", true);
		String inUse = host.app.getString(R.string.line_in_use);
		assertTrue(host.statusBar(), host.waitFor(() -> host.statusBar().contains(inUse), 10000));
		host.tap(host.app.getString(R.string.dialog_button_update));

		String failed = host.app.getString(R.string.dialog_message_firmware_update_fail);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(failed), 10000));
		host.tap(host.app.getString(R.string.ok));
		assertFalse(FirmwareUpdateTest.UPLOADED.exists());
		assertEquals("VE-GDW03BU_1.00", ModelInterface.getInstance().getFirmwareVersion());

		// the handset hangs up: the phone is still registered and ready
		HdvcmCoreImpl.getInstance().handsetOnLine("01", false);
		String ready = host.app.getString(R.string.ready);
		assertTrue(host.statusBar(), host.waitFor(() -> host.statusBar().contains(ready), 10000));
	}
}
