/*
 * Exercises three model classes on Robolectric's application context. FirmwareVersionInfo finds a
 * firmware image inside the APK expansion zip in the OBB folder, compares versions and extracts
 * the image. CallLog stores entries, merges repeated calls and tracks missed calls that are not
 * yet checked. DspConfig saves volumes and loads them again. Each test builds its own input.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennolor.psn.android.jpdect.gdw03.BuildConfig;
import com.zennolor.psn.android.jpdect.gdw03.model.db.CallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ModelDataTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void firmwareComesFromTheExpansionFile() throws Exception {
		// With no expansion file yet, nothing counts as newer and no firmware can be extracted.
		assertFalse(FirmwareVersionInfo.expansionFileExists(mContext));
		assertFalse(FirmwareVersionInfo.isNewerThan("ABCDE-1234_1.05B"));
		assertNull(new FirmwareVersionInfo(mContext).extractFirmwareFile());

		// The shared storage that holds the OBB folder.
		ShadowEnvironment.addExternalDir("sdcard");
		File obb = new File(mContext.getObbDir(),
				"main." + BuildConfig.VERSION_CODE + "." + mContext.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		// The zip holds one entry whose name carries version 1.06; the image's bytes are just 1,
		// 2, 3.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("ABCDE-1234_1.06.bin"));
			zip.write(new byte[] {1, 2, 3});
			zip.closeEntry();
		}
		assertTrue(FirmwareVersionInfo.expansionFileExists(mContext));
		// 1.06 is newer than "1.05B", not than itself, not than a version with a different model
		// prefix, and not than an empty string.
		assertTrue(FirmwareVersionInfo.isNewerThan("ABCDE-1234_1.05B"));
		assertFalse(FirmwareVersionInfo.isNewerThan("ABCDE-1234_1.06"));
		assertFalse(FirmwareVersionInfo.isNewerThan("VWXYZ-9876_0.01"));
		assertFalse(FirmwareVersionInfo.isNewerThan(""));

		FirmwareVersionInfo info = new FirmwareVersionInfo(mContext);
		File extracted = new File(info.extractFirmwareFile());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(extracted.toPath()));
		// Removing the extracted firmwares deletes the file that extractFirmwareFile wrote.
		info.removeAllExtractedFirmwares(mContext, true);
		assertFalse(extracted.exists());
	}

	@Test
	public void loggedCallsAreListedMergedAndMissedCallsChecked() {
		CallLog log = new CallLog();
		log.setContext(mContext);
		long now = System.currentTimeMillis();
		// Two outgoing calls to the same number come back as one row whose count is 2.
		log.insertCallLog(new CallLogData(0, "0311", CALL_LOG_STATUS.OUTGOING_CALL, now, 12, ""));
		log.insertCallLog(new CallLogData(0, "0311", CALL_LOG_STATUS.OUTGOING_CALL, now, 3, ""));
		log.insertCallLog(new CallLogData(0, "0322", CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED, now, 0, "Name"));

		List<CallLogData> outgoing = log.getCallLogData(CALL_LOG_STATUS.OUTGOING_CALL);
		assertEquals(1, outgoing.size());
		assertEquals(2, outgoing.get(0).getCount());
		// -1 because no contact matches the number.
		assertEquals(-1, log.getCallLogRealData(outgoing.get(0)).getContactsId());
		assertEquals("0311", log.getPreviousDial());

		assertEquals(1, log.getNewMissedCallCount());
		CallLogData missed = log.getCallLogData(CALL_LOG_STATUS.MISSED_CALL).get(0);
		assertEquals("Name", missed.getCallerId(0));
		// Marking the missed call checked drops the count of new missed calls to 0 and moves the
		// entry under MISSED_CALL_CHECKED.
		log.setCallLogChecked(missed);
		assertEquals(0, log.getNewMissedCallCount());
		assertEquals(1, log.getCallLogData(CALL_LOG_STATUS.MISSED_CALL_CHECKED).size());
	}

	@Test
	public void volumesSavedAreLoadedAgain() {
		DspConfig config = new DspConfig();
		config.setSpeakerVolume(2);
		// A negative volume must survive the save and load as well.
		config.setMicrophoneVolume(-1);
		config.Save(mContext);
		DspConfig loaded = new DspConfig();
		loaded.Load(mContext);
		assertEquals(2, loaded.getSpeakerVolume());
		assertEquals(-1, loaded.getMicrophoneVolume());
	}
}
