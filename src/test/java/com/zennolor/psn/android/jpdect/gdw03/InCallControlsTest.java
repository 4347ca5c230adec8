package com.zennolor.psn.android.jpdect.gdw03;

import static com.zennolor.psn.android.jpdect.gdw03.OutgoingCallTest.keypad;
import static com.zennolor.psn.android.jpdect.gdw03.OutgoingCallTest.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.DialActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PhoneActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;

/** The controls of a landline call, hold and resume, the far end hanging up or busy. */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {

	private static void call(AppHost host, String number) {
		keypad(host, number);
		host.click(R.id.call);
		host.waitForActivity(PhoneActivity.class, 10000);
	}

	private static void assertToast(AppHost host, int text) {
		String expected = host.app.getString(text);
		assertTrue(host.screen(), host.waitFor(() -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
	}

	@Test
	public void controlsHoldHangUpAndBusy() {
		System.setProperty("baseunit.busy", "0399");
		AppHost host = AppStartTest.startRegistered("Kitchen phone");
		PhoneContacts.install();
		PhoneContacts.add(host.app.getContentResolver(), "Alice", "0312345");
		Uri voiceMail = PhoneContacts.add(host.app.getContentResolver(), "Voice mail", "789");

		call(host, "0312345");
		assertTrue(line(), host.waitFor(() -> line().equals("TALK|0312345|"), 10000));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("| Alice |"), 10000));

		host.click(R.id.line_speaker);
		assertToast(host, R.string.speaker_on);
		host.click(R.id.line_speaker);
		assertToast(host, R.string.speaker_off);
		host.click(R.id.line_mute);
		assertToast(host, R.string.mute_on);

		// keypad during the call: each digit goes to the line, in order
		host.click(R.id.line_dialer);
		host.waitForActivity(DialActivity.class, 5000);
		keypad(host, "45#*");
		assertTrue(line(), host.waitFor(() -> line().equals("TALK|0312345|45#*"), 10000));
		host.click(R.id.cancel);
		host.waitForActivity(PhoneActivity.class, 5000);
		host.click(R.id.line_fr);
		assertTrue(line(), host.waitFor(() -> line().equals("TALK|0312345|45#*R"), 10000));

		// a contact picked during the call: its number goes out as digits
		shadowOf(host.top()).clickMenuItem(R.id.action_contacts);
		host.run(500);
		Intent pick = host.otherApps.get(host.otherApps.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(host.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(voiceMail));
		assertTrue(line(), host.waitFor(() -> line().equals("TALK|0312345|45#*R789"), 10000));

		// hold (once the base has reported the digits out): the base keeps the line, the phone
		// goes back to the dial screen; Call resumes
		host.run(1000);
		host.click(R.id.line_hold);
		assertTrue(line(), host.waitFor(() -> line().startsWith("HOLD|0312345"), 10000));
		host.waitForActivity(StartActivity.class, 10000);
		assertTrue(host.statusBar(), host.waitFor(() -> host.statusBar().contains("Line on hold"), 10000));
		host.click(R.id.call);
		host.waitForActivity(PhoneActivity.class, 10000);
		assertTrue(line(), host.waitFor(() -> line().startsWith("TALK|0312345"), 10000));
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("| Hold |"), 10000));

		// the far end hangs up: closing screen, then the dial screen
		HdvcmCoreImpl.getInstance().hangUp();
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("| Close"), 10000));
		host.waitForActivity(StartActivity.class, 20000);

		// the far end is busy
		call(host, "0399");
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains(host.app.getString(R.string.error_string_19)), 10000));
		host.click(R.id.closing_end);
		host.waitForActivity(StartActivity.class, 10000);
		assertTrue(line(), line().startsWith("IDLE"));
	}
}
