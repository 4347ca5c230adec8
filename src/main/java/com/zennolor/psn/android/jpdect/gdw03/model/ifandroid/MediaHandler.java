/*
 * Resolves, copies and deletes the device's default ringtone. getInstance keeps one shared
 * instance and stores the latest Context and a suffix read from resources in static fields that
 * every method uses, so it must run before any other call. getRingtonePath and saveCurrentRingtone
 * both record a path in mCurrentRingtoneFileName, and deleteCurrentRingtone removes the file at
 * that path. Whichever of the two ran last therefore decides which file gets deleted.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class MediaHandler {
	private static final String TAG = "MediaHandler";
	private static MediaHandler sMediaHandler;
	private static Context mContext;
	private static String sRingtoneFileSuffix;
	
	private String mCurrentRingtoneFileName;

	public static final synchronized MediaHandler getInstance(Context context) {
		// Each call replaces the shared Context and rereads the suffix, even when the instance
		// already exists.
		mContext = context;
		if (sMediaHandler == null) {
			sMediaHandler = new MediaHandler();
		}
		sRingtoneFileSuffix = mContext.getString(R.string.ringtone_file_suffix);
		return sMediaHandler;
	}
	
	public String getRingtonePath() {
		String result = null;
		Uri uri = getRingtoneUri();
		Log.d(TAG, new StringBuilder().append("URI = ").append(uri).toString());

		if (uri != null) {
			// A content URI is turned into a file path through the MediaStore DATA column; any
			// other scheme uses the URI's own path.
			if ("content".equals(uri.getScheme())) {
				String[] projection = {android.provider.MediaStore.Audio.Media.DATA};
				Cursor cursor = mContext.getContentResolver().query(
						uri,
						projection,
						null,
						null,
						null
				);

				// A missing cursor or an empty result returns null without recording any path.
				if (cursor == null) {
					return null;
				} else if (!cursor.moveToFirst()) {
					cursor.close();
					return null;
				} else {
					try {
						result = cursor.getString(0);
					} catch (CursorIndexOutOfBoundsException e) {
						return null;
					} finally {
						cursor.close();
					}
				}
			} else {
				result = uri.getPath();
			}
		}

		// Recorded even when null, in which case a later deleteCurrentRingtone does nothing.
		setCurrentRingtonePath(result);
		return result;
	}
	
	public Uri getRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(mContext,
				RingtoneManager.TYPE_RINGTONE);
	}
	
	public String saveCurrentRingtone() {
		Uri uri = getRingtoneUri();
		if (uri == null) {
			return null;
		}
		ContentResolver resolver = mContext.getContentResolver();
		String path = uri.getPath();
		
		AssetFileDescriptor audio = null;
		try {
			audio = resolver.openAssetFileDescriptor(uri, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (audio == null) {
			return null;
		}
		// The copy goes into a folder named after the app under external storage; its file name is
		// the URI's last segment plus the resource suffix.
		String filename = uri.getLastPathSegment() + sRingtoneFileSuffix;
		File ringtonefile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getString(R.string.app_name), filename);

		FileInputStream in = null;
		FileOutputStream os = null;
		try {
			byte[] buf = new byte[1024];	
			int count;
			in = audio.createInputStream();
			os = new FileOutputStream(ringtonefile);		
			count = in.read(buf);
			while (count != -1) {
				os.write(buf, 0, count);
				count = in.read(buf);
			}
			os.close();
			in.close();
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(os);
			closeQuietly(in);
			closeQuietly(audio);
		}
		// The recorded path is the copy's, but the caller receives the source URI's path.
		setCurrentRingtonePath(ringtonefile.getPath());
		return path;
	}

	public void deleteCurrentRingtone() {	
		String path = getCurrentRingtonePath();
		if (path == null) {
			return;
		}
		File file = new File(path);
		file.delete();
	}

	public boolean checkRingtoneUri() {		
		boolean result = true;
		Uri uri = getRingtoneUri();
		if (uri == null) {
			result = false;
		} else if (!uri.getPath().startsWith("/external")) {
			result = false;
		}
		return result;
	}
	
	public boolean checkFormat(String filename) {
		boolean result = true;
		
		// Only the file name is lower-cased before the comparison; the suffix is used exactly as
		// read from resources.
		if (!filename.toLowerCase(Locale.ENGLISH).endsWith(sRingtoneFileSuffix)) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Close errors are printed and swallowed so that closing the remaining streams still runs.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setCurrentRingtonePath(String path) {
		this.mCurrentRingtoneFileName = path;
	}

	public String getCurrentRingtonePath() {
		return this.mCurrentRingtoneFileName;
	}	

}
