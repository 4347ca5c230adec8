/*
 * Drives one registered app through a series of incoming calls rung by the HdvcmCoreImpl
 * singleton: a line call that is answered, a withheld call that is silenced and declined, an
 * unanswered call, an intercom call while the phone is locked, and door calls with the door ring
 * setting on and then off. Each step rings with base.ring and waits in incoming() for the ringing
 * screen. After acting on it, the step waits for the call to go idle and StartActivity to return
 * before the next ring, so the steps rely on this order. Checks cover the playing tone, the
 * Vibrator shadow, the base's line state and call log, and notifications.
 */
package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckBox;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PhoneActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/** The base rings the app with line, intercom and door phone calls. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

	/**
	 * Set at the start of the test and read by every helper below, so the helpers only work after
	 * that assignment.
	 */
	private AppHost host;
	private final HdvcmCall.State idle = HdvcmCall.State.IDLE;

	/**
	 * Builds an android.resource URI from a raw resource id, in the form host.playing is compared
	 * against.
	 */
	private Uri tone(int id) {
		return Uri.parse("android.resource://" + host.app.getPackageName() + "/" + id);
	}

	/**
	 * Reads Robolectric's shadow of the system Vibrator rather than a real device state.
	 */
	private boolean vibrating() {
		return shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	/**
	 * Waits in three stages: the call reaches INCOMING_RECEIVED, PhoneActivity is on top, and the
	 * text is on screen. The snapshot it returns lets the caller check further text. It fails if
	 * the state is not reached within 10 s.
	 */
	private String incoming(HdvcmCall call, String text) {
		assertTrue(host.waitFor(() -> call.getState() == HdvcmCall.State.INCOMING_RECEIVED, 10000));
		host.waitForActivity(PhoneActivity.class, 10000);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(text), 10000));
		return host.screen();
	}

	@Test
	public void answersDeclinesSilencesAndMissesCalls() {
		host = AppStartTest.startRegistered("Hall phone");
		// Turns on vibrate-when-ringing so the vibration check below can expect the ring to
		// vibrate.
		Settings.System.putInt(host.app.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
		HdvcmCoreImpl base = HdvcmCoreImpl.getInstance();
		Uri landline = tone(0x7f0c0011);

		// the job: a line call rings with its caller, is answered and talked on
		HdvcmCall call = base.ring("ring", "0312345678", "Alice");
		String screen = incoming(call, "Alice");
		assertTrue(screen, screen.contains("0312345678") && screen.contains(host.app.getString(R.string.message_incoming)));
		assertTrue(host.statusBar(), host.statusBar().contains(host.app.getString(R.string.message_incoming)));
		// the ring vibrates a second on, a second off
		assertTrue(host.playing(landline) && host.waitFor(this::vibrating, 3000));
		host.click(R.id.incoming_call);
		assertTrue(host.waitFor(() -> host.top().findViewById(R.id.line_end).isShown(), 10000));
		assertEquals(HdvcmCall.State.STREAMS_RUNNING, call.getState());
		assertEquals("PSTNstate: TALK\nOwnerNum: 21", base.lineState());
		assertTrue(host.waitFor(() -> !host.playing(landline) && !vibrating(), 5000));
		// The base ends the call as the far end would, and the app is expected to fall back to
		// StartActivity.
		base.terminateCall(call);
		host.waitForActivity(StartActivity.class, 20000);

		// a withheld caller: the volume key silences the ringer, Ring off ends the call
		call = base.ring("ring", "PrivateCaller", "PrivateCaller");
		incoming(call, host.app.getString(R.string.private_caller));
		// Calls onKeyDown straight on the top activity, with no key dispatch through the window.
		host.top().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(host.waitFor(() -> !host.playing(landline) && !vibrating(), 5000));
		assertTrue(host.screen(), host.top() instanceof PhoneActivity);
		assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.ring_off)));
		host.click(R.id.incoming_end);
		// Copied into a local that is never reassigned because the lambda cannot capture call,
		// which is reassigned for each ring; the same applies to intercom, door and silent below.
		HdvcmCall declined = call;
		assertTrue(host.waitFor(() -> declined.getState() == idle, 10000));
		host.waitForActivity(StartActivity.class, 20000);

		// no answer: the caller gives up, and the base keeps the call as missed
		call = base.ring("ring", "0398765432", "OutOfArea");
		incoming(call, host.app.getString(R.string.out_of_area));
		base.terminateCall(call);
		host.waitForActivity(StartActivity.class, 20000);
		assertFalse(host.playing(landline));
		List<String[]> log = base.callLogEntries();
		// Three entries, one for each line call so far, read newest first: index 0 is the
		// unanswered call with 1 in its third field, and index 2 is the first, answered call with
		// 0.
		assertEquals(3, log.size());
		assertEquals("0312345678/0", log.get(2)[0] + "/" + log.get(2)[2]);
		assertEquals("0398765432/1", log.get(0)[0] + "/" + log.get(0)[2]);

		// while the phone is locked, handset 1 calls over the intercom: a heads-up notification and
		// the intercom tone; it is answered and ended without unlocking
		KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
		// Makes the shadowed KeyguardManager report the phone as locked, so the intercom ring must
		// reach the user through a notification.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		call = base.ring("Intercom", "01", "");
		incoming(call, "Handset 1");
		assertTrue(host.playing(tone(0x7f0c000e)));
		String headsUp = host.app.getString(R.string.notification_channel_name_for_notification);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> headsUp.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))));
		host.click(R.id.incoming_call);
		assertTrue(host.waitFor(() -> host.top().findViewById(R.id.intercom_end).isShown(), 10000));
		assertEquals(HdvcmCall.State.STREAMS_RUNNING, call.getState());
		host.click(R.id.intercom_end);
		HdvcmCall intercom = call;
		assertTrue(host.waitFor(() -> intercom.getState() == idle, 10000));
		// Unlocks again so the later steps run on an unlocked phone.
		shadowOf(keyguard).setinRestrictedInputMode(false);
		host.waitForActivity(StartActivity.class, 20000);

		// the door phone rings with its own tone and name, and is answered and hung up
		call = base.ring("Door", "11", "");
		incoming(call, "Front door");
		assertTrue(host.playing(tone(0x7f0c0000)));
		host.click(R.id.incoming_call);
		assertTrue(host.waitFor(() -> host.top().findViewById(R.id.intercom_end).isShown(), 10000));
		assertFalse(host.playing(tone(0x7f0c0000)));
		host.click(R.id.intercom_end);
		HdvcmCall door = call;
		assertTrue(host.waitFor(() -> door.getState() == idle, 10000));
		host.waitForActivity(StartActivity.class, 20000);

		// with the door ring setting off, a door call is ended without ringing
		host.click(R.id.more);
		String settings = host.app.getString(R.string.more_setting);
		host.waitFor(() -> host.screen().contains(settings), 10000);
		host.tap(settings);
		CheckBox doorRing = host.top().findViewById(R.id.incoming_call_from_doorphone);
		// The door ring setting must start checked; the click below then turns it off.
		assertTrue(host.waitFor(() -> doorRing.isShown() && doorRing.isChecked(), 10000));
		host.click(R.id.incoming_call_from_doorphone);
		assertFalse(doorRing.isChecked());
		// No ringing screen is awaited here: with the setting off, the call is expected to go idle
		// on its own while StartActivity stays on top.
		call = base.ring("Door", "11", "");
		HdvcmCall silent = call;
		assertTrue(host.waitFor(() -> silent.getState() == idle, 10000));
		assertTrue(host.screen(), host.top() instanceof StartActivity);
		assertFalse(host.playing(tone(0x7f0c0000)));
	}
}
