package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PhoneActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/** Other apps ask the app to call a number (CALL_PRIVILEGED / CALL) or to send an image (SEND). */
@RunWith(RobolectricTestRunner.class)
public class OtherAppTest {
	private static File image;

	@Test
	public void callsAndImagesFromOtherApps() throws Exception {
		AppHost host = AppStartTest.startRegistered("Tester");
		HdvcmCoreImpl base = HdvcmCoreImpl.getInstance();

		// a number longer than 48 dial characters is refused
		host.fromOtherApp(new Intent(Intent.ACTION_CALL_PRIVILEGED, Uri.parse("tel:" + "0123456789".repeat(4) + "-012345678")));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(host.app.getString(R.string.cannot_call)), 10000));
		assertEquals("", base.line()[1]);

		// the contacts app calls a number: the landline dials its dial characters
		host.fromOtherApp(new Intent(Intent.ACTION_CALL, Uri.parse("tel:(03) 1234-5678")));
		host.waitForActivity(PhoneActivity.class, 10000);
		assertTrue(host.screen(), host.waitFor(() -> "0312345678".equals(base.line()[1]), 10000));
		assertTrue(host.screen(), host.screen().contains("0312345678"));

		// an image shared during the call: busy
		image = new File(host.app.getExternalFilesDir(null), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(240, 264, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(image)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.buildContentProvider(Media.class).create("media");
		File wallpaper = new File("target/baseunit/wp_photo.bmp");
		wallpaper.delete();
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
		host.fromOtherApp(share);
		assertTrue(host.screen(), host.waitFor(() -> host.app.getString(R.string.system_busy).equals(ShadowToast.getTextOfLatestToast()), 10000));

		// after the call, the shared image goes to a handset as its wallpaper
		host.click(R.id.line_end);
		host.waitForActivity(StartActivity.class, 20000);
		assertTrue(host.screen(), host.waitFor(() -> "".equals(base.line()[1]), 10000));
		host.fromOtherApp(share);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("2 Kitchen"), 10000));
		host.tap("2 Kitchen");
		host.tap(host.app.getString(R.string.button_send));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(host.app.getString(R.string.title_result_no_retry)), 20000));
		// the base holds it as the handset's picture: 240x264, 16 bits a pixel
		assertEquals(240 * 264 * 2, wallpaper.length());
	}

	/** The phone's media store, which Robolectric doesn't have: it holds the shared image. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (args == null || image.getPath().equals(args[0])) {
				c.newRow().add(MediaStore.MediaColumns._ID, 7).add(MediaStore.MediaColumns.DATA, image.getPath());
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}
}
