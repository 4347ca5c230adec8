package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;

/** The base's firmware is updated with the newer one of the app's expansion file. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

	/** What the base unit stand-in received by HTTP; none at the start of a test. */
	static final File UPLOADED = new File(System.getProperty("baseunit.dir", "target/baseunit"), "upload_all.bin");

	/** A firmware image, which names its version. */
	static byte[] image(String version) {
		return (version + "\nfirmware image").getBytes(StandardCharsets.US_ASCII);
	}

	/** Where the store puts the app's expansion file on the phone's shared storage. */
	static File expansionFile() {
		Context context = RuntimeEnvironment.getApplication();
		return new File(context.getObbDir(), "main." + BuildConfig.VERSION_CODE + "." + context.getPackageName() + ".obb");
	}

	/**
	 * The phone has shared storage, and its store has downloaded the expansion file there: a zip
	 * whose entry is named after the firmware version it holds.
	 */
	static void placeExpansionFile(String version) throws IOException {
		ShadowEnvironment.addExternalDir("sdcard");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(expansionFile()))) {
			zip.putNextEntry(new ZipEntry(version + ".bin"));
			zip.write(image(version));
		}
	}

	/** Registers with an older firmware on the base than in the expansion file, up to the update dialog. */
	static AppHost startToUpdateDialog(String name) throws IOException {
		UPLOADED.delete();
		System.setProperty("baseunit.firmware", "VE-GDW03BU_1.00");
		placeExpansionFile("VE-GDW03BU_1.06");
		AppHost host = AppStartTest.startRegistered(name);
		String ask = host.app.getString(R.string.dialog_message_firmware_update);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(ask), 15000));
		return host;
	}

	/** The app's timer of this type, which is running, comes due as its java.util.Timer would. */
	static void timeUp(TIMER_TYPE type) {
		assertTrue(type + " runs", ModelInterface.getInstance().isTimerStart(type));
		ModelInterface.getInstance().sendEndTimer(type, true);
	}

	@Test
	public void newerFirmwareIsSentAndTheBaseComesBackWithIt() throws Exception {
		AppHost host = startToUpdateDialog("Hall phone");
		host.tap(host.app.getString(R.string.dialog_button_update));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("Sending firmware"), 10000));

		// the base takes the firmware and restarts; the app waits 90 s for it (FWDL_RESTART)
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("updating its firmware…"), 20000));
		assertTrue(host.waitFor(() -> "VE-GDW03BU_1.06".equals(System.getProperty("baseunit.firmware")), 10000));
		assertArrayEquals(image("VE-GDW03BU_1.06"), Files.readAllBytes(UPLOADED.toPath()));
		String ready = host.app.getString(R.string.ready);
		assertFalse(host.statusBar(), host.statusBar().contains(ready));
		timeUp(TIMER_TYPE.FWDL_RESTART);

		// registered again, to the base that now reports the new version
		assertTrue(host.screen(), host.waitFor(() -> host.statusBar().contains(ready), 20000));
		assertEquals("VE-GDW03BU_1.06", ModelInterface.getInstance().getFirmwareVersion());
		assertFalse(host.screen(), host.screen().contains("updating its firmware"));
	}
}
