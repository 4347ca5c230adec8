package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;

/**
 * The firmware update as the base decides it: a busy base refuses the update; an update that the
 * base starts itself shows S1-05, and the app connects again once the base is back.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateByBaseTest {

	@Test
	public void aBusyBaseRefusesAndABaseStartedUpdateIsWaitedOut() throws Exception {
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

		// the base gets a firmware from elsewhere on the home network, as its web page would take it
		HttpURLConnection con = (HttpURLConnection) new URL("http://" + System.getProperty("baseunit.host", "127.0.0.1")
				+ ":" + System.getProperty("baseunit.http.port", "80") + "/cgi-bin/upload_all.sh").openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(FirmwareUpdateTest.image("VE-GDW03BU_1.07"));
		}
		assertEquals(200, con.getResponseCode());
		String updating = host.app.getString(R.string.error_string_26);
		assertTrue(host.statusBar(), host.waitFor(() -> host.statusBar().contains(updating), 10000));

		// the app waits 8 minutes (FWDL_START) before it connects again
		assertTrue(host.waitFor(() -> "VE-GDW03BU_1.07".equals(System.getProperty("baseunit.firmware")), 10000));
		FirmwareUpdateTest.timeUp(TIMER_TYPE.FWDL_START);
		assertTrue(host.screen(), host.waitFor(() -> host.statusBar().contains(ready), 20000));
		assertEquals("VE-GDW03BU_1.07", ModelInterface.getInstance().getFirmwareVersion());
	}
}
