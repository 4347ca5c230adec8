package com.zennolor.psn.android.jpdect.gdw03.model;

import android.content.Context;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.BuildConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The base unit's firmware that comes with the app in its APK expansion file
 * (main.&lt;versionCode&gt;.&lt;package&gt;.obb in the OBB folder). The expansion file is a zip
 * archive whose file entry is named after the firmware version it holds, in the form the base
 * reports it, e.g. "ABCDE-1234_1.06.bin" for version ABCDE-1234_1.06.
 */
public class FirmwareVersionInfo {
	private static final String TAG = "FirmwareVersionInfo";
	/** Folder in the cache that the firmware is extracted to. */
	private static final String EXTRACT_DIR = "firmware";
	/** Model name and version number, as HdvcmRemoteStateImpl.getFirmwareVersion accepts them. */
	private static final Pattern VERSION = Pattern.compile("^([A-Za-z0-9_\\-]{10})_([0-4]\\.\\d{2})");

	private final Context mContext;

	public FirmwareVersionInfo(Context context) {
		mContext = context;
	}

	/**
	 * The expansion file, or null when there is no OBB folder (no shared storage).
	 */
	private static File getExpansionFile(Context context) {
		File dir = context.getObbDir();
		return (dir == null) ? null
				: new File(dir, "main." + BuildConfig.VERSION_CODE + "." + context.getPackageName() + ".obb");
	}

	private static ZipFile openExpansionFile(Context context) throws IOException {
		File file = getExpansionFile(context);
		if (file == null) {
			throw new FileNotFoundException("No OBB folder");
		}
		return new ZipFile(file);
	}

	public static boolean expansionFileExists(Context context) {
		File file = getExpansionFile(context);
		return (file != null) && file.isFile();
	}

	/**
	 * The firmware entry of the expansion file, or null when there is none.
	 */
	private static ZipEntry getFirmwareEntry(ZipFile zip) {
		Enumeration<? extends ZipEntry> entries = zip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			if (!entry.isDirectory()) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Whether the bundled firmware is a later version for the same model as the base's.
	 * An unknown base version ("") or a missing expansion file gives false.
	 */
	public static boolean isNewerThan(String baseVersion) {
		if (baseVersion == null) {
			return false;
		}
		String bundled = null;
		try (ZipFile zip = openExpansionFile(MyApplication.getInstance())) {
			ZipEntry entry = getFirmwareEntry(zip);
			if (entry != null) {
				bundled = new File(entry.getName()).getName();
			}
		} catch (IOException e) {
			Log.d(TAG, "isNewerThan(): " + e);
			return false;
		}
		if (bundled == null) {
			return false;
		}
		Matcher own = VERSION.matcher(bundled);
		Matcher base = VERSION.matcher(baseVersion);
		if (!own.find() || !base.find()) {
			return false;
		}
		// Both numbers have the form d.dd, so they compare as text.
		return own.group(1).equals(base.group(1)) && (own.group(2).compareTo(base.group(2)) > 0);
	}

	/**
	 * Extracts the firmware from the expansion file.
	 * @return path of the extracted file, or null when it cannot be had
	 */
	public String extractFirmwareFile() {
		File dir = new File(mContext.getCacheDir(), EXTRACT_DIR);
		try (ZipFile zip = openExpansionFile(mContext)) {
			ZipEntry entry = getFirmwareEntry(zip);
			if (entry == null || (!dir.isDirectory() && !dir.mkdirs())) {
				return null;
			}
			File out = new File(dir, new File(entry.getName()).getName());
			try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					os.write(buf, 0, len);
				}
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "extractFirmwareFile(): " + e);
			return null;
		}
	}

	/**
	 * 展開済みのファームウェアを削除.
	 * @param context コンテキスト
	 * @param removeDir true: the extraction folder goes as well
	 */
	public void removeAllExtractedFirmwares(Context context, boolean removeDir) {
		File dir = new File(context.getCacheDir(), EXTRACT_DIR);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		if (removeDir) {
			dir.delete();
		}
	}
}
