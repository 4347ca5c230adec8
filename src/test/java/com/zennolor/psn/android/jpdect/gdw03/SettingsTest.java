/*
 * A Robolectric test drives the settings, debug and exit screens through AppHost as a user would,
 * then starts the app again and checks that every choice comes back. The choices are checked where
 * they are stored: GeneralSettingsUtility for the provider-backed settings, and the default shared
 * preferences for the SIP terminal number. The single test runs as one ordered story, and each
 * step relies on the screen the step before left open. The helpers wait on screen text, walk from
 * More to the settings screen, read stored ints, and answer the system ringtone picker.
 */
package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.service.BootReceiver;
import com.zennolor.psn.android.jpdect.gdw03.service.OutputDeviceStateService;
import com.zennolor.psn.android.jpdect.gdw03.service.PhoneService;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/** Settings, exit and debug screens: settings survive an exit and a new start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Polls the screen for up to 15 s; on failure the message carries the whole screen.
	 */
	static void see(AppHost host, String text) {
		assertTrue(text + " not in " + host.screen(), host.waitFor(() -> host.screen().contains(text), 15000));
	}

	/**
	 * Waits for the menu entry before tapping it and for the volume item afterwards, so the next
	 * clicks find the settings views.
	 */
	static void openSettings(AppHost host) {
		host.click(R.id.more);
		see(host, host.app.getString(R.string.more_setting));
		host.tap(host.app.getString(R.string.more_setting));
		see(host, host.app.getString(R.string.volume));
	}

	/**
	 * Reads the stored value rather than the view, so a passing check shows the setting was
	 * written.
	 */
	private static int setting(AppHost host, String key) {
		return GeneralSettingsUtility.getInt(host.app.getContentResolver(), key);
	}

	/**
	 * The view must be a CheckBox on the current top activity, or the cast fails.
	 */
	private static boolean checked(AppHost host, int id) {
		return ((CheckBox) host.top().findViewById(id)).isChecked();
	}

	/** The system's ringtone picker answers the app with this tone. */
	private static void pickRingtone(AppHost host, Uri tone) {
		// Takes the next activity-for-result request made by the top activity and answers it with
		// RESULT_OK; a null tone sends a result whose picked URI is null, and the 200 ms run lets
		// the app handle it.
		ShadowActivity a = shadowOf(host.top());
		Intent picker = a.getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		a.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		host.run(200);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsAreKeptAcrossExitAndStart() {
		// Starts already registered, on the dial screen.
		AppHost host = AppStartTest.startRegistered("Kitchen phone");
		openSettings(host);
		// check boxes, by the box and by its label; each was on by default
		assertTrue(checked(host, R.id.auto_launch) && checked(host, R.id.answering_system));
		host.click(R.id.auto_launch);
		host.click(R.id.answering_system_text);
		host.click(R.id.incoming_call_from_doorphone);
		// Each click is stored at once as 0.
		assertEquals(0, setting(host, "applicationautobootenabled"));
		assertEquals(0, setting(host, "tamdisplayenabled"));
		assertEquals(0, setting(host, "doorringenabled"));

		// The dialog shows slider progress minus 2: speaker progress 4 reads +2 and microphone
		// progress 1 reads -1, as the restart later confirms.
		host.click(R.id.volume);
		((SeekBar) dialog().findViewById(R.id.speaker_slider)).setProgress(4);
		((SeekBar) dialog().findViewById(R.id.microphone_slider)).setProgress(1);
		see(host, "+2");
		host.tap(host.app.getString(R.string.ok));

		host.click(R.id.landline_call_handling);
		host.tap(host.app.getString(R.string.voice_quality_alarm_disconnect));
		// The picked option is stored as 1, and after the restart the list shows position 1 as
		// checked.
		assertEquals(1, setting(host, "wifitalkabortexec"));

		// ringtones from the system picker; no tone picked is silence
		host.click(R.id.ringtone);
		// OK stays disabled until a tone is chosen.
		assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		host.tap(host.app.getString(R.string.select_music));
		pickRingtone(host, Uri.parse("content://media/internal/audio/media/7"));
		host.click(R.id.intercom_ringtone);
		host.tap(host.app.getString(R.string.select_music));
		pickRingtone(host, null);
		// A null pick for the intercom tone is stored as this fixed marker string, not as an empty
		// value.
		assertEquals("TGDECT_SPECIAL_STRING_SLT", GeneralSettingsUtility.getString(host.app.getContentResolver(), "extensionringtoneuri"));

		// the debug screens: hidden in the menu, they still open and keep what is entered
		assertFalse(host.menu(R.id.action_test_voice_quality_alarm));
		see(host, "RSSI bad threshold");
		host.tap("RSSI normal threshold");
		// 5 is entered as the normal threshold, but after the restart it still reads -70.
		host.type("5");
		host.tap(host.app.getString(R.string.ok));
		host.tap("RSSI bad threshold");
		host.type("-90");
		host.tap(host.app.getString(R.string.ok));
		host.tap(host.app.getString(R.string.close));
		// Close returns to StartActivity; waitForActivity allows up to 10 s.
		host.waitForActivity(StartActivity.class, 10000);
		// the SIP settings screen registers again with what it is given
		assertFalse(host.menu(R.id.action_debug));
		see(host, "Server IP address");
		host.tap("Local terminal number");
		host.type("21");
		host.tap(host.app.getString(R.string.ok));
		host.tap("Server IP address");
		host.type("127.0.0.1");
		host.tap(host.app.getString(R.string.ok));
		host.tap(host.app.getString(R.string.close));
		host.waitForActivity(StartActivity.class, 10000);
		// The number goes to the default shared preferences, not to the settings provider.
		assertEquals("21", PreferenceManager.getDefaultSharedPreferences(host.app).getString("localTerminalNumber", null));
		see(host, host.app.getString(R.string.ready));

		// exit, confirmed once and for all
		openSettings(host);
		host.click(R.id.more);
		see(host, host.app.getString(R.string.more_setting));
		assertTrue(host.menu(R.id.action_exit));
		see(host, host.app.getString(R.string.dialog_message_exit));
		// Ticking this before OK is what makes the second exit skip the dialog.
		host.tap("Don't ask again");
		host.tap(host.app.getString(R.string.ok));
		// Exit is done only when no activity is on top and both services have stopped.
		assertTrue(host.waitFor(() -> host.top() == null && host.service(PhoneService.class) == null
				&& host.service(OutputDeviceStateService.class) == null, 10000));
		assertTrue("the process ends", ShadowProcess.wasKilled(Process.myPid()));
		assertNull("the app left the base", HdvcmCoreImpl.getInstance());
		assertEquals("", host.statusBar());

		// started again from the launcher, it shows what was set
		host.launch().waitForActivity(StartActivity.class, 10000);
		openSettings(host);
		assertFalse(checked(host, R.id.auto_launch) || checked(host, R.id.answering_system) || checked(host, R.id.incoming_call_from_doorphone));
		host.click(R.id.volume);
		assertTrue(host.screen(), host.screen().contains("Speaker | +2 | Microphone | -1"));
		host.tap(host.app.getString(R.string.cancel));
		host.click(R.id.landline_call_handling);
		assertEquals(1, dialog().getListView().getCheckedItemPosition());
		host.tap(host.app.getString(R.string.cancel));
		host.click(R.id.ringtone);
		assertEquals("a picked tone is shown as picked", 1, dialog().getListView().getCheckedItemPosition());
		// back to the default tone, previewed first
		host.tap(host.app.getString(R.string.default_ringtone));
		assertTrue(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		host.tap(host.app.getString(R.string.ok));
		// The default tone is stored as an empty string.
		assertEquals("", GeneralSettingsUtility.getString(host.app.getContentResolver(), "externalringtoneuri"));
		host.menu(R.id.action_test_voice_quality_alarm);
		see(host, "RSSI bad threshold");
		assertTrue("an RSSI above 0 is refused", host.screen().contains("RSSI normal threshold | -70 | RSSI bad threshold | -90"));
		host.tap(host.app.getString(R.string.close));
		host.waitForActivity(StartActivity.class, 10000);

		// the second exit asks nothing
		host.click(R.id.more);
		see(host, host.app.getString(R.string.more_setting));
		host.menu(R.id.action_exit);
		// No confirmation appears, so the activity goes away without further taps.
		assertTrue(host.waitFor(() -> host.top() == null, 10000));

		// with auto launch off, a boot without Wi-Fi does not start it either
		host.setWifi(false);
		// The boot broadcast goes straight to BootReceiver; with Wi-Fi off and auto launch off,
		// PhoneService is still absent after 500 ms.
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(host.app, BootReceiver.class));
		host.run(500);
		assertNull(host.service(PhoneService.class));
	}
}
